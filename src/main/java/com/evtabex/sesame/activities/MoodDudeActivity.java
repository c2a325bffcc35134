/*
 * Lets the user build a face from three stacked, endlessly wrapping image pagers and save a
 * screenshot of it to external storage. onCreate sets each pager's height from its first drawable,
 * attaches an adapter whose image list is padded at both ends, and adds a listener that jumps from
 * a padding page to the matching real page once scrolling stops. Touches on any pager record which
 * one was touched and go to one shared GestureDetector, and a confirmed single tap steps that
 * pager forward or back depending on the screen half tapped. The camera button checks the storage
 * permission first, and request code 201 ties the permission request to
 * onRequestPermissionsResult, before cameraClicked draws the window and Util.saveBitmap writes it
 * as a JPEG.
 */
package com.evtabex.sesame.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ShortBuffer;

public class MoodDudeActivity extends CommonActivity implements View.OnClickListener {

    /**
     * Number of real images in pagers 1 and 2; their adapters add 2 padding pages, and pager 3
     * adds 3 because it holds seven real images.
     */
    private static int NUM_AWESOME_VIEWS = 6;
    private ViewPager awesomePager1, awesomePager2, awesomePager3;
    private AwesomePagerAdapter1 awesomeAdapter1;
    private AwesomePagerAdapter2 awesomeAdapter2;
    private AwesomePagerAdapter3 awesomeAdapter3;
    Button ssDone, ssCamera;
    private Button ssInteractiveText;
    /**
     * Index 0 repeats the last real image and the final index repeats the first, so real images
     * sit at 1..6; the wrap listeners and getCount depend on this layout.
     */
    public Integer[] pager1 = {
            R.drawable.face_top_six,
            R.drawable.face_top_one,
            R.drawable.face_top_two,
            R.drawable.face_top_three,
            R.drawable.face_top_four,
            R.drawable.face_top_five,
            R.drawable.face_top_six,
            R.drawable.face_top_one

    };
    public Integer[] pager2 = {
            R.drawable.face_middle_six,
            R.drawable.face_middle_one,
            R.drawable.face_middle_two,
            R.drawable.face_middle_three,
            R.drawable.face_middle_four,
            R.drawable.face_middle_five,
            R.drawable.face_middle_six,
            R.drawable.face_middle_one
    };
    /**
     * Seven real images at indices 1..7, with copies at 0 and 8, giving nine entries to match
     * getCount of 6 + 3.
     */
    public Integer[] pager3 = {
            R.drawable.face_bottom_seven,
            R.drawable.face_bottom_one,
            R.drawable.face_bottom_two,
            R.drawable.face_bottom_three,
            R.drawable.face_bottom_four,
            R.drawable.face_bottom_five,
            R.drawable.face_bottom_six,
            R.drawable.face_bottom_seven,
            R.drawable.face_bottom_one
    };

    /**
     * Each flag lets its adapter shake a page only while the screen is first being filled; the
     * adapters clear them.
     */
    boolean first = true, second = true, third = true;

    GestureDetector tapGestureDetector;

    /**
     * Which pager received the last touch (1, 2 or 3); the initial -1 makes the tap handler do
     * nothing.
     */
    int awesomePagerSelected = -1;
    /**
     * Tap x-coordinate that splits back from forward, computed once from the display width in
     * onCreate.
     */
    int halfWidth;
    private Context cxt;
    Typeface bHeading,subHeader,pullMenuText,articleText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mood_dude);

        bHeading = Typeface.createFromAsset(getAssets(),"Fonts/VAGRoundedStd-Bold.otf");
        pullMenuText = Typeface.createFromAsset(getAssets(),"Fonts/VAGRoundedStd-Bold.otf");
        subHeader = Typeface.createFromAsset(getAssets(),"Fonts/archerboldpro.ttf");
        articleText = Typeface.createFromAsset(getAssets(),"Fonts/avenir.ttf");

        cxt=this;
        ssDone = (Button) findViewById(R.id.btnDone);
        ssDone.setOnClickListener(this);

        ssCamera = (Button) findViewById(R.id.btnCamera);
        ssCamera.setOnClickListener(this);

        ssInteractiveText=(Button)findViewById(R.id.ssInteractiveText);
        ssInteractiveText.setTextAppearance(this, R.style.subHeadingText);
        ssInteractiveText.setTypeface(bHeading);
        ssInteractiveText.setTextColor(Color.WHITE);
        ssInteractiveText.setText(getIntent().getStringExtra("QINT"));

        // Bitmaps are decoded only to read their heights, which fix each pager's height while the
        // width wraps its content.
        Bitmap topBitmap= BitmapFactory.decodeResource (getResources(),pager1[0]);
        Bitmap midddleBitmap= BitmapFactory.decodeResource (getResources(),pager2[0]);
        Bitmap bottomBitmap= BitmapFactory.decodeResource (getResources(),pager3[0]);

        LinearLayout.LayoutParams topParams,middleParams,bottomParams;

        topParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, topBitmap.getHeight());
        middleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, midddleBitmap.getHeight());
        bottomParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, bottomBitmap.getHeight());

        awesomePager1 = (ViewPager) findViewById(R.id.awesomepager1);
        awesomeAdapter1 = new AwesomePagerAdapter1();

        awesomePager1.setLayoutParams(topParams);
        awesomePager1.setAdapter(awesomeAdapter1);

        awesomeAdapter2 = new AwesomePagerAdapter2();
        awesomePager2 = (ViewPager) findViewById(R.id.awesomepager2);
        awesomePager2.setLayoutParams(middleParams);
        awesomePager2.setAdapter(awesomeAdapter2);

        awesomeAdapter3 = new AwesomePagerAdapter3();
        awesomePager3 = (ViewPager) findViewById(R.id.awesomepager3);
        awesomePager3.setLayoutParams(bottomParams);
        awesomePager3.setAdapter(awesomeAdapter3);

        tapGestureDetector = new GestureDetector(this, new TapGestureListener());

        Display display = getWindowManager().getDefaultDisplay();
        halfWidth = display.getWidth() / 2;

        // Starting on page 1, the first real image, leaves page 0 free as the left padding page.
        awesomePager1.setCurrentItem(1);
        awesomePager1.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Remembers the last selected page so the jump happens only when scrolling is idle,
            // not during the swipe animation. setCurrentItem with false jumps without scrolling,
            // and because the padding page shows the same image as its target the swap is
            // invisible. Example: swiping back from page 1 lands on page 0 (a copy of
            // face_top_six), and on idle the pager jumps to page 6, the real face_top_six.
            int currentPage = 1;

            @Override
            public void onPageSelected(int arg0) {
                currentPage = arg0;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

                if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
                    if (currentPage == 0) {
                        awesomePager1.setCurrentItem(6, false);
                    } else if (currentPage == 7) {
                        awesomePager1.setCurrentItem(1, false);
                    }

                }
            }
        });

        awesomePager2.setCurrentItem(1);
        awesomePager2.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            int currentPage = 1;

            @Override
            public void onPageSelected(int arg0) {
                currentPage = arg0;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

                if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
                    if (currentPage == 0) {
                        awesomePager2.setCurrentItem(6, false);
                    } else if (currentPage == 7) {
                        awesomePager2.setCurrentItem(1, false);
                    }

                }
            }
        });

        awesomePager3.setCurrentItem(1);
        awesomePager3.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Pager 3 has nine entries, so it wraps 0 to 7 and 8 to 1 instead of 0 to 6 and 7 to
            // 1.
            int currentPage = 1;

            @Override
            public void onPageSelected(int arg0) {
                currentPage = arg0;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {


                if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
                    if (currentPage == 0) {
                        awesomePager3.setCurrentItem(7, false);
                    } else if (currentPage == 8) {
                        awesomePager3.setCurrentItem(1, false);
                    }

                }
            }
        });

        // Returning false leaves the event for the ViewPager so swipes still work, while the
        // detector sees the same stream to find taps.
        awesomePager1.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                awesomePagerSelected = 1;
                tapGestureDetector.onTouchEvent(arg1);
                return false;
            }
        });

        awesomePager2.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                awesomePagerSelected = 2;
                tapGestureDetector.onTouchEvent(arg1);
                return false;
            }
        });

        awesomePager3.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                awesomePagerSelected = 3;
                tapGestureDetector.onTouchEvent(arg1);
                return false;
            }
        });


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnDone:

                // The player releases itself when playback completes, and the activity finishes
                // right after starting it.
                MediaPlayer mp = MediaPlayer.create(this, R.raw.mysong);
                mp.setOnCompletionListener(MediaPlayer::release);
                mp.start();
                onBackPressed();

                break;
            case R.id.btnCamera:

                // The analytics event uses the "GA" extra and is sent before the permission check,
                // so it is logged even when saving is blocked.
                sendEvent("content", "photoclick", "/" + getIntent().getStringExtra("GA"), 0L);

                int permissionState;
                // Runtime permission checks exist only from API 23; below that the permission is
                // granted at install. On refusal the break skips cameraClicked, and
                // onRequestPermissionsResult calls it later if the user grants access.
                if (Build.VERSION.SDK_INT >= 23) {
                    permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permissionState != PackageManager.PERMISSION_GRANTED) {
                        popPermissionInstrunctionDialog();
                        break;
                    }
                }

                cameraClicked();
                break;
        }

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Example: on a 1080-pixel-wide display halfWidth is 540, so a tap at x=700 on pager 2
            // at item 3 moves it to item 4. A forward tap on pager 1 at item 6 moves to padding
            // page 7, and the idle listener then jumps to 1.
            switch (awesomePagerSelected) {
                case 1:
                    if (e.getX() > halfWidth) {
                        awesomePager1.setCurrentItem(awesomePager1.getCurrentItem()
                                + 1);
                    } else {
                        awesomePager1.setCurrentItem(awesomePager1.getCurrentItem()
                                - 1);
                    }
                    break;

                case 2:
                    if (e.getX() > halfWidth) {
                        awesomePager2.setCurrentItem(awesomePager2.getCurrentItem()
                                + 1);
                    } else {
                        awesomePager2.setCurrentItem(awesomePager2.getCurrentItem()
                                - 1);
                    }
                    break;

                case 3:
                    if (e.getX() > halfWidth) {
                        awesomePager3.setCurrentItem(awesomePager3.getCurrentItem()
                                + 1);
                    } else {
                        awesomePager3.setCurrentItem(awesomePager3.getCurrentItem()
                                - 1);
                    }
                    break;

                default:
                    break;
            }
            // The touch listeners ignore this result, so returning true does not stop the pager
            // from seeing the event.
            return true;
        }
    }

    /**
     * Serves pager 1: each page is a fresh ImageView that is also its key object, which
     * isViewFromObject checks by identity.
     */
    private class AwesomePagerAdapter1 extends PagerAdapter {
        private int[] pageIDsArray;
        private int count;

        @Override
        public int getCount() {
            return NUM_AWESOME_VIEWS + 2;
        }

        @Override
        public Object instantiateItem(View collection, int position) {
            System.out.println("position : " + position);
            final ImageView image = new ImageView(cxt);
            image.setImageResource(pager1[position]);
            ((ViewPager) collection).addView(image );
            // The flag is cleared only inside the delayed runnable, so every page instantiated
            // before it runs schedules its own shake after 200 ms.
            if (first) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Animation animation = AnimationUtils.loadAnimation(MoodDudeActivity.this,
                                R.anim.shake);
                        image.startAnimation(animation);
                        first = false;
                    }
                }, 200);

            }
            return image ;
        }
        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((ImageView) view);
        }
        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        /**
         * Returning null keeps no adapter state, so after recreation each pager starts again at
         * the position set in onCreate.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((ImageView) object);
        }
    }

    private class AwesomePagerAdapter2 extends PagerAdapter {
        @Override
        public int getCount() {
            return NUM_AWESOME_VIEWS + 2;
        }

        @Override
        public Object instantiateItem(View collection, int position) {
            final ImageView image = new ImageView(cxt);
            image.setImageResource(pager2[position]);
            ((ViewPager) collection).addView(image);

            // Unlike the other two adapters, the shake starts at once and the flag is cleared
            // immediately, so only the first page created here shakes.
            if (second) {
                image.startAnimation(AnimationUtils.loadAnimation(MoodDudeActivity.this,
                        R.anim.shake));
                second = false;
            }

            return image;
        }

        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((ImageView) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((ImageView) object);
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }
    }

    private class AwesomePagerAdapter3 extends PagerAdapter {
        @Override
        public int getCount() {
            return NUM_AWESOME_VIEWS + 3;
        }

        @Override
        public Object instantiateItem(View collection, int position) {
            final ImageView image = new ImageView(cxt);
            image.setImageResource(pager3[position]);
            ((ViewPager) collection).addView(image);
            // The 400 ms delay is longer than pager 1's 200 ms, so the bottom strip shakes after
            // the top; the flag is cleared only when the runnable runs.
            if (third) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Animation animation = AnimationUtils.loadAnimation(MoodDudeActivity.this,
                                R.anim.shake);
                        image.startAnimation(animation);
                        third = false;
                    }
                }, 400);

            }

            return image;
        }

        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((ImageView) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((ImageView) object);
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }
    }



    /**
     * Inner (non-static) class, so saveBitmap can call the activity's getApplicationContext.
     */
    class Util {

        public final int SDK_VERSION = getSdkVersion();

        /**
         * Parses the SDK level string and falls back to 3 if it is not a number.
         */
        private int getSdkVersion() {
            try {
                return Integer.parseInt(android.os.Build.VERSION.SDK);
            } catch (NumberFormatException nfe) {
                return 3;
            }
        }


        /**
         * Writes the bitmap to the first free <prefix><n>.jpg, with n from 1 to 199, in a folder
         * under external storage. Example: if FaceMaker1.jpg and FaceMaker2.jpg exist,
         * FaceMaker3.jpg is written. When all 199 exist, the loop stops with file on
         * FaceMaker199.jpg, which exists, so null is returned. Any exception also yields null,
         * which the caller shows as a failed save.
         */
        String saveBitmap(Bitmap bitmap, String autoPath,
                          String fileNamePrefix) {

            FileOutputStream fos = null;
            String fileName = "";
            try {

                File sdcard = Environment.getExternalStorageDirectory();

                File folder = new File(sdcard, autoPath);

                // The mkdirs result is not checked; if the folder cannot be made, opening the
                // stream throws and the method returns null.
                folder.mkdirs();

                int index = 1;
                File file = null;
                do {

                    if (index < 200) {
                        fileName = fileNamePrefix + index + ".jpg";
                        file = new File(folder, fileName);
                        if (file.exists()) {
                            index++;
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }

                } while (true);

                if (!file.exists()) {
                    String path = file.getAbsolutePath();
                    fos = new FileOutputStream(path);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);


                    // Registers the new file with the media scanner so gallery apps list it.
                    MediaScannerConnection.scanFile(
                            getApplicationContext(),
                            new String[]{file.toString()}, null,
                            null);

                    fos.flush();
                    fos.close();
                    return path;
                } else {
                    return null;
                }
            } catch (Exception e) {

            }

            return null;
        }

        /**
         * Converts the frame buffer color format from BGR ( DisplayBuffer gives bgr) to RGB (BitmapBuffer needs rgb)
         */
        void bitmapBGRtoRGB(Bitmap bm, int width, int height) {
            // Expects a 16-bit RGB_565 bitmap of exactly width * height pixels; copyPixelsToBuffer
            // throws if the buffer is too small.
            int dataBufferSize = width * height;

            short[] dataBuffer = new short[dataBufferSize];

            ShortBuffer shortBuffer = ShortBuffer.wrap(dataBuffer);

            bm.copyPixelsToBuffer(shortBuffer);

            for (int i = 0; i < dataBuffer.length; i++) {

                short realRgbshort = dataBuffer[i];

                // Swaps the 5-bit red and blue fields and leaves green in place. Example: pure red
                // 0xF800 gives red=31, green=0, blue=0, and the result is 0x001F. The masks drop
                // any sign bits added when the short is promoted to int.
                int red = (realRgbshort & 0xf800) >> 11;

                int blue = (realRgbshort & 0x001f);

                int green = (realRgbshort & 0x07e0);

                blue = (blue << 11);

                dataBuffer[i] = (short) (blue | green | red);
            }
            // copyPixelsToBuffer advanced the buffer position, so it must be rewound or
            // copyPixelsFromBuffer would read from the end.
            shortBuffer.rewind();
            bm.copyPixelsFromBuffer(shortBuffer);
        }

    }

    /**
     * Draws the whole window, including the pager faces, into an ARGB_8888 bitmap and saves it.
     * Returns the saved path, or null on failure.
     */
    private String saveScreenToSDcard() {

        // The decor view covers the whole window, so the buttons and text are saved along with the
        // face.
        View rootView = getWindow().getDecorView();

        Bitmap bitmap = Bitmap.createBitmap(rootView.getWidth(),
                rootView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        rootView.draw(canvas);
        Util util = new Util();
        return util.saveBitmap(bitmap, "/DCIM/Camera/SSSnapshots" , "FaceMaker");
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Called from the camera button or after the permission is granted. It plays the sound, saves
     * the screen on the calling thread, then shows the result.
     */
    private void cameraClicked() {
        MediaPlayer mp = MediaPlayer.create(this, R.raw.mysong);
        mp.setOnCompletionListener(MediaPlayer::release);
        mp.start();
        String saved = saveScreenToSDcard();

        // The message tells whether saveBitmap saved the face.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Sesame Street");
        builder.setMessage(saved != null ? "This face is saved to the photo gallery"
                : "This face could not be saved");
        // The listener is empty; pressing the button just closes the dialog.
        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        @SuppressWarnings("unused")
        AlertDialog dialog = builder.show();

    }


    /**
     * Called only inside the API 23+ branch of onClick, as RequiresApi requires. Pressing OK
     * requests the storage permission with code 201.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void popPermissionInstrunctionDialog(){
        DialogUtils.showDialog(MoodDudeActivity.this, 0, R.string.permission_explain_title, R.string.permission_explain_content, -1, R.string.string_ok, -1, true, new DialogUtils.OnDialogEventListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, int index) {

                String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE};
                requestPermissions(permissions, 201);
            }
            @Override
            public void onCancel(DialogInterface dialog, int which) {}
        });
    }

    /**
     * Shown after the user denies the storage permission.
     */
    private void popPermissionDialog(){
        String warningContent = getString(R.string.permission_content);
        DialogUtils.showDialog(MoodDudeActivity.this, 0, R.string.permission_title, warningContent, -1, R.string.string_ok, -1, true, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode){
            case 201:
                // An interrupted request delivers no results
                if (grantResults.length == 0) {
                    break;
                }
                // Only one permission was requested, so only the first result is checked.
                if(grantResults[0] == PackageManager.PERMISSION_DENIED){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            popPermissionDialog();
                        }
                    });
                }else if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cameraClicked();
                        }
                    });
                }

                break;
        }
    }
}
