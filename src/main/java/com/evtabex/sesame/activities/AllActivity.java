/*
 * Shows every content bucket from the application object as one row of a list, with each bucket's
 * questions and the articles, videos and interactives tied to each question, every item tappable
 * to open its detail screen. onCreate loads fonts, sets up the back button and the pull-down
 * drawer menu, then getAllContents runs three queries per question while the database is open and
 * fills three nested lists indexed by bucket, question and item. SSAllAdapter builds each bucket
 * row from those lists, so they must be filled before the adapter is set. The drawer's rows come
 * from two parallel arrays, and a tap on a row navigates to another section after a short delay. A
 * "feedbackFlag" value in the "prefs" file is read both by the drawer adapter, to grey the
 * feedback row, and by the tap handler, to block a second feedback.
 */
package com.evtabex.sesame.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evtabex.sesame.db.DataBaseHelper;
import com.evtabex.sesame.models.SSArticles;
import com.evtabex.sesame.models.SSBucket;
import com.evtabex.sesame.models.SSInteractives;
import com.evtabex.sesame.models.SSQuestions;
import com.evtabex.sesame.models.SSVideos;
import com.evtabex.sesame.widget.MultiDirectionSlidingDrawer;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for the back button, for taps on drawer rows and for the drawer
 * opening and closing.
 */
public class AllActivity extends CommonActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		MultiDirectionSlidingDrawer.OnDrawerOpenListener, MultiDirectionSlidingDrawer.OnDrawerCloseListener {

	ListView allList;
	/**
	 * Reassigned on every bucket row bind, so it only ever points at the title of the row bound
	 * last.
	 */
	TextView ssBucketQuestion;

	TableRow ssQuestionsRow;
	/**
	 * Like the title view, this is looked up again inside each bucket row and holds the last row's
	 * table.
	 */
	TableLayout ssQuestionsTable;
	TableRow ssArticleRow;

	/**
	 * Replaced in onCreate by the application's list; a bucket's position here is also its index
	 * into the nested content lists and the colour and plus-icon arrays.
	 */
	private ArrayList<SSBucket> ssBucketList = new ArrayList<SSBucket>();
	private int index = 0;
	SesameApp g;

	SharedPreferences myPrefs;

	Typeface bHeading;
	Typeface subHeader;
	Typeface articleText;
	Typeface pullMenuText;

	DataBaseHelper myDbHelper;
	SQLiteDatabase sqliteDatabase;
	Cursor cursor;

	/**
	 * descriptions and images are parallel arrays of seven entries; a drawer row's position is its
	 * index here, and both the switch in onItemClick and the greying of position 6 rely on this
	 * exact order.
	 */
	public static final String descriptions[] = { "All", "Articles", "Video", "Interactives",
			"Conversation Starter", "About", "Feedback" };
	public static final Integer images[] = { R.drawable.all_filter, R.drawable.articles_filter,
			R.drawable.videos_filter, R.drawable.interactive_filter, R.drawable.conversation_starter_filter,
			R.drawable.about_filter, R.drawable.feedback_filter };

	public static final Integer bImages[] = { R.drawable.understanding_divorce, R.drawable.big_feelings,
			R.drawable.connecting, R.drawable.breaking_the_news };

	/**
	 * Indexed by bucket position when a row is bound, so with four entries only bucket positions 0
	 * to 3 get a colour.
	 */
	public static final String bTitleColors[] = { "#990066", "#663399", "#cc6633", "#006699" };
	/**
	 * Question and item text colour per bucket position, same four-entry range as the title
	 * colours.
	 */
	public static final String bQuestionsColors[] = { "#cc99cc", "#9966cc", "#ff9933", "#3399cc" };
	
	/**
	 * Icon drawn before each question line, chosen by bucket position like the colours.
	 */
	public static final Integer bPlusImages[] = { R.drawable.plus_tmad, R.drawable.plus_qe, R.drawable.plus_bf,
		R.drawable.plus_sar };

	MultiDirectionSlidingDrawer topPanel;
	ListView listView;
	ImageView mask;

	List<RowItem> rowItems;

	/**
	 * Zero means the drawer list has not been measured yet; onWindowFocusChanged sets it on the
	 * first pass with a non-zero height and sizes the drawer from it.
	 */
	int listViewHeight = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all);
		
		// The heading and drawer fonts load the same asset into two separate Typeface objects.
		bHeading = Typeface.createFromAsset(getAssets(), "Fonts/VAGRoundedStd-Bold.otf");
		pullMenuText = Typeface.createFromAsset(getAssets(), "Fonts/VAGRoundedStd-Bold.otf");
		subHeader = Typeface.createFromAsset(getAssets(), "Fonts/archerboldpro.ttf");
		articleText = Typeface.createFromAsset(getAssets(), "Fonts/avenir.ttf");
		
		g = (SesameApp) getApplication();
		// The bucket list and each bucket's questions come from the application object and drive
		// every loop below.
		ssBucketList = g.getSsBucketList();

		myDbHelper = new DataBaseHelper(this);
		// This readable database is used for every content query run during onCreate, and closed
		// once they are done.
		sqliteDatabase = myDbHelper.getReadableDatabase();

		/* Set the Action Bar and add the title */
		handleActionBar();

		/* Add the Fly Out Menu at the top */
		flyOutMenu();

		/* Get all the articles, videos and interactives */
		getAllContents();
		// Every cursor is already closed by now; no query runs after this point, so content is
		// only loaded once per activity creation.
		myDbHelper.close();

		mask = (ImageView) findViewById(R.id.maskImage);
		// Kept hidden until the drawer opens; onDrawerOpened shows it.
		mask.setVisibility(View.GONE);

	}

	/*
	 * This Array lists are to store all the contents of the Articles, videos
	 * and interactives. The three dimensioned arrays are in the order [bucket
	 * id][question id][article/video/interactive id]
	 */

	private ArrayList<ArrayList<ArrayList<SSArticles>>> ssArticles = new ArrayList<ArrayList<ArrayList<SSArticles>>>();
	private ArrayList<ArrayList<ArrayList<SSVideos>>> ssVideos = new ArrayList<ArrayList<ArrayList<SSVideos>>>();
	private ArrayList<ArrayList<ArrayList<SSInteractives>>> ssInteractives = new ArrayList<ArrayList<ArrayList<SSInteractives>>>();

	/*
	 * Temporary arrays to store one bucket's worth of the contents. Since the
	 * content of all the elements of a bucket has to be stored we have to
	 * initiate the arrays for every bucket. The contents get added to the above
	 * arrays after every bucket is done
	 */

	ArrayList<ArrayList<SSArticles>> tempArt = new ArrayList<ArrayList<SSArticles>>();
	ArrayList<ArrayList<SSVideos>> tempVid = new ArrayList<ArrayList<SSVideos>>();
	ArrayList<ArrayList<SSInteractives>> tempInt = new ArrayList<ArrayList<SSInteractives>>();

	/**
	 * Total questions across all buckets, never reset; for buckets with 3, 4 and 2 questions it
	 * ends at 9.
	 */
	int NUM_OF_QUESTIONS = 0;

	/* Function to get all the articles, videos and interactives */

	private void getAllContents() {

		/*
		 * Outer for loop which goes through the Bucket list to create three
		 * temporary arrays of all the contents of every bucket
		 */

		for (int i = 0; i < ssBucketList.size(); i++) {
			// A fresh list per bucket is required because the previous one was already added by
			// reference to the outer lists; clearing and reusing it would empty the bucket stored
			// before.
			tempArt = new ArrayList<ArrayList<SSArticles>>();
			tempVid = new ArrayList<ArrayList<SSVideos>>();
			tempInt = new ArrayList<ArrayList<SSInteractives>>();
			/*
			 * This for loop is for all the question ID's in each bucket
			 */
			for (int j = 0; j < ssBucketList.get(i).getSsBucketQns().size(); j++) {
				// Counted once per question, before its queries run.
				NUM_OF_QUESTIONS++;
				/* Create the lists for different question IDs */
				ArrayList<SSArticles> ssArticlesByQID = new ArrayList<SSArticles>();
				ArrayList<SSVideos> ssVideosByQID = new ArrayList<SSVideos>();
				ArrayList<SSInteractives> ssInteractivesByQID = new ArrayList<SSInteractives>();

				/* Article DB Contents for that Question ID */
				Cursor articleCursor = sqliteDatabase.rawQuery("SELECT * FROM " + myDbHelper.ARTICLE_TABLE
						+ " WHERE question_id = ? ", new String[] { ssBucketList.get(i).getSsBucketQns().get(j)
						.getSsQnsID() });
				ssArticlesByQID.clear();

				// moveToFirst is false for an empty result, so a question with no articles gets an
				// empty list; it is still added below so that position j in the per-bucket list
				// always matches question j.
				if (articleCursor != null && articleCursor.moveToFirst()) {
					do {
						SSArticles article = new SSArticles();
						// Columns are looked up by name on each row, so the table must contain
						// every one of these names.
						article.setSsArticleId(articleCursor.getString(articleCursor.getColumnIndex("article_id")));
						article.setSsArticleQId(articleCursor.getString(articleCursor.getColumnIndex("question_id")));
						article.setSsArticleText(articleCursor.getString(articleCursor.getColumnIndex("article_text")));
						article.setSsArticleTitle(articleCursor.getString(articleCursor.getColumnIndex("article_title")));
						article.setSsArticleGA(articleCursor.getString(articleCursor.getColumnIndex("article_ga")));
						ssArticlesByQID.add(article);
					} while (articleCursor.moveToNext());
				}
				// Closed before the next query opens another cursor on the same database.
				articleCursor.close();
				tempArt.add(ssArticlesByQID);

				/* Video DB Contents for that Question ID */
				Cursor videoCursor = sqliteDatabase.rawQuery("SELECT * FROM " + myDbHelper.VIDEO_TABLE
						+ " WHERE question_id = ? ", new String[] { ssBucketList.get(i).getSsBucketQns().get(j)
						.getSsQnsID() });
				ssVideosByQID.clear();

				// Same pattern as articles: an empty result still yields an empty list so question
				// positions stay aligned.
				if (videoCursor != null && videoCursor.moveToFirst()) {
					do {
						SSVideos video = new SSVideos();
						video.setSsVideoId(videoCursor.getString(videoCursor.getColumnIndex("video_id")));
						video.setSsVideoQId(videoCursor.getString(videoCursor.getColumnIndex("question_id")));
						video.setSsVideoURL(videoCursor.getString(videoCursor.getColumnIndex("video_url")));
						video.setSsVideoTitle(videoCursor.getString(videoCursor.getColumnIndex("video_title")));
						video.setSsVideoGA(videoCursor.getString(videoCursor.getColumnIndex("video_ga")));
						ssVideosByQID.add(video);
					} while (videoCursor.moveToNext());
				}
				videoCursor.close();
				tempVid.add(ssVideosByQID);

				/* Interactives DB Contents for that Question ID */
				Cursor interactiveCursor = sqliteDatabase.rawQuery("SELECT * FROM " + myDbHelper.INTERACTIVE_TABLE
						+ " WHERE question_id = ? ", new String[] { ssBucketList.get(i).getSsBucketQns().get(j)
						.getSsQnsID() });
				ssInteractivesByQID.clear();

				// Same alignment rule for interactives: one list per question even when the query
				// returns nothing.
				if (interactiveCursor != null && interactiveCursor.moveToFirst()) {
					do {
						SSInteractives interactive = new SSInteractives();
						interactive.setSsInteractiveID(interactiveCursor.getString(interactiveCursor.getColumnIndex("interactive_id")));
						interactive.setSsInteractiveQID(interactiveCursor.getString(interactiveCursor.getColumnIndex("question_id")));
						interactive.setSsInteractiveName(interactiveCursor.getString(interactiveCursor.getColumnIndex("interactive_name")));
						// The type is stored as text but later parsed with Integer.parseInt, so it
						// has to hold digits.
						interactive.setSsInteractiveType(interactiveCursor.getString(interactiveCursor.getColumnIndex("interactive_type")));
						interactive.setSsInteractiveGA(interactiveCursor.getString(interactiveCursor.getColumnIndex("interactive_ga")));
						ssInteractivesByQID.add(interactive);
					} while (interactiveCursor.moveToNext());
				}
				interactiveCursor.close();

				tempInt.add(ssInteractivesByQID);
			}
			// Appended after all questions of bucket i, so the outer index of each content list
			// equals the bucket's position in ssBucketList.
			ssArticles.add(tempArt);
			ssVideos.add(tempVid);
			ssInteractives.add(tempInt);

		}

		allList = (ListView) findViewById(R.id.ssAllList);

		/* One list row per bucket */
		allList.setAdapter(new SSAllAdapter());
	}

	/**
	 * Shows the back arrow and the section's title image, and routes back-button taps to onClick.
	 */
	private void handleActionBar() {

		// Set the Back Button Image
		ImageButton bButton = (ImageButton) findViewById(R.id.btnBack);
		bButton.setImageResource(R.drawable.back);
		bButton.setVisibility(View.VISIBLE);

		// Set the Title Image
		ImageView title = (ImageView) findViewById(R.id.imgTitle);
		title.setImageResource(R.drawable.logo_all);

		bButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both the back button and the btnSnS id end in onBackPressed; the printed lines only
		// differ for logging.
		switch (v.getId()) {
			case R.id.btnBack:
			System.out.println("FEEDBACK BACK");
			onBackPressed();
		break;
			case R.id.btnSnS:
			System.out.println("FEEDBACK SUBMIT");
			onBackPressed();
		break;
		}
	}

	/**
	 * Closes the drawer, plays a short sound and schedules navigation; position follows the
	 * descriptions array, so 0 is All, 1 Articles and so on up to 6 for Feedback.
	 */
	public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
		System.out.println("POSITION : " + position);
		topPanel.animateClose();
		MediaPlayer mp = MediaPlayer.create(this, R.raw.mysong);
		// The player frees itself once the sound finishes, so no field keeps a reference to it.
		mp.setOnCompletionListener(MediaPlayer::release);
		mp.start();

		// Navigation runs 200 ms after the tap, after the drawer has already been told to close.
		new Handler().postDelayed(new Runnable() {

			public void run() {
				// Cases 1 to 5, and case 6 when feedback is still allowed, replace this intent
				// with one that names the target screen.
				Intent i = new Intent();
				switch (position) {
					case 0:
						/* Already on this screen */
						return;

					case 1:
						sendEvent("flyout", "navclick", "articles", 0l);
						i = new Intent(AllActivity.this, ArticlesActivity.class);

						// finish() only marks this screen to close; the new screen is still
						// started after the switch.
						finish();
						break;

					case 2:
						sendEvent("flyout", "navclick", "videos", 0l);
						i = new Intent(AllActivity.this, VideosActivity.class);

						finish();
						break;

					case 3:
						sendEvent("flyout", "navclick", "interactives", 0l);
						i = new Intent(AllActivity.this, InteractivesActivity.class);

						finish();
						break;

					case 4:
						sendEvent("flyout", "navclick", "conversationstarters", 0l);
						i = new Intent(AllActivity.this, ConversationStartersList.class);

						finish();
						break;

					case 5:
						sendEvent("flyout", "navclick", "about", 0l);
						i = new Intent(AllActivity.this, AboutActivity.class);

						finish();
						break;

					case 6:
						// The same "prefs" file is read by the drawer adapter.
						myPrefs = getSharedPreferences("prefs", MODE_PRIVATE);
						// The flag defaults to true when missing, so feedback stays available
						// until false is stored under that key; otherwise a dialog is shown and
						// the return skips navigation.
						if (myPrefs.getBoolean("feedbackFlag", true)) {
							sendEvent("flyout", "navclick", "feedback", 0l);
							i = new Intent(AllActivity.this, FeedbackActivity.class);

							finish();
						} else {
							android.app.AlertDialog.Builder alert = new AlertDialog.Builder(AllActivity.this);
							alert.setTitle("Sesame Street");
							alert.setMessage("You have already submitted your feedback");
							alert.setNeutralButton("OK", new DialogInterface.OnClickListener() {
								/**
								 * Do Nothing
								 */
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
							alert.setCancelable(false);
							alert.show();
							return;
						}
						break;
					default:
						break;
				}

				// With CLEAR_TOP, if the target screen is already in the task, the screens above
				// it are removed instead of stacking another copy.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);
			}
		}, 200);
	}

	@Override
	public void onBackPressed() {
		// The drawer is shut without animation before the screen leaves, then a custom exit
		// transition replaces the default one.
		if (topPanel.isOpened())
			topPanel.close();

		super.onBackPressed();
		overridePendingTransition(R.anim.transition_to_enter, R.anim.transition_to_exit);
	}

	/**
	 * Builds one drawer row per entry of the parallel descriptions and images arrays and makes
	 * this activity handle taps on them.
	 */
	private void flyOutMenu() {
		topPanel = (MultiDirectionSlidingDrawer) findViewById(R.id.topPanel);

		// Raised above its siblings so the drawer draws over the bucket list.
		topPanel.bringToFront();

		topPanel.setOnDrawerCloseListener(this);
		topPanel.setOnDrawerOpenListener(this);

		System.out.println("HEIGHT : " + getWindowManager().getDefaultDisplay().getHeight());

		rowItems = new ArrayList<RowItem>();
		for (int i = 0; i < descriptions.length; i++) {
			RowItem item = new RowItem(images[i], descriptions[i]);
			rowItems.add(item);
		}

		listView = (ListView) findViewById(R.id.list);
		CustomListViewAdapter adapter = new CustomListViewAdapter(this, R.layout.drawer_list_item, rowItems);
		getLayoutInflater().inflate(R.layout.drawer_header, null);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);

	}

	/**
	 * Holds one drawer row's icon resource and label.
	 */
	class RowItem {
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
	 * The list has no height before layout, so sizing waits for focus; the first non-zero height
	 * sets the drawer's height to it plus the integer in R.string.extraHeight, e.g. 700 plus 60
	 * gives 760. A zero height leaves the field at 0, so the next focus change tries again.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (listViewHeight == 0) {
			listViewHeight = listView.getHeight();

			topPanel.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
					listViewHeight + Integer.parseInt(getString(R.string.extraHeight))));
		}
		Log.d("listView.getHeight()",
				listView.getHeight() + " extra height" + Integer.parseInt(getString(R.string.extraHeight)));
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new adapter rebinds every drawer row, so the feedback row re-reads the flag and turns
		// grey after feedback is sent elsewhere and this screen resumes.
		listView.setAdapter(new CustomListViewAdapter(this, R.layout.drawer_list_item, rowItems));
	}

	/**
	 * Binds drawer rows using a holder stored in each row view's tag, so recycled rows skip
	 * findViewById.
	 */
	class CustomListViewAdapter extends ArrayAdapter<RowItem> {

		Context context;

		public CustomListViewAdapter(Context context, int resourceId, List<RowItem> items) {
			super(context, resourceId, items);
			this.context = context;
		}

		/* private view holder class */
		private class ViewHolder {
			ImageView imageView;
			TextView txtDesc;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			RowItem rowItem = getItem(position);

			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A null convertView means no recycled row is available; a new one is inflated and its
			// child views cached in a holder.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.drawer_list_item, null);
				holder = new ViewHolder();
				holder.txtDesc = (TextView) convertView.findViewById(R.id.desc);
				holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			// Text, style, font and icon are set on every bind, so a recycled row never shows the
			// previous row's label.
			holder.txtDesc.setText(rowItem.getDesc());
			holder.txtDesc.setTextAppearance(AllActivity.this, R.style.pulldownText);
			holder.txtDesc.setTypeface(pullMenuText);
			holder.imageView.setImageResource(rowItem.getImageId());

			// Position 6 is the Feedback entry; when the flag is false its text turns blue-grey
			// and its icon switches to the grey variant.
			if (position == 6) {
				myPrefs = getSharedPreferences("prefs", MODE_PRIVATE);
				if (myPrefs.getBoolean("feedbackFlag", true)) {

				} else {
					System.out.println("GREY");
					holder.txtDesc.setTextColor(0xFF52A1B2);
					holder.imageView.setImageResource(R.drawable.feedback_grey);
				}
			}
			return convertView;
		}

	}

	@Override
	public void onDrawerClosed() {
		// Hiding the mask lets taps reach the content list again.
		mask.setVisibility(View.GONE);
	}

	@Override
	public void onDrawerOpened() {
		sendEvent("flyout", "utilityclick", "flyout", 0l);
		mask.setVisibility(View.VISIBLE);
		// A clickable, focusable mask takes touches that would otherwise fall through to the
		// bucket list under the open drawer.
		mask.setClickable(true);
		mask.setFocusable(true);
	}

	/**
	 * Produces one row per bucket; each bind rebuilds the row's entire question and content block
	 * from the nested lists.
	 */
	class SSAllAdapter extends BaseAdapter {

		private int tag = 0;

		private LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		private LayoutInflater articlesInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		private View questionsView = new View(AllActivity.this);

		public SSAllAdapter() {
		}

		public int getCount() {
			// one row per bucket
			return ssBucketList.size();
		}

		public Object getItem(int position) {
			// no implementation is needed
			return null;
		}

		public long getItemId(int position) {
			// no implementation is needed
			return 0;
		}

		// builds one bucket row: its title followed by every question and the
		// articles, videos and interactives that belong to it
		public View getView(final int position, View convertView, ViewGroup parent) {

			final View bucketView;

			// A recycled row is reused as is; its old content is cleared further down.
			if (convertView == null) { // if the convertView is null (empty, not
										// able to use) inflate a new view from
										// ourxml template
				bucketView = mInflater.inflate(R.layout.all_list_items, null);
			} else
				// if the convertView is NOT null, we
				// can use it, and use is as is
				bucketView = convertView;

			ssBucketQuestion = (TextView) bucketView.findViewById(R.id.ssAllBucketName);
			ssBucketQuestion.setTextAppearance(AllActivity.this, R.style.headingText);
			ssBucketQuestion.setTypeface(bHeading);
			ssBucketQuestion.setText(ssBucketList.get(position).getSsBucketName());
			ssBucketQuestion.setTextColor(Color.parseColor(bTitleColors[position]));
			
			//////////////////////////////////////////////////////
			////////////TABLE::: BEGINS//////////////////////////
			////////////////////////////////////////////////////

			ssQuestionsTable = (TableLayout) bucketView.findViewById(R.id.ssQuestionTab);

			// Needed because a recycled row still holds the previous bucket's block; without it
			// the new block would be stacked below the old one.
			ssQuestionsTable.removeAllViews();
			ssQuestionsTable.invalidate();
			
			// All questions and items of the bucket go into this one vertical layout, which
			// becomes the table's only child.
			LinearLayout myLayout = new LinearLayout(AllActivity.this);
			myLayout.setOrientation(LinearLayout.VERTICAL);
			myLayout.setPadding(5, 10, 5, 10);

			// For each question: a plus icon with its name, then its articles, then videos, then
			// interactives, in that order.
			for (int i = 0; i < ssBucketList.get(position).getSsBucketQns().size(); i++) {
				
				ImageView img = new ImageView(AllActivity.this);
				
				TextView t1 = new TextView(AllActivity.this);
				t1.setTextAppearance(AllActivity.this, R.style.articleText);
				t1.setTypeface(subHeader);
				t1.setPadding(5, 0, 0, 0);
				t1.setLineSpacing(1.2f, 1.2f);

				LinearLayout imgTxt = new LinearLayout(AllActivity.this);
				imgTxt.setOrientation(LinearLayout.HORIZONTAL);
				
				imgTxt.addView(img);
				imgTxt.addView(t1);
				
				img.setImageResource(bPlusImages[position]);
				img.setPadding(0, 10, 5, 0);
				t1.setText(ssBucketList.get(position).getSsBucketQns().get(i).getSsQnsName());
				t1.setTextColor(Color.parseColor(bQuestionsColors[position]));
				
				myLayout.addView(imgTxt);
				
				// get(position).get(i) lines up with question i because getAllContents added
				// exactly one list per question in the same order.
				for (int j = 0; j < ssArticles.get(position).get(i).size(); j++) {

					LinearLayout img_Txt = new LinearLayout(AllActivity.this);
					img_Txt.setOrientation(LinearLayout.HORIZONTAL);
					
					ImageView img1 = new ImageView(AllActivity.this);
					img1.setImageResource(R.drawable.all_article);
					img1.setPadding(10, 10, 5, 0);

					TextView t2 = new TextView(AllActivity.this);
					t2.setText(ssArticles.get(position).get(i).get(j).getSsArticleTitle());
					t2.setTextAppearance(AllActivity.this, R.style.articleText);
					t2.setTypeface(subHeader);
					t2.setPadding(10, 5, 0, 0);
					t2.setLineSpacing(1.2f, 1.2f);
					t2.setTextColor(Color.parseColor(bQuestionsColors[position]));
					
					// Final copies of the loop indexes so the click listener can read them after
					// the loop has moved on.
					final int index = i;
					final int inner = j;
					
					t2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							String questionID = ssBucketList.get(position).getSsBucketQns().get(index).getSsQnsID();
							System.out.println("QID new : " + ssArticles.get(position).get(index).get(inner).getSsArticleQId());

							Intent intent = new Intent(AllActivity.this, Article.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							/* Passing the QuestionID for fetching the respective Article */
							intent.putExtra("QID", ssArticles.get(position).get(index).get(inner).getSsArticleQId()); /* QID */
							intent.putExtra("POS", inner);
							startActivity(intent);
							overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);
						}
					});
					
					img_Txt.addView(img1);
					img_Txt.addView(t2);
					
					myLayout.addView(img_Txt);

				}

				for (int j = 0; j < ssVideos.get(position).get(i).size(); j++) {

					LinearLayout img_Txt = new LinearLayout(AllActivity.this);
					img_Txt.setOrientation(LinearLayout.HORIZONTAL);
					
					ImageView img1 = new ImageView(AllActivity.this);
					img1.setImageResource(R.drawable.all_play);
					img1.setPadding(10, 10, 5, 0);
					
					TextView t2 = new TextView(AllActivity.this);
					t2.setText(ssVideos.get(position).get(i).get(j).getSsVideoTitle());
					t2.setTextAppearance(AllActivity.this, R.style.articleText);
					t2.setTypeface(subHeader);
					t2.setPadding(10, 5, 0, 0);
					t2.setLineSpacing(1.2f, 1.2f);
					t2.setTextColor(Color.parseColor(bQuestionsColors[position]));
					
					final int index = i;
					final int inner = j;

					t2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(AllActivity.this, Video.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							// Same extras as articles: question id plus the video's index within
							// that question's video list.
							intent.putExtra("QID", ssVideos.get(position).get(index).get(inner).getSsVideoQId());
							intent.putExtra("POS", inner);
							startActivity(intent);
							overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);
						}
					});
					
					img_Txt.addView(img1);
					img_Txt.addView(t2);
					
					myLayout.addView(img_Txt);
				}

				for (int j = 0; j < ssInteractives.get(position).get(i).size(); j++) {

					LinearLayout img_Txt = new LinearLayout(AllActivity.this);
					img_Txt.setOrientation(LinearLayout.HORIZONTAL);
					
					ImageView img1 = new ImageView(AllActivity.this);
					// Type 2 draws the conversation icon and any other number the interactive
					// icon; text that isn't a number makes parseInt throw.
					if (Integer.parseInt(ssInteractives.get(position).get(i).get(j).getSsInteractiveType()) == 2)
						img1.setImageResource(R.drawable.all_conv_title);
					else
						img1.setImageResource(R.drawable.all_interactive);
					img1.setPadding(10, 10, 5, 0);
					
					TextView t2 = new TextView(AllActivity.this);
					t2.setText(ssInteractives.get(position).get(i).get(j).getSsInteractiveName());
					t2.setTextAppearance(AllActivity.this, R.style.articleText);
					t2.setTypeface(subHeader);
					t2.setPadding(10, 5, 0, 0);
					t2.setLineSpacing(1.2f, 1.2f);
					t2.setTextColor(Color.parseColor(bQuestionsColors[position]));					
					
					final int index = i;
					final int inner = j;

					t2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Type 2 records an event with "/" plus the item's GA value and opens
							// the conversation screen with the item's name as "Q"; any other type
							// opens the interactive screen with the question id and index.
							if (Integer.parseInt(ssInteractives.get(position).get(index).get(inner).getSsInteractiveType()) == 2) {
								sendEvent("flyout", "linkclick", "/"+ ssInteractives.get(position).get(index).get(inner).getSsInteractiveGA()	, 0l);
								Intent intent = new Intent(AllActivity.this, ConversationStarter.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("Q", ssInteractives.get(position).get(index).get(inner).getSsInteractiveName());
								startActivity(intent);
								overridePendingTransition(R.anim.zoom_out, R.anim.do_nothing);
							} else {
								Intent intent = new Intent(AllActivity.this, Interactive.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("QID", ssInteractives.get(position).get(index).get(inner).getSsInteractiveQID());
								intent.putExtra("POS", inner);
								startActivity(intent);
								overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);
							}
						}
					});
					
					img_Txt.addView(img1);
					img_Txt.addView(t2);
					
					myLayout.addView(img_Txt);
				}
			}
			
			// Full width, height wrapping the content, 5 pixels of margin above and below.
			TableLayout.LayoutParams tlp = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
			tlp.setMargins(0, 5, 0, 5);
			ssQuestionsTable.addView(myLayout, tlp);
			ssQuestionsTable.invalidate();
			
			//////////////////////////////////////////////////////
			////////////TABLE::: ENDS//////////////////////////
			////////////////////////////////////////////////////
			return bucketView;
		}

		/**
		 * Maps a question's index across all buckets to its bucket's index. With buckets of 3, 4
		 * and 2 questions, position 5 fails 5 < 3, moves prevCount to 3, then passes 5 < 7 and
		 * returns 1. A position of 9 or more passes no bucket and returns the last index, 2.
		 */
		private int getssBucketID(int position) // Gets the BucketID (j or 0 or 1
												// or 2 or 3) given the i
												// position value
		{
			int prevCount = 0;
			int j = 0;
			for (int i = 0; i < ssBucketList.size(); i++) {
				if (position < prevCount + ssBucketList.get(i).getSsBucketQns().size()) {
					j = i;
					break;
				} else {
					prevCount += ssBucketList.get(i).getSsBucketQns().size();
					j = i;
				}
			}

			return j;
		}

		/**
		 * Turns an index across all buckets into an index within its bucket by subtracting each
		 * earlier bucket's size. With sizes 3, 4 and 2, input 5 becomes 2 after the first bucket,
		 * and 2 < 4 returns 2; an input of 9 or more runs past every bucket and returns 0.
		 */
		private int getQuestionID(int i) {
			int x = 0;

			for (int j = 0; j < ssBucketList.size(); j++) {
				if (i < ssBucketList.get(j).getSsBucketQns().size()) {
					x = i;
					break;
				} else {
					i -= ssBucketList.get(j).getSsBucketQns().size();
				}
			}

			return x;
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// Sent each time the screen starts, so returning to it from another screen records the
		// view again.
		sendView("/flyoutmenu/all");
	}
}
