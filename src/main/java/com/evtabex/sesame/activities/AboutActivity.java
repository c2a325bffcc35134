/*
 * Shows an about screen with text in bundled fonts, a tutorial link, a survey button and three
 * outbound links that each ask for confirmation first, plus a pull-down drawer menu for moving to
 * the other sections. onCreate loads the typefaces, wires every tappable view to onClick and
 * builds the drawer list from the parallel descriptions and images arrays. A tap on a drawer row
 * goes to onItemClick, which maps the row position to a target screen. The "feedbackFlag"
 * preference is read in three places: the survey button, drawer row 6, and the adapter that greys
 * that row. The drawer's open and close callbacks show and hide a mask view over the content.
 */
package com.evtabex.sesame.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtabex.sesame.models.SSBucket;
import com.evtabex.sesame.widget.MultiDirectionSlidingDrawer;

import java.util.ArrayList;
import java.util.List;

public class AboutActivity extends CommonActivity implements View.OnClickListener, android.widget.AdapterView.OnItemClickListener, MultiDirectionSlidingDrawer.OnDrawerOpenListener, MultiDirectionSlidingDrawer.OnDrawerCloseListener
{
	ListView listView;
	List<RowItem> rowItems;
	MultiDirectionSlidingDrawer topPanel;
	Typeface bHeading, pullMenuText, subHeader, articleText;
	Button takeSurveyButton;
	TextView text0, text1, text2, text3, text4, text5, text6, text7, text8, text9;
	ImageView ssTap, mask, electricApp, militaryApp;
	TextView webText; 
	
	
	/**
	 * Row labels for the drawer; index i pairs with images[i], so both arrays must keep the same
	 * length and order, and onItemClick's case numbers follow this order.
	 */
	public static final String[] 	descriptions = new String[] {"All", "Articles", "Video", "Interactives", "Conversation Starter", "About","Feedback"};
	public static final Integer[] 	images = new Integer[]{R.drawable.all_filter, R.drawable.articles_filter, R.drawable.videos_filter, R.drawable.interactive_filter, R.drawable.conversation_starter_filter, R.drawable.about_filter,R.drawable.feedback_filter};
	
	/**
	 * Not read anywhere in this activity.
	 */
	public static final Integer[] 	bImages	= new 	Integer[]{	R.drawable.understanding_divorce,
		R.drawable.big_feelings,
		R.drawable.connecting,
		R.drawable.breaking_the_news
	};
	SesameApp app;
	private ArrayList<SSBucket> ssBucketList = new ArrayList<SSBucket>();
	/**
	 * Not read anywhere in this activity.
	 */
	private int index=0;
	/**
	 * Reassigned from getSharedPreferences("prefs") each time it is needed, so it always reflects
	 * the current stored flag.
	 */
	SharedPreferences myPrefs;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// The typefaces must be created before setFonts runs, and flyOutMenu must assign topPanel
		// before any drawer callback, item click or back press can use it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		bHeading 		= Typeface.createFromAsset(getAssets(), "Fonts/VAGRoundedStd-Bold.otf");
		pullMenuText 	= Typeface.createFromAsset(getAssets(), "Fonts/VAGRoundedStd-Bold.otf");
		subHeader 		= Typeface.createFromAsset(getAssets(), "Fonts/archerboldpro.ttf");
		articleText 	= Typeface.createFromAsset(getAssets(), "Fonts/avenir.ttf");
		ssTap = (ImageView)findViewById(R.id.ssTap);
		ssTap.setOnClickListener(this);
		webText = (TextView)findViewById(R.id.webText);
		webText.setOnClickListener(this);
		electricApp = (ImageView)findViewById(R.id.electric_app);
		electricApp.setOnClickListener(this);
		militaryApp = (ImageView)findViewById(R.id.military_app);
		militaryApp.setOnClickListener(this);
		takeSurveyButton = (Button)findViewById(R.id.takeSurveyButton);
		takeSurveyButton.setOnClickListener(this);
		setFonts();
		handleActionBar();
		flyOutMenu();
		mask = (ImageView)findViewById(R.id.maskImage);
		// The mask starts hidden and is only shown while the drawer is open.
		mask.setVisibility(View.GONE);
	}
	
	/**
	 * Looks up the ten about text views and gives each the article typeface and style.
	 */
	private void setFonts()
	{
		text0 = (TextView)findViewById(R.id.aboutText0);
		text0.setTypeface(articleText);
		// Called after setTypeface; depending on what R.style.articleText defines, it may replace
		// the typeface just set.
		text0.setTextAppearance(this, R.style.articleText);
		text1 = (TextView)findViewById(R.id.aboutText1);
		text1.setTypeface(articleText);
		text1.setTextAppearance(this, R.style.articleText);
		text2 = (TextView)findViewById(R.id.aboutText2);
		text2.setTypeface(articleText);
		text2.setTextAppearance(this, R.style.articleText);
		text3 = (TextView)findViewById(R.id.aboutText3);
		text3.setTypeface(articleText);
		text3.setTextAppearance(this, R.style.articleText);
		text4 = (TextView)findViewById(R.id.aboutText4);
		text4.setTypeface(articleText);
		text4.setTextAppearance(this, R.style.articleText);
		text5 = (TextView)findViewById(R.id.aboutText5);
		text5.setTypeface(articleText);
		text5.setTextAppearance(this, R.style.articleText);
		text6 = (TextView)findViewById(R.id.aboutText6);
		text6.setTypeface(articleText);
		text6.setTextAppearance(this, R.style.articleText);
		text7 = (TextView)findViewById(R.id.aboutText7);
		text7.setTypeface(articleText);
		text7.setTextAppearance(this, R.style.articleText);
		text8 = (TextView)findViewById(R.id.aboutText8);
		text8.setTypeface(articleText);
		text8.setTextAppearance(this, R.style.articleText);
		text9 = (TextView)findViewById(R.id.aboutText9);
		text9.setTypeface(articleText);
		text9.setTextAppearance(this, R.style.articleText);
	}
	
	/**
	 * Shows the shared action bar's back button, routed to onClick, and sets the about title image
	 * shifted 30 px to the right.
	 */
	private void handleActionBar()
	{
		ImageButton 			btnBack;
		ImageView 				imgTitle;
		btnBack	=	(ImageButton)	findViewById(R.id.btnBack);
		btnBack.setImageResource(R.drawable.back);
		btnBack.setVisibility(View.VISIBLE);
		imgTitle = (ImageView)findViewById(R.id.imgTitle);
		imgTitle.setPadding(30, 0, 0, 0);
	    imgTitle.setImageResource(R.drawable.logo_about);
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		Intent intent;
		// Dispatches on the id of the tapped view; ids not listed here do nothing.
		switch (v.getId())
		{
		case R.id.btnSnS:
			System.out.println("FEEDBACK SUBMIT");
			// Both btnSnS and btnBack leave the screen through onBackPressed, so an open drawer is
			// closed first and the exit animation runs.
			onBackPressed();  
			break;		
			
		case R.id.btnBack:
			System.out.println("FEEDBACK BACK");
			onBackPressed();
			break;	
			
		case R.id.ssTap:
			sendEvent("about", "utilityclick", "tutorialbutton", 0);
			intent = new Intent(AboutActivity.this, VideoIntroductionActivity.class);
			// With CLEAR_TOP, if the target activity is already in the back stack, the activities
			// above it are removed and it comes to the front instead of a new copy being stacked.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The "about" extra tells the target screen it was opened from here.
			intent.putExtra("about", true);
			startActivity(intent);
			break;
		case R.id.takeSurveyButton:
			intent = new Intent(AboutActivity.this, FeedbackActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			myPrefs = getSharedPreferences("prefs", MODE_PRIVATE);
			// The flag defaults to true when it has never been stored, so the survey opens until
			// something saves it as false.
			if(myPrefs.getBoolean("feedbackFlag", true))
			{
				sendEvent("about", "linkclick", "takesurveybutton", 0);
				intent = new Intent(AboutActivity.this, FeedbackActivity.class);
				intent.putExtra("about", true);
				startActivity(intent);   
				overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);
				// This screen is finished, so back from the feedback screen does not return here.
				finish();
			}
			else
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Sesame Street");
				builder.setMessage("You have already submitted your feedback");
			    builder.setNeutralButton("OK", new DialogInterface.OnClickListener() 
			    {
			        public void onClick(DialogInterface dialog, int id) {}
				});
				// Not cancelable: back or an outside tap will not dismiss it; only the OK button
				// does.
				builder.setCancelable(false);
				builder.show();
			}
			break;
			
		case R.id.electric_app:
				// Confirms before leaving the app; only OK opens the store page, through an
				// ACTION_VIEW intent that the system resolves to a browser or store app.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Sesame Street Apps");
				builder.setMessage("You are about to leave LITTLE Children BIG Challenges: Divorce");
			    builder.setNeutralButton("OK", new DialogInterface.OnClickListener() 
			    {
			        public void onClick(DialogInterface dialog, int id) 
			        {			     
			        		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.sesameworkshop.feelelectric&hl=en"));
							startActivity(intent); 
			        }
				});
			    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
			    {
			        public void onClick(DialogInterface dialog, int id) {}
				});
				builder.setCancelable(false);
				builder.show();
			break;
			
		case R.id.military_app:
			// Same confirm-then-leave flow as electric_app, pointing to a different store page.
			AlertDialog.Builder militaryBuilder = new AlertDialog.Builder(this);
			militaryBuilder.setTitle("Sesame Street Apps");
			militaryBuilder.setMessage("You are about to leave LITTLE Children BIG Challenges: Divorce");
		    militaryBuilder.setNeutralButton("OK", new DialogInterface.OnClickListener() 
		    {
		        public void onClick(DialogInterface dialog, int id) 
		        {			     
		        		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.sesameworkshop.SSMFresources&hl=en"));
						startActivity(intent); 
		        }
			});
		    militaryBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
		    {
		        public void onClick(DialogInterface dialog, int id) {}
			});
		    militaryBuilder.setCancelable(false);
		    militaryBuilder.show();
			break;
			
			
		case R.id.webText:
				// Confirm-then-leave flow for the web link text view.
				AlertDialog.Builder webBuilder = new AlertDialog.Builder(this);
				webBuilder.setTitle("Sesame Street Apps");
				webBuilder.setMessage("You are about to leave LITTLE Children BIG Challenges: Divorce");
			    webBuilder.setNeutralButton("OK", new DialogInterface.OnClickListener() 
			    {
			        public void onClick(DialogInterface dialog, int id) 
			        {			     
			        	System.out.println("URL : " + webText.getText().toString());
			        		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + webText.getText().toString()));
							startActivity(intent); 
			        }
				});
			    webBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
			    {
			        public void onClick(DialogInterface dialog, int id) {}
				});
				webBuilder.setCancelable(false);
				webBuilder.show();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) 
	{
		System.out.println("POSITION : " + position);
		topPanel.animateClose();
		MediaPlayer mp = MediaPlayer.create(this, R.raw.mysong);
		// Releases the player when playback ends, so each tap's player is freed without being kept
		// in a field.
		mp.setOnCompletionListener(MediaPlayer::release);
		mp.start();
		new Handler().postDelayed(new Runnable()
		{ 
			
			public void run() 
			{
				Intent intent = new Intent();
				// Positions follow the descriptions array: 0 All, 1 Articles, 2 Video, 3
				// Interactives, 4 Conversation Starter, 5 About, 6 Feedback.
				switch (position) 
				{
				case 0:
					sendEvent("flyout", "navclick", "all", 0);			
					intent = new Intent(AboutActivity.this, AllActivity.class);
					finish();
					break;
					
				case 1: 
					sendEvent("flyout", "navclick", "articles", 0);
					intent = new Intent(AboutActivity.this, ArticlesActivity.class);
					finish();
					break;
					
				case 2:
					sendEvent("flyout", "navclick", "videos", 0);				
					intent = new Intent(AboutActivity.this, VideosActivity.class);
					finish();
					break;
					
				case 3:
					sendEvent("flyout", "navclick", "interactives", 0);	
					intent = new Intent(AboutActivity.this, InteractivesActivity.class);
					finish();
					break;
					
				case 4:
					sendEvent("flyout", "navclick", "conversationstarters", 0);
					intent = new Intent(AboutActivity.this, ConversationStartersList.class);
					finish();
					break;
					
				case 5:
					// Row 5 is this screen, so it only closes the drawer and starts nothing.
					return;
					
				case 6:
					myPrefs = getSharedPreferences("prefs", MODE_PRIVATE);
					// Same feedbackFlag check as the survey button; when feedback was already
					// sent, a dialog appears and the early return skips starting an activity.
					if(myPrefs.getBoolean("feedbackFlag", true))
					{
						sendEvent("flyout", "navclick", "feedback", 0);
						intent = new Intent(AboutActivity.this, FeedbackActivity.class);
						finish();
					}
					else
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(AboutActivity.this);
						builder.setTitle("Sesame Street");
						builder.setMessage("You have already submitted your feedback");
					    builder.setNeutralButton("OK", new DialogInterface.OnClickListener() 
					    {
					        public void onClick(DialogInterface dialog, int id) {}
						});
						builder.setCancelable(false);
						builder.show();
						return;
					}
					break;

				default:
					break;
				}
				// Every case that reaches this point has set an intent, opened with CLEAR_TOP and
				// the same slide animation as the survey button.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);
			}
		}, 50);
	}
	
	
	@Override
	public void onBackPressed() 
	{
		// Closes an open drawer without animation before the normal back handling finishes the
		// activity.
		if(topPanel.isOpened())
			topPanel.close();
		super.onBackPressed();
		overridePendingTransition(R.anim.transition_to_enter, R.anim.transition_to_exit);
	}
	
	

	/**
	 * Zero means the list has not been measured yet; onWindowFocusChanged fills it once.
	 */
	int listViewHeight = 0;
	
	/**
	 * Builds the drawer: brings it above the content, registers this activity for open and close
	 * events, and fills the list with one RowItem per descriptions entry.
	 */
	private void flyOutMenu() 
	{
		topPanel = (MultiDirectionSlidingDrawer)findViewById(R.id.topPanel);    
		topPanel.bringToFront();
		topPanel.setOnDrawerCloseListener(this);
		topPanel.setOnDrawerOpenListener(this);
		
		System.out.println("HEIGHT : " + getWindowManager().getDefaultDisplay().getHeight());
		
		rowItems = new ArrayList<RowItem>();
		for (int i = 0; i < descriptions.length; i++) 
		{
		    RowItem item = new RowItem(images[i], descriptions[i]);
		    rowItems.add(item);
		}
		listView = (ListView) findViewById(R.id.list);
		CustomListViewAdapter adapter=new CustomListViewAdapter(this, R.layout.drawer_list_item, rowItems);
		this.getLayoutInflater().inflate(R.layout.drawer_header, null);
		listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        
	}
	
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// size the drawer to the measured list height once it is laid out
		if(listViewHeight == 0){
			listViewHeight = listView.getHeight();
			// extraHeight is stored as a string resource and parsed here, so it must hold a plain
			// integer or parseInt throws NumberFormatException.
			topPanel.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, listViewHeight + Integer.parseInt(getString(R.string.extraHeight))));		
		}
		Log.d("listView.getHeight()", listView.getHeight() + " extra height" + Integer.parseInt(getString(R.string.extraHeight))); 
	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Setting a fresh adapter makes the list draw its rows again, so row 6 picks up a
		// feedbackFlag change made on another screen.
		listView.setAdapter(new CustomListViewAdapter(AboutActivity.this, R.layout.drawer_list_item, rowItems));
	}

	 /**
	  * Draws each drawer row with the pull-down style and font, and greys the feedback row once
	  * feedback has been submitted.
	  */
	 class CustomListViewAdapter extends ArrayAdapter<RowItem>
	 {
		  Context 				context;
		  
		  public CustomListViewAdapter(Context context, int resourceId, List<RowItem> items) 
		  {
		        super(context, resourceId, items);
		        this.context = context;
		  }
		
		  /*private view holder class*/
		  private class ViewHolder 
		  {
		        ImageView imageView;
		        TextView txtDesc;
		    }
		  
		  @Override
		  public View getView(int position, View convertView, ViewGroup parent) 
		  {
			  	ViewHolder 				holder = null;
		        RowItem 				rowItem = getItem(position);
		        LayoutInflater 			mInflater = (LayoutInflater) context
		                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        // A null convertView means no recycled row is available, so a new one is inflated
		        // and its holder attached; otherwise the holder stored in the tag is reused.
		        if (convertView == null) 
		        {
		            convertView = mInflater.inflate(R.layout.drawer_list_item, null);
		            holder = new ViewHolder();
		            holder.txtDesc = (TextView) convertView.findViewById(R.id.desc);
		            holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
		            convertView.setTag(holder);
		        } 
		        else
		        {
		            holder = (ViewHolder) convertView.getTag();
		        }
		        holder.txtDesc.setText(rowItem.getDesc());
		        holder.txtDesc.setTextAppearance(AboutActivity.this, R.style.pulldownText);
				holder.txtDesc.setTypeface(pullMenuText);	
		        holder.imageView.setImageResource(rowItem.getImageId());
		        // Only row 6 (Feedback) is checked; when the flag is false its text is set to a
		        // fixed color and its icon is swapped for the grey version.
		        if(position == 6)
				{
		        	myPrefs = getSharedPreferences("prefs", MODE_PRIVATE);
		        	if(!myPrefs.getBoolean("feedbackFlag", true))
		        	{
		        		System.out.println("GREY");
		        		holder.txtDesc.setTextColor(0xFF52A1B2);
		            	holder.imageView.setImageResource(R.drawable.feedback_grey);
		        	}
				}
		        return convertView;
		  }
	}
	 
	/**
	 * Holds one drawer row: a drawable resource id and its label.
	 */
	class RowItem 
	{
		    private int imageId;
		    private String desc;
		     
		    public RowItem(int imageId, String desc) 
		    {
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
		    public void setDesc(String desc) 
		    {
		        this.desc = desc;
		    }
	}

	
	 @Override
	public void onDrawerClosed()
	 {
		 // Hides the mask once the drawer has closed so the content takes touches again.
		 mask.setVisibility(View.GONE);
	 }

	@Override
	public void onDrawerOpened() 
	{
		// Logs an analytics event each time the drawer opens.
		sendEvent("flyout", "utilityclick", "flyout", 0);
		mask.setVisibility(View.VISIBLE);
		// A clickable, focusable mask takes the taps on the screen area it covers while the drawer
		// is open, instead of the views beneath it.
		mask.setClickable(true);
		mask.setFocusable(true);
	}

}
