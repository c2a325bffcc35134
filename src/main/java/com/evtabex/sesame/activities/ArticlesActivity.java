/*
 * Shows the content buckets as a scrolling list. Under each bucket come its questions, and under
 * each question come the article titles read from the local SQLite article table; tapping a title
 * opens Article with the question ID and the article's index. A sliding top drawer holds a
 * seven-item navigation list. Picking an item plays a sound, closes the drawer and, 200 ms later,
 * starts the matching screen. onCreate must build the drawer before onResume, onWindowFocusChanged
 * or onBackPressed touch listView or topPanel. Analytics hits go through the CommonActivity
 * helpers.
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
import com.evtabex.sesame.models.SSQuestions;
import com.evtabex.sesame.widget.MultiDirectionSlidingDrawer;

import java.util.ArrayList;
import java.util.List;

public class ArticlesActivity extends CommonActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		MultiDirectionSlidingDrawer.OnDrawerOpenListener,
		MultiDirectionSlidingDrawer.OnDrawerCloseListener {
	ListView ssArticlesList;
	SesameApp g;
	/**
	 * Replaced in onCreate by the list held by the application object. The adapter reads it by
	 * position, so a bucket's place in this list picks its colors and icons.
	 */
	private ArrayList<SSBucket> ssBucketList = new ArrayList<SSBucket>();
	/**
	 * Scratch list shared by every question row that getView builds. It is cleared before each
	 * query, so it only ever holds the articles of the question being built.
	 */
	private ArrayList<SSArticles> ssArticlesArrayList = new ArrayList<SSArticles>();
	ImageView ssBackBtn;
	ImageView ssArticlesLogo;
	TableLayout ssQuestionsTable;
	TableLayout ssArticlesTable;
	TableRow ssQuestionsRow;
	TableRow ssArticleRow;
	private int index = 0;

	/**
	 * Drawer labels, paired by index with images in flyOutMenu. Positions 0 to 6 are the cases
	 * handled in onItemClick, and position 6 is also the one CustomListViewAdapter can grey out.
	 */
	public static final String[] descriptions = { "All", "Articles", "Video",
			"Interactives", "Conversation Starter", "About", "Feedback" };

	public static final Integer[] images = { R.drawable.all_filter,
			R.drawable.articles_filter, R.drawable.videos_filter,
			R.drawable.interactive_filter,
			R.drawable.conversation_starter_filter, R.drawable.about_filter,
			R.drawable.feedback_filter };

	public static final Integer[] bImages = { R.drawable.understanding_divorce,
			R.drawable.big_feelings, R.drawable.connecting,
			R.drawable.breaking_the_news };

	/**
	 * Per-bucket colors, indexed by list position together with bPlusImages. For example, position
	 * 2 draws its title in #cc6633, its questions in #ff9933 and uses plus_bf, so the bucket list
	 * is expected to have no more than these four entries.
	 */
	public static final String[] bTitleColors = { "#990066", "#663399",
			"#cc6633", "#006699" };
	public static final String[] bQuestionsColors = { "#cc99cc", "#9966cc",
			"#ff9933", "#3399cc" };

	public static final Integer[] bPlusImages = { R.drawable.plus_tmad,
			R.drawable.plus_qe, R.drawable.plus_bf, R.drawable.plus_sar };
	ListView listView;
	List<RowItem> rowItems;

	ImageView mask;

	Typeface bHeading;
	Typeface pullMenuText;
	Typeface subHeader;
	Typeface articleText;

	/**
	 * Zero means the drawer has not yet been sized to the list; onWindowFocusChanged sets it once
	 * a real height is known.
	 */
	int listViewHeight = 0;

	SharedPreferences myPrefs;

	MultiDirectionSlidingDrawer topPanel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.articles);
		bHeading = Typeface.createFromAsset(getAssets(),
				"Fonts/VAGRoundedStd-Bold.otf");
		pullMenuText = Typeface.createFromAsset(getAssets(),
				"Fonts/VAGRoundedStd-Bold.otf");
		subHeader = Typeface
				.createFromAsset(getAssets(), "Fonts/archerboldpro.ttf");
		articleText = Typeface.createFromAsset(getAssets(), "Fonts/avenir.ttf");
		g = (SesameApp) getApplication();
		// The bucket list must be in place before the adapter is attached, because getCount reads
		// its size as soon as the list lays out.
		ssBucketList = g.getSsBucketList();
		System.out.println("SIZE in MAIN : " + ssBucketList.size());
		handleActionBar();
		// Builds the drawer and assigns topPanel and listView, which onResume, onBackPressed and
		// onWindowFocusChanged all use afterwards.
		flyOutMenu();
		ssArticlesList = (ListView) findViewById(R.id.ssArticlesList);
		ssArticlesList.setAdapter((new SSArticlesAdapter()));
		mask = (ImageView) findViewById(R.id.maskImage);
		// The mask stays hidden until onDrawerOpened shows it.
		mask.setVisibility(View.GONE);
	}

	private void handleActionBar() {
		ImageButton backButton = ((ImageButton) findViewById(R.id.btnBack));
		backButton.setImageResource(R.drawable.back);
		backButton.setVisibility(View.VISIBLE);
		ImageView logo = ((ImageView) findViewById(R.id.imgTitle));
		logo.setImageResource(R.drawable.logo_articles);
		// Routes the back button through onClick to onBackPressed, so an open drawer is closed and
		// the exit animation plays.
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			onBackPressed();
		}
	}

	private ImageView getImage() {
		ImageView i = new ImageView(this);
		i.setImageResource(R.drawable.plus);
		return i;
	}

	/**
	 * Builds a wrap-content, multi-line TextView at size 12 in the tColor resource, sized for a
	 * TableRow.
	 */
	private TextView getText() {
		TableRow.LayoutParams lp0 = new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT);
		TextView t0 = new TextView(this);
		t0.setTextSize(12);
		t0.setTextColor(getResources().getColor(R.color.tColor));
		t0.setLayoutParams(lp0);
		t0.setSingleLine(false);
		return t0;
	}

	/**
	 * Gives one row per bucket. On every getView call the row's question table is rebuilt from
	 * scratch, with one database query per question.
	 */
	class SSArticlesAdapter extends BaseAdapter {
		private LayoutInflater mInflater, articlesInflater;
		private View questionsView;

		public SSArticlesAdapter() {
			// Cache the LayoutInflater to avoid asking for a new one each time.
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			articlesInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			questionsView = new View(ArticlesActivity.this);
		}

		@Override
		public int getCount() {
			return (ssBucketList.size());
		}

		@Override
		public Object getItem(int arg0) {
			// Rows are handled only by position, so no item object or stable ID is given.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View vi = convertView;
			if (convertView == null)
				vi = mInflater.inflate(R.layout.article_list_items, null);
			TextView bucketName = (TextView) vi
					.findViewById(R.id.ssArticleBucketName);
			bucketName.setTextAppearance(ArticlesActivity.this,
					R.style.headingText);
			bucketName.setTypeface(bHeading);
			bucketName
					.setText(ssBucketList.get(position).getSsBucketName());
			bucketName.setTextColor(Color.parseColor(bTitleColors[position]));
			ssQuestionsTable = (TableLayout) vi
					.findViewById(R.id.ssQuestionTable);
			ssQuestionsTable.removeAllViews();
			ssQuestionsTable.invalidate();
			// For each question of this bucket, builds a vertical block: a header with the plus
			// icon and question text, then one line per article.
			for (int i = 0; i < ssBucketList.get(position).getSsBucketQns()
					.size(); i++) {
				ssQuestionsRow = null;
				ssQuestionsRow = new TableRow(ArticlesActivity.this);
				final ImageView image = new ImageView(ArticlesActivity.this);
				TextView questionTitle = new TextView(ArticlesActivity.this);
				questionTitle.setTextAppearance(ArticlesActivity.this,
						R.style.articleText);
				questionTitle.setTypeface(subHeader);
				questionTitle.setPadding(5, 0, 0, 0);
				questionTitle.setLineSpacing(1.2f, 1.2f);
				LinearLayout questionLayout = new LinearLayout(
						ArticlesActivity.this);
				questionLayout.setOrientation(LinearLayout.HORIZONTAL);
				questionLayout.addView(image);
				questionLayout.addView(questionTitle);
				image.setImageResource(bPlusImages[position]);
				image.setPadding(0, 10, 5, 0);
				questionTitle.setText(ssBucketList.get(position)
						.getSsBucketQns().get(i).getSsQnsName());
				questionTitle.setTextColor(Color
						.parseColor(bQuestionsColors[position]));

				// Opens a helper and a readable database for each question and closes them once
				// the cursor has been read.
				DataBaseHelper dbp = new DataBaseHelper(ArticlesActivity.this);
				SQLiteDatabase db = dbp.getReadableDatabase();
				
				// A parameterized query on question_id returns this question's article rows; each
				// column is then read by name.
				Cursor dbCursor = db.rawQuery("SELECT * FROM "
						+ dbp.ARTICLE_TABLE + " WHERE question_id = ? ", new String[] {ssBucketList.get(position).getSsBucketQns().get(i).getSsQnsID()});

				ssArticlesArrayList.clear();
				if (dbCursor != null) {
					// moveToFirst is false when there are no matches, which leaves the list empty
					// so that only the question header is shown.
					if (dbCursor.moveToFirst()) {
						do {
							SSArticles ssArticles = new SSArticles();
							ssArticles
									.setSsArticleId(dbCursor.getString(dbCursor
											.getColumnIndex("article_id")));
							ssArticles
									.setSsArticleQId(dbCursor.getString(dbCursor
											.getColumnIndex("question_id")));
							ssArticles
									.setSsArticleText(dbCursor.getString(dbCursor
											.getColumnIndex("article_text")));
							ssArticles
									.setSsArticleTitle(dbCursor.getString(dbCursor
											.getColumnIndex("article_title")));
							ssArticles
									.setSsArticleGA(dbCursor.getString(dbCursor
											.getColumnIndex("article_ga")));

							ssArticlesArrayList.add(ssArticles);
						} while (dbCursor.moveToNext());
					}
				}
				dbCursor.close();
				dbp.close();

				System.out.println("ARTICLE SIZE : "
						+ ssArticlesArrayList.size());

				LinearLayout articlesLayout = new LinearLayout(
						ArticlesActivity.this);
				articlesLayout.setOrientation(LinearLayout.VERTICAL);
				articlesLayout.addView(questionLayout);

				for (int j = 0; j < ssArticlesArrayList.size(); j++) {
					LinearLayout articleLayout = new LinearLayout(
							ArticlesActivity.this);
					articleLayout.setOrientation(LinearLayout.HORIZONTAL);
					final ImageView articleIcon = new ImageView(
							ArticlesActivity.this);
					articleIcon.setImageResource(R.drawable.all_article);
					articleIcon.setPadding(10, 10, 5, 0);
					ssArticleRow = null;
					ssArticleRow = new TableRow(ArticlesActivity.this);
					ssArticleRow.removeAllViews();
					final TextView articleTitle = new TextView(
							ArticlesActivity.this);
					articleTitle.setText(ssArticlesArrayList.get(j)
							.getSsArticleTitle());
					articleTitle.setTextAppearance(ArticlesActivity.this,
							R.style.articleText);
					articleTitle.setTypeface(subHeader);
					articleTitle.setPadding(5, 5, 0, 0);
					articleTitle.setLineSpacing(1.2f, 1.2f);
					articleTitle.setTextColor(Color
							.parseColor(bQuestionsColors[position]));
					// Copies of the loop counters, captured by the click listener and read when
					// the title is tapped. This local index hides the field of the same name.
					final int index = i;
					final int articleNo = j;
					articleTitle.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Reads the question ID again at click time. POS is the article's
							// place in this question's query result; for example, bucket 1,
							// question 0, third article sends that question's ID and POS 2.
							String s = ssBucketList.get(position)
									.getSsBucketQns().get(index).getSsQnsID();
							Intent articleIntent = new Intent(
									ArticlesActivity.this, Article.class);
							// CLEAR_TOP reuses an Article already on the back stack and drops the
							// activities above it, instead of stacking a new copy.
							articleIntent
									.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							articleIntent.putExtra("QID", s);
							articleIntent.putExtra("POS", articleNo);
							startActivity(articleIntent);
							overridePendingTransition(R.anim.transition_to_left,
									R.anim.transition_to_right);
							System.out.println("Position : " + position
									+ " Questions no : " + index
									+ " Article no : " + articleNo);
						}
					});

					articleLayout.addView(articleIcon);
					articleLayout.addView(articleTitle);
					articlesLayout.addView(articleLayout);
				}
				// Each question block spans the table width and wraps its height, with a 5 px
				// margin on the left, top and bottom.
				TableLayout.LayoutParams articlesParams = new TableLayout.LayoutParams(
						TableLayout.LayoutParams.FILL_PARENT,
						TableLayout.LayoutParams.WRAP_CONTENT);
				articlesParams.setMargins(5, 5, 0, 5);
				ssQuestionsTable.addView(articlesLayout, articlesParams);

				ssQuestionsTable.invalidate();
				ssQuestionsTable.invalidate();
			}

			return vi;
		}

	}

	@Override
	public void onBackPressed() {
		// Closes an open drawer first; the default back handling then finishes the screen, and the
		// exit animation is applied.
		if (topPanel.isOpened()) {
			topPanel.close();
		}
		super.onBackPressed();
		overridePendingTransition(R.anim.transition_to_enter,
				R.anim.transition_to_exit);
	}

	/**
	 * Holds a drawable resource ID and a label for one drawer entry.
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

	private void flyOutMenu() {
		topPanel = (MultiDirectionSlidingDrawer) findViewById(R.id.topPanel);
		// Brought to the front so the drawer draws over the article list. This activity receives
		// its open and close callbacks.
		topPanel.bringToFront();
		topPanel.setOnDrawerCloseListener(this);
		topPanel.setOnDrawerOpenListener(this);

		System.out.println("HEIGHT : "
				+ getWindowManager().getDefaultDisplay().getHeight());

		rowItems = new ArrayList<RowItem>();
		// images and descriptions both have seven entries, so each index i pairs an icon with its
		// label.
		for (int i = 0; i < descriptions.length; i++) {
			RowItem item = new RowItem(images[i], descriptions[i]);
			rowItems.add(item);
		}

		listView = (ListView) findViewById(R.id.list);
		CustomListViewAdapter adapter = new CustomListViewAdapter(this,
				R.layout.drawer_list_item, rowItems);

		LayoutInflater inflater = getLayoutInflater();
		View header = inflater.inflate(R.layout.drawer_header, null);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Before the first layout, getHeight is 0. This check sizes the drawer once, to the list
		// height plus the extraHeight string resource parsed as an int; for example, a list of 700
		// px with extraHeight 60 gives a 760 px drawer. If the height is still 0, it tries again
		// on the next focus change.
		if (listViewHeight == 0) {
			listViewHeight = listView.getHeight();
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, listViewHeight
							+ Integer.parseInt(getString(R.string.extraHeight)));
			topPanel.setLayoutParams(layoutParams);
		}
		Log.d("listView.getHeight()", listView.getHeight() + " extra height"
				+ Integer.parseInt(getString(R.string.extraHeight)));

	}

	/**
	 * Private class for holding caches of the rows found in the detail XML.
	 * Apparently by storing these in the list items, we save ourselves some
	 * findViewById() calls, which makes things a little smoother.
	 */
	private class ViewHolder {
		public TextView txtDesc;
		public ImageView imageView;
	}

	/**
	 * Inflates drawer_list_item rows and keeps their views in a ViewHolder stored as the row's
	 * tag.
	 */
	class CustomListViewAdapter extends ArrayAdapter<RowItem> {

		Context context;

		public CustomListViewAdapter(Context context, int resourceId,
				List<RowItem> items) {
			super(context, resourceId, items);
			this.context = context;
		}

		/**
		 * Sets the list items in the detail xml
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			RowItem rowItem = getItem(position);
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// A new row finds its views once and stores them; a recycled row takes them back from
			// its tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.drawer_list_item,
						null);
				viewHolder = new ViewHolder();
				viewHolder.txtDesc = (TextView) convertView
						.findViewById(R.id.desc);
				viewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.icon);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.txtDesc.setText(rowItem.getDesc());
			viewHolder.txtDesc.setTextAppearance(ArticlesActivity.this, R.style.pulldownText);
			viewHolder.txtDesc.setTypeface(pullMenuText);
			viewHolder.imageView.setImageResource(rowItem.getImageId());

			// The Feedback row reads feedbackFlag, which defaults to true. When it is false, the
			// text and icon switch to the grey look.
			if (position == 6) {
				myPrefs = getSharedPreferences("prefs", MODE_PRIVATE);
				boolean feedback = myPrefs.getBoolean("feedbackFlag", true);
				if (feedback) {
				} else {
					System.out.println("GREY");
					viewHolder.txtDesc.setTextColor(Color.parseColor("#52a1b2"));
					viewHolder.imageView
							.setImageResource(R.drawable.feedback_grey);
				}
			}

			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {

		System.out.println("POSITION : " + position);
		// Closes the drawer and plays a click sound; each MediaPlayer releases itself when
		// playback completes.
		topPanel.animateClose();

		MediaPlayer mp_fs = MediaPlayer.create(ArticlesActivity.this,
				R.raw.mysong);
		mp_fs.setOnCompletionListener(MediaPlayer::release);
		mp_fs.start();

		final Handler handler = new Handler();

		// The navigation runs 200 ms later on the main thread through this Handler.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent startMainActivity = new Intent();
				switch (position) {
				case 0:
					sendEvent("flyout", "navclick", "all", 0l);
					startMainActivity = new Intent(ArticlesActivity.this,
							AllActivity.class);
					// finish removes this screen from the back stack; the intent set just above is
					// still started after the switch.
					finish();
					break;
				// Articles is the current screen, so nothing is started.
				case 1:
					return;
				case 2:
					sendEvent("flyout", "navclick", "videos", 0l);
					startMainActivity = new Intent(ArticlesActivity.this,
							VideosActivity.class);
					finish();
					break;
				case 3:
					sendEvent("flyout", "navclick", "interactives", 0l);
					startMainActivity = new Intent(ArticlesActivity.this,
							InteractivesActivity.class);
					finish();
					break;
				case 4:
					sendEvent("flyout", "navclick", "conversationstarters", 0l);
					startMainActivity = new Intent(ArticlesActivity.this,
							ConversationStartersList.class);
					finish();
					break;
				case 5:
					sendEvent("flyout", "navclick", "about", 0l);
					startMainActivity = new Intent(ArticlesActivity.this,
							AboutActivity.class);
					finish();
					break;
				// When feedback has already been given, shows a dialog that cannot be cancelled
				// and returns; its OK button only closes it.
				case 6:
					myPrefs = getSharedPreferences("prefs", MODE_PRIVATE);
					boolean feedback = myPrefs.getBoolean("feedbackFlag", true);
					if (feedback) {
						sendEvent("flyout", "navclick", "feedback", 0l);
						startMainActivity = new Intent(ArticlesActivity.this,
								FeedbackActivity.class);
						finish();
					} else {
						AlertDialog.Builder dialog = new AlertDialog.Builder(
								ArticlesActivity.this);
						dialog.setTitle("Sesame Street");
						dialog.setMessage("You have already submitted your feedback");
						dialog.setNeutralButton("OK",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
						dialog.setCancelable(false);
						dialog.show();
						return;
					}
					break;
				default:
					break;
				}

				// CLEAR_TOP drops any activities above an existing copy of the target, then the
				// slide animation is applied.
				startMainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(startMainActivity);

				// Animate
				overridePendingTransition(R.anim.transition_to_left,
						R.anim.transition_to_right);

			}
		}, 200);

	}

	@Override
	public void onResume() {
		super.onResume();
		// A new adapter on each resume makes the Feedback row read the preference again, for
		// example after coming back from the feedback screen.
		listView.setAdapter(new CustomListViewAdapter(this,
				R.layout.drawer_list_item, rowItems));
	}

	@Override
	public void onDrawerClosed() {
		mask.setVisibility(View.GONE);
	}

	@Override
	public void onDrawerOpened() {
		sendEvent("flyout", "utilityclick", "flyout", 0l);
		// The mask is shown while the drawer is open and made clickable and focusable, so touches
		// go to it rather than the list beneath.
		mask.setVisibility(View.VISIBLE);
		mask.setClickable(true);
		mask.setFocusable(true);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Sends a screen view each time the activity starts.
		sendView("/flyoutmenu/articles");
	}
}
