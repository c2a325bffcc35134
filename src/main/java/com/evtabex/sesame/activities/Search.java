/*
 * Activity that searches a local SQLite database as the user types and lists matching content
 * grouped under its question. Each text change calls getContentsForSearchText, which refills the
 * shared result lists from article, video and interactive LIKE queries, keeps the questions that
 * have at least one hit, and installs a fresh SearchAdapter. The adapter reads those same lists to
 * build one row per question, colouring it by bucket through getssBucketID. A tap on an item looks
 * up its position within its question (getArticlePosition and its siblings) and opens the matching
 * detail activity with QID and POS extras.
 */
package com.evtabex.sesame.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evtabex.sesame.db.DataBaseHelper;
import com.evtabex.sesame.models.SSArticles;
import com.evtabex.sesame.models.SSBucket;
import com.evtabex.sesame.models.SSInteractives;
import com.evtabex.sesame.models.SSVideos;

import java.util.ArrayList;

public class Search extends CommonActivity{

	/**
	 * Application object; onCreate reads the shared bucket list from it.
	 */
	SesameApp app;

	//created a bucket list
	private ArrayList<SSBucket> ssBucketList = new ArrayList<SSBucket>();

	/**
	 * Replaced in onCreate by the application's list; getssBucketID reads the bucket sizes from it
	 * to map question numbers to bucket indices.
	 */
	private ArrayList<String> ssArticlesArrayList = new ArrayList<String>();

	/**
	 * Heading colours for question titles, indexed by the bucket index from getssBucketID; there
	 * are four entries, so only bucket indices 0 to 3 have a colour.
	 */
	public static final String[] bTitleColors = { "#990066", "#663399", "#cc6633", "#006699"  };
	/**
	 * Lighter colours for item text under a question, indexed by bucket index in the same way as
	 * bTitleColors.
	 */
	public static final String[] bQuestionsColors = { "#cc99cc", "#9966cc", "#ff9933", "#3399cc" };
	/**
	 * Four drawables parallel to the colour arrays, one per bucket index.
	 */
	public static final Integer[] bPlusImages = { R.drawable.plus_tmad, R.drawable.plus_qe, R.drawable.plus_bf, R.drawable.plus_sar };

	Cursor cursor;
	SQLiteDatabase sqliteDatabase;
	ListView searchList;
	/**
	 * The five result lists below are cleared and refilled on each search and read by
	 * SearchAdapter while it builds rows.
	 */
	ArrayList<SSArticles> articlesArray = new ArrayList<SSArticles>();
	ArrayList<SSVideos> videosArray = new ArrayList<SSVideos>();
	ArrayList<SSInteractives> interactivesArray = new ArrayList<SSInteractives>();
	/**
	 * questionsArray holds question ids and questionsNameArray holds their names at the same
	 * index; the adapter shows one row per entry.
	 */
	ArrayList<String> questionsArray = new ArrayList<String>();
	ArrayList<String> questionsNameArray = new ArrayList<String>();
	EditText searchBar;
	/**
	 * Scratch flag set per question row while matching hits; true means no article, video or
	 * interactive refers to that question.
	 */
	boolean isEmpty;
	int NUM_OF_QUESTIONS = 0;
	TableRow row;
	TableLayout table;
	ListView allList;
	ImageView ssArticlesLogo;
	ImageView ssBackBtn;
	TextView ssQuestionTitle;
	TableRow ssArticleRow;
	TableLayout ssArticlesTable;
	TableLayout ssQuestionsTable;
	TableRow ssQuestionsRow;
	DataBaseHelper myDbHelper;

	Typeface bHeading;
	Typeface pullMenuText;
	Typeface subHeader;
	Typeface articleText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		// Typefaces are loaded once here and reused for every row the adapter builds.
		bHeading = Typeface.createFromAsset(getAssets(), "Fonts/VAGRoundedStd-Bold.otf");
		pullMenuText = Typeface.createFromAsset(getAssets(), "Fonts/VAGRoundedStd-Bold.otf");
		subHeader = Typeface.createFromAsset(getAssets(), "Fonts/archerboldpro.ttf");
		articleText = Typeface.createFromAsset(getAssets(), "Fonts/avenir.ttf");

		app = (SesameApp)getApplication();
		// Must be loaded before any search, because colouring rows calls getssBucketID, which
		// walks this list.
		ssBucketList = app.getSsBucketList();
		System.out.println("SIZE in MAIN : "+ssBucketList.size());

		searchBar = (EditText)findViewById(R.id.searchBar);
		searchBar.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Focuses the search bar and forces the soft keyboard open so typing can start at once.
		imm.showSoftInput(searchBar, InputMethodManager.SHOW_FORCED);

		searchBar.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			// Runs on every edit: it sends an analytics event with the quoted text, then either
			// re-runs the whole search or clears the list when the text is empty.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				System.out.println("CLICKED : \""+s.toString()+"\"");
				sendEvent("utility", "internalsearch", "\""+s.toString()+"\"", 0L);
				if(s.toString().length() > 0)
					getContentsForSearchText(s.toString());
				else
					searchList.setAdapter(null);
			}
		});
		// Wires the back button only after the layout is set, since it looks the button up by id.
		handleCancelBtn();
	}

	//handle cancel button click
	private void handleCancelBtn() {
		// The new ImageButton is replaced at once by the one found in the layout.
		ImageButton btBack = new ImageButton(this);
		btBack = (ImageButton) this.findViewById(R.id.btnBack);
		btBack.setBackgroundResource(R.drawable.cancel);
		btBack.setVisibility(View.VISIBLE);
		btBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) 
			{
				// Leaves through the same path as the hardware back key so the exit animation
				// applies.
				onBackPressed();
				finish();
			}
		});
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Set after super so the custom exit animation replaces the default one for this finish.
		overridePendingTransition(R.anim.transition_to_enter, R.anim.transition_to_exit);
		Search.this.finish();
	}

	/**
	 * Runs the search: clears the five result lists, fills them from three LIKE queries, keeps
	 * only questions with at least one hit, then builds a new adapter. For example, typing "sleep"
	 * matches any article whose title or text contains it, and any video title or interactive name
	 * containing it.
	 */
	private void getContentsForSearchText(String strSearchText) {
		// Clearing first stops results from the previous keystroke from mixing with this search.
		questionsArray.clear();
		questionsNameArray.clear();
		articlesArray.clear();
		videosArray.clear();
		interactivesArray.clear();

		System.out.println("strSearchText : "+strSearchText);

		DataBaseHelper mDbHelper = new DataBaseHelper(Search.this);
		SQLiteDatabase db = mDbHelper.getReadableDatabase();

		//select articles related to the search text
		String qA = "SELECT * FROM "+mDbHelper.ARTICLE_TABLE+" WHERE article_title LIKE ? OR article_text LIKE ? ";
		// The text is wrapped in % on both sides and bound as a parameter, so it matches anywhere
		// in the column.
		Cursor cA = db.rawQuery(qA, new String[] {"%"+strSearchText+"%", "%"+strSearchText+"%"});

		System.out.println("cA SIZE : "+cA.getCount());

		// Each query follows the same pattern: walk the cursor from the first row, map each row to
		// a model, then close it.
		if (cA != null ) {
			if (cA.moveToFirst()) {
				do {
					SSArticles article = new SSArticles();
					article.setSsArticleTitle(cA.getString(cA.getColumnIndex("article_title")));
					article.setSsArticleText(cA.getString(cA.getColumnIndex("article_text")));
					article.setSsArticleId(cA.getString(cA.getColumnIndex("article_id")));
					// question_id links each hit to its question; the question scan below and the
					// adapter both match on it.
					article.setSsArticleQId(cA.getString(cA.getColumnIndex("question_id")));
					article.setSsArticleGA(cA.getString(cA.getColumnIndex("article_ga")));
					articlesArray.add(article);
				} while (cA.moveToNext());
			}
		}
		cA.close();
		System.out.println("articlesArray SIZE : "+articlesArray.size());

		//select videos related to the search text
		String qV = "SELECT * FROM "+mDbHelper.VIDEO_TABLE+" WHERE video_title LIKE ? ";
		Cursor cV = db.rawQuery(qV, new String[] {"%"+strSearchText+"%"});
		if (cV != null ) {
			if (cV.moveToFirst()) {
				do {
					SSVideos video = new SSVideos();
					video.setSsVideoTitle(cV.getString(cV.getColumnIndex("video_title")));
					video.setSsVideoURL(cV.getString(cV.getColumnIndex("video_url")));
					video.setSsVideoId(cV.getString(cV.getColumnIndex("video_id")));
					video.setSsVideoQId(cV.getString(cV.getColumnIndex("question_id")));
					video.setSsVideoGA(cV.getString(cV.getColumnIndex("video_ga")));
					videosArray.add(video);
				} while (cV.moveToNext());
			}
		}
		cV.close();

		//select interactives related to the search text
		String qI = "SELECT * FROM "+mDbHelper.INTERACTIVE_TABLE+" WHERE interactive_name LIKE ? ";
		Cursor cI = db.rawQuery(qI, new String[] {"%"+strSearchText+"%"});
		if (cI != null ) {
			if (cI.moveToFirst()) {
				do {
					SSInteractives interactive = new SSInteractives();
					interactive.setSsInteractiveName(cI.getString(cI.getColumnIndex("interactive_name")));
					interactive.setSsInteractiveType(cI.getString(cI.getColumnIndex("interactive_type")));
					interactive.setSsInteractiveID(cI.getString(cI.getColumnIndex("interactive_id")));
					interactive.setSsInteractiveQID(cI.getString(cI.getColumnIndex("question_id")));
					interactive.setSsInteractiveGA(cI.getString(cI.getColumnIndex("interactive_ga")));
					interactivesArray.add(interactive);
				} while (cI.moveToNext());
			}
		}
		cI.close();

		//get list of all possible question ids
		String qQ = "SELECT * FROM "+mDbHelper.QUESTION_TABLE;
		Cursor cQ = db.rawQuery(qQ, null);
		if (cQ != null ) {
			if(cQ.moveToFirst()) {
				do {
					// Reset for each question; any single matching article, video or interactive
					// is enough to keep the question.
					isEmpty = true;

					if(articlesArray.size() > 0) {
						for(int i = 0; i < articlesArray.size(); i++) {
							if(articlesArray.get(i).getSsArticleQId().equals(cQ.getString(cQ.getColumnIndex("question_id")))) {
								isEmpty = false;
							}
						}
					}
					if(videosArray.size() > 0) {
						for(int i = 0; i < videosArray.size(); i++) {
							if(videosArray.get(i).getSsVideoQId().equals(cQ.getString(cQ.getColumnIndex("question_id")))) {
								isEmpty = false;
							}
						}
					}
					if(interactivesArray.size() > 0) {
						for(int i = 0; i < interactivesArray.size(); i++) {
							if(interactivesArray.get(i).getSsInteractiveQID().equals(cQ.getString(cQ.getColumnIndex("question_id")))) {
								isEmpty = false;
							}
						}
					}
					// Ids and names are added together so both lists stay aligned by index.
					if(!isEmpty) {
						questionsArray.add(cQ.getString(cQ.getColumnIndex("question_id")));
						questionsNameArray.add(cQ.getString(cQ.getColumnIndex("question_name")));
					}
				} while (cQ.moveToNext());
			}
		}
		cQ.close();
		mDbHelper.close();
		System.out.println("questionsArray SIZE : "+questionsArray.size());
		// A new adapter is set on each search so getCount and getView read the lists just
		// refilled.
		searchList = (ListView)findViewById(R.id.searchList);
		SearchAdapter searchAdapter = new SearchAdapter();
		searchList.setAdapter(searchAdapter);
	}

	//get the position of the selected article
	private int getArticlePosition(String qID, String aID) {
		int POS_ZERO = 0;
		System.out.println("AID : "+aID);
		System.out.println("QID : "+qID);
		DataBaseHelper mDbHelper = new DataBaseHelper(Search.this);
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		String qA = "SELECT * FROM "+mDbHelper.ARTICLE_TABLE+" WHERE question_id = ? ";
		Cursor cA = db.rawQuery(qA, new String[] {qID});
		if(cA.moveToFirst()) {
			do {
				if(cA.getString(cA.getColumnIndex("article_id")).equals(aID))
					break;
				else
					POS_ZERO++;
			}while(cA.moveToNext());
		}
		cA.close();
		mDbHelper.close();
		return POS_ZERO;
	}

	//get the position of the selected video
	private int getVideoPosition(String qID, String vID) {
		int POS_ZERO = 0;
		System.out.println("VID : "+vID);
		System.out.println("QID : "+qID);
		DataBaseHelper mDbHelper = new DataBaseHelper(Search.this);
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		String qV = "SELECT * FROM "+mDbHelper.VIDEO_TABLE+" WHERE question_id = ? ";
		Cursor cV = db.rawQuery(qV, new String[] {qID});
		if(cV.moveToFirst()) {
			do {
				if(cV.getString(cV.getColumnIndex("video_id")).equals(vID))
					break;
				else
					POS_ZERO++;
			}while(cV.moveToNext());
		}
		cV.close();
		mDbHelper.close();
		return POS_ZERO;
	}

	//get the position of the selected interactive
	private int getInteractivePosition(String qID, String iID) {
		int POS_ZERO = 0;
		System.out.println("IID : "+iID);
		System.out.println("QID : "+qID);
		DataBaseHelper mDbHelper = new DataBaseHelper(Search.this);
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		String qV = "SELECT * FROM "+mDbHelper.INTERACTIVE_TABLE+" WHERE question_id = ? ";
		Cursor cV = db.rawQuery(qV, new String[] {qID});
		if(cV.moveToFirst()) {
			do {
				if(cV.getString(cV.getColumnIndex("interactive_id")).equals(iID))
					break;
				else
					POS_ZERO++;
			}while(cV.moveToNext());
		}
		cV.close();
		mDbHelper.close();
		return POS_ZERO;
	}

	//get the ssBucketID to identify the bucket the selected question number belongs to.
	private int getssBucketID(int selectedQN) {
		int endOfPrevBucket 	= 0;
		int selectedBucketID 	= 0;

		for(int i = 0; i < ssBucketList.size(); i++) {
			// The question belongs to bucket i when it is below the running total that includes
			// bucket i.
			if(selectedQN < ssBucketList.get(i).getSsBucketQns().size()+endOfPrevBucket) {
				return i;
			}
			else {
				endOfPrevBucket = endOfPrevBucket+ssBucketList.get(i).getSsBucketQns().size();
				selectedBucketID = i;
			}
		}
		return selectedBucketID;
	}

	/**
	 * Builds one list row per question in questionsArray, listing that question's articles, then
	 * videos, then interactives under its title.
	 */
	class SearchAdapter extends BaseAdapter {
		private LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		private LayoutInflater articlesInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		private View questionsView = new View(Search.this);

		public SearchAdapter() {}

		@Override
		public int getCount() { return questionsArray.size(); }

		@Override
		public Object getItem(int position) { return null; }

		@Override
		public long getItemId(int position) { return 0; }

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			// Recycled views are reused; the table inside is cleared below so old items never
			// remain.
			if (convertView == null)
				view = mInflater.inflate(R.layout.search_list_items, null);
			else
				view = convertView;

			// These views are stored in activity fields and are overwritten on every getView call.
			ssQuestionTitle = (TextView) view.findViewById(R.id.ssQuestionTitle);
			ssQuestionTitle.setPadding(20, 20, 0, 0);
			ssQuestionTitle.setTextAppearance(Search.this, R.style.headingText);
			ssQuestionTitle.setTypeface(bHeading);
			ssQuestionsTable = (TableLayout) view.findViewById(R.id.ssQuestionTab);
			// Removes items built for whichever question this recycled view showed before.
			ssQuestionsTable.removeAllViews();
			ssQuestionsTable.invalidate();
			// Vertical container holding one horizontal line per matching item; it is added to the
			// table at the end.
			LinearLayout sampleLayout = new LinearLayout(Search.this);
			sampleLayout.setOrientation(LinearLayout.VERTICAL);
			sampleLayout.setPadding(5, 10, 5, 10);

			//setting the articles (if any) belonging to the question

			for(int i = 0; i < articlesArray.size(); i++) {

				// Only articles whose question_id equals this row's question are shown.
				if(articlesArray.get(i).getSsArticleQId().equals(questionsArray.get(position))) {
					//create new layout everytime its needed
					LinearLayout innerLayout = new LinearLayout(Search.this);
					innerLayout.setOrientation(LinearLayout.HORIZONTAL);

					//setting question specific images in the list
					ImageView articleImage = new ImageView(Search.this);
					articleImage.setImageResource(R.drawable.all_article);
					articleImage.setPadding(0, 10, 5, 0);

					//setting the contents of the article
					TextView articleContent_txt = new TextView(Search.this);
					// Title and body are joined, then line-break and bold tags become spaces, and
					// the literal two-backslash-n sequence, tabs, newlines and carriage returns
					// are stripped so the preview is a single run of text.
					String articleContent = articlesArray.get(i).getSsArticleTitle()+" "+articlesArray.get(i).getSsArticleText();
					articleContent = articleContent.replace("<br>", " ");
					articleContent = articleContent.replace("</br>", " ");
					articleContent = articleContent.replace("<b>", " ");
					articleContent = articleContent.replace("</b>", " ");
					articleContent = articleContent.replace("\\\\n", " ");
					articleContent = articleContent.replaceAll ("\t", "");
					articleContent = articleContent.replaceAll ("\n", "");
					articleContent = articleContent.replaceAll ("\r", "");

					final int inner = i;
					// Shows at most the first 20 words followed by "...", as counted by
					// getEllipsizedText.
					articleContent_txt.setText(getEllipsizedText(articleContent));
					articleContent_txt.setTextAppearance(Search.this, R.style.articleText);
					articleContent_txt.setTypeface(subHeader); 
					articleContent_txt.setPadding(10, 5, 0, 0);
					articleContent_txt.setLineSpacing(1.2f, 1.2f);
					// The question number is the text after the first "Q"; for "Q12" it is "12".
					// parseInt throws if that text is not all digits.
					String selectedQN = articlesArray.get(inner).getSsArticleQId().substring((articlesArray.get(inner).getSsArticleQId().indexOf("Q")+1), articlesArray.get(inner).getSsArticleQId().length());
					// Item text colour comes from the bucket that the question number falls in.
					articleContent_txt.setTextColor(Color.parseColor(bQuestionsColors[getssBucketID(Integer.parseInt(selectedQN))]));
					articleContent_txt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent toArticle = new Intent(Search.this, Article.class);
							toArticle.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							toArticle.putExtra("QID", questionsArray.get(position));
							// POS is computed only when tapped, with a fresh query over this
							// question's articles.
							toArticle.putExtra("POS", getArticlePosition(questionsArray.get(position), articlesArray.get(inner).getSsArticleId()));
							startActivity(toArticle);
							overridePendingTransition(R.anim.transition_to_left , R.anim.transition_to_right);
						}
					});

					innerLayout.addView(articleImage);
					innerLayout.addView(articleContent_txt);
					sampleLayout.addView(innerLayout);

					// Uses the same word counting as getEllipsizedText, so the link appears when
					// the preview was cut at 20 words.
					if(countWords(articleContent) > 20) {
						final TextView articleContent_txt_stroke = new TextView(Search.this);
						articleContent_txt_stroke.setTextAppearance(Search.this, R.style.articleTextItalics);
						articleContent_txt_stroke.setTypeface(subHeader); 
						// Opens the same article as tapping the preview text.
						articleContent_txt_stroke.setText("Read more...");
						articleContent_txt_stroke.setGravity(Gravity.RIGHT);
						sampleLayout.addView(articleContent_txt_stroke);
						selectedQN = articlesArray.get(inner).getSsArticleQId().substring((articlesArray.get(inner).getSsArticleQId().indexOf("Q")+1), articlesArray.get(inner).getSsArticleQId().length());
						articleContent_txt_stroke.setTextColor(Color.parseColor(bQuestionsColors[getssBucketID(Integer.parseInt(selectedQN))]));
						articleContent_txt_stroke.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent toArticle = new Intent(Search.this, Article.class);
								toArticle.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								toArticle.putExtra("QID", questionsArray.get(position));
								toArticle.putExtra("POS", getArticlePosition(questionsArray.get(position), articlesArray.get(inner).getSsArticleId()));
								startActivity(toArticle);
								overridePendingTransition(R.anim.transition_to_left , R.anim.transition_to_right);
							}
						});
					}
				}
			}

			//setting the videos (if any) belonging to the question

			for(int i = 0; i < videosArray.size(); i++) {
				// Videos are matched to this row's question the same way as articles.
				if(videosArray.get(i).getSsVideoQId().equals(questionsArray.get(position))) {
					//create new layout everytime its needed
					LinearLayout innerLayout = new LinearLayout(Search.this);
					innerLayout.setOrientation(LinearLayout.HORIZONTAL);

					//setting question specific images in the list
					ImageView articleImage = new ImageView(Search.this);
					articleImage.setImageResource(R.drawable.all_play);
					articleImage.setPadding(0, 10, 5, 0);

					//setting the title of the video
					TextView videoContent_txt = new TextView(Search.this);
					// Videos show their full title, with no word limit.
					videoContent_txt.setText(videosArray.get(i).getSsVideoTitle());
					videoContent_txt.setTextAppearance(Search.this, R.style.articleText);
					videoContent_txt.setTypeface(subHeader); 
					videoContent_txt.setPadding(10, 5, 0, 0);
					videoContent_txt.setLineSpacing(1.2f, 1.2f);
					String selectedQN = videosArray.get(i).getSsVideoQId().substring((videosArray.get(i).getSsVideoQId().indexOf("Q")+1), videosArray.get(i).getSsVideoQId().length());
					videoContent_txt.setTextColor(Color.parseColor(bQuestionsColors[getssBucketID(Integer.parseInt(selectedQN))]));
					final int inner = i;
					videoContent_txt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent toVideo = new Intent(Search.this, Video.class);
							toVideo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							toVideo.putExtra("QID", questionsArray.get(position));
							toVideo.putExtra("POS", getVideoPosition(questionsArray.get(position), videosArray.get(inner).getSsVideoId()));
							startActivity(toVideo);
							overridePendingTransition(R.anim.transition_to_left , R.anim.transition_to_right);
						}
					});

					innerLayout.addView(articleImage);
					innerLayout.addView(videoContent_txt);
					sampleLayout.addView(innerLayout);
				}
			}

			//setting the interactives (if any) belonging to the question

			for(int i = 0; i < interactivesArray.size(); i++) {
				// Interactives are matched to this row's question the same way.
				if(interactivesArray.get(i).getSsInteractiveQID().equals(questionsArray.get(position))) {
					//create new layout everytime its needed
					LinearLayout innerLayout = new LinearLayout(Search.this);
					innerLayout.setOrientation(LinearLayout.HORIZONTAL);

					//setting question specific images in the list
					ImageView articleImage = new ImageView(Search.this);
					// The interactive type is stored as text and must parse as an integer; type 2
					// gets its own icon and opens a different screen below.
					if(Integer.parseInt(interactivesArray.get(i).getSsInteractiveType()) == 2)
						articleImage.setImageResource(R.drawable.all_conv_title);
					else
						articleImage.setImageResource(R.drawable.all_interactive);
					
					articleImage.setPadding(0, 10, 5, 0);

					//setting the name of the interactive
					TextView interactiveContent_txt = new TextView(Search.this);
					interactiveContent_txt.setText(interactivesArray.get(i).getSsInteractiveName());
					interactiveContent_txt.setTextAppearance(Search.this, R.style.articleText);
					interactiveContent_txt.setTypeface(subHeader); 
					interactiveContent_txt.setPadding(10, 5, 0, 0);
					interactiveContent_txt.setLineSpacing(1.2f, 1.2f);
					String selectedQN = interactivesArray.get(i).getSsInteractiveQID().substring((interactivesArray.get(i).getSsInteractiveQID().indexOf("Q")+1), interactivesArray.get(i).getSsInteractiveQID().length());
					interactiveContent_txt.setTextColor(Color.parseColor(bQuestionsColors[getssBucketID(Integer.parseInt(selectedQN))]));
					final int inner = i;
					interactiveContent_txt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							//if interactive type == 2 then on clicking the interactive
							//open it in ConversationStarter
							if(Integer.parseInt(interactivesArray.get(inner).getSsInteractiveType()) == 2) {
								sendEvent("flyout", "linkclick", "/"+interactivesArray.get(inner).getSsInteractiveGA(), 0L);
								Intent toConvStarter = new Intent(Search.this, ConversationStarter.class);
								toConvStarter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								toConvStarter.putExtra("Q", interactivesArray.get(inner).getSsInteractiveName());
								startActivity(toConvStarter);
								overridePendingTransition(R.anim.zoom_out , R.anim.do_nothing);
							}
							//else open in the interactives view pager
							else {
								Intent toInteractive = new Intent(Search.this, Interactive.class);
								toInteractive.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								toInteractive.putExtra("QID", questionsArray.get(position));
								toInteractive.putExtra("POS", getInteractivePosition(questionsArray.get(position), interactivesArray.get(inner).getSsInteractiveID()));
								startActivity(toInteractive);
								overridePendingTransition(R.anim.transition_to_left , R.anim.transition_to_right);
							}
						}
					});

					innerLayout.addView(articleImage);
					innerLayout.addView(interactiveContent_txt);
					sampleLayout.addView(innerLayout);
				}
			}

			// Full width, content height, with 5 pixels above and below the item block.
			TableLayout.LayoutParams params = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 5, 0, 5);
			ssQuestionTitle.setText(questionsNameArray.get(position).toString());
			String selectedQN = questionsArray.get(position).substring((questionsArray.get(position).indexOf("Q")+1), questionsArray.get(position).length());
			// The title uses the darker colour from bTitleColors for the same bucket index as the
			// items.
			ssQuestionTitle.setTextColor(Color.parseColor(bTitleColors[getssBucketID(Integer.parseInt(selectedQN))]));
			ssQuestionsTable.addView(sampleLayout, params);
			ssQuestionsTable.invalidate();
			return view;
		}
	}
	
	/**
	 * Counts runs of letters. A word ends at the first non-letter after a letter, or at a letter
	 * in the last position. For "ab cd" the space ends "ab" (1) and the final "d" ends "cd" (2);
	 * for "ab." the result is 1. Digits and punctuation never start a word.
	 */
	private int countWords(String text) {
		int state,wc;
		// Index of the last character; it marks the final letter of the text as the end of a word.
		int length = text.length()-1;
		//counters
		state = 0;
		wc  =  0;
		//iterate
		for(int i=0;i<text.length();++i)
		{
			if (Character.isLetter(text.charAt(i)) && i!=length)
			{
				//inside a word
				state=1;
			}
			else if (!Character.isLetter(text.charAt(i)) && (state==1))
			{
				//a word just ended
				state=0;
				++wc;
			}
			else if (Character.isLetter(text.charAt(i)) && i==length)
			{
				++wc;
			}
		}
		return wc;
	}
	
	/**
	 * Copies characters while counting words the same way as countWords, and stops once 20 words
	 * have ended; the character that ended the twentieth word is kept. "..." is always appended,
	 * even to short text, and "" gives "...".
	 */
	private String getEllipsizedText(String text) {
		StringBuffer sb;
		int state,wc;
		int length = text.length()-1;
		int WORD_COUNT = 20;
		sb = new StringBuffer();
		//counters
		state = 0;
		wc  =  0;
		//iterate
		for(int i=0;i<text.length() && wc < WORD_COUNT;++i)
		{
			if (Character.isLetter(text.charAt(i)) && i!=length)
			{
				//inside a word
				state=1;
			}
			else if (!Character.isLetter(text.charAt(i)) && (state==1))
			{
				//a word just ended
				state=0;
				++wc;
			}
			else if (Character.isLetter(text.charAt(i)) && i==length)
			{
				++wc;
			}
			// Appended after counting, so the loop stops just after the twentieth word ends.
			sb.append(text.charAt(i));
		}
		return sb.append("...").toString();
	}

	/**
	 * Returns a new ImageView showing the plus drawable.
	 */
	private ImageView getImage(){
		ImageView plus = new ImageView(Search.this);
		plus.setImageResource(R.drawable.plus);
		return plus;
	}

	private TextView getText(){
		// Returns a new multi-line TextView at 12sp in the tColor resource colour, sized to wrap
		// its content inside a TableRow.
		TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
		TextView textVIew = new TextView(Search.this);
		textVIew.setTextSize(12f);
		textVIew.setTextColor(getResources().getColor(R.color.tColor));
		textVIew.setLayoutParams(layoutParams);
		textVIew.setSingleLine(false);
		return textVIew;
	}
}
