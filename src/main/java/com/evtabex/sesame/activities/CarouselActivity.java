/*
 * Shows the content carousel for one question, chosen by the bucket position, question position
 * and question id passed in the launching Intent. onCreate loads that question's articles, videos
 * and interactives from the SQLite database into three lists. It then builds parallel lists of
 * thumbnails and type codes, in the order articles, videos, interactives. Each gallery selection
 * maps its position back into the right list through the per-type counts and fills the preview
 * area. A flyout drawer offers navigation to other screens, and a mask view covers the content
 * while the drawer is open.
 */
package com.evtabex.sesame.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtabex.sesame.db.DataBaseHelper;
import com.evtabex.sesame.models.SSArticles;
import com.evtabex.sesame.models.SSBucket;
import com.evtabex.sesame.models.SSInteractives;
import com.evtabex.sesame.models.SSVideos;
import com.evtabex.sesame.widget.MultiDirectionSlidingDrawer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click listener for the flyout menu list and as the open and close listener of
 * the flyout drawer.
 */
public class CarouselActivity extends CommonActivity implements
		AdapterView.OnItemClickListener, MultiDirectionSlidingDrawer.OnDrawerOpenListener,
		MultiDirectionSlidingDrawer.OnDrawerCloseListener {

	// Flyout menu variables
	public static final String[] descriptions = { "All", "Articles", "Video",
			"Interactives", "Conversation Starter", "About", "Feedback" };
	/**
	 * Pairs by index with descriptions, so both arrays must keep the same length and order. Row
	 * positions 0 to 6 are also the cases that onItemClick switches on, and CustomListViewAdapter
	 * treats position 6 as the feedback row.
	 */
	public static final Integer[] images = { R.drawable.all_filter,
			R.drawable.articles_filter, R.drawable.videos_filter,
			R.drawable.interactive_filter,
			R.drawable.conversation_starter_filter, R.drawable.about_filter,
			R.drawable.feedback_filter };

	// Carousel variables
	public static final Integer[] bImages = {
			R.drawable.understanding_divorce, R.drawable.big_feelings,
			R.drawable.connecting, R.drawable.breaking_the_news };

	/**
	 * Four color strings for Color.parseColor.
	 */
	public static final String[] bTitleColors = { "#990066", "#663399",
			"#cc6633", "#006699" };
	/**
	 * setupUI indexes this array by BID, so BID must stay in the range 0 to 3.
	 */
	public static final String[] bQuestionsColors = { "#cc99cc", "#9966cc",
			"#ff9933", "#3399cc" };

	public static final Integer[] bPlusImages = { R.drawable.plus_tmad,
			R.drawable.plus_qe, R.drawable.plus_bf, R.drawable.plus_sar };

	/**
	 * Read from the "BID" extra with a default of 0. It selects the bucket in ssBucketList and the
	 * question text color.
	 */
	int BID = 0;
	/**
	 * Read from the "QPOS" extra. It selects the question inside the chosen bucket for the title
	 * text.
	 */
	int QPOS = 0;
	/**
	 * Read from the "QID" extra. The three content queries bind the same extra as their
	 * question_id parameter.
	 */
	String QID = "";

	// variables for gallery
	private GalleryImageAdapter galImageAdapter;
	private Gallery gallery;
	private ImageView ssCarouselImage;
	private TextView ssCarouselQn;

	private ImageView selectedImageView;
	private ImageView selectedImageGo;
	private WebView selectedWebView;

	/**
	 * Last gallery position picked. setupUI reselects it once the adapter is set, and it starts at
	 * 0.
	 */
	private int selectedImagePosition = 0;

	SesameApp app;
	/**
	 * Lets the delayed "train" animation on the gallery run only while still true. The runnable
	 * clears it after starting the animation.
	 */
	private boolean first = true;
	private ArrayList<SSArticles> ssArticlesList = new ArrayList<SSArticles>();
	private ArrayList<SSVideos> ssVideosList = new ArrayList<SSVideos>();
	private ArrayList<SSInteractives> ssInteractivesList = new ArrayList<SSInteractives>();

	/**
	 * Running totals filled by getDrawablesList. onItemSelected subtracts them from a gallery
	 * position to get an index into the video or interactive list.
	 */
	private int noOfArticles = 0;
	private int noOfVideos = 0;
	private int noOfInteractives = 0;

	private ArrayList<SSBucket> ssBucketList = new ArrayList<SSBucket>();
	private boolean backFlag = false;

	MultiDirectionSlidingDrawer topPanel;
	private int index = 0;
	ListView listView;

	List<RowItem> rowItems;
	ImageView mask;
	/**
	 * Gallery thumbnails in display order: every article, then every video, then every
	 * interactive.
	 */
	private List<Drawable> drawables;
	/**
	 * Type code for each entry of drawables at the same index: 1 means article, 2 means video and
	 * 3 means interactive.
	 */
	private List<Integer> drawableTypes;

	/**
	 * Zero until the first focus change where the menu list has a nonzero measured height.
	 * onWindowFocusChanged uses it as a one-time guard.
	 */
	int listViewHeight = 0;

	SharedPreferences myPrefs;

	DataBaseHelper myDbHelper;

	SQLiteDatabase sqliteDatabase;
	Cursor cA, cV, cI;

	/**
	 * Static, so it is shared by every instance of this activity. It is set when a conversation
	 * starter is launched from the gallery and cleared in onResume.
	 */
	static boolean convStarterBool = false;

	Typeface bHeading, pullMenuText, subHeader, articleText;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.carousel);

		app = ((SesameApp) getApplication());
		ssBucketList = app.getSsBucketList();

		bHeading = Typeface.createFromAsset(getAssets(),
				"Fonts/VAGRoundedStd-Bold.otf");
		pullMenuText = Typeface.createFromAsset(getAssets(),
				"Fonts/VAGRoundedStd-Bold.otf");
		subHeader = Typeface
				.createFromAsset(getAssets(), "Fonts/archerboldpro.ttf");
		articleText = Typeface.createFromAsset(getAssets(),
				"Fonts/avenir.ttf");

		// The flyout drawer and menu list are wired before anything else, because
		// onWindowFocusChanged, onResume and onBackPressed all read topPanel and listView.
		flyOutMenu();

		BID = getIntent().getIntExtra("BID", 0);
		QPOS = getIntent().getIntExtra("QPOS", 0);
		QID = getIntent().getStringExtra("QID");
		System.out.println("QID : " + getIntent().getStringExtra("QID"));

		// The order matters here. The content lists must be filled before getDrawablesList counts
		// them, and the counts must exist before setupUI installs the gallery listener that uses
		// them.
		getCarouselContents();

		handleCancel();

		getDrawablesList();
		setupUI();
		mask = (ImageView) findViewById(R.id.maskImage);
		mask.setVisibility(View.GONE);

	}

	/**
	 * Runs one parameterised query per table, each keyed on the QID extra. Every row becomes a
	 * model object appended to its list, so a question with no rows leaves that list empty.
	 */
	private void getCarouselContents() {
		myDbHelper = new DataBaseHelper(this);
		sqliteDatabase = myDbHelper.getReadableDatabase();

		// The question id is bound as a selection argument instead of being joined into the SQL
		// text.
		cA = sqliteDatabase.rawQuery("SELECT * FROM "
				+ myDbHelper.ARTICLE_TABLE + " WHERE question_id = ? ",
				new String[] { getIntent().getStringExtra("QID") });

		// Each cursor is walked with moveToFirst and moveToNext. An empty result skips the loop,
		// and every cursor is closed after reading.
		if (cA != null) {
			if (cA.moveToFirst()) {
				do {
					SSArticles temp = new SSArticles();

					temp.setSsArticleId(cA.getString(cA
							.getColumnIndex("article_id")));
					temp.setSsArticleQId(cA.getString(cA
							.getColumnIndex("question_id")));
					temp.setSsArticleText(cA.getString(cA
							.getColumnIndex("article_text")));
					temp.setSsArticleImage(cA.getString(cA
							.getColumnIndex("article_image")));
					temp.setSsArticleTitle(cA.getString(cA
							.getColumnIndex("article_title")));
					temp.setSsArticleGA(cA.getString(cA.getColumnIndex("article_ga")));

					ssArticlesList.add(temp);

				} while (cA.moveToNext());
			}
			cA.close();
		}

		System.out.println("Articles Size : " + ssArticlesList.size());

		cV = sqliteDatabase.rawQuery("SELECT * FROM "
				+ myDbHelper.VIDEO_TABLE + " WHERE question_id = ? ",
				new String[] { getIntent().getStringExtra("QID") });

		if (cV != null) {
			if (cV.moveToFirst()) {
				do {
					SSVideos temp = new SSVideos();

					temp.setSsVideoId(cV.getString(cV
							.getColumnIndex("video_id")));
					temp.setSsVideoQId(cV.getString(cV
							.getColumnIndex("question_id")));
					temp.setSsVideoTitle(cV.getString(cV
							.getColumnIndex("video_title")));
					temp.setSsVideoURL(cV.getString(cV
							.getColumnIndex("video_url")));
					temp.setSsVideoGA(cV.getString(cV.getColumnIndex("video_ga")));

					ssVideosList.add(temp);

				} while (cV.moveToNext());
			}
			cV.close();
		}

		System.out.println("Videos Size : " + ssVideosList.size());

		cI = sqliteDatabase.rawQuery("SELECT * FROM "+ myDbHelper.INTERACTIVE_TABLE
						+ " WHERE question_id = ? ",
				new String[] { getIntent().getStringExtra("QID") });

	
		if (cI != null) {
			System.out.println("Interactive Cursor count : " + cI.getCount());
			if (cI.moveToFirst()) {
				do {

					SSInteractives temp = new SSInteractives();

					temp.setSsInteractiveID(cI.getString(cI
							.getColumnIndex("interactive_id")));
					temp.setSsInteractiveQID(cI.getString(cI
							.getColumnIndex("question_id")));
					temp.setSsInteractiveName(cI.getString(cI
							.getColumnIndex("interactive_name")));
					temp.setSsInteractiveType(cI.getString(cI
							.getColumnIndex("interactive_type")));
					temp.setSsInteractiveGA(cI.getString(cI
							.getColumnIndex("interactive_ga")));

					ssInteractivesList.add(temp);

				} while (cI.moveToNext());
			}
			cI.close();
		}

		System.out.println("Interactives Size : " + ssInteractivesList.size());
		// Closes the helper once all three lists are filled. After this point only the in-memory
		// lists are read.
		myDbHelper.close();
	}

	/**
	 * Wires the two header buttons. The home button goes through onBackPressed, and the share
	 * button sends a promotional message through any app that handles ACTION_SEND.
	 */
	private void handleCancel() {
		ImageButton cancelButton = new ImageButton(this);
		cancelButton = (ImageButton) findViewById(R.id.btnBack);
		cancelButton.setBackgroundResource(R.drawable.home);
		cancelButton.setVisibility(View.VISIBLE);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the home tap through onBackPressed, so it logs the same event and closes
				// an open drawer first.
				onBackPressed();

			}
		});

		ImageView sendNsaveButton = new ImageView(this);
		sendNsaveButton = (ImageView) findViewById(R.id.btnSnS);
		sendNsaveButton.setImageResource(R.drawable.share);
		sendNsaveButton.setVisibility(View.VISIBLE);
		sendNsaveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendEvent("utility","utilityclick","emailbutton",0);
				// Email share
				String emailHeader = "<b>Sesame Street</b> has a free divorce app to help families with young children coping with divorce. Check it out "
						+ "on the <a href=\"https://itunes.apple.com/us/app/sesame-street-divorce/id582703680?ls=1&amp;amp;mt=8\">App Store(SM)</a>, "
						+ "<a href=\"https://play.google.com/store/apps/details?id=com.evtabex.sesame.activities#?t=W251bGwsMSwyLDIxMiwiY29tLnltbC5zZXNhbWUuYWN0aXZpdGllcyJd\">Google Play</a>, "
						+ "or the Amazon Appstore for Android."
						+ "<br><br>Visit the <a href=\"http://www.family-help.example/divorce\">Sesame Street website</a> for resources.";

				System.out.println("BODY : "
						+ Html.fromHtml(emailHeader).toString());

				// The MIME type is text/html and the body is Spanned text from Html.fromHtml. The
				// emailHeader string is only printed to the log, not sent.
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setType("text/html");
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
						"");
				emailIntent
						.putExtra(
								android.content.Intent.EXTRA_SUBJECT,
								getResources().getString(R.string.emailSubject));
				emailIntent
						.putExtra(
								android.content.Intent.EXTRA_TEXT,
								Html.fromHtml("<b>Sesame Street</b> has a free divorce app to help families with young children coping with divorce. Check it out "
										+ "on the App Store(SM), Google Play\ufffd, or the Amazon Appstore for Android."
										+ "<br> <br> iTunes: https://itunes.apple.com/us/app/sesame-street-divorce/id582703680?ls=1&mt=8"
										+ "<br> <br> Google Play: https://play.google.com/store/apps/details?id=com.evtabex.sesame.activities#?t=W251bGwsMSwyLDIxMiwiY29tLnltbC5zZXNhbWUuYWN0aXZpdGllcyJd"
										+ "<br> <br> Visit http://www.family-help.example/divorce for resources."));

				// Wraps the send Intent in a chooser, so the user picks the app that receives it.
				startActivity(Intent.createChooser(emailIntent, "Send mail..."));

			}
		});

	}

	/**
	 * Sizes the carousel box for some screen heights, then sets the question title and installs
	 * the gallery adapter and selection listener.
	 */
	private void setupUI() {

		System.out.println("HEIGHT : "+ getWindowManager().getDefaultDisplay().getHeight());
		System.out.println("WIDTH : "	+ getWindowManager().getDefaultDisplay().getWidth());

		// A display height between 800 and 980 pixels, exclusive at both ends, gets a 400 pixel
		// tall carousel. A height of exactly 1205 gets 800 pixels. Any other height keeps the size
		// from the layout file.
		if (getWindowManager().getDefaultDisplay().getHeight() > 800
				&& getWindowManager().getDefaultDisplay().getHeight() < 980) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 400);
			lp.setMargins(10, 10, 10, 10);

			((RelativeLayout) findViewById(R.id.ssIcarousel)).setLayoutParams(lp);
			((RelativeLayout) findViewById(R.id.ssIcarousel)).setPadding(5, 5, 5,5);
		} else if (getWindowManager().getDefaultDisplay().getHeight() == 1205) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 800);
			lp.setMargins(10, 10, 10, 10);

			((RelativeLayout) findViewById(R.id.ssIcarousel)).setLayoutParams(lp);
			((RelativeLayout) findViewById(R.id.ssIcarousel)).setPadding(5, 5, 5,5);
		}

		ssCarouselQn = (TextView) findViewById(R.id.carouselTitleText);
		// The title is question QPOS of bucket BID, both taken from the Intent extras.
		ssCarouselQn.setText(ssBucketList.get(BID).getSsBucketQns()
				.get(QPOS).getSsQnsName());
		
		ssCarouselQn.setTextAppearance(CarouselActivity.this, R.style.articleText);
		ssCarouselQn.setTypeface(subHeader);
		ssCarouselQn.setTextColor(Color.parseColor(bQuestionsColors[BID]));
		
		ssCarouselImage = (ImageView) findViewById(R.id.carouselTitleImage);

		selectedImageView = (ImageView) findViewById(R.id.selected_imageview);
		selectedImageGo = (ImageView) findViewById(R.id.selected_imageGo);
		selectedWebView = (WebView) findViewById(R.id.selected_webview);

		gallery = (Gallery) findViewById(R.id.gallery);
		// Each selection plays a short sound, highlights the chosen thumbnail and converts the
		// gallery position into an index within the list for its type.
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// A new player is created for every selection and released in its completion
				// callback.
				MediaPlayer mp = MediaPlayer.create(CarouselActivity.this,
						R.raw.mysong);
				mp.setOnCompletionListener(MediaPlayer::release);
				mp.start();
				selectedImagePosition = position;
				changeBorderForSelectedImage(selectedImagePosition);
				
				// Worked example with 3 articles and 2 videos. Positions 0 to 2 are articles and
				// keep their index. Position 4 is a video at index 4 minus 3, which is 1. Position
				// 6 is an interactive at index 6 minus 5, which is 1.
				int index = 0;
				
				switch (drawableTypes.get(position)) {
				
				case 1:
					System.out.println("Article Position : " + position);
					index = position;
					break;

				case 2:
					System.out.println("Video Position : "
							+ (position - noOfArticles));
					index = (position - noOfArticles);
					break;
				case 3:
					System.out.println("Interactive Position : "
							+ (position - (noOfArticles + noOfVideos)));
					index = (position - (noOfArticles + noOfVideos));
					
					// Conversation starters open directly instead of showing a preview
					if(Integer.parseInt(ssInteractivesList.get(index).getSsInteractiveType())==2){
						// Interactives of type 2 skip the preview. The code logs the view, opens
						// ConversationStarter with the interactive name as "Q", and sets the
						// static flag that onResume checks.
						sendView(ssInteractivesList.get(index).getSsInteractiveGA());
						Intent intent = new Intent(CarouselActivity.this, ConversationStarter.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("Q", ssInteractivesList.get(index).getSsInteractiveName());
						startActivity(intent);
						overridePendingTransition(R.anim.zoom_out, R.anim.do_nothing);
						convStarterBool = true;
						// Returning here skips setSelectedImage, so the preview area keeps
						// whatever it showed before.
						return;
					}
					break;

				default:
					break;
				}

				// Passes the type code and the per-list index. The gallery position itself is
				// never passed to setSelectedImage.
				setSelectedImage(drawableTypes.get(position), index);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		galImageAdapter = new GalleryImageAdapter(this, drawables);
		gallery.setAdapter(galImageAdapter);
		// Starts the gallery animation 700 ms after setup.
		if (first) {
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Animation anim = AnimationUtils.loadAnimation(
							CarouselActivity.this, R.anim.train);
					gallery.startAnimation(anim);
					first = false;
					
				}
			}, 700);
			
		}

		// Only runs when the gallery has at least one item.
		if (drawables.size() > 0) {
			gallery.setSelection(selectedImagePosition, false);
		}

		if (drawables.size() > 0) {
			
		}

	}

	/**
	 * Gives every visible gallery child the plain border with 2 pixel padding. Then the selected
	 * child gets the highlighted border with 5 pixel padding. Gallery children are only the views
	 * currently on screen, so off-screen items are not touched here.
	 */
	private void changeBorderForSelectedImage(int position) {

		int childCount = gallery.getChildCount();
		ImageView childImage = null;
		for (int i = 0; i < childCount; i++) {
			childImage = (ImageView) gallery.getChildAt(i);
			childImage.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.image_border));
			childImage.setPadding(2, 2, 2, 2);
		}

		ImageView imageView = (ImageView) gallery.getSelectedView();
		imageView.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.carousel_selected));
		imageView.setPadding(5, 5, 5, 5);
	}

	/**
	 * Builds one thumbnail and one type code per content item and counts items per type. The
	 * counters only grow, so the position offsets are right only if this runs once per instance,
	 * as onCreate does.
	 */
	private void getDrawablesList() {
		drawables = new ArrayList<Drawable>();
		drawableTypes = new ArrayList<Integer>();

		for (int i = 0; i < ssArticlesList.size(); i++) {
			drawables
					.add(getResources().getDrawable(
							R.drawable.carousel_article_thumbnail));
			drawableTypes.add(1); // 1 --> Article
			noOfArticles++;
		}
		for (int i = 0; i < ssVideosList.size(); i++) {
			drawables
					.add(getResources().getDrawable(
							R.drawable.carousel_video_thumbnail));
			drawableTypes.add(2); // 2 --> Video
			noOfVideos++;
		}
		for (int i = 0; i < ssInteractivesList.size(); i++) {
			System.out.println("LENGTH : "
					+ ssInteractivesList.get(i).getSsInteractiveType()
							.length());
			// Interactives of type 2 use the conversation thumbnail and all others use the generic
			// interactive one. Both still record type code 3.
			if (Integer.parseInt(ssInteractivesList.get(i).getSsInteractiveType()) == 2) {

				drawables
						.add(getResources().getDrawable(
								R.drawable.carousel_conv_thumbnail));
			} else {

				drawables
						.add(getResources().getDrawable(
								R.drawable.carousel_interactive_thumbnail));
			}
			drawableTypes.add(3); // 3 --> Interactive
			noOfInteractives++;
		}
	}

	/**
	 * Hides every preview view and then shows only the ones for the given type. The index i points
	 * into the list for that type, not into the gallery.
	 */
	private void setSelectedImage(int type, final int i) {

		System.out.println("POS : " + i);

		// Resetting all preview views first means switching from, say, an article to a video
		// leaves no web view on top of the video image.
		selectedImageView.setVisibility(View.GONE);
		selectedWebView.setVisibility(View.GONE);
		selectedImageGo.setVisibility(View.GONE);

		((ImageView) findViewById(R.id.selected_video_bg))
				.setVisibility(View.GONE);
		((ImageView) findViewById(R.id.selected_video_play))
				.setVisibility(View.GONE);

		switch (type) {

		case 1:

			ssCarouselImage.setImageResource(R.drawable.carousel_title_text);

			final String htmlBody = ssArticlesList.get(i).getSsArticleText();

			selectedWebView.getSettings().setJavaScriptEnabled(true);
			selectedWebView.getSettings().setAllowFileAccess(true);

			selectedWebView
					.loadDataWithBaseURL(
							"file:///android_asset",
							toHTMLbody(
									ssArticlesList.get(i).getSsArticleTitle(),
									htmlBody, ssArticlesList.get(i)
											.getSsArticleImage(),
									Integer.parseInt(getString(R.string.webFont))),
							"text/html", "utf-8", null);

			System.out.println("HTML :::::::::: "
					+ toHTMLbody(
							ssArticlesList.get(i).getSsArticleTitle(),
							htmlBody, ssArticlesList.get(i).getSsArticleImage(),
							Integer.parseInt(getString(R.string.webFont))));
			
			sendView(ssArticlesList.get(i).getSsArticleGA());

			selectedWebView.setWebViewClient(new WebViewClient() {
				// Any link tapped in the article is caught here instead of being followed inside
				// the WebView.
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, final String url) {
					// Reloads the article HTML so the WebView stays on the article while the
					// dialog is shown.
					view.loadDataWithBaseURL(
							"file:///android_asset",
							toHTMLbody(ssArticlesList.get(i)
									.getSsArticleTitle(), htmlBody,
									ssArticlesList.get(i).getSsArticleImage(),
									Integer.parseInt(getString(R.string.webFont))),
							"text/html", "utf-8", null);
					final AlertDialog.Builder alert = new AlertDialog.Builder(
							CarouselActivity.this);

					alert.setTitle("Sesame Street Apps");
					alert.setMessage("You are about to leave LITTLE Children BIG Challenges: Divorce");
					alert.setNeutralButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									// Only the OK button opens the tapped link, as an ACTION_VIEW
									// Intent handled outside this activity. Cancel just closes the
									// dialog.
									Intent goURLIntent = new Intent(
											Intent.ACTION_VIEW, Uri.parse(url));
									startActivity(goURLIntent);
								}
							});
					alert.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							});
					alert.setCancelable(false);
					alert.show();

					// Returning true tells the WebView that the URL was handled, so it does not
					// load it.
					return true;
				}
			});

			selectedWebView.setVisibility(View.VISIBLE);
			break;

		case 2:

			ssCarouselImage.setImageResource(R.drawable.carousel_title_play);

			// Looks up the raw resource id by name and builds an android.resource URI for it, so
			// getVideoFrame can pull a frame from the bundled file.
			int id = this.getResources().getIdentifier("sesame_video", "raw",
					this.getPackageName());

			String uri = "android.resource://" + this.getPackageName() + "/"
					+ id;

			// Sets the extracted frame first. The asset image below replaces it when it opens, and
			// if the asset open throws an IOException the frame stays.
			selectedImageView.setImageDrawable(new BitmapDrawable(
					this.getResources(), getVideoFrame(uri)));

			// The preview image lives in the VideoImages asset folder and is named after the video
			// URL field plus ".png".
			try {
				InputStream is = getAssets().open(
						"VideoImages/"
								+ ssVideosList.get(i).getSsVideoURL()
										.toString() + ".png");
				Drawable d = Drawable.createFromStream(is, null);
				selectedImageView.setImageDrawable(d);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			((ImageView) findViewById(R.id.selected_video_bg))
					.setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.selected_video_play))
					.setVisibility(View.VISIBLE);

			selectedImageView.setVisibility(View.VISIBLE);

			sendView(ssVideosList.get(i).getSsVideoGA());
			
			// Tapping the preview logs a video click and opens VideoViewActivity with the video
			// URL field as the "URL" extra.
			selectedImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					sendEvent("content","videoclick","/"+ssVideosList.get(i).getSsVideoGA(),0);
					Intent intent = new Intent(CarouselActivity.this,
							VideoViewActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("URL", ssVideosList.get(i)
							.getSsVideoURL());
					startActivity(intent);

				}
			});

			break;

		case 3:
			System.out
					.println("Integer.parseInt(ssInteractivesList.get(pos).getSsInteractiveType()) : "
							+ Integer.parseInt(ssInteractivesList.get(i)
									.getSsInteractiveType()));
			ssCarouselImage
					.setImageResource(R.drawable.carousel_interactive_title);

			// Type "0" shows the face maker instructional image. Any type whose first character is
			// '1' shows the art tool image. Other types leave the previous image in place.
			if (Integer.parseInt(ssInteractivesList.get(i)
					.getSsInteractiveType()) == 0) {
				selectedImageView
						.setImageResource(R.drawable.face_maker_instructional);
			} else if (Integer.parseInt("" + ssInteractivesList.get(i)
					.getSsInteractiveType().charAt(0)) == 1) {
				selectedImageView
						.setImageResource(R.drawable.art_tool_instructional);
			}

			sendView(ssInteractivesList.get(i).getSsInteractiveGA());
			selectedImageView.setVisibility(View.VISIBLE);
			selectedImageGo.setVisibility(View.VISIBLE);

			// The go button and the preview image both run commonCode with the same index.
			selectedImageGo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					commonCode(i);
				}
			});
			selectedImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					commonCode(i);
				}
			});

			// For type 2 the go button is made invisible and the video background and play
			// overlays are shown over the preview image.
			if (Integer.parseInt(ssInteractivesList.get(i)
					.getSsInteractiveType()) == 2) {
				selectedImageView.setVisibility(View.VISIBLE);
				selectedImageGo.setVisibility(View.INVISIBLE);
				((ImageView) findViewById(R.id.selected_video_bg))
						.setVisibility(View.VISIBLE);
				((ImageView) findViewById(R.id.selected_video_play))
						.setVisibility(View.VISIBLE);
			}

			break;

		default:

			break;

		}
	}

	/**
	 * Launches the activity for interactive i according to its type string. A type that parses to
	 * 0 opens MoodDudeActivity. A type whose first character is '1' opens GeneralWebView. A type
	 * that parses to 2 opens ConversationStarter.
	 */
	void commonCode(int i) {

		if (Integer.parseInt(ssInteractivesList.get(i).getSsInteractiveType()) == 0) {
			sendEvent("content","goclick","/"+ssInteractivesList.get(i).getSsInteractiveGA(),0);
			Intent intent = new Intent(CarouselActivity.this,MoodDudeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("QINT", ssInteractivesList.get(i).getSsInteractiveName());
			intent.putExtra("GA", ssInteractivesList.get(i).getSsInteractiveGA());
			startActivity(intent);
		} else if (Integer.parseInt("" + ssInteractivesList.get(i).getSsInteractiveType().charAt(0)) == 1) {
			// Worked example with the type "13". It parses to 13, not 0, and its first character
			// is '1', so GeneralWebView opens with "PN0" set to 3.
			sendEvent("content","goclick","/"+ssInteractivesList.get(i).getSsInteractiveGA(),0);
			Intent intent = new Intent(CarouselActivity.this,
					GeneralWebView.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("BOD", 1);
			intent.putExtra("text", ssInteractivesList.get(i).getSsInteractiveName());
			// The second digit of the type selects the page number
			intent.putExtra("PN0", Integer.parseInt("" + ssInteractivesList.get(i).getSsInteractiveType().charAt(1)));
			intent.putExtra("GA", ssInteractivesList.get(i).getSsInteractiveGA());
			startActivity(intent);
		
		} else if (Integer.parseInt(ssInteractivesList.get(i).getSsInteractiveType()) == 2) {
			// For type "2" the first character is '2', not '1', so control only gets here after
			// both earlier tests fail.
			Intent intent = new Intent(CarouselActivity.this,
					ConversationStarter.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Gallery adapter over the shared drawables list. getItem and getItemId return placeholders,
	 * so callers rely on positions only.
	 */
	class GalleryImageAdapter extends BaseAdapter {

		private ImageView imageView;
		private Activity context;
		private List<Drawable> plotsImages;

		public GalleryImageAdapter(Activity context,
				List<Drawable> plotsImagesId) {
			this.context = context;
			this.plotsImages = plotsImagesId;

		}

		@Override
		public int getCount() {
			return plotsImages.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		private ViewHolder holder;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycles a previous view by reading its holder from the tag. A new ImageView is
			// created only when there is nothing to recycle.
			if (convertView == null) {
				holder = new ViewHolder();
				imageView = new ImageView(context);
				imageView.setPadding(3, 3, 3, 3);
				convertView = imageView;
				holder.imageView = imageView;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.imageView.setImageDrawable(plotsImages.get(position));
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Every thumbnail is laid out as a square whose side is the bitmap width of the
			// article thumbnail, whatever its own drawable's size.
			holder.imageView.setLayoutParams(new Gallery.LayoutParams(
					((BitmapDrawable) getResources().getDrawable(
							R.drawable.carousel_article_thumbnail)).getBitmap()
							.getWidth(),
					((BitmapDrawable) getResources().getDrawable(
							R.drawable.carousel_article_thumbnail)).getBitmap()
							.getWidth()));

			return imageView;
		}

		/**
		 * Holder Pattern for UI elements
		 */
		private class ViewHolder {
			ImageView imageView;
		}
	}

	/**
	 * Returns a frame from the given URI, chosen by getFrameAtTime with no arguments. It returns
	 * null if setting the source or reading the frame throws a runtime exception. The retriever is
	 * released in every case, and any error from release is ignored.
	 */
	private Bitmap getVideoFrame(String uri) {

		MediaMetadataRetriever retriever = new MediaMetadataRetriever();

		try {
			System.out.println("URI : " + uri);
			retriever.setDataSource(this, Uri.parse(uri));
			System.out.println("TRY");
			return retriever.getFrameAtTime();
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		} finally {
			try {
				System.out.println("TRY2222");
				retriever.release();
			} catch (RuntimeException | IOException ex) {
			}
		}
		System.out.println("TRY3333");
		return null;
	}

	/**
	 * Wraps an article in a full HTML page for the WebView. The heading uses font size fs and the
	 * paragraphs use fs minus 2. For example, fs of 16 gives a 16px heading and 14px text.
	 */
	private String toHTMLbody(String head, String body, String pic, int fs) {
		// A non-empty pic adds an image floated to the right from the asset folder. Otherwise the
		// page has only the heading and body.
		if (pic.length() > 0) {
			return "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1\"/><meta name=\"viewport\" content=\"width=207, initial-scale=1.0\"/><title>"
					+ head +
					"</title><style type=\"text/css\">"
					+ ".heading{margin:0; font-family: 'Avenir Book';font-size:" + fs + "px; color:#6C93AC;}"
					+ "@font-face { font-family: 'Avenir Book'; src: url(file:///android_asset/Fonts/avenir.ttf) format('truetype');}"
			
					+ "\tp {margin:0; font-family: 'Avenir Book'; font-size:" + (fs-2) + "px; color:#6C93AC;}"
					+ ".wrapper{margin:0px;}img.floatright{float:right; max-height: 50%; max-width: 50%; padding-left: 10px; padding-bottom: 10px;} ul { padding: 5px; margin-left: 20px; list-style-type: disc; color: #6C93AC; text-align:justify;}</style></head><body><div class=\"wrapper\">"
					+ "<img src=\"file:///android_asset/" + pic + "\" class=\"floatright\">"
					+ "<p class = \"heading\"><strong>" + head + "</strong><br><br></p>"
					+ "<p>" + body + "</p></div></body></html>";
		} else {
			return "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1\"/><meta name=\"viewport\" content=\"width=207, initial-scale=1.0\"/><title>"
					+ head +
					"</title><style type=\"text/css\">"
					+ ".heading{margin:0; font-family: 'Avenir Book';font-size:" + fs + "px; color:#6C93AC;}"
					+"@font-face { font-family: 'Avenir Book'; src: url(file:///android_asset/Fonts/avenir.ttf) format('truetype');}"					
					+ "\tp {margin:0; font-family: 'Avenir Book'; font-size:" + (fs-2) + "px; color:#6C93AC;}"
					+ ".wrapper{margin:0px;}img.floatright{float:right; max-height: 50%; max-width: 50%; padding-left: 10px; padding-bottom: 10px;} ul { padding: 5px; margin-left: 20px; list-style-type: disc; color: #6C93AC; text-align:justify;}</style></head><body><div class=\"wrapper\">"
					+ "<p class = \"heading\"><strong>" + head + "</strong><br><br></p>"
					+ "<p>" + body + "</p></div></body></html>";
		}
	}

	/**
	 * Handles taps on the flyout menu. It closes the drawer, plays the tap sound and then, after a
	 * short delay, opens the screen for the tapped row position.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {

		System.out.println("POSITION : " + position);
		topPanel.animateClose();
		MediaPlayer mp = MediaPlayer.create(CarouselActivity.this,
				R.raw.mysong);
		mp.setOnCompletionListener(MediaPlayer::release);
		mp.start();

		// The 200 ms delay gives the drawer's close animation time to start before this activity
		// finishes and the next screen opens.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				// Rows 0 to 5 each log an event and finish this activity before the shared code
				// below starts the new screen.
				Intent intent = new Intent();

				switch (position) {
				case 0:
					sendEvent("flyout","navclick","all",0);
					intent = new Intent(CarouselActivity.this, AllActivity.class);
					finish();
					break;
				case 1:
					sendEvent("flyout","navclick","articles",0);
					intent = new Intent(CarouselActivity.this,
							ArticlesActivity.class);
					finish();
					break;
				case 2:
					sendEvent("flyout","navclick","videos",0);
					intent = new Intent(CarouselActivity.this,
							VideosActivity.class);
					finish();
					break;
				case 3:
					sendEvent("flyout","navclick","interactives",0);
					intent = new Intent(CarouselActivity.this,
							InteractivesActivity.class);
					finish();
					break;
				case 4:
					sendEvent("flyout","navclick","conversationstarters",0);
					intent = new Intent(CarouselActivity.this,
							ConversationStartersList.class);
					finish();
					break;
				case 5:
					sendEvent("flyout","navclick","about",0);
					intent = new Intent(CarouselActivity.this, AboutActivity.class);
					finish();
					break;
				case 6:
					myPrefs = CarouselActivity.this.getSharedPreferences("prefs",
							Activity.MODE_PRIVATE);
					// A missing flag counts as true, so feedback is allowed until something stores
					// false under "feedbackFlag".
					if (myPrefs.getBoolean("feedbackFlag", true)) {
						sendEvent("flyout","navclick","feedback",0);
						intent = new Intent(CarouselActivity.this,
								FeedbackActivity.class);
						finish();
					} else {
						final AlertDialog.Builder alert = new AlertDialog.Builder(
								CarouselActivity.this);
						alert.setTitle("Sesame Street");
						alert.setMessage("You have already submitted your feedback");
						alert.setNeutralButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {

									}
								});
						alert.setCancelable(false);
						alert.show();
						// Returning here skips the shared startActivity below, so this screen
						// stays open behind the dialog.
						return;
					}
					break;

				default:
					break;
				}
				
				// The flags and the slide transition apply to every row that reaches this point.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.transition_to_left,
						R.anim.transition_to_right);
				
			}
		}, 200);

		
	}

	/**
	 * Logs the home event and closes an open drawer before the default back handling. It then
	 * applies the exit transition.
	 */
	@Override
	public void onBackPressed() {
		sendEvent("utility","utilityclick","homebutton",0);
		if (topPanel.isOpened()) {
			topPanel.close();
		}
		super.onBackPressed();

		overridePendingTransition(R.anim.transition_to_enter,
				R.anim.transition_to_exit);
	}

	/**
	 * The mask is made clickable and focusable while the drawer is open, so taps land on the mask
	 * and not on views it covers.
	 */
	@Override
	public void onDrawerOpened() {
		sendEvent("flyout","utilityclick","flyout",0);
		mask.setVisibility(View.VISIBLE);
		mask.setClickable(true);
		mask.setFocusable(true);

	}

	@Override
	public void onDrawerClosed() {
		mask.setVisibility(View.GONE);

	}

	/**
	 * Registers this activity as the drawer's open and close listener and fills the menu list. Row
	 * i shows descriptions[i] with images[i].
	 */
	private void flyOutMenu() {
		topPanel = (MultiDirectionSlidingDrawer) findViewById(R.id.topPanel);
		topPanel.bringToFront();
		topPanel.setOnDrawerCloseListener(this);
		topPanel.setOnDrawerOpenListener(this);

		System.out.println("HEIGHT : "
				+ getWindowManager().getDefaultDisplay().getHeight());

		rowItems = new ArrayList<RowItem>();
		for (int i = 0; i < descriptions.length; i++) {
			RowItem item = new RowItem(images[i], descriptions[i]);
			rowItems.add(item);
		}

		listView = (ListView) findViewById(R.id.list);
		CustomListViewAdapter adapter = new CustomListViewAdapter(
				CarouselActivity.this, R.layout.drawer_list_item, rowItems);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * Sizes the drawer to the measured list height plus the extraHeight string resource, parsed as
	 * an integer. The list only has a real height after layout, which is why this happens here and
	 * not in onCreate.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);
		// Guarded by the zero check, so the drawer is resized once. If the list still measures 0,
		// the next focus change tries again.
		if (listViewHeight == 0) {
			listViewHeight = listView.getHeight();
			topPanel.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, listViewHeight
							+ Integer.parseInt(getString(R.string.extraHeight))));
		}
		Log.d("listView.getHeight()", listView.getHeight()+" extra height"+Integer.parseInt(getString(R.string.extraHeight)));
	}

	@Override
	public void onResume() {
		super.onResume();
		// A fresh adapter makes the feedback row redraw from the current preferences, for example
		// after returning from FeedbackActivity.
		listView.setAdapter(new CustomListViewAdapter(CarouselActivity.this,
				R.layout.drawer_list_item, rowItems));
		// After returning from a conversation starter opened from the gallery, the gallery
		// selection is moved to position 0.
		if (convStarterBool) {
			convStarterBool = false;
			gallery.setSelection(0);
		}
	}

	// OUTLETS TO LIST ITEM

	class RowItem {
		/**
		 * A menu row: a drawable resource id plus its label.
		 */
		private int imageId;
		private String desc;

		public RowItem(int imageId, String desc) {
			this.imageId = imageId;
			this.desc = desc;
		}

		public int getImageId() {
			return imageId;
		}

		public void setImageId(int imageId) {
			this.imageId = imageId;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

	}

	/**
	 * Inflates drawer_list_item rows, recycling them through a tagged holder, and applies the menu
	 * font and text style. It greys out the feedback row once feedback has been submitted.
	 */
	class CustomListViewAdapter extends ArrayAdapter<RowItem> {

		Context context;

		public CustomListViewAdapter(Context context, int resourceId,
				List<RowItem> items) {
			super(context, resourceId, items);
			this.context = context;
		}

		/* private view holder class */
		private class ViewHolder {
			ImageView imageView;
			TextView txtDesc;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			RowItem rowItem = getItem(position);

			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.drawer_list_item,
						null);
				holder = new ViewHolder();
				holder.txtDesc = (TextView) convertView.findViewById(R.id.desc);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.icon);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			holder.txtDesc.setText(rowItem.getDesc());
			holder.txtDesc.setTextAppearance(CarouselActivity.this,
					R.style.pulldownText);
			holder.txtDesc.setTypeface(pullMenuText);
			holder.imageView.setImageResource(rowItem.getImageId());
			
			
			// Grey out the feedback entry once feedback has been submitted
			if (position == 6) {
				myPrefs = getSharedPreferences("prefs", Activity.MODE_PRIVATE);
				// Uses the same "feedbackFlag" default of true as onItemClick, so the row is
				// greyed only when the stored value is false.
				if (!myPrefs.getBoolean("feedbackFlag", true)) {
					System.out.println("GREY");
					holder.txtDesc.setTextColor(0xFF52A1B2);
					holder.imageView
							.setImageResource(R.drawable.feedback_grey);
				}
			}

			return convertView;
		}
	}
}
