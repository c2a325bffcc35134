/*
 * Builds the screen for one question whose id comes from the "QID" extra. The interactives linked
 * to that question are read from the database, and the question text is shown in a colour chosen
 * by which bucket the question number falls into. An instructional image is shown for the
 * interactive at list position "POS", picked from its type string. Tapping that image or the go
 * image starts the face maker, the web page tool in GeneralWebView, or the conversation starter.
 * getCarouselContents must run before setupUI, because setupUI reads the filled list and
 * getssQuestion reuses the database it opens; that database helper is closed in onDestroy.
 */
package com.evtabex.sesame.activities;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtabex.sesame.db.DataBaseHelper;
import com.evtabex.sesame.models.SSBucket;
import com.evtabex.sesame.models.SSInteractives;

import java.util.ArrayList;

/**
 * Class: Interactive.java
 * Description: Pulls all the interactives
 */
public class Interactive extends CommonActivity implements View.OnClickListener {
    Cursor cursor;
    /**
     * Filled in query order by getCarouselContents; ANO indexes into it.
     */
    private ArrayList<SSInteractives> ssInteractivesList = new ArrayList<SSInteractives>();
    private ArrayList<SSBucket> ssBucketList = new ArrayList<SSBucket>();
    /**
     * Question id such as "Q12"; the digits after the first "Q" are its number.
     */
    String QID = "";
    int ANO = 0;
    private TextView ssCarouselQn;
    private ImageView ssCarouselImage, selectedImageView, selectedImageGo;
    SesameApp app;
    Typeface bHeading, pullMenuText, subHeader, articleText;
    DataBaseHelper myDbHelper;
    SQLiteDatabase sqliteDatabase;
    /**
     * Indexed by the bucket index from getssBucketID, so only bucket indices 0 to 3 have a colour.
     */
    public static final String[] bQuestionsColors = {"#cc99cc", "#9966cc", "#ff9933", "#3399cc"};
    private WebView selectedWebView;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interactive_view);
        app = (SesameApp) getApplication();
        // Bucket list shared through the application object; each bucket's question count defines
        // the number ranges used by getssBucketID.
        ssBucketList = app.getSsBucketList();
        bHeading = Typeface.createFromAsset(getAssets(),
                "Fonts/VAGRoundedStd-Bold.otf");
        pullMenuText = Typeface.createFromAsset(getAssets(),
                "Fonts/VAGRoundedStd-Bold.otf");
        subHeader = Typeface.createFromAsset(getAssets(),
                "Fonts/archerboldpro.ttf");
        articleText = Typeface.createFromAsset(getAssets(),
                "Fonts/avenir.ttf");
        QID = getIntent().getStringExtra("QID");
        ANO = getIntent().getIntExtra("POS", 0);
        getCarouselContents();
        setupUI();
        handleActionBar();
    }

    private void getCarouselContents() {
        myDbHelper = new DataBaseHelper(this);
        sqliteDatabase = myDbHelper.getReadableDatabase();
        // The question id is bound as a query argument rather than joined into the SQL text.
        cursor = sqliteDatabase.rawQuery("SELECT * FROM "
                        + myDbHelper.INTERACTIVE_TABLE
                        + " WHERE question_id = ? ",
                new String[]{getIntent().getStringExtra("QID")});
        // Each row becomes one SSInteractives object. Only the cursor is closed here;
        // sqliteDatabase stays open for getssQuestion and is released with myDbHelper in
        // onDestroy.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    SSInteractives c = new SSInteractives();
                    c.setSsInteractiveID(cursor.getString(cursor
                            .getColumnIndex("interactive_id")));
                    c.setSsInteractiveQID(cursor.getString(cursor
                            .getColumnIndex("question_id")));
                    c.setSsInteractiveName(cursor.getString(cursor
                            .getColumnIndex("interactive_name")));
                    c.setSsInteractiveType(cursor.getString(cursor
                            .getColumnIndex("interactive_type")));
                    c.setSsInteractiveGA(cursor.getString(cursor
                            .getColumnIndex("interactive_ga")));
                    ssInteractivesList.add(c);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        System.out.println("Articles Size : " + ssInteractivesList.size());

    }

    private void handleActionBar() {
        ImageButton imgBack = (ImageButton) findViewById(R.id.btnBack);
        imgBack.setImageResource(R.drawable.back);
        imgBack.setVisibility(View.VISIBLE);
        ImageView imgTitle = (ImageView) findViewById(R.id.imgTitle);
        imgTitle.setImageResource(R.drawable.logo);
        imgBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;
        }
    }

    private void setupUI() {
        ssCarouselQn = (TextView) findViewById(R.id.carouselTitleText);
        System.out.println("ANO : " + ANO);
        ssCarouselQn.setTextAppearance(this, R.style.articleText);
        ssCarouselQn.setTypeface(subHeader);
        ssCarouselQn.setText(getssQuestion());
        // For "Q12" the substring is "12", so the colour comes from the bucket holding question
        // 12.
        ssCarouselQn.setTextColor(Color.parseColor(bQuestionsColors[getssBucketID(Integer.parseInt(QID.substring(QID
                .indexOf("Q") + 1, QID.length())))]));
        // Requires at least one interactive row, since the event path uses the first row's GA
        // value.
        sendEvent("flyout", "linkclick", "/"+ssInteractivesList.get(0).getSsInteractiveGA(),0L);
        ssCarouselImage = (ImageView) findViewById(R.id.carouselTitleImage);
        selectedImageView = (ImageView) findViewById(R.id.selected_imageview);
        selectedImageGo = (ImageView) findViewById(R.id.selected_imageGo);
        ssCarouselImage
                .setImageResource(R.drawable.carousel_interactive_title);
        selectedImageView.setVisibility(View.VISIBLE);
        selectedImageGo.setVisibility(View.VISIBLE);
        // Type strings hold a kind digit first and, for kind 1, a page digit second. Type "13"
        // fails the first test, because parseInt gives 13, then matches the second, which reads
        // only '1'; type "2" also swaps the title image for the conversation one.
        if (Integer.parseInt(ssInteractivesList.get(ANO)
                .getSsInteractiveType()) == 0) {
            selectedImageView
                    .setImageResource(R.drawable.face_maker_instructional);
        } else if (Integer.parseInt(""
                + ssInteractivesList.get(ANO).getSsInteractiveType().charAt(0)) == 1) {

            selectedImageView
                    .setImageResource(R.drawable.art_tool_instructional);
        } else if (Integer.parseInt(ssInteractivesList.get(ANO)
                .getSsInteractiveType()) == 2) {
            ssCarouselImage
                    .setImageResource(R.drawable.carousel_conv_title);
            selectedImageView
                    .setImageResource(R.drawable.conv_starter_instructional);
        }
        // The instructional image and the go image both run the same launch logic.
        selectedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonCode();
            }
        });
        selectedImageGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonCode();
            }
        });
    }

    /**
     * Dispatches on the first character of the selected interactive's type string and starts the
     * matching activity, clearing any activities above it on the back stack.
     */
    private void commonCode() {
        System.out.println("Integer.parseInt(ssInteractivesList.get(ANO).getSsInteractiveType()) : " + Integer
                .parseInt(ssInteractivesList.get(ANO).getSsInteractiveType()));
        switch (Integer.parseInt("" + ssInteractivesList.get(ANO).getSsInteractiveType().charAt(0))) {
            case 0:
                //Question Type 0: This handles mood dude with text to describe in face maker template
                Intent intent = new Intent(this, MoodDudeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("QINT", ssInteractivesList.get(ANO).getSsInteractiveName());
                intent.putExtra("GA", ssInteractivesList.get(ANO).getSsInteractiveGA());
                startActivity(intent);
                break;
            case 1:
                //Question Type 1: This handles embedded webview for image maker
                System.out.println("PNO : " + Integer
                        .parseInt("" + ssInteractivesList.get(ANO).getSsInteractiveType().charAt(1)));
                Intent webIntent = new Intent(this, GeneralWebView.class);
                webIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                webIntent.putExtra("BOD", 1);
                webIntent.putExtra("text", ssInteractivesList.get(ANO).getSsInteractiveName());
                webIntent.putExtra("PN0", Integer.parseInt("" + ssInteractivesList.get(ANO).getSsInteractiveType().charAt(1)));
                webIntent.putExtra("GA", ssInteractivesList.get(ANO).getSsInteractiveGA());
                startActivity(webIntent);
                break;
            // The conversation starter is started without extras.
            case 2:
                Intent convIntent = new Intent(this, ConversationStarter.class);
                convIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(convIntent);
                break;
        }
    }

    /**
     * Walks the buckets with a running question total and returns the first bucket whose
     * cumulative range covers qid; with bucket sizes 5, 5 and 5, qid 12 fails at 5 and at 10 and
     * returns 2 at 15.
     */
    private int getssBucketID(int qid) {
        int size = 0;
        int i;
        for (i = 0; i < ssBucketList.size(); i++) {
            if (qid < size
                    + ssBucketList.get(i).getSsBucketQns().size()) {
                return i;
            }
            size += ssBucketList.get(i).getSsBucketQns().size();
        }
        // Falls back to the last bucket, or 0 when there are none
        return i > 0 ? i - 1 : 0;
    }

    /**
     * Uses the database opened in getCarouselContents and returns the question_name of the last
     * matching row, or "" when no row matches.
     */
    private String getssQuestion() {
        String ssQuestionName = "";
        Cursor ssCursor = sqliteDatabase.rawQuery("SELECT * FROM "
                        + myDbHelper.QUESTION_TABLE
                        + " WHERE question_id = ? ",
                new String[]{getIntent().getStringExtra("QID")});
        if (ssCursor != null) {
            if (ssCursor.moveToFirst()) {
                do {
                    ssQuestionName = ssCursor.getString(ssCursor
                            .getColumnIndex("question_name"));
                } while (ssCursor.moveToNext());
            }
            ssCursor.close();
        }
        return ssQuestionName;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The custom transition is applied right after the activity finishes, replacing the
        // default exit animation.
        overridePendingTransition(R.anim.transition_to_enter,
                R.anim.transition_to_exit);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the helper created in getCarouselContents, which also closes the database
        // getssQuestion used.
        myDbHelper.close();
    }

}
