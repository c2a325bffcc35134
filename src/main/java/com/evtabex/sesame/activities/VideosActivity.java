/*
 * Shows a scrolling list of topic buckets taken from the application object; each bucket lists its
 * questions, and under every question the videos stored for it in a local SQLite table. Tapping a
 * video title opens the Video screen with the question ID and the video's position. A sliding top
 * drawer holds a fixed seven-entry navigation menu. Choosing an entry closes the drawer, plays a
 * short sound and, 200 ms later, finishes this screen and starts the chosen one; entry 2 does
 * nothing, and entry 6 shows a dialog instead once feedback was sent. onCreate runs flyOutMenu
 * first, because onResume, onBackPressed and onWindowFocusChanged dereference topPanel, listView
 * and rowItems.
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
import com.evtabex.sesame.models.SSBucket;
import com.evtabex.sesame.models.SSQuestions;
import com.evtabex.sesame.models.SSVideos;
import com.evtabex.sesame.widget.MultiDirectionSlidingDrawer;

import java.util.ArrayList;
import java.util.List;

public class VideosActivity extends CommonActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, MultiDirectionSlidingDrawer.OnDrawerOpenListener,
		MultiDirectionSlidingDrawer.OnDrawerCloseListener {

	ImageView ssBackBtn, ssArticlesLogo;
	TableLayout ssArticlesTable, ssQuestionsTable;
	TableRow ssArticleRow, ssQuestionsRow;
	ListView ssVideosList;

	Typeface bHeading, subHeader, pullMenuText, articleText;

	List<RowItem> rowItems;
	MultiDirectionSlidingDrawer topPanel;
	ListView listView;
	ImageView mask;
	SharedPreferences myPrefs;

	SesameApp g;
	/**
	 * Drawer list height in pixels; 0 means it has not been measured yet, so onWindowFocusChanged
	 * resizes the drawer only once.
	 */
	int listViewHeight =0;

	/**
	 * Parallel to images: entry i of descriptions is paired with images[i]. The order matters,
	 * because onItemClick and the feedback greying in CustomListViewAdapter switch on positions 0
	 * to 6.
	 */
	public static final String[] descriptions = { "All", "Articles", "Video", "Interactives",
		"Conversation Starter", "About", "Feedback" };

	
	
	public static final Integer[] images = { R.drawable.all_filter,
			R.drawable.articles_filter, R.drawable.videos_filter,
			R.drawable.interactive_filter,
			R.drawable.conversation_starter_filter, R.drawable.about_filter,
			R.drawable.feedback_filter};
	
	public static final Integer[] bImages = {  R.drawable.understanding_divorce, R.drawable.big_feelings,
		R.drawable.connecting, R.drawable.breaking_the_news };

	/**
	 * bTitleColors, bQuestionsColors and bPlusImages are indexed by bucket position in getView, so
	 * each holds one entry per bucket; the bucket list must have at most four entries.
	 */
	public static final String[] bTitleColors = { "#990066", "#663399", "#cc6633",
		"#006699"};

	public static final String[] bQuestionsColors = { "#cc99cc", "#9966cc", "#ff9933",
		"#3399cc"};

	public static final Integer[] bPlusImages = { R.drawable.plus_tmad, R.drawable.plus_qe, R.drawable.plus_bf, R.drawable.plus_sar};


	/**
	 * ssBucketList is replaced in onCreate by the application's list. ssVideosArrayList is scratch
	 * space refilled for each question in getView.
	 */
	private ArrayList<SSBucket> ssBucketList = new ArrayList<SSBucket>();
	private ArrayList<SSVideos> ssVideosArrayList = new ArrayList<SSVideos>();

	private int index =0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videos);
		bHeading=Typeface.createFromAsset(getAssets(),"Fonts/VAGRoundedStd-Bold.otf");
		pullMenuText=Typeface.createFromAsset(getAssets(),"Fonts/VAGRoundedStd-Bold.otf");
		subHeader=Typeface.createFromAsset(getAssets(),"Fonts/archerboldpro.ttf");
		articleText=Typeface.createFromAsset(getAssets(),"Fonts/avenir.ttf");
		g = (SesameApp) getApplication();
		// The adapter reads this list by position, so its size fixes the number of rows shown.
		ssBucketList = g.getSsBucketList();
		System.out.println("SIZE in MAIN : " + ssBucketList.size());
		handleActionBar();
		flyOutMenu();

		ssVideosList = (ListView) findViewById(R.id.ssVideosList);
		ssVideosList.setAdapter(new SSArticlesAdapter());
		mask=(ImageView)findViewById(R.id.maskImage);
		// The mask stays hidden until the drawer opens.
		mask.setVisibility(View.GONE);


	}

	private void handleActionBar() {
		ImageButton backButton = (ImageButton) findViewById(R.id.btnBack);
		backButton.setImageResource(R.drawable.back);
		backButton.setVisibility(View.VISIBLE);
		ImageView imgTitle = (ImageView) findViewById(R.id.imgTitle);
		imgTitle.setImageResource(R.drawable.logo_videos);
		backButton.setOnClickListener(this);

	}



	class SSArticlesAdapter extends BaseAdapter {
		private LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		private LayoutInflater articlesInflater=(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		private View questionsView = new View(VideosActivity.this);

		public SSArticlesAdapter() {
		}

		public int getCount() {
			return ssBucketList.size();
		}

		/**
		 * Items and ids are not used; getView reads ssBucketList directly by position.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View v;
			// A recycled row keeps the views of whatever bucket it showed before, so the question
			// table is emptied below before it is rebuilt.
			if (convertView == null) {
				v = mInflater.inflate(R.layout.article_list_items, null);
			} else {
				v = convertView;
			}
			final TextView ssArticleBucketName = (TextView) v
					.findViewById(R.id.ssArticleBucketName);
			ssArticleBucketName.setTextAppearance(VideosActivity.this,
					R.style.headingText);
			ssArticleBucketName.setTypeface(bHeading);
			ssArticleBucketName.setText(ssBucketList.get(position)
					.getSsBucketName());
			ssArticleBucketName.setTextColor(Color.parseColor(bTitleColors[position]));
			ssQuestionsTable = (TableLayout) v
					.findViewById(R.id.ssQuestionTable);
			// Without this, a recycled row would stack the new bucket's questions under the old
			// bucket's questions.
			ssQuestionsTable.removeAllViews();
			ssQuestionsTable.invalidate();
			// Each pass builds one block: the question line with its plus icon, followed by one
			// line per video found for that question.
			for (int i = 0; i < ssBucketList.get(position)
					.getSsBucketQns().size(); i++) {
				ssQuestionsRow = null;
				ssQuestionsRow = new TableRow(VideosActivity.this);
				final ImageView questionArrow;
				questionArrow = new ImageView(VideosActivity.this);
				final TextView questions = new TextView(VideosActivity.this);
				questions.setTextAppearance(VideosActivity.this,
						R.style.articleText);
				questions.setTypeface(subHeader);
				questions.setPadding(5, 0, 0, 0);
				questions.setLineSpacing(1.2f, 1.2f);
				LinearLayout ll = new LinearLayout(VideosActivity.this);
				ll.setOrientation(LinearLayout.HORIZONTAL);
				ll.addView(questionArrow);
				ll.addView(questions);
				questionArrow.setImageResource(bPlusImages[position]);
				questionArrow.setPadding(0, 10, 5, 0);
				questions.setText(ssBucketList.get(position).getSsBucketQns()
						.get(i).getSsQnsName());
				questions.setTextColor(Color.parseColor(bQuestionsColors[position]));
				// A helper and a readable database are opened for every question on each getView
				// call. The question ID is bound as a query argument, so only rows whose
				// question_id matches it are read.
				final DataBaseHelper myHelper = new DataBaseHelper(VideosActivity.this);
				SQLiteDatabase db = myHelper.getReadableDatabase();

				Cursor cursor = db.rawQuery("SELECT * FROM "+myHelper.VIDEO_TABLE+" WHERE " + "question_id" + " = ? ", 
						new String[] { ssBucketList.get(position).getSsBucketQns()
						.get(i).getSsQnsID()});

				// The list is a field reused across questions; clearing it keeps earlier
				// questions' videos out of this block.
				ssVideosArrayList.clear();
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						do {
							SSVideos videos = new SSVideos();
							videos.setSsVideoId(cursor.getString(cursor
									.getColumnIndex("video_id")));
							videos.setSsVideoQId(cursor.getString(cursor
									.getColumnIndex("question_id")));
							videos.setSsVideoTitle(cursor.getString(cursor
									.getColumnIndex("video_title")));
							videos.setSsVideoURL(cursor.getString(cursor
									.getColumnIndex("video_url")));
							videos.setSsVideoGA(cursor.getString(cursor
									.getColumnIndex("video_ga")));
							ssVideosArrayList.add(videos);
						} while (cursor.moveToNext());
					}
				}
				cursor.close();
				myHelper.close();
				System.out.println("ARTICLE SIZE : "
						+ ssVideosArrayList.size());
				// vLayout stacks the question line (ll) above the video lines added in the loop
				// below.
				LinearLayout vLayout = new LinearLayout(VideosActivity.this);
				vLayout.setOrientation(LinearLayout.VERTICAL);
				vLayout.addView(ll);
				LinearLayout ll2;
				for (int j = 0; j < ssVideosArrayList.size(); j++) {
					ll2 = new LinearLayout(VideosActivity.this);
					ll2.setOrientation(LinearLayout.HORIZONTAL);
					final ImageView articleImage;
					articleImage = new ImageView(VideosActivity.this);
					articleImage.setImageResource(R.drawable.all_play);
					articleImage.setPadding(10, 10, 5, 0);
					ssArticleRow = null;
					ssArticleRow = new TableRow(VideosActivity.this);
					ssArticleRow.removeAllViews();
					final TextView articles = new TextView(VideosActivity.this);
					articles.setText(ssVideosArrayList.get(j).getSsVideoTitle());
					articles.setTextAppearance(VideosActivity.this,
							R.style.articleText);
					articles.setTypeface(subHeader);
					articles.setPadding(5, 5, 0, 0);
					articles.setLineSpacing(1.2f, 1.2f);
					articles.setTextColor(Color.parseColor(bQuestionsColors[position]));
					// Copies of the loop counters for the click listener, since i and j keep
					// changing. Clicking the third video of the second question captures index 1
					// and articleNo 2.
					final int index = i;
					final int articleNo = j;
					articles.setOnClickListener(new View.OnClickListener() {

						public void onClick(View arg0) {
							// The question ID is looked up again at click time. Video receives QID
							// and POS, where POS is the zero-based order of the video within the
							// query results.
							String QuestionsID = ssBucketList.get(position)
									.getSsBucketQns().get(index).getSsQnsID();
							Intent questions = new Intent(VideosActivity.this,
									Video.class);
							// If a Video screen is already in the task, the activities above it
							// are cleared and that instance is reused.
							questions
									.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							questions.putExtra("QID", QuestionsID);
							questions
							.putExtra("POS", articleNo);
							startActivity(questions);
							overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);
							System.out.println("Position : " + position
									+ " Questions no : " + index + " Video no : "+ articleNo);
						}
					});
					ll2.addView(articleImage);
					ll2.addView(articles);
					vLayout.addView(ll2);
				}
				// Each question block spans the full width with 5-pixel left, top and bottom
				// margins.
				TableLayout.LayoutParams params = new TableLayout.LayoutParams(
						TableLayout.LayoutParams.FILL_PARENT,
						TableLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(5, 5, 0, 5);
				ssQuestionsTable.addView(vLayout, params);
				ssQuestionsTable.invalidate();
				ssQuestionsTable.invalidate();
			}
			return v;

		}
	}

	/**
	 * Returns a new image view showing the plus drawable.
	 */
	private ImageView getImage() {
		ImageView iv = new ImageView(this);
		iv.setImageResource(R.drawable.plus);

		return iv;
	}

	/**
	 * Builds a multi-line, 12-size text view in tColor with wrap-content TableRow sizing.
	 */
	private TextView getText() {
		TableRow.LayoutParams tp = new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT);
		TextView tv = new TextView(this);
		tv.setTextSize(12);
		tv.setTextColor(getResources().getColor(R.color.tColor));
		tv.setLayoutParams(tp);
		tv.setSingleLine(false);
		return tv;
	}

	/**
	 * Only the action bar back button is wired to this listener, in handleActionBar.
	 */
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btnBack:
			onBackPressed();
			break;

		}

	}

	@Override
	public void onBackPressed() {
		// An open drawer is closed first; then the default back handling runs, followed by the
		// exit animation.
		if(topPanel.isOpened() == true)
			topPanel.close();
		super.onBackPressed();
		overridePendingTransition(R.anim.transition_to_enter, R.anim.transition_to_exit);

	}

	/**
	 * Builds one RowItem per entry in descriptions and shows them in the drawer list, whose clicks
	 * go to onItemClick. The drawer reports opening and closing back to this activity to toggle
	 * the mask.
	 */
	private void flyOutMenu(){
		topPanel = (MultiDirectionSlidingDrawer) findViewById(R.id.topPanel);
		topPanel.bringToFront();
		topPanel.setOnDrawerCloseListener(this);
		topPanel.setOnDrawerOpenListener(this);
		System.out.println("HEIGHT : "+getWindowManager().getDefaultDisplay().getHeight());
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
	 * Pairs a drawable resource id with the label shown for one drawer entry.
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


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Heights are read here rather than in onCreate, because the list has been laid out by the
		// time the window gains focus. The drawer height is the list height plus the extraHeight
		// string parsed as an integer: a 420-pixel list with extraHeight "60" gives a 480-pixel
		// drawer.
		if(listViewHeight==0){
			listViewHeight = listView.getHeight();
			topPanel.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, listViewHeight+ Integer.parseInt(getString(R.string.extraHeight))));
		}
		// Logged on every focus change, not only the first.
		Log.d("listView.getHeight()", listView.getHeight()+" extra height"+Integer.parseInt(getString(R.string.extraHeight)));
	}


	class CustomListViewAdapter extends ArrayAdapter<RowItem> {

		Context context;

		public CustomListViewAdapter(Context context, int resourceId,
				List<RowItem> items) {
			super(context, resourceId, items);
			this.context = context;
		}

		/*private view holder class*/
		private class ViewHolder {
			ImageView imageView;
			TextView txtDesc;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			RowItem rowItem = getItem(position);

			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.drawer_list_item, null);
				holder = new ViewHolder();
				holder.txtDesc = (TextView) convertView.findViewById(R.id.desc);
				holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			holder.txtDesc.setText(rowItem.getDesc());
			holder.txtDesc.setTextAppearance(VideosActivity.this,
					R.style.pulldownText);
			holder.txtDesc.setTypeface(pullMenuText);
			holder.imageView.setImageResource(rowItem.getImageId());

			// Position 6 is Feedback. The preference defaults to true when absent; false means
			// feedback was submitted, so the row gets a muted text colour and a grey icon.
			if (position == 6)
			{
				myPrefs = getSharedPreferences("prefs",
						MODE_PRIVATE);		
				if(myPrefs.getBoolean("feedbackFlag", true)==false)
				{
					System.out.println("GREY");
					holder.txtDesc.setTextColor(0xFF52A1B2);
					holder.imageView.setImageResource(R.drawable.feedback_grey);
				}
			}

			return convertView;
		}

	}

	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		System.out.println("POSITION : "+position);
		// The sound releases its player when it finishes playing.
		topPanel.animateClose();
		MediaPlayer mp = MediaPlayer.create(VideosActivity.this, R.raw.mysong);
		mp.setOnCompletionListener(MediaPlayer::release);
		mp.start();

		// Handler to delay the next intent call
		new Handler().postDelayed(new Runnable(){
			public void run(){
				// Placeholder: every case that reaches the start call below assigns a real intent,
				// while cases 2 and the submitted-feedback branch return early.
				Intent intent=new Intent();
				switch (position) {
				case 0:
					sendEvent("flyout", "navclick", "all", 0L);
					intent =new Intent(VideosActivity.this,AllActivity.class);
					// The finish request takes effect only after run returns, so the startActivity
					// call below still runs from this screen.
					finish();
					break;
				case 1:
					sendEvent("flyout", "navclick", "articles", 0L);
					intent =new Intent(VideosActivity.this,ArticlesActivity.class);
					finish();
					break;
				case 2:
					// Entry 2 is Video, the screen already showing, so nothing happens.
					return;
				case 3:
					sendEvent("flyout", "navclick", "interactives", 0L);
					intent =new Intent(VideosActivity.this,InteractivesActivity.class);
					finish();
					break;
				case 4:
					sendEvent("flyout", "navclick", "conversationstarters", 0L);
					intent =new Intent(VideosActivity.this,ConversationStartersList.class);
					finish();
					break;
				case 5:
					sendEvent("flyout", "navclick", "about", 0L);
					intent =new Intent(VideosActivity.this,AboutActivity.class);
					finish();
					break;
				case 6:
					myPrefs = getSharedPreferences("prefs",
							MODE_PRIVATE);		
					// With the flag true, the break exits the switch and the feedback screen
					// starts below.
					if(myPrefs.getBoolean("feedbackFlag", true)){
						sendEvent("flyout", "navclick", "feedback", 0L);
						intent =new Intent(VideosActivity.this,FeedbackActivity.class);
						finish();
						break;

					}
					else {

						AlertDialog.Builder dialog = new AlertDialog.Builder(VideosActivity.this);
						dialog.setTitle("Sesame Street");
						dialog.setMessage("You have already submitted your feedback");
						dialog.setNeutralButton("OK",
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						dialog.setCancelable(false);
						dialog.show();
					}
					// Reached only from the else branch, so no screen starts after the dialog.
					return;
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);

			}
		},200L);  

	}


	@Override
	public void onResume() {
		super.onResume();

		// A fresh adapter rebuilds every row on each resume, so the Feedback row reads the
		// preference again.
		CustomListViewAdapter adapter = new CustomListViewAdapter(this, R.layout.drawer_list_item, rowItems);
		listView.setAdapter(adapter);

	}

	/**
	 * Hides the mask once the drawer has closed.
	 */
	public void onDrawerClosed() {
		 mask.setVisibility(View.GONE);
	}

	/**
	 * While the drawer is open, the mask is shown and made clickable and focusable.
	 */
	public void onDrawerOpened() {
		sendEvent("flyout", "utilityclick", "flyout", 0L);
		mask.setVisibility(View.VISIBLE);
		mask.setClickable(true);
		mask.setFocusable(true);
	}
	@Override
	public void onStart()
	{  
		super.onStart();
		// Reports the flyout-menu view for this screen each time it starts.
		sendView("/flyoutmenu/videos");
	}


}
