/*
 * Shows, under one heading per content bucket, every question that has interactives and the
 * interactives linked to it, and opens the Interactive screen when one is tapped. onCreate builds
 * the action bar and the fly-out drawer, then getData reads interactive rows from the local SQLite
 * database for each question in the application's bucket list. getData fills ssBuckets and
 * ssInteractivesArrayList in step, and SSArticlesAdapter reads both by the same list position, so
 * getData must finish before the adapter is set. The drawer's item clicks switch to the other
 * sections after a short delay, and its open and close callbacks show and hide a mask image over
 * the content.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.evtabex.sesame.widget.MultiDirectionSlidingDrawer.OnDrawerCloseListener;
import com.evtabex.sesame.widget.MultiDirectionSlidingDrawer.OnDrawerOpenListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Class InteractivesActivity is the main activity which show all interactives based on
 * question. It will open for activity class when user will select any interactive item.
 * 
 */

public class InteractivesActivity extends CommonActivity implements
		OnClickListener, OnItemClickListener, OnDrawerOpenListener,
		OnDrawerCloseListener {

	/**
	 * Shared bucket list taken from the application object in onCreate; the question lists inside
	 * each bucket drive the database lookups in getData.
	 */
	private ArrayList<SSBucket> ssBucketList = new ArrayList<SSBucket>();
	/**
	 * Nested as bucket, then question, then interactive. Only buckets and questions that have at
	 * least one interactive of a type other than "2" appear, so its indexes do not line up with
	 * ssBucketList or with each bucket's question list.
	 */
	private ArrayList<ArrayList<ArrayList<SSInteractives>>> ssInteractivesArrayList = new ArrayList<ArrayList<ArrayList<SSInteractives>>>();
	/**
	 * Per-bucket list of question lists, replaced with a new list for each bucket in getData so
	 * the lists already stored for earlier buckets stay unchanged.
	 */
	ArrayList<ArrayList<SSInteractives>> tempInt = new ArrayList<ArrayList<SSInteractives>>();
	/**
	 * For each entry of ssInteractivesArrayList, the index of its bucket in ssBucketList. For
	 * example, if only buckets 0 and 2 have interactives this holds [0, 2], so adapter row 1 shows
	 * bucket 2's name and colours.
	 */
	ArrayList<Integer> ssBuckets = new ArrayList<Integer>();

	/**
	 * Counts every question in every bucket visited by getData, including questions that end up
	 * with no interactives.
	 */
	private int NUM_OF_QUESTIONS = 0;
	
	private int index = 0;

	/**
	 * The bucket image, colour and plus-icon arrays are indexed by the original bucket index kept
	 * in ssBuckets, so each one needs an entry for any bucket that can be shown.
	 */
	public static final Integer[] bImages = { R.drawable.understanding_divorce,
			R.drawable.big_feelings, R.drawable.connecting,
			R.drawable.breaking_the_news };

	public static final String[] bTitleColors = { "#990066", "#663399",
			"#cc6633", "#006699" };

	public static final String[] bQuestionsColors = { "#cc99cc", "#9966cc",
			"#ff9933", "#3399cc" };

	public static final Integer[] bPlusImages = { R.drawable.plus_tmad,
			R.drawable.plus_qe, R.drawable.plus_bf, R.drawable.plus_sar };

	Typeface bHeading, pullMenuText, subHeader, articleText;

	List<RowItem> rowItems;

	ListView listView, ssInteractivesList;
	MultiDirectionSlidingDrawer topPanel;
	ImageView mask, ssBackBtn, ssArticlesLogo;
	TableLayout ssArticlesTable, ssQuestionsTable;
	TableRow ssArticleRow, ssQuestionsRow;

	/**
	 * Height of the drawer list, measured once it is first laid out; zero means it has not been
	 * measured yet.
	 */
	int listViewHeight = 0;

	SharedPreferences myPrefs;

	// Setting array for fly out menu text
	public static final String[] descriptions = { "All", "Articles", "Video",
			"Interactives", "Conversation Starter", "About", "Feedback" };

	/**
	 * Parallel to descriptions: entry i of each forms drawer row i, and that row index is the
	 * position onItemClick switches on.
	 */
	public static final Integer[] images = { R.drawable.all_filter,
			R.drawable.articles_filter, R.drawable.videos_filter,
			R.drawable.interactive_filter,
			R.drawable.conversation_starter_filter, R.drawable.about_filter,
			R.drawable.feedback_filter };

	// Application holding the bucket data
	SesameApp app;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.evtabex.sesame.activities.CommonActivity#onCreate(android.os.Bundle)
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interactives);

		bHeading = Typeface.createFromAsset(getAssets(),
				"Fonts/VAGRoundedStd-Bold.otf");
		pullMenuText = Typeface.createFromAsset(getAssets(),
				"Fonts/VAGRoundedStd-Bold.otf");
		subHeader = Typeface.createFromAsset(getAssets(),
				"Fonts/archerboldpro.ttf");
		articleText = Typeface.createFromAsset(getAssets(),
				"Fonts/avenir.ttf");

		
		// The bucket list must already be loaded into the application object, since getData and
		// the adapter read it without reloading.
		app = (SesameApp) getApplication();
		ssBucketList = app.getSsBucketList();
		System.out.println("SIZE in MAIN : " + ssBucketList.size());

		handleActionBar();

		flyOutMenu();

		// Runs before the adapter is set because getCount returns ssBuckets.size(), which stays
		// empty until getData has filled it.
		getData();

		ssInteractivesList = (ListView) findViewById(R.id.ssInteractivesList);
		ssInteractivesList.setAdapter(new SSArticlesAdapter());

		mask = (ImageView) findViewById(R.id.maskImage);
		// Hidden until onDrawerOpened makes it visible.
		mask.setVisibility(View.GONE);

	}

	// Setting up Data
	private void getData() {
		// Opens one readable database, runs one query per question, and closes the helper at the
		// end. An interactive is kept only when its type is not "2", a question is kept only when
		// it has kept interactives, and a bucket is kept only when it has kept questions. Example:
		// bucket 0 with three questions whose rows are types {1, 2}, none and {3} yields two
		// question lists, [type 1] and [type 3], and 0 is added to ssBuckets.
		int i;

		Cursor c;
		SQLiteDatabase db;
		ArrayList<SSInteractives> ssInteractives;

		DataBaseHelper myDbHelper = new DataBaseHelper(this);
		db = myDbHelper.getReadableDatabase();

		for (i = 0; i < ssBucketList.size(); i++) {

			tempInt = new ArrayList<ArrayList<SSInteractives>>();

			for (int j = 0; j < ssBucketList.get(i).getSsBucketQns().size(); j++) {
				NUM_OF_QUESTIONS++;
				ssInteractives = new ArrayList<SSInteractives>();

				// The question id is passed as a bound argument, and only the table name is joined
				// into the SQL text.
				c = db.rawQuery("SELECT * FROM " + myDbHelper.INTERACTIVE_TABLE
						+ " WHERE question_id = ? ",
						new String[] { ssBucketList.get(i).getSsBucketQns()
								.get(j).getSsQnsID() });

				ssInteractives.clear();

				if (c != null && c.moveToFirst()) {

					do {

						SSInteractives ssInteractiveObjects = new SSInteractives();

						ssInteractiveObjects
								.setSsInteractiveID(c.getString(c
										.getColumnIndex("interactive_id")));
						ssInteractiveObjects
								.setSsInteractiveQID(c.getString(c
										.getColumnIndex("question_id")));
						ssInteractiveObjects
								.setSsInteractiveName(c.getString(c
										.getColumnIndex("interactive_name")));
						ssInteractiveObjects
								.setSsInteractiveType(c.getString(c
										.getColumnIndex("interactive_type")));
						ssInteractiveObjects.setSsInteractiveGA(c.getString(c
								.getColumnIndex("interactive_ga")));

						// The type column is compared as a string, so a null type here would
						// throw.
						if (!ssInteractiveObjects.getSsInteractiveType()
								.equals("2")) {
							ssInteractives.add(ssInteractiveObjects);
						}

					} while (c.moveToNext());

				}
				c.close();

				// Questions with no kept interactives are dropped, so adapter question indexes
				// skip them.
				if (ssInteractives.size() != 0) {
					tempInt.add(ssInteractives);
				}
			}

			// Both lists are added together, which keeps ssBuckets and ssInteractivesArrayList the
			// same length and aligned by position.
			if (tempInt.size() != 0) {
				ssBuckets.add(i);
				ssInteractivesArrayList.add(tempInt);
			}

		}
		System.out.println("ssInteractivesArrayList.size() : "
				+ ssInteractivesArrayList.size() + " ssBuckets.size() : "
				+ ssBuckets.size());
		myDbHelper.close();

	}

	// Method for handling ActionBar
	private void handleActionBar() {
		ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnBack.setImageResource(R.drawable.back);
		btnBack.setVisibility(View.VISIBLE);
		ImageView imgTitle = (ImageView) findViewById(R.id.imgTitle);
		imgTitle.setImageResource(R.drawable.logo_interactive);
		btnBack.setOnClickListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack: {
			onBackPressed();
		}
		}

	}

	/**
	 * Looks up the question text for a question id. If several rows match, the last row's
	 * question_name wins, and if none match the empty string is returned.
	 */
	private String getInteractiveQuestion(String QID) {

		String question = "";
		DataBaseHelper myDbHelper = new DataBaseHelper(this);
		SQLiteDatabase db = myDbHelper.getReadableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM " + myDbHelper.QUESTION_TABLE
				+ " WHERE question_id = ? ", new String[] { QID });
		if (c.moveToFirst()) {
			do {

				question = c.getString(c.getColumnIndex("question_name"));

			} while (c.moveToNext());
		}
		c.close();
		myDbHelper.close();

		return question;

	}

	/**
	 * Returns the zero-based row position of interactive IID among all interactive rows for
	 * question QID, in the order the query returns them. Rows of type "2" are counted here too, so
	 * the position can differ from the index in the filtered list. If IID is not found, the result
	 * equals the number of matching rows, and with no rows it is 0.
	 */
	private int getInteractivePosition(String QID, String IID) {
		System.out.println("IID : " + IID);
		System.out.println("QID : " + QID);
		int position = 0;
		DataBaseHelper myDbHelper = new DataBaseHelper(this);
		SQLiteDatabase db = myDbHelper.getReadableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM "
				+ myDbHelper.INTERACTIVE_TABLE
				+ " WHERE question_id = ? ", new String[] { QID });
		if (c.moveToFirst()) {
			do {

				String interactiveID = c.getString(c.getColumnIndex("interactive_id"));
				if (interactiveID.equals(IID))
				{
					break;
				}
				else
				{
					position++;
				}

			} while (c.moveToNext());
		}
		c.close();
		myDbHelper.close();

		return position;

	}

	// Image view
	private ImageView getImage() {

		ImageView iv = new ImageView(this);
		iv.setImageResource(R.drawable.plus);

		return iv;
	}

	// Text view
	private TextView getText() {

		// Builds a wrap-content table-row text view that may wrap onto several lines.
		TableRow.LayoutParams params = new TableRow.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		TextView t = new TextView(this);
		t.setTextSize(12);
		t.setTextColor(this.getResources().getColor(R.color.tColor));
		t.setLayoutParams(params);
		t.setSingleLine(false);
		return t;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onBackPressed()
	 */
	public void onBackPressed() {
		// Closes the drawer first if it is open, then still finishes through the normal back
		// handling.
		if (topPanel.isOpened()) {
			topPanel.close();

		}
		super.onBackPressed();
		overridePendingTransition(R.anim.transition_to_enter,
				R.anim.transition_to_exit);

	}

	// Method for Flyout Menu Bar
	private void flyOutMenu() {

		// Sets up the drawer, registers this activity for its open and close events, and fills its
		// list from the parallel descriptions and images arrays.
		topPanel = (MultiDirectionSlidingDrawer) findViewById(R.id.topPanel);
		// Raises the drawer above the content list so it is drawn on top of it.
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
		CustomListViewAdapter adapter = new CustomListViewAdapter(this,
				R.layout.drawer_list_item, rowItems);
		LayoutInflater mInflater = getLayoutInflater();
		mInflater.inflate(R.layout.drawer_header, null);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onWindowFocusChanged(boolean)
	 */
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);
		// Runs only while the height is still zero. A zero height during layout leaves it at zero,
		// so the next focus change tries again. Example: a 700-pixel list with extraHeight "40"
		// sizes the drawer to 740 pixels.
		if (listViewHeight == 0) {
			listViewHeight = listView.getHeight();
			topPanel.setLayoutParams(new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, listViewHeight
							+ Integer.parseInt(getString(R.string.extraHeight))));
		}
		Log.d("listView.getHeight()",
				listView.getHeight() + " extra height"
						+ Integer.parseInt(getString(R.string.extraHeight)));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
	 * .AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		System.out.println("POSITION : " + position);

		// The drawer starts closing and the click sound starts before the delayed switch, and the
		// player releases itself once playback completes.
		topPanel.animateClose();
		MediaPlayer select = MediaPlayer.create(this, R.raw.mysong);
		select.setOnCompletionListener(MediaPlayer::release);
		select.start();

		// Navigation runs 200 ms later on the main thread. Every branch that leaves finishes this
		// activity and starts the target with FLAG_ACTIVITY_CLEAR_TOP.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				Intent nextPage = new Intent();
				switch (position) {
				case 0: {
					sendEvent("flyout", "navclick", "all", 0);
					nextPage = new Intent(InteractivesActivity.this,
							AllActivity.class);
					finish();
				}
					break;

				case 1: {
					sendEvent("flyout", "navclick", "articles", 0);
					nextPage = new Intent(InteractivesActivity.this,
							ArticlesActivity.class);
					finish();
				}
					break;

				case 2: {
					sendEvent("flyout", "navclick", "videos", 0);
					nextPage = new Intent(InteractivesActivity.this,
							VideosActivity.class);
					finish();
				}
					break;

				// Row 3 is the Interactives entry, the screen already shown, so nothing is
				// started.
				case 3:
					return;

				case 4: {
					sendEvent("flyout", "navclick", "conversationstarters", 0);
					nextPage = new Intent(InteractivesActivity.this,
							ConversationStartersList.class);
					finish();
				}
					break;

				case 5: {
					sendEvent("flyout", "navclick", "about", 0);
					nextPage = new Intent(InteractivesActivity.this,
							AboutActivity.class);
					finish();
				}
					break;

				case 6: {
					// The flag defaults to true, so feedback stays available until something
					// stores false under "feedbackFlag".
					myPrefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
					if (myPrefs.getBoolean("feedbackFlag", true))
					{
						sendEvent("flyout", "navclick", "feedback", 0);
						nextPage = new Intent(InteractivesActivity.this,
								FeedbackActivity.class);
						finish();
					}
					else
					{
						// With feedback already sent, the user gets a non-cancelable dialog with a
						// single OK button, and the method returns before the shared startActivity
						// call.
						AlertDialog.Builder dialog = new AlertDialog.Builder(
								InteractivesActivity.this);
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

				}
					break;

				}
				// Reached from every branch except 3 and the already-submitted feedback case, so
				// nextPage always names a real target here.
				nextPage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(nextPage);
				overridePendingTransition(R.anim.transition_to_left,
						R.anim.transition_to_right);

			}
		}, 200);

	}

	/**
	 * Class CustomListViewAdapter set rows to Fly Out Menu
	 * 
	 */
	class CustomListViewAdapter extends ArrayAdapter<RowItem> {

		Context context;

		public CustomListViewAdapter(Context context, int resourceId,
				List<RowItem> items) {
			super(context, resourceId, items);
			this.context = context;
		}

		/**
		 * private view holder class
		 * 
		 * 
		 */
		private class ViewHolder {
			ImageView imageView;
			TextView txtDesc;
		}

		/**
		 * Uses the view-holder pattern: an inflated row keeps its two child views in its tag, so
		 * recycled rows skip findViewById.
		 */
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
			holder.txtDesc.setTextAppearance(InteractivesActivity.this,
					R.style.pulldownText);
			holder.txtDesc.setTypeface(pullMenuText);
			holder.imageView.setImageResource(rowItem.getImageId());
			
			// Row 6 is Feedback. When the stored flag is false its text turns grey-blue and it
			// gets the grey icon, matching the dialog shown on click.
			if (position == 6)
			{
				myPrefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
				if (!myPrefs.getBoolean("feedbackFlag", true))
				{
					System.out.println("GREY");
					holder.txtDesc.setTextColor(0xff52a1b2);
					holder.imageView.setImageResource(R.drawable.feedback_grey);
				}
			}
			
			return convertView;
		}

	}

	/**
	 * Internal Adapter class set the interactive items to the list for questions
	 * 
	 */
	class SSArticlesAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private LayoutInflater articlesInflater;
		private View questionsView;

		public SSArticlesAdapter() {

			mInflater = (LayoutInflater) InteractivesActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			articlesInflater = (LayoutInflater) InteractivesActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			questionsView = new View(InteractivesActivity.this);

		}

		@Override
		public int getCount() {
			// One list row per bucket that has interactives, not per bucket in ssBucketList.
			return ssBuckets.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Items are read directly from the activity's lists by position, so no item object or
			// id is needed.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View articlesView = convertView;
			// A recycled row keeps its inflated layout, but the question table is cleared below
			// and rebuilt on each bind.
			if (articlesView == null) {
				articlesView = mInflater.inflate(R.layout.article_list_items,
						null);
			}

			TextView bucketName = (TextView) articlesView
					.findViewById(R.id.ssArticleBucketName);
			bucketName.setTextAppearance(InteractivesActivity.this,
					R.style.headingText);
			bucketName.setTypeface(bHeading);
			// Position is mapped through ssBuckets to the original bucket index for its name and
			// colours.
			bucketName.setText(ssBucketList.get(ssBuckets.get(position))
					.getSsBucketName());
			System.out
					.println("BUCKET NAME : "
							+ ssBucketList.get(ssBuckets.get(position))
									.getSsBucketName());
			bucketName.setTextColor(Color.parseColor(bTitleColors[ssBuckets.get(position)]));

			ssQuestionsTable = (TableLayout) articlesView
					.findViewById(R.id.ssQuestionTable);
			// Clears rows left from the previous bind of a recycled view so questions are not
			// added twice.
			ssQuestionsTable.removeAllViews();
			ssQuestionsTable.invalidate();

			System.out
					.println("SIZE : "
							+ ssBucketList.get(ssBuckets.get(position))
									.getSsBucketQns().size());

			// Builds one vertical block per kept question: a heading row with the plus icon and
			// question text, then one row per interactive.
			for (int i = 0; i < (ssInteractivesArrayList.get(position).size()); i++) {

				ssQuestionsRow = null;
				ssQuestionsRow = new TableRow(InteractivesActivity.this);

				ImageView plusImage = new ImageView(InteractivesActivity.this);
				TextView heading = new TextView(InteractivesActivity.this);

				heading.setTextAppearance(InteractivesActivity.this,
						R.style.articleText);
				heading.setTypeface(subHeader);
				heading.setPadding(5, 0, 0, 0);
				heading.setLineSpacing(1.2f, 1.2f);

				LinearLayout headingRow = new LinearLayout(
						InteractivesActivity.this);
				headingRow.setOrientation(LinearLayout.HORIZONTAL);
				headingRow.addView(plusImage);
				headingRow.addView(heading);

				plusImage.setPadding(0, 10, 5, 0);

				System.out.println("NAME : "
						+ ssBucketList.get(ssBuckets.get(position))
								.getSsBucketQns().get(i).getSsQnsName());

				LinearLayout questionRow = new LinearLayout(
						InteractivesActivity.this);
				questionRow.setOrientation(LinearLayout.VERTICAL);

				// The heading is added only if at least one interactive in the question is not
				// type 2. The text comes from a database lookup on the first interactive's
				// question id, run on every bind.
				if (ssInteractivesArrayList.get(position).get(i).size() > 0) {

					boolean flag = false;

					for (int j = 0; j < ssInteractivesArrayList.get(position)
							.get(i).size(); j++) {

						if (Integer
								.parseInt(ssInteractivesArrayList.get(position)
										.get(i).get(j).getSsInteractiveType()) != 2) {
							
							flag=true;

						}

					}

					if (flag) {
						
						heading.setText(getInteractiveQuestion(ssInteractivesArrayList
								.get(position).get(i).get(0).getSsInteractiveQID()));
						
						plusImage
								.setImageResource(bPlusImages[ssBuckets
										.get(position)]);
						heading.setTextColor(Color
								.parseColor(bQuestionsColors[ssBuckets
										.get(position)]));

						questionRow.addView(headingRow);

					}

				}

				// Adds one tappable row for each interactive that is not type 2, using the
				// interactive icon and the bucket's question colour.
				for (int j = 0; j < ssInteractivesArrayList.get(position).get(i)
						.size(); j++) {

					if (Integer
							.parseInt(ssInteractivesArrayList.get(position)
									.get(i).get(j).getSsInteractiveType()) != 2) {

						LinearLayout articleRow = new LinearLayout(
								InteractivesActivity.this);
						articleRow.setOrientation(LinearLayout.HORIZONTAL);

						ImageView articleIcon = new ImageView(
								InteractivesActivity.this);

						if (Integer.parseInt(ssInteractivesArrayList
								.get(position).get(i).get(j).getSsInteractiveType()) == 2) {

							articleIcon
									.setImageResource(R.drawable.all_conv_title);

						} else {

							articleIcon
									.setImageResource(R.drawable.all_interactive);

						}

						articleIcon.setPadding(10, 10, 5, 0);

						ssArticleRow = null;
						ssArticleRow = new TableRow(InteractivesActivity.this);
						ssArticleRow.removeAllViews();

						TextView plusText = new TextView(
								InteractivesActivity.this);
						plusText.setText(ssInteractivesArrayList.get(position)
								.get(i).get(j).getSsInteractiveName());
						plusText.setTextAppearance(
								InteractivesActivity.this, R.style.articleText);
						plusText.setTypeface(subHeader);
						plusText.setPadding(5, 5, 0, 0);
						plusText.setLineSpacing(1.2f, 1.2f);
						plusText.setTextColor(Color
								.parseColor(bQuestionsColors[ssBuckets.get(position)]));
						// Final copies of the loop indexes so the click listener can capture the
						// question and interactive it belongs to.
						final int index = i;
						final int articleNo = j;
						plusText.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								String QID = ssInteractivesArrayList
										.get(position).get(index).get(articleNo)
										.getSsInteractiveQID();
								Intent nextPage = new Intent(
										InteractivesActivity.this,
										Interactive.class);
								nextPage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								nextPage.putExtra("QID", QID);
								// POS is recomputed from the database at click time using the
								// interactive's question id and its own id, and is passed with QID
								// to the Interactive screen.
								nextPage.putExtra("POS", getInteractivePosition(
										ssInteractivesArrayList.get(position)
												.get(index).get(articleNo)
												.getSsInteractiveQID(),
										ssInteractivesArrayList.get(position)
												.get(index).get(articleNo)
												.getSsInteractiveID()));
								startActivity(nextPage);
								overridePendingTransition(
										R.anim.transition_to_left,
										R.anim.transition_to_right);
								System.out.println("Position : "
										+ position
										+ " Questions no : "
										+ index
										+ " Interactive no : "
										+ articleNo);
							}
						});

						articleRow.addView(articleIcon);
						articleRow.addView(plusText);

						questionRow.addView(articleRow);

					}
				}

				// Each question block spans the table width with small left, top and bottom
				// margins.
				TableLayout.LayoutParams params = new TableLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				params.setMargins(5, 5, 0, 5);
				ssQuestionsTable.addView(questionRow, params);
				ssQuestionsTable.invalidate();

				ssQuestionsTable.invalidate();

			}

			return articlesView;
		}

	}

	/**
	 * Class RowItem set the row in list view
	 * 
	 */
	class RowItem {
		/**
		 * Holds one drawer row's icon resource id and label.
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

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	public void onResume() {
		super.onResume();

		// A new adapter on each resume rebuilds the drawer rows, so the feedback row re-reads
		// feedbackFlag after returning from another screen.
		listView.setAdapter(new CustomListViewAdapter(this,
				R.layout.drawer_list_item, rowItems));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.evtabex.sesame.widget.MultiDirectionSlidingDrawer.OnDrawerCloseListener
	 * #onDrawerClosed()
	 */
	@Override
	public void onDrawerClosed() {

		// Hides the mask again when the drawer closes.
		mask.setVisibility(View.GONE);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.evtabex.sesame.widget.MultiDirectionSlidingDrawer.OnDrawerOpenListener
	 * #onDrawerOpened()
	 */
	@Override
	public void onDrawerOpened() {

		sendEvent("flyout", "utilityclick", "flyout", 0);
		// While the drawer is open, the mask is shown and made clickable and focusable, so touches
		// land on it instead of the content underneath.
		mask.setVisibility(View.VISIBLE);
		mask.setClickable(true);
		mask.setFocusable(true);

	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();

		// Reports a view of this screen's fly-out menu path each time the activity starts.
		sendView("/flyoutmenu/interactives");
		
	}

}
