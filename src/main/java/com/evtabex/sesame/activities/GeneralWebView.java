package com.evtabex.sesame.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ShortBuffer;

/**
 * Class: GeneralWebView.java
 * Description: Common Activity to handle WebView
 */
public class GeneralWebView extends CommonActivity implements View.OnClickListener {
    /**
     * Last zoom scale reported by the WebViewClient's onScaleChanged callback.
     */
    WebView gWebView;
    Typeface bHeading, pullMenuText, subHeader, articleText;
    float fNewScale;
    Button ssDone, ssCamera, ssWebviewText;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Whole-document drawing has to be switched on before any WebView exists, so this precedes
        // setContentView, which inflates gWebView.
        if (Build.VERSION.SDK_INT >= 21) {
            WebView.enableSlowWholeDocumentDraw();
        }
        setContentView(R.layout.general_webview);
        bHeading = Typeface.createFromAsset(getAssets(),
                "Fonts/VAGRoundedStd-Bold.otf");
        pullMenuText = Typeface.createFromAsset(getAssets(),
                "Fonts/VAGRoundedStd-Bold.otf");
        subHeader = Typeface.createFromAsset(getAssets(),
                "Fonts/archerboldpro.ttf");
        articleText = Typeface.createFromAsset(getAssets(),
                "Fonts/avenir.ttf");
        ssDone = (Button) findViewById(R.id.btnDone);
        ssDone.setOnClickListener(this);
        ssCamera = (Button) findViewById(R.id.btnCamera);
        ssCamera.setOnClickListener(this);
        // "BOD" defaults to 1, so the asset page loads unless a caller passes another value; the
        // page key is spelled "PN0" with a zero digit, and callers must match it exactly.
        int BID = getIntent().getIntExtra("BOD", 1);
        int PNO = getIntent().getIntExtra("PN0", 0);
        gWebView = (WebView) findViewById(R.id.gWebView);
        gWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WebSettings webSettings = gWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        ssWebviewText = (Button) findViewById(R.id.ssWebViewText);
        ssWebviewText.setTextAppearance(this, R.style.subHeadingText);
        ssWebviewText.setTypeface(bHeading);
        ssWebviewText.setTextColor(0xff0b5134);
        // The title button keeps its layout text when the "text" extra is empty.
        if (getIntent().getStringExtra("text").length() > 0) {
            ssWebviewText.setText(getIntent().getStringExtra("text"));
        }
        gWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        gWebView.getSettings().setAllowFileAccess(true);
        /* For scale changes. */
        gWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);
                fNewScale = newScale;
            }
        });
        gWebView.setBackgroundColor(Color.parseColor("#00ac65"));
        if (BID == 1) {
            System.out.println("PN0 : " + PNO);
            gWebView.loadUrl("file:///android_asset/paintgame/index" + PNO + ".html");

        } else {
            gWebView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDone:
                // Each player releases itself on completion, so the sound can keep playing after
                // the activity finishes.
                MediaPlayer mediaPlayer = MediaPlayer.create(GeneralWebView.this, R.raw.mysong);
                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                mediaPlayer.start();
                onBackPressed();
                finish();
                break;
            case R.id.btnCamera:
                // The analytics path is "/" followed by the "GA" extra passed by the launching
                // screen.
                sendEvent("content", "photoclick", "/" + getIntent().getStringExtra("GA"), 0L);
                MediaPlayer mysong = MediaPlayer.create(GeneralWebView.this, R.raw.mysong);
                mysong.setOnCompletionListener(MediaPlayer::release);
                mysong.start();
                // The screen is captured before the dialog is built and shown, so the dialog never
                // appears in the saved picture.
                String saved = saveScreenToSDcard();
                AlertDialog.Builder builder = new AlertDialog.Builder(GeneralWebView.this);
                builder.setTitle("Sesame Street");
                builder.setMessage(saved != null ? "Your picture is saved to the photo gallery"
                        : "Your picture could not be saved");
                // The OK button has an empty handler, so tapping it only closes the dialog.
                builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                builder.show();
                break;

            case R.id.gWebView:
                System.out.println("Hello");
                break;
        }
    }

    void saveImage() {
    }

    @Override
    public void onBackPressed() {
        if (getIntent().getStringExtra("QID") != null) {
            System.out.println("CAR............");
            finish();
        } else {
            finish();
        }
    }

    /**
     * The window's decor view is drawn, not just the WebView, so the bitmap holds the full screen
     * content at the decor view's current size.
     */
    private Bitmap captureWebView(WebView w) {
        View v = getWindow().getDecorView();
        int width = v.getWidth();
        int height = v.getHeight();

        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        v.draw(canvas);
        return b;
    }

    /**
     * Returns the absolute path of the written JPEG, or null when Util.saveBitmap could not write
     * it.
     */
    private String saveScreenToSDcard() {
        Bitmap bitmapToSaveToCard = captureWebView(gWebView);
        Util util = new Util();
        String path = util.saveBitmap(bitmapToSaveToCard,
                "/DCIM/Camera/SSSnapshots", "ArtTool");
        return path;
    }

    /**
     * Inner class, so saveBitmap can reach the activity's application context for the media scan.
     */
    class Util {

        public final int SDK_VERSION = getSdkVersion();

        /**
         * Parses the legacy string form of the SDK level and falls back to 3 if it is not a
         * number.
         */
        private int getSdkVersion() {
            try {
                return Integer.parseInt(Build.VERSION.SDK);
            } catch (NumberFormatException nfe) {
                return 3;
            }
        }

        /**
         * Writes to <external storage>/<directoryPath>/<filePrefix><n>.jpg at JPEG quality 100 and
         * returns that path, or null on any exception.
         */
        String saveBitmap(Bitmap original, String directoryPath,
                          String filePrefix) {

            String rv = null;

            try {

                File extDir = Environment.getExternalStorageDirectory();
                File snapShotDir = new File(extDir, directoryPath);
                snapShotDir.mkdirs();

                File file = null;
                // Uses the first free name from 1 to 199; if ArtTool1.jpg and ArtTool2.jpg exist,
                // ArtTool3.jpg is chosen.
                for (int i = 1; i < 200; i++) {
                    String filename = filePrefix + i + ".jpg";
                    file = new File(snapShotDir, filename);

                    if (!file.exists()) {
                        break;
                    }
                }

                // When all 199 names are taken, file is left pointing at the existing
                // ArtTool199.jpg, nothing is written and null is returned.
                if (!file.exists()) {
                    String filename = file.getAbsolutePath();

                    FileOutputStream fos = new FileOutputStream(filename);
                    original.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                    // Registering the file with the media scanner is what makes it show up in the
                    // photo gallery.
                    MediaScannerConnection.scanFile(
                            getApplicationContext(),
                            new String[]{file.toString()}, null, null);

                    fos.flush();
                    fos.close();

                    // rv is set only after the stream is closed, so an exception while writing
                    // still yields null.
                    rv = filename;
                }
            } catch (Exception e) {
                // Saving failed; null is returned
            }

            return rv;
        }

        /**
         * Treats the bitmap as 16-bit 565 pixels, one short each, and swaps the two 5-bit fields
         * while keeping the 6-bit middle field; 0xF800 becomes 0x001F.
         */
        void bitmapBGRtoRGB(Bitmap bm, int width, int height) {

            int sz = width * height;
            short[] data = new short[sz]; // buffer
            ShortBuffer sbuf = ShortBuffer.wrap(data);
            bm.copyPixelsToBuffer(sbuf);

            for (int p = 0; p < sz; ++p) {
                short rgb = data[p];
                data[p] = (short) ((rgb & 0x001f) << 11 |
                        (rgb & 0x07e0) |
                        (rgb & 0xf800) >> 11);
            }
            // Rewinding returns the buffer to the start, so copyPixelsFromBuffer reads the swapped
            // pixels from the first one.
            sbuf.rewind();
            bm.copyPixelsFromBuffer(sbuf);

        }

    }

}
