/*
 * Shows one screen listing conversation-starter questions grouped by bucket, plus a sliding
 * fly-out menu for moving between the app's sections. onCreate loads the fonts, takes the bucket
 * list from the application object, sets up the back button and the drawer, and attaches
 * SSArticlesAdapter. That adapter builds one row per bucket. For each question it queries the
 * database and adds a tappable link for each interactive of type 2, which opens
 * ConversationStarter. A tap on a drawer entry closes the drawer, plays a sound and, 200 ms later,
 * starts the chosen screen. The drawer's height is fixed once, on the first window focus after the
 * menu list has been laid out.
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
import com.evtabex.sesame.models.SSInteractives;
import com.evtabex.sesame.models.SSQuestions;
import com.evtabex.sesame.widget.MultiDirectionSlidingDrawer;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>public class ConversationStartersList extends CommonActivity implements
 * OnClickListener, OnItemClickListener, OnDrawerOpenListener, OnDrawerCloseListener</b>
 * <p>
 * This class is used to display list of all Conversation starters. This class also displays the fly out menu, which is used to navigate to different tabs.
 * 
 */
public class ConversationStartersList extends CommonActivity implements View.OnClickListener, AdapterView.OnItemClickListener, MultiDirectionSlidingDrawer.OnDrawerOpenListener, MultiDirectionSlidingDrawer.OnDrawerCloseListener {
	List<RowItem> rowItems;
	/**
	 * Parallel arrays: entry i of descriptions and images makes menu row i, and that row position
	 * is the case number handled in onItemClick, so the three must stay in the same order.
	 */
	public static final String[] descriptions = { "All", "Articles", "Video", "Interactives", "Conversation Starter", "About"  , "Feedback"} ;
	public static final Integer[] images = {R.drawable.all_filter,R.drawable.articles_filter,R.drawable.videos_filter,R.drawable.interactive_filter,R.drawable.conversation_starter_filter,R.drawable.about_filter,R.drawable.feedback_filter};
	/**
	 * The adapter reads these by bucket position, so each must have an entry for every bucket in
	 * ssBucketList (four here).
	 */
	public static final Integer[] bImages = { R.drawable.understanding_divorce, R.drawable.big_feelings, R.drawable.connecting, R.drawable.breaking_the_news};
	public static final String[] bTitleColors = {"#990066","#663399", "#cc6633", "#006699"};
	public static final String[] bQuestionsColors = {"#cc99cc","#9966cc", "#ff9933", "#3399cc"};
	public static final Integer [] bPlusImages = {R.drawable.plus_tmad,R.drawable.plus_qe,R.drawable.plus_bf, R.drawable.plus_sar};
	/**
	 * getView reassigns these on every call, so they only ever point at the most recently built
	 * table and rows.
	 */
	TableLayout  ssArticlesTable,ssQuestionsTable;
	TableRow ssArticleRow, ssQuestionsRow;
	ListView listView,ssInteractivesList;
	Typeface bHeading,subHeader,articleText,pullMenuText;
	SesameApp g;
	ImageView ssBackBtn,ssArticlesLogo;
	ImageView mask;
	MultiDirectionSlidingDrawer topPanel;
	/**
	 * Replaced in onCreate by whatever list the application object returns, and then shared by
	 * getCount and getView.
	 */
	private ArrayList<SSBucket> ssBucketList = new ArrayList<SSBucket>();
	/**
	 * Scratch list that getView clears and refills for each question before building that
	 * question's links.
	 */
	private ArrayList<SSInteractives> ssInteractivesArrayList = new ArrayList<SSInteractives>();
	private int index = 0;
	/**
	 * Zero means the drawer height has not been set yet; onWindowFocusChanged sets it once and
	 * then stores a non-zero value here.
	 */
	int listViewHeight = 0;
	SharedPreferences myPrefs;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conv_starters_list);

		bHeading = Typeface.createFromAsset(getAssets(), "Fonts/VAGRoundedStd-Bold.otf");
		pullMenuText = Typeface.createFromAsset(getAssets(), "Fonts/VAGRoundedStd-Bold.otf");
		subHeader = Typeface.createFromAsset(getAssets(), "Fonts/archerboldpro.ttf");
		articleText = Typeface.createFromAsset(getAssets(), "Fonts/avenir.ttf");

		g = (SesameApp) getApplication();
		ssBucketList = g.getSsBucketList();
		System.out.println("SIZE in MAIN : " + ssBucketList.size());
		
		// Both setup calls look views up in the layout, so they must run after setContentView.
		// flyOutMenu also sets topPanel and listView, which onBackPressed, onResume and
		// onWindowFocusChanged rely on.
		handleActionBar();
		flyOutMenu();
		
		ssInteractivesList = (ListView)findViewById(R.id.ssConvStartersList);
		ssInteractivesList.setAdapter(new SSArticlesAdapter());
		
		// The mask stays hidden until onDrawerOpened shows it.
		mask = (ImageView)findViewById(R.id.maskImage);
		mask.setVisibility(View.GONE);
	}

	/**
	 * <b> private void handleActionBar() </b>
	 * <p>
	 * This method handles the Action bar.
	 * 
	 */
	private void handleActionBar() {
		// The action bar's back button; its taps reach onClick, which hands them to onBackPressed.
		ImageButton btnRefresh = (ImageButton) findViewById(R.id.btnBack);
		btnRefresh.setImageResource(R.drawable.back);
		btnRefresh.setVisibility(View.VISIBLE);

		ImageView title = (ImageView) findViewById(R.id.imgTitle);
		title.setImageResource(R.drawable.logo_conv_starters);

		btnRefresh.setOnClickListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btnBack:
			this.onBackPressed();
			break;
		}
	}

	/**
	 * <b>private int getssBucketID(int pos)</b>
	 * <p>
	 * This method returns the position of buckets for the questions
	 * <p>
	 * @param pos
	 * @return index
	 */
	private int getssBucketID(int pos) {
		// Maps a position in the flat list of all questions to its bucket index by keeping a
		// running total of question counts. Example with buckets of 3, 2 and 4 questions: pos 4
		// fails 4 < 3 at i=0 (total becomes 3), then passes 4 < 5 at i=1, so the result is 1. A
		// pos of 9 or more passes no bucket and returns the last index, 2. An empty list returns
		// 0.
		int index_pos = 0;
		int total_qns_size = 0;
		for (int i = 0; i < ssBucketList.size(); i++) {
			if (pos < (total_qns_size + ssBucketList.get(i).getSsBucketQns().size())) {
				return i;
			}
			total_qns_size += ssBucketList.get(i).getSsBucketQns().size();
			index_pos = i;
		}
		return index_pos;
	}

	/**
	 * <b>private ImageView getImage()</b>
	 * <p>
	 * This method returns an ImageView for the plus sign
	 * <p>
	 * @return plus_logo
	 */
	private ImageView getImage() {
		ImageView plus_logo = new ImageView(this);
		plus_logo.setImageResource(R.drawable.plus);
		return plus_logo;
	}

	/**
	 * <b>private TextView getText()</b>
	 * <p>
	 * This method returns a TextView
	 * <p>
	 * @return textView
	 */
	private TextView getText() {
		// Builds a wrap-content, multi-line TextView in the shared text colour, with size 12, for
		// use inside a TableRow.
		TableRow.LayoutParams tParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
		TextView textView = new TextView(this);
		textView.setTextSize(12);
		textView.setTextColor(getResources().getColor(R.color.tColor));
		textView.setLayoutParams(tParams);
		textView.setSingleLine(false);
		return textView;
	}

	@Override
	public void onBackPressed() {

		// An open drawer is closed first, before the normal back handling runs and the custom exit
		// animation is applied.
		if (topPanel.isOpened())
			topPanel.close();

		super.onBackPressed();
		overridePendingTransition(R.anim.transition_to_enter, R.anim.transition_to_exit);
	}
	
	/**
	 * <b>private void flyOutMenu()</b>
	 * <p>
	 * This method initializes the fly out menu and sets an adapter for the list view.   
	 * <p>
	 */
	private void flyOutMenu() {
		 
		topPanel = (MultiDirectionSlidingDrawer) findViewById(R.id.topPanel);
		// Drawn above the sibling views so the menu overlays the list. This activity receives its
		// open and close callbacks.
		topPanel.bringToFront();
		topPanel.setOnDrawerCloseListener(this);
		topPanel.setOnDrawerOpenListener(this);


		System.out.println("HEIGHT : " + this.getWindowManager().getDefaultDisplay().getHeight());
		

		// One RowItem per entry in descriptions, in index order.
		rowItems = new ArrayList<RowItem>();
		for (int i = 0; i < descriptions.length; i++) {
			RowItem item = new RowItem(images[i], descriptions[i]);
			rowItems.add(item);
		}

		listView = (ListView) findViewById(R.id.list);
		CustomListViewAdapter adapter = new CustomListViewAdapter(this,R.layout.drawer_list_item, rowItems);

		getLayoutInflater().inflate(R.layout.drawer_header,null);
			

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// The list's height is only known after layout, which is why it is read here rather than
		// in onCreate. If it still measures 0, this step repeats on a later focus change.
		if (listViewHeight == 0) {
			listViewHeight = listView.getHeight();
			// The drawer becomes the list height plus the integer in the extraHeight string (for
			// example 700 + 40 gives 740 px). A non-numeric string would make parseInt throw
			// NumberFormatException.
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,listViewHeight+ Integer.parseInt(getString(R.string.extraHeight)));
			topPanel.setLayoutParams(param);
		}

				
		Log.d("listView.getHeight()",listView.getHeight() + " extra height" + Integer.parseInt(getString(R.string.extraHeight)));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

		System.out.println("POSITION : " + position);
		topPanel.animateClose();
		
		// The player frees itself through the completion listener once the sound finishes.
		MediaPlayer mp = MediaPlayer.create(this, R.raw.mysong);
		mp.setOnCompletionListener(MediaPlayer::release);
		mp.start();
		
		// The Handler is tied to this thread's looper, so navigation runs on the UI thread 200 ms
		// after the close animation starts.
		final Handler h = new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {

				Intent intent = new Intent();

				switch (position) {

				// Cases 0–3 and 5 record an analytics event, finish this activity and fall through
				// to the shared start code below.
				case 0:
					
					sendEvent("flyout", "navclick", "all", 0l);
					
					intent = new Intent(ConversationStartersList.this, AllActivity.class);
					finish();

					break;

				case 1:

					sendEvent("flyout", "navclick", "articles", 0l);
					
					intent = new Intent(ConversationStartersList.this, ArticlesActivity.class);
					finish();

					break;

				case 2:

					sendEvent("flyout", "navclick", "videos", 0l);
				
					intent = new Intent(ConversationStartersList.this, VideosActivity.class);
					finish();
					
					break;

				case 3:

					sendEvent("flyout", "navclick", "interactives", 0l);
					
					intent = new Intent(ConversationStartersList.this, InteractivesActivity.class);
					finish();
					break;

				// Position 4 is this screen, so the method returns and nothing is started.
				case 4:					

					return;

				case 5:
					
					sendEvent("flyout", "navclick", "about", 0l);
					
					intent = new Intent(ConversationStartersList.this, AboutActivity.class);
					finish();
					break;

				case 6:
					
					// The flag defaults to true, so the feedback screen stays reachable until
					// something stores false. Once false is stored, a dialog is shown instead and
					// the method returns without starting an activity.
					myPrefs = getSharedPreferences("prefs", MODE_PRIVATE);
					if(myPrefs.getBoolean("feedbackFlag", true)) {
						sendEvent("flyout", "navclick", "feedback", 0l);
					
						intent = new Intent(ConversationStartersList.this, FeedbackActivity.class);
						finish();
					}else {
						
						AlertDialog.Builder builder = new AlertDialog.Builder(ConversationStartersList.this);
						builder.setTitle("Sesame Street");
						builder.setMessage("You have already submitted your feedback");
						builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								
							}
						});
						builder.setCancelable(false);
						builder.show();
						return;
					}
						
					break;
				}
				
				// CLEAR_TOP removes any activities above an existing instance of the target, so
				// repeated navigation does not pile up copies.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);
			}
		}, 200);
 
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		

		
		// A fresh adapter makes getView read the feedback preference again, so the greyed state
		// matches any change made while this screen was hidden.
		listView.setAdapter(new CustomListViewAdapter(this, R.layout.drawer_list_item, rowItems));
	}
	
	@Override
	public void onDrawerClosed() {
		
		// Hides the mask again once the drawer closes, restoring the content below.
		mask.setVisibility(View.GONE);
		
	}

	@Override
	public void onDrawerOpened() {
		
		sendEvent("flyout", "utilityclick", "flyout", 0l);
		
		// While the drawer is open, the mask is shown and made clickable and focusable so that it
		// takes the touches that land on it.
		mask.setVisibility(View.VISIBLE);
		mask.setClickable(true);
		mask.setFocusable(true);
		
	}
	
	/**
	 * <b>class RowItem</b>
	 * <p>
	 * This class contains the data model.
	 * 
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
	 * <b>class CustomListViewAdapter extends ArrayAdapter<RowItem></b>
	 * <p>
	 * This is custom array adapter which takes RowItems as it's parameter and create the view
	 * 
	 */
	class CustomListViewAdapter extends ArrayAdapter<RowItem> {

		/**
		 * Kept so that getView can reach the inflater service.
		 */
		Context context;

		public CustomListViewAdapter(Context context, int resourceId, List<RowItem> items) {
			super(context, resourceId, items);
			this.context = context;
		}

		/*
		 * private view holder class
		 */
		private class ViewHolder {
			ImageView imageView;
			TextView txtDesc;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Standard holder reuse: a new row is inflated only when no recycled view is supplied,
			// and its child lookups are cached in the tag.
			ViewHolder holder = null;
			RowItem rowItem = getItem(position);

			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.drawer_list_item, null);
				holder = new ViewHolder();
				holder.txtDesc = (TextView) convertView.findViewById(R.id.desc);
				holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			holder.txtDesc.setText(rowItem.getDesc());
			// The typeface is set after the style because applying a text appearance can replace
			// the typeface.
			holder.txtDesc.setTextAppearance(ConversationStartersList.this, R.style.pulldownText);
			holder.txtDesc.setTypeface(pullMenuText);
			holder.imageView.setImageResource(rowItem.getImageId());

			// Feedback entry is greyed out once feedback has been submitted
			if(position == 6) {
				// Only the row at position 6, the Feedback entry, reads the preference. Nothing
				// changes while the stored flag is true or absent.
				myPrefs = getSharedPreferences("prefs", MODE_PRIVATE);
				if(!myPrefs.getBoolean("feedbackFlag", true)) {
					System.out.println("GREY");
					holder.txtDesc.setTextColor(0xFF52A1B2);
					holder.imageView.setImageResource(R.drawable.feedback_grey);
				}
			}
			return convertView;
		}

	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Records this screen with the analytics helper each time the activity starts.
		sendView("/flyoutmenu/conversationstarters");
	}
	
	
	/**
	 * One list row per bucket. getItem and getItemId return placeholders, because getView reads
	 * ssBucketList directly by position.
	 */
	class SSArticlesAdapter extends BaseAdapter {

		private LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		private LayoutInflater articlesInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		private View questionsView = new View(ConversationStartersList.this);

		public SSArticlesAdapter() {
		}

		@Override
		public int getCount() {
			return ssBucketList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A recycled row is reused, and its question table is emptied just below, so questions
			// from a previous bucket do not remain.
			if (convertView == null) {
				v = mInflater.inflate(R.layout.article_list_items, null);
			}

			TextView textview = (TextView) v.findViewById(R.id.ssArticleBucketName);
			textview.setTextAppearance(ConversationStartersList.this, R.style.headingText);
			textview.setTypeface(bHeading);
			textview.setText(ssBucketList.get(position).getSsBucketName());
			textview.setTextColor(Color.parseColor(bTitleColors[position]));

			ssQuestionsTable = (TableLayout) v.findViewById(R.id.ssQuestionTable);
			ssQuestionsTable.removeAllViews();
			ssQuestionsTable.invalidate();

			// Each question becomes one table row, built in ll1: a header with the plus icon and
			// question text, followed by its interactive links.
			for (int i = 0; i < ssBucketList.get(position).getSsBucketQns().size(); i++) {

				ssQuestionsRow = null;
				ssQuestionsRow = new TableRow(ConversationStartersList.this);

				ImageView plusImage = new ImageView(ConversationStartersList.this);
				TextView tv = new TextView(ConversationStartersList.this);
				tv.setTextAppearance(ConversationStartersList.this, R.style.articleText);
				tv.setTypeface(subHeader);
				tv.setPadding(5, 0, 0, 0);
				tv.setLineSpacing(1.2f, 1.2f);

				// The header is added to ll1 only if the question has at least one interactive of
				// type 2.
				LinearLayout ll = new LinearLayout(ConversationStartersList.this);
				ll.setOrientation(LinearLayout.HORIZONTAL);
				ll.addView(plusImage);
				ll.addView(tv);

				plusImage.setImageResource(bPlusImages[position]);
				plusImage.setPadding(0, 10, 5, 0);

				tv.setText(ssBucketList.get(position).getSsBucketQns().get(i).getSsQnsName());
				tv.setTextColor(Color.parseColor(bQuestionsColors[position]));

				// The database is opened and closed once per question on every getView call, and
				// this runs on the UI thread. The question id is passed as a bound argument.
				DataBaseHelper myDataBaseHelper = new DataBaseHelper(ConversationStartersList.this);
				SQLiteDatabase db = myDataBaseHelper.getReadableDatabase();
				Cursor cursor = db.rawQuery("SELECT * FROM " + myDataBaseHelper.INTERACTIVE_TABLE + " WHERE " + "question_id" + " = ? ",new String[] { ssBucketList.get(position).getSsBucketQns().get(i).getSsQnsID() });
				ssInteractivesArrayList.clear();
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						do {

							SSInteractives inter_idd = new SSInteractives();

							// Columns are looked up by name, so the interactive table must have
							// all five of these columns.
							inter_idd.setSsInteractiveID(cursor.getString(cursor.getColumnIndex("interactive_id")));

							inter_idd.setSsInteractiveName(cursor.getString(cursor.getColumnIndex("interactive_name")));

							inter_idd.setSsInteractiveQID(cursor.getString(cursor.getColumnIndex("question_id")));

							inter_idd.setSsInteractiveType(cursor.getString(cursor.getColumnIndex("interactive_type")));

							inter_idd.setSsInteractiveGA(cursor.getString(cursor.getColumnIndex("interactive_ga")));

							ssInteractivesArrayList.add(inter_idd);

						} while (cursor.moveToNext());
					}
				}
				cursor.close();
				myDataBaseHelper.close();

				System.out.println("ARTICLE SIZE : " + ssInteractivesArrayList.size());

				LinearLayout ll1 = new LinearLayout(ConversationStartersList.this);
				ll1.setOrientation(LinearLayout.VERTICAL);

				// The flag becomes true if any interactive's type parses to 2. A type string that
				// is not numeric makes parseInt throw.
				if (ssInteractivesArrayList.size() > 0) {

					boolean flag = false;
					for (int k = 0; k < ssInteractivesArrayList.size(); k++) {

						if (Integer.parseInt(ssInteractivesArrayList.get(k).getSsInteractiveType()) == 2) {
							flag = true;
						}
					}

					if (flag) {
						ll1.addView(ll);
					}

				}

				// Only type 2 interactives produce links. For example, a question with
				// interactives of types 1 and 2 gets its header and a single link.
				for (int j = 0; j < ssInteractivesArrayList.size(); j++) {

					if (Integer.parseInt(ssInteractivesArrayList.get(j).getSsInteractiveType()) == 2) {
					
						final LinearLayout ll2 = new LinearLayout(ConversationStartersList.this);
						ll2.setOrientation(LinearLayout.HORIZONTAL);
						ImageView ssInteractiveImage = new ImageView(ConversationStartersList.this);

						if (Integer.parseInt(ssInteractivesArrayList.get(j).getSsInteractiveType()) == 2) {
							ssInteractiveImage.setImageResource(R.drawable.all_conv_title);
						} else {
							ssInteractiveImage.setImageResource(R.drawable.all_interactive);
						}
						ssInteractiveImage.setPadding(10, 10, 5, 0);

						ssArticleRow = null;
						ssArticleRow = new TableRow(ConversationStartersList.this);
						ssArticleRow.removeAllViews();
						final TextView tv1 = new TextView(ConversationStartersList.this);

						tv1.setText(ssInteractivesArrayList.get(j).getSsInteractiveName());
						tv1.setTextAppearance(ConversationStartersList.this, R.style.articleText);
						tv1.setTypeface(subHeader);
						tv1.setPadding(5, 5, 0, 0);
						tv1.setLineSpacing(1.2f, 1.2f);
						tv1.setTextColor(Color.parseColor(bQuestionsColors[position]));

						// Copies of the loop indices and the analytics label are kept in final
						// variables so the click listener can capture them.
						final int pos = position;
						final int k = i;
						final int t = j;
						final String temp  = ssInteractivesArrayList.get(j).getSsInteractiveGA();

						// A tap sends the analytics label as a path. It then opens
						// ConversationStarter, passing this link's text (the interactive's name)
						// as the "Q" extra.
						tv1.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								ssBucketList.get(pos).getSsBucketQns().get(k).getSsQnsID();
								
								System.out.println("temp : " + temp);
								
								sendEvent("flyout", "linkclick", "/" + temp, 0l);
								
								Intent i1 = new Intent(ConversationStartersList.this, ConversationStarter.class);
								i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								i1.putExtra("Q", tv1.getText().toString());
								startActivity(i1);
								overridePendingTransition(R.anim.zoom_out, R.anim.do_nothing);

								System.out.println("Position : " + pos + " Questions no : "
										+ k + " Interactive no : " + t);
							}
						});

						ll2.addView(ssInteractiveImage);
						ll2.addView(tv1);

						ll1.addView(ll2);
					}
				}

				// ll1 is added as a table row even when it holds no views, that is, when the
				// question has no type 2 interactive.
				TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				tableRowParams.setMargins(5, 5, 0, 5);

				ssQuestionsTable.addView(ll1, tableRowParams);
				ssQuestionsTable.invalidate();
				ssQuestionsTable.invalidate();
				
			}

			return v;
		}

	}


}
