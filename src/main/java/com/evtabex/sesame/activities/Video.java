/*
 * Shows one video for a question chosen by the caller. onCreate reads the question id ("QID") and
 * a position ("POS") from the intent, loads every video row for that question from the local
 * SQLite database, then builds the screen: the question text is colored by the bucket its number
 * falls in, and the thumbnail comes from the row at POS. Tapping the thumbnail opens
 * VideoViewActivity with that row's URL field. The readable database opened during loading stays
 * open for the question lookup and is released in onDestroy.
 */
package com.evtabex.sesame.activities;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtabex.sesame.db.DataBaseHelper;
import com.evtabex.sesame.models.SSBucket;
import com.evtabex.sesame.models.SSVideos;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Video Class
 */
public class Video extends CommonActivity implements View.OnClickListener {

	/**
	 * Heading colors, indexed by the bucket position from getssBucketID, so that index must stay
	 * below four.
	 */
	public static final String[] bQuestionsColors = { "#cc99cc", "#9966cc",
			"#ff9933", "#3399cc" };

	/**
	 * Holds the video query cursor; getssQuestion uses its own local cursor instead.
	 */
	Cursor cursor;
	Typeface bHeading, pullMenuText;
	Typeface subHeader;
	Typeface articleText;

	/**
	 * Carouse Questions
	 */
	private TextView ssCarouselQn;

	/**
	 * Video View
	 */
	private WebView selectedWebView;
	/**
	 * Carousel Image View
	 */
	private ImageView ssCarouselImage;

	/**
	 * Video Image
	 */
	private ImageView selectedImageView;
	/**
	 * Filled by getCarouselContents in query order; POS and index 0 both index into it.
	 */
	private ArrayList<SSVideos> ssVideosList = new ArrayList<SSVideos>();

	/**
	 * Sesame Applications(Sesame.apk) Class consists of all the Data of the
	 * Application
	 */
	SesameApp app;
	/**
	 * Sesame Bucket List
	 */
	private ArrayList<SSBucket> ssBucketList = new ArrayList<SSBucket>();

	/**
	 * Question ID
	 */
	String QID = "";
	/**
	 * Answer Number
	 */
	int ANO = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_view);

		app = (SesameApp) getApplication();
		ssBucketList = app.getSsBucketList();
		bHeading = Typeface.createFromAsset(getAssets(),
				"Fonts/VAGRoundedStd-Bold.otf");
		pullMenuText = Typeface.createFromAsset(getAssets(),
				"Fonts/VAGRoundedStd-Bold.otf");
		subHeader = Typeface.createFromAsset(getAssets(),
				"Fonts/archerboldpro.ttf");
		articleText = Typeface.createFromAsset(getAssets(), "Fonts/avenir.ttf");

		// ANO falls back to 0 when "POS" is missing, which selects the first video row.
		QID = getIntent().getStringExtra("QID");
		ANO = getIntent().getIntExtra("POS", 0);

		// getCarouselContents must run before setupUI. It opens sqliteDatabase, which
		// getssQuestion reads, and fills ssVideosList, whose entries setupUI uses.
		getCarouselContents();
		setupUI();
		handleActionBar();

	}

	/**
	 * Get Carousel Contents
	 */
	DataBaseHelper myDbHelper;
	/**
	 * Opened in getCarouselContents and reused by getssQuestion, so it is only valid after
	 * loading; it is released by myDbHelper.close in onDestroy.
	 */
	SQLiteDatabase sqliteDatabase;

	private void getCarouselContents() {
		myDbHelper = new DataBaseHelper(this);
		sqliteDatabase = myDbHelper.getReadableDatabase();
		// Binds the question id as a query argument instead of splicing it into the SQL text.
		cursor = sqliteDatabase.rawQuery("SELECT * FROM "
				+ myDbHelper.VIDEO_TABLE + " WHERE question_id = ? ",
				new String[] { getIntent().getStringExtra("QID") });
		// moveToFirst is false for an empty result, so no rows are added and the list stays empty.
		if (cursor != null && cursor.moveToFirst()) {
			do {
				SSVideos v = new SSVideos();
				v.setSsVideoId(cursor.getString(cursor
						.getColumnIndex("video_id")));
				v.setSsVideoQId(cursor.getString(cursor
						.getColumnIndex("question_id")));
				v.setSsVideoURL(cursor.getString(cursor
						.getColumnIndex("video_url")));
				v.setSsVideoTitle(cursor.getString(cursor
						.getColumnIndex("video_title")));
				v.setSsVideoGA(cursor.getString(cursor
						.getColumnIndex("video_ga")));

				ssVideosList.add(v);
			} while (cursor.moveToNext());
		}
		cursor.close();

		System.out.println("Articles Size : " + ssVideosList.size());
	}

	/**
	 * Handle Action Bar
	 */
	private void handleActionBar() {
		ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnBack.setImageResource(R.drawable.back);
		btnBack.setVisibility(View.VISIBLE);
		ImageView imgTitle = (ImageView) findViewById(R.id.imgTitle);
		imgTitle.setImageResource(R.drawable.logo);
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnBack:
			onBackPressed();
			break;
		default:
			break;
		}

	}

	/**
	 * Initialize UI Components
	 */
	private void setupUI() {

		ssCarouselQn = (TextView) findViewById(R.id.carouselTitleText);
		System.out.println("ANO : " + ANO);
		ssCarouselQn.setTextAppearance(Video.this, R.style.articleText);
		ssCarouselQn.setTypeface(subHeader);
		ssCarouselQn.setText(getssQuestion());
		// The bucket number is the part of QID after its first "Q", for example "Q5" gives 5. With
		// no "Q", indexOf returns -1 and the whole string is parsed, so "5" also gives 5. A
		// non-numeric remainder throws NumberFormatException.
		ssCarouselQn.setTextColor(Color.parseColor(bQuestionsColors[getssBucketID(Integer
				.parseInt(QID.substring(QID.indexOf("Q") + 1, QID.length())))]));

		// Expects at least one video row for QID. The first row is used for tracking; the row at
		// POS gives the thumbnail and playback.
		sendEvent("flyout", "linkclick",
				"/" + ssVideosList.get(0).getSsVideoGA(), 0L);
		ssCarouselImage = (ImageView) findViewById(R.id.carouselTitleImage);

		selectedImageView = (ImageView) findViewById(R.id.selected_imageview);
		selectedWebView = (WebView) findViewById(R.id.selected_webview);

		ssCarouselImage.setImageResource(R.drawable.carousel_title_play);

		selectedImageView.setVisibility(View.VISIBLE);
		// Default play image; it stays in place if the asset below cannot be opened.
		selectedImageView.setImageResource(R.drawable.video_play_image);
		try {
			// Thumbnail asset path is built from the selected row's URL field, for example a URL
			// of "intro" reads "VideoImages/intro.png".
			InputStream ims = getAssets().open(
					"VideoImages/" + ssVideosList.get(ANO).getSsVideoURL().toString()
							+ ".png");
			Drawable d = Drawable.createFromStream(ims, null);
			selectedImageView.setImageDrawable(d);
			ims.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		ImageView selectedVideoBG = (ImageView) findViewById(R.id.selected_video_bg);
		selectedVideoBG.setVisibility(View.VISIBLE);
		ImageView selectedVideoPlay = (ImageView) findViewById(R.id.selected_video_play);
		selectedVideoPlay.setVisibility(View.VISIBLE);

		selectedImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(Video.this,
						VideoViewActivity.class);
				// CLEAR_TOP brings an existing VideoViewActivity to the front instead of stacking
				// another copy.
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				myIntent.putExtra("URL", ssVideosList.get(ANO).getSsVideoURL());

				startActivity(myIntent);

			}
		});

	}

	/**
	 * Get Bucket ID
	 * 
	 * @param dynamicID
	 *            Dynamic ID
	 * @return bID Bucket ID
	 */
	private int getssBucketID(int dynamicID) {
		int count = 0;
		int prev = 0;
		for (int i = 0; i < ssBucketList.size(); i++) {
			// Walks the buckets, adding up their question counts until the running total exceeds
			// dynamicID. For bucket sizes 3, 4 and 2 with dynamicID 5: bucket 0 has total 3 and 5
			// is not below 3; bucket 1 has total 7 and 5 is below 7, so it returns 1.
			if (dynamicID < (count + ssBucketList.get(i).getSsBucketQns()
					.size())) {
				return i;
			} else {
				count = count + ssBucketList.get(i).getSsBucketQns().size();
				prev = i;
			}
		}
		// Reached when dynamicID is at or past the total question count; returns the last bucket
		// index, or 0 when the bucket list is empty.
		return prev;
	}

	/**
	 * Get Carousel Question
	 * 
	 * @return carousel Question
	 */
	private String getssQuestion() {
		String ss = "";
		Cursor cursor = sqliteDatabase.rawQuery("SELECT * FROM "
				+ myDbHelper.QUESTION_TABLE + " WHERE question_id = ? ",
				new String[] { getIntent().getStringExtra("QID") });
		if (cursor != null && cursor.moveToFirst()) {
			// Keeps overwriting ss, so with several matching rows the last row's name wins; with
			// none it returns the empty string.
			do {
				ss = cursor.getString(cursor
						.getColumnIndex("question_name"));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return ss;
	}

	/**
	 * On Back Pressed
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applies the custom exit animation to the transition that finishing this activity starts.
		overridePendingTransition(R.anim.transition_to_enter,
				R.anim.transition_to_exit);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the helper and the database it opened during loading.
		myDbHelper.close();
	}

}
