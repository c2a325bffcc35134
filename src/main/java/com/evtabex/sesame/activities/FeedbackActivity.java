/*
 * Shows a feedback form whose questions and answer choices come from a bundled JSON asset,
 * collects one radio choice per question, and submits the choices to a remote survey service.
 * getQuestionsFromJSON fills ssQuestions before FeedbackAdapter builds one radio group per
 * question, and each checked change records the choice in feedBackAnswers under the question's
 * list position. The submit button flattens those choices into answersArray and starts AuthTask,
 * which in the background first logs in with a GET request that stores a session cookie value in
 * the header field, then sends the answers with that cookie. A sliding drawer at the top holds a
 * navigation menu to the app's other pages, and a shared preference set after a successful submit
 * makes the menu's feedback entry appear greyed.
 */
package com.evtabex.sesame.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.evtabex.sesame.models.SSBucket;
import com.evtabex.sesame.widget.MultiDirectionSlidingDrawer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *	Description : Activity for Feedback page which has a form
 * */

public class FeedbackActivity extends CommonActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		MultiDirectionSlidingDrawer.OnDrawerOpenListener,
		MultiDirectionSlidingDrawer.OnDrawerCloseListener {
	ListView feedBackList;
	Typeface bHeading, pullMenuText, subHeader, articleText;
	ImageView mask;
	MultiDirectionSlidingDrawer topPanel;
	List<RowItem> rowItems;
	ListView listView;
	SesameApp sesameApp;
	/**
	 * Menu labels, index-matched with images: row i of the drawer uses descriptions[i] and
	 * images[i], and onItemClick relies on the same order, with position 6 being this page.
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
	private ArrayList<SSBucket> ssBucketList = new ArrayList<SSBucket>();

	private int index = 0;
	int listViewHeight = 0;
	ImageView ssSubmitBtn;
	ArrayList<String> FeedBackQuestions = new ArrayList<String>();
	/**
	 * Maps a question's list position to a one-entry map from the checked option's 0-based index
	 * to the option text; for example, choosing the second option of the third question stores
	 * {2={1=option text}}.
	 */
	LinkedHashMap<Integer, LinkedHashMap<Integer, String>> feedBackAnswers = new LinkedHashMap<Integer, LinkedHashMap<Integer, String>>();
	/**
	 * Answer texts in question order, rebuilt on each submit and read by index in submitResponse.
	 */
	ArrayList<String> answersArray = new ArrayList<String>();
	/**
	 * One list per question: element 0 is the question title and elements 1..n are its option
	 * titles, so a question with three options is a list of four strings.
	 */
	ArrayList<ArrayList<String>> ssQuestions = new ArrayList<ArrayList<String>>();
	/**
	 * Session value taken from the Set-Cookie header of the login GET and sent back as the cookie
	 * of the submit request, so the login call must run before the submit call.
	 */
	String header = "";
	private boolean submitFlag = false;
	SharedPreferences myPrefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		// Setting Fonts
		bHeading = Typeface.createFromAsset(getAssets(),
				"Fonts/VAGRoundedStd-Bold.otf");
		pullMenuText = Typeface.createFromAsset(getAssets(),
				"Fonts/VAGRoundedStd-Bold.otf");
		subHeader = Typeface.createFromAsset(getAssets(),
				"Fonts/archerboldpro.ttf");
		articleText = Typeface
				.createFromAsset(this.getAssets(), "Fonts/avenir.ttf");
		// Order matters: flyOutMenu sets topPanel and listView, which onBackPressed and
		// onWindowFocusChanged read, and ssQuestions must be filled before the feedback adapter is
		// attached because getCount reads it.
		handleActionBar();
		flyOutMenu();
		getQuestionsFromJSON();
		showFeedbackItems();
		mask = (ImageView) findViewById(R.id.maskImage);
		mask.setVisibility(View.GONE);
	}

	/**
	 * retrieves the feedback questions and answers from the JSON file
	 */
	private void getQuestionsFromJSON() {
		String json = "";
		try {
			// Reads the whole asset in one call sized by available(); if opening or reading fails,
			// json stays empty, the JSONObject constructor below throws, and the form shows no
			// questions.
			InputStream is = getAssets().open("feedback.txt");

			int size = is.available();

			byte[] buffer = new byte[size];

			is.read(buffer);

			is.close();
			json = new String(buffer);
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		try {
			JSONObject jsonObject = new JSONObject(json);
			// Expected shape is data[0].questions[i] with title.English and
			// options[j].title.English; a missing key throws JSONException, which ends parsing and
			// keeps the questions already added.
			for (int i = 0; i < jsonObject.getJSONArray("data").getJSONObject(0)
					.getJSONArray("questions").length(); i++) {
				ArrayList<String> qA = new ArrayList<String>();
				qA.add((String) jsonObject.getJSONArray("data")
						.getJSONObject(0).getJSONArray("questions")
						.getJSONObject(i).getJSONObject("title")
						.get("English"));
				for (int j = 0; j < jsonObject.getJSONArray("data")
						.getJSONObject(0).getJSONArray("questions")
						.getJSONObject(i).getJSONArray("options").length(); j++) {
					qA.add((String) jsonObject.getJSONArray("data")
							.getJSONObject(0).getJSONArray("questions")
							.getJSONObject(i).getJSONArray("options")
							.getJSONObject(j).getJSONObject("title")
							.get("English"));
				}
				ssQuestions.add(qA);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * handles the action bar buttons and corresponding clicks
	 * */
	private void handleActionBar() {
		ImageButton btnHome = (ImageButton) findViewById(R.id.btnBack);
		btnHome.setImageResource(R.drawable.back);
		btnHome.setVisibility(View.VISIBLE);
		// Kept in a field because the success dialog in AuthTask disables it.
		ssSubmitBtn = (ImageView) findViewById(R.id.btnSnS);
		ssSubmitBtn.setImageResource(R.drawable.submit);
		ssSubmitBtn.setVisibility(View.VISIBLE);
		ssSubmitBtn.requestFocus();
		ImageView imgTitle = (ImageView) findViewById(R.id.imgTitle);
		imgTitle.setImageResource(R.drawable.logo_feedback);
		btnHome.setOnClickListener(this);
		ssSubmitBtn.setOnClickListener(this);
	}

	/**
	 * Creates the list view adapter
	 * */
	private void showFeedbackItems() {
		feedBackList = (ListView) findViewById(R.id.feedbackList);
		feedBackList.setAdapter(new FeedbackAdapter());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			System.out.println("FEEDBACK BACK");
			onBackPressed();
			break;
		case R.id.btnSnS:
			System.out.println("FEEDBACK SUBMIT");
			System.out.println("feedBackAnswers : " + feedBackAnswers);
			// feedBackAnswers gets one key per answered question position, so equal sizes means
			// every question has a checked option.
			if (feedBackAnswers.size() != ssQuestions.size()) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						FeedbackActivity.this);
				// set title
				alertDialogBuilder.setTitle("Sesame Street");
				alertDialogBuilder
						.setMessage("Please answer all the questions");
				alertDialogBuilder.setNeutralButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}
						});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			} else {
				answersArray.clear();
				// The answers are flattened in the order of the questions on screen.
				for (int p = 0; p < feedBackAnswers.size(); p++) {
					Iterator<String> it = feedBackAnswers.get(p).values().iterator();
					while (it.hasNext()) {
						answersArray.add(it.next());
					}
				}
				System.out.println("answersArray : " + answersArray);
				// The network calls run in AuthTask off the main thread; the string argument is
				// not read.
				new AuthTask().execute("");
			}
			break;
		}
	}

	/**
	 * posts the feedback answers to server
	 */
	private boolean submitResponse() {
		StringBuffer restAPIURI = new StringBuffer();
		StringBuffer dataStr = new StringBuffer();
		// The base address can be overridden by the survey.base system property; _method=PUT
		// travels as a query parameter, and HttpPOSTCommunicator sends the whole URI as a GET
		// request.
		restAPIURI
				.append(System.getProperty("survey.base",
						"https://restapi.surveygizmo.com") + "/v2/survey/SURVEY_ID"
						+ "/surveyresponse?_method=PUT");
		// Answer i is sent as field data[i+2], so three answers end the query with
		// &data[2]=...&data[3]=...&data[4]=...; each text is URL-encoded as UTF-8, so a space
		// becomes '+'.
		for (int i = 0; i < feedBackAnswers.size(); i++) {
			try {
				dataStr.append("&data[" + (i + 2) + "]="
						+ URLEncoder.encode(answersArray.get(i), "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		restAPIURI.append(dataStr);
		System.out.println("URI : " + restAPIURI.toString());
		// A non-200 status yields null and a request that throws before reading yields an empty
		// string; both count as failure below.
		String result = HttpPOSTCommunicator(restAPIURI.toString());
		System.out.println("Result : " + result);
		// Sent only when the service answers with result_ok true.
		try {
			return result != null && new JSONObject(result).optBoolean("result_ok");
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * authenticates the login for the feedback
	 */
	private boolean authenticateLogin() {
		StringBuffer uri = new StringBuffer();
		// Builds the login request from system properties, each with a fallback value; besides
		// checking the reply, this call stores the session cookie value in header for
		// submitResponse.
		uri.append(System.getProperty("survey.base",
				"https://restapi.surveygizmo.com") + "/v2/survey?user:pass="
				+ System.getProperty("survey.user", "user@mail.example") + ":"
				+ System.getProperty("survey.password", "PASSWORD"));
		// the credentials are left out of the log
		System.out.println("URI : "
				+ "https://restapi.surveygizmo.com/v2/survey");
		String result = HttpGETCommunicator(uri.toString());
		System.out.println("result : " + result);
		if (result != null) {
			JSONObject json;
			try {
				json = new JSONObject(result);
				// get() throws when result_ok is missing, which returns false, and any value whose
				// text is not exactly "true" also fails.
				String status = json.get("result_ok").toString();
				if (status.equals("true")) {
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}

		}
		return false;
	}

	/**
	 * asynctask to show the data being submitted
	 */
	private class AuthTask extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Created together with the task object, on the main thread inside onClick, with the
		 * activity as its context.
		 */
		ProgressDialog authDialog = new ProgressDialog(FeedbackActivity.this);

		@Override
		protected Boolean doInBackground(String... params) {
			// Submission runs only after a successful login, because submitResponse sends the
			// cookie value stored during the login request.
			if (authenticateLogin()) {
				System.out.println("HELLO LOGGED IN");
				return submitResponse();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The thanks dialog appears only when login and submission both succeeded; otherwise
			// the page stays open so that the user can submit again.
			sendEvent("feedback", "utilityclick", "submit", 0L);
			// The analytics event above is sent for every finished attempt, success or not; the
			// progress dialog is closed before either result dialog is shown.
			authDialog.dismiss();
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					FeedbackActivity.this);
			// set title
			alertDialogBuilder.setTitle("Sesame Street");
			if (!result) {
				alertDialogBuilder.setMessage("Your feedback could not be sent. Please try again.");
				alertDialogBuilder.setNeutralButton("OK", null);
				alertDialogBuilder.create().show();
				return;
			}
			alertDialogBuilder.setMessage("Thanks for your feedback");
			alertDialogBuilder.setNeutralButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// On confirmation the button stops taking clicks and feedbackFlag is
							// stored as false, which CustomListViewAdapter reads to grey the menu
							// entry; commit writes synchronously before the page is left.
							ssSubmitBtn.setClickable(false);
							myPrefs = getSharedPreferences("prefs",
									MODE_PRIVATE);
							myPrefs.edit()
									.putBoolean("feedbackFlag", false)
									.commit();
							onBackPressed();
						}
					});
			// Not cancelable, so the dialog can only be closed with OK, which runs the steps
			// above.
			alertDialogBuilder.setCancelable(false);
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}

		@Override
		protected void onPreExecute() {
			authDialog.setMessage("Submitting in...");
			authDialog.setCancelable(false);
			authDialog.show();
		}

	}

	/**
	 * GET call communicator to authenticate
	 */
	protected String HttpGETCommunicator(String uri) {
		// Returns the body with line breaks dropped on status 200, null on any other status, and
		// whatever was read so far, often an empty string, when the request throws; the client's
		// connection manager is shut down before returning.
		StringBuilder builder = new StringBuilder();
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(uri);
		try {
			HttpResponse response = httpClient.execute(httpGet);
			// Stored in the shared header field whatever the status code, and an empty string when
			// the response has no Set-Cookie header.
			header = response.containsHeader("Set-Cookie") ? response
					.getFirstHeader("Set-Cookie").getValue() : "";
			// Keeps the text between the first '=' and the first ';' (or the end) of the cookie.
			// For example, "PHPSESSID=abc; path=/" gives "abc", and no cookie gives "".
			header = header.substring(header.indexOf("=") + 1,
					header.contains(";") ? header.indexOf(";") : header.length());
			for (int i = 0; i < response.getAllHeaders().length; i++) {
				System.out.println("Header names: "
						+ response.getAllHeaders()[i].getName());
				System.out.println("Header Value: "
						+ response.getAllHeaders()[i].getValue());
			}
			int statusCode = response.getStatusLine().getStatusCode();
			System.out.println("statusCode : " + statusCode);
			if (statusCode == 200) {
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(content));
				String line;
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
			} else {
				builder = null;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		httpClient.getConnectionManager().shutdown();
		return builder == null ? null : builder.toString();
	}

	/**
	 * sends the answers along with the session cookie
	 */
	protected String HttpPOSTCommunicator(String uri) {
		// Reads the reply by the same rules as HttpGETCommunicator, but sends the stored header
		// value as a PHPSESSID cookie instead of reading one.
		StringBuilder builder = new StringBuilder();
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(uri);
		httpGet.setHeader("Cookie", "PHPSESSID=" + header);
		// the session id is left out of the log
		System.out.println("COOKIE : "
				+ httpGet.getFirstHeader("Cookie").getName());
		try {
			HttpResponse response = httpClient.execute(httpGet);
			int statusCode = response.getStatusLine().getStatusCode();
			System.out.println("statusCode : " + statusCode);
			if (statusCode == 200) {
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(content));
				String line;
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
			} else {
				builder = null;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		httpClient.getConnectionManager().shutdown();
		return builder == null ? null : builder.toString();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		System.out.println("POSITION : " + position);
		// Closes the drawer, plays a sound, and navigates 200 ms later through a Handler on the
		// main thread.
		topPanel.animateClose();
		MediaPlayer mp = MediaPlayer.create(this, R.raw.mysong);
		// Each tap creates its own player, released when its playback ends.
		mp.setOnCompletionListener(MediaPlayer::release);
		mp.start();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				// Positions follow descriptions: cases 0 to 5 finish this page and open the
				// matching page with FLAG_ACTIVITY_CLEAR_TOP, while position 6 is this feedback
				// page, so it does nothing.
				switch (position) {
				case 0:
					sendEvent("flyout", "navclick", "all", 0L);
					intent = new Intent(FeedbackActivity.this, AllActivity.class);
					finish();
					break;
				case 1:
					sendEvent("flyout", "navclick", "articles", 0L);
					intent = new Intent(FeedbackActivity.this,
							ArticlesActivity.class);
					finish();
					break;
				case 2:
					sendEvent("flyout", "navclick", "videos", 0L);
					intent = new Intent(FeedbackActivity.this,
							VideosActivity.class);
					finish();
					break;
				case 3:
					sendEvent("flyout", "navclick", "interactives", 0L);
					intent = new Intent(FeedbackActivity.this,
							InteractivesActivity.class);
					finish();
					break;
				case 4:
					sendEvent("flyout", "navclick", "conversationstarters",
							0L);
					intent = new Intent(FeedbackActivity.this,
							ConversationStartersList.class);
					finish();
					break;
				case 5:
					sendEvent("flyout", "navclick", "about", 0L);
					intent = new Intent(FeedbackActivity.this, AboutActivity.class);
					finish();
					break;
				case 6:
					return;
				default:
					break;
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.transition_to_left,
						R.anim.transition_to_right);
			}
		}, 200L);
	}

	@Override
	public void onBackPressed() {
		// An open drawer is closed without animation, and the normal back handling still runs
		// afterwards.
		if (topPanel.isOpened()) {
			topPanel.close();
		}
		super.onBackPressed();
		overridePendingTransition(R.anim.transition_to_enter,
				R.anim.transition_to_exit);
	}

	/**
	 * intialize fly out menu
	 */
	private void flyOutMenu() {
		topPanel = (MultiDirectionSlidingDrawer) findViewById(R.id.topPanel);
		// Raised so the drawer draws above the rest of the page.
		topPanel.bringToFront();
		topPanel.setOnDrawerCloseListener(this);
		topPanel.setOnDrawerOpenListener(this);
		System.out.println("HEIGHT : "
				+ getWindowManager().getDefaultDisplay().getHeight());
		rowItems = new ArrayList<RowItem>();
		// One RowItem per label, pairing descriptions[i] with images[i]; both arrays have seven
		// entries.
		for (int i = 0; i < descriptions.length; i++) {
			RowItem item = new RowItem(images[i], descriptions[i]);
			rowItems.add(item);
		}
		listView = (ListView) findViewById(R.id.list);
		CustomListViewAdapter adapter = new CustomListViewAdapter(this,
				R.layout.drawer_list_item, rowItems);
		LayoutInflater inflater = getLayoutInflater();
		inflater.inflate(R.layout.drawer_header, null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Sizes the drawer once, to the menu list's height plus the extraHeight string resource
		// parsed as an integer; while getHeight still returns 0 the check repeats on the next
		// focus change, and a 700-pixel list with extraHeight 60 gives a 760-pixel drawer.
		if (listViewHeight == 0) {
			listViewHeight = listView.getHeight();
			topPanel.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, listViewHeight
							+ Integer.parseInt(getString(R.string.extraHeight))));
		}
		Log.d("listView.getHeight()", listView.getHeight()
				+ " extra height"
				+ Integer.parseInt(getString(R.string.extraHeight)));
	}

	/**
	 * Pairs a drawable resource id with a menu label for one drawer row.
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
			// A row is inflated only when no recycled view is offered; the ViewHolder stored as
			// the tag spares the findViewById lookups when a row is reused.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.drawer_list_item, null);
				holder = new ViewHolder();
				holder.txtDesc = (TextView) convertView.findViewById(R.id.desc);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.icon);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			holder.txtDesc.setText(rowItem.getDesc());
			holder.txtDesc.setTextAppearance(FeedbackActivity.this,
					R.style.pulldownText);
			holder.txtDesc.setTypeface(pullMenuText);
			holder.imageView.setImageResource(rowItem.getImageId());
			// the feedback entry is greyed out once feedback was submitted
			if (position == 6) {
				// feedbackFlag defaults to true, so the entry keeps its normal look until a
				// successful submit stores false.
				myPrefs = getSharedPreferences("prefs", MODE_PRIVATE);
				boolean feedBackFlag = myPrefs.getBoolean("feedbackFlag", true);
				if (!feedBackFlag) {
					System.out.println("GREY");
					holder.txtDesc.setTextColor(Color.rgb(82, 161, 178));
					holder.imageView
							.setImageResource(R.drawable.feedback_grey);
				}
			}

			return convertView;
		}

	}

	/**
	 * feedback adapter for extending the baseAdapter
	 */
	class FeedbackAdapter extends BaseAdapter {
		LayoutInflater mInflater;
		TextView feedBackQuestion;
		TableLayout feedBackTable;
		boolean test = false;
		RadioGroup questionGroup = new RadioGroup(FeedbackActivity.this);

		public FeedbackAdapter() {

			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		/*
		 * returns the size of the array
		 */
		@Override
		public int getCount() {
			// One row per parsed question, and no rows when the JSON asset could not be read or
			// parsed.
			return ssQuestions.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are built straight from ssQuestions by position, so no item objects or ids are
			// provided.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/*
		 * returns the view for displaying the data in list view
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its layout, but the table is emptied below and a new RadioGroup
			// is built on every call, so a row never keeps another question's buttons.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.feedback_items, null);
			}
			System.out.println("FEED BACK MAN");
			feedBackQuestion = (TextView) convertView
					.findViewById(R.id.feedbackQuestion);
			feedBackTable = (TableLayout) convertView
					.findViewById(R.id.feedbackTable);
			// Questions are numbered from 1 on screen, so position 0 shows "1. " followed by its
			// title.
			feedBackQuestion.setText((position + 1) + ". "
					+ ssQuestions.get(position).get(0));
			feedBackQuestion.setTextAppearance(FeedbackActivity.this,
					R.style.feedBackText);
			feedBackQuestion.setTypeface(bHeading);
			feedBackQuestion.setPadding(20, 0, 0, 0);
			feedBackQuestion.setLineSpacing(1.2f, 1.2f);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			feedBackTable.removeAllViews();
			feedBackTable.invalidate();
			RadioGroup.LayoutParams radioParams = new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.WRAP_CONTENT,
					RadioGroup.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams radioGroupParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			radioGroupParams.setMargins(20, 0, 0, 0);
			radioParams.setMargins(40, 0, 0, 0);
			LinearLayout row = new LinearLayout(FeedbackActivity.this);
			questionGroup = new RadioGroup(FeedbackActivity.this);
			questionGroup.setPadding(20, 0, 0, 0);
			questionGroup.setLayoutParams(radioGroupParams);
			// One button per option: radioId equals the option's 0-based index, so its text is
			// element radioId+1 of the question list, and options A, B and C get ids 0, 1 and 2.
			for (int i = 0, radioId = 0; i < ssQuestions.get(position).size() - 1; i++, radioId++) {
				RadioButton myButton = new RadioButton(FeedbackActivity.this);
				myButton.setText(ssQuestions.get(position).get(i + 1));
				myButton.setButtonDrawable(R.drawable.radio_button);
				myButton.setTextAppearance(FeedbackActivity.this,
						R.style.feedBackText);
				myButton.setTypeface(bHeading);
				myButton.setLayoutParams(radioParams);
				myButton.setSingleLine(false);
				myButton.setId(radioId);
				// Restores the earlier choice when a row is rebuilt after scrolling, since
				// feedBackAnswers keeps only the checked option's index for each position.
				if (feedBackAnswers.get(position) != null
						&& feedBackAnswers.get(position).get(radioId) != null) {
					myButton.setChecked(true);
				}
				questionGroup.addView(myButton, param1);
				// Set again on each pass with the same behavior; it records the checked id and the
				// text of that option for this row's position, replacing any earlier answer to the
				// same question.
				questionGroup
						.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(RadioGroup group,
									int checkedId) {
								// A new one-entry map on each change keeps exactly one answer per
								// question.
								LinkedHashMap<Integer, String> q = new LinkedHashMap<Integer, String>();
								System.out.println("HIIIIIIII : "
										+ "Position : " + position
										+ " AND "
										+ ssQuestions.get(position).get(
												checkedId)
										+ " index : " + checkedId);
								q.put(checkedId,
										ssQuestions.get(position).get(
												checkedId + 1));
								feedBackAnswers.put(position, q);
							}
						});
			}

			row.addView(questionGroup, param);
			feedBackTable.addView(row, param1);
			return convertView;
		}

	}

	@Override
	public void onDrawerClosed() {
		mask.setVisibility(View.GONE);
	}

	@Override
	public void onDrawerOpened() {
		// Sends a flyout analytics event on every open and shows the mask over the page until
		// onDrawerClosed hides it again.
		sendEvent("flyout", "utilityclick", "flyout", 0L);
		mask.setVisibility(View.VISIBLE);
		mask.setClickable(true);
		mask.setFocusable(true);
	}
}
