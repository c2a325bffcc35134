/*
 * Home screen that shows one row per bucket from the application object, with a top sliding drawer
 * of seven navigation entries. onCreate loads fonts, takes the bucket list, builds the drawer list
 * and sets MainMenuAdapter on the main list; onWindowFocusChanged later sizes the drawer to the
 * measured list height. Tapping a bucket row expands it in place with one clickable line per
 * bucket question, and the next tap rebuilds the adapter to collapse it; a question tap opens
 * CarouselActivity. Drawer taps close the drawer and, after 200 ms, open that entry's screen, with
 * feedback gated by a stored flag. On API 23 and above, storage write permission is requested
 * after an explanatory dialog.
 */
package com.evtabex.sesame.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evtabex.sesame.models.SSBucket;
import com.evtabex.sesame.widget.MultiDirectionSlidingDrawer;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends CommonActivity implements View.OnClickListener,AdapterView.OnItemClickListener,MultiDirectionSlidingDrawer.OnDrawerOpenListener,MultiDirectionSlidingDrawer.OnDrawerCloseListener {

	//Variable Declaration
	public static final String[] descriptions = {"All","Articles", "Video", "Interactives","Conversation Starter","About","Feedback" };

	public static final Integer[] images = {R.drawable.all_filter,R.drawable.articles_filter, R.drawable.videos_filter, R.drawable.interactive_filter,R.drawable.conversation_starter_filter,R.drawable.about_filter,R.drawable.feedback_filter};

 	/**
 	 * Expanded-row images indexed by bucket position, read together with bTitleColors,
 	 * bQuestionsColors and bPlusImages. Each of these arrays has four entries, so the bucket list
 	 * must hold at most four buckets or these lookups throw ArrayIndexOutOfBoundsException.
 	 */
 	public static final  Integer[] bImages = {R.drawable.understanding_divorce,R.drawable.big_feelings, R.drawable.connecting, R.drawable.breaking_the_news};
	
	public static final  String[] bTitleColors = {"#990066","#663399","#cc6633","#006699"};
	public static final  String[] bQuestionsColors = {"#cc99cc","#9966cc","#ff9933","#3399cc"};
	public static  final Integer[] bPlusImages = {R.drawable.plus_tmad,R.drawable.plus_qe, R.drawable.plus_bf, R.drawable.plus_sar};

	/**
	 * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
	 */
	private static final int REQUEST_PERMISSION_STORAGE_WRITE = 201;
	
	
	ListView mainList;
	ImageView searchBtn;
	Typeface bHeading;
	Typeface subHeader;
	Typeface articleText;
	Typeface pullMenuText;
	RelativeLayout itemLayout;
	TableLayout table;
	TableRow row;
	List<RowItem> rowItems;
	SharedPreferences myPrefs;
	MultiDirectionSlidingDrawer topPanel;
    ImageView mask;
    ListView listView;
	private boolean mIsPermissionDenied;
	
	/**
	 * Replaced in initialize by the list from SesameApp; the row count, row titles and question
	 * lists all come from it.
	 */
	private ArrayList<SSBucket> ssBucketList = new ArrayList<SSBucket>();
	/**
	 * Running tag counter for question TextViews; handleOnClick resets it to 0 each time it
	 * expands a row, so the tags number that row's questions from 0.
	 */
	private int index = 0;
	
	/**
	 * Measured height of the drawer list, 0 until onWindowFocusChanged records it; the zero check
	 * makes the drawer resize happen only once.
	 */
	int listViewHeight = 0;
	SesameApp app;
	ArrayList<String> titles = new ArrayList<String>();
	/**
	 * Collapsed-row images indexed by bucket position, filled in initialize with four entries in
	 * the same order as bImages.
	 */
	ArrayList<Integer> iImages = new ArrayList<Integer>();
	ArrayList<String> questions = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// The permission path only runs on API 23 and above, matching the RequiresApi annotation
		// on popPermissionInstrunctionDialog.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			popPermissionInstrunctionDialog();
		}
		bHeading = Typeface.createFromAsset(getAssets(),"Fonts/VAGRoundedStd-Bold.otf"); // create
		pullMenuText = Typeface.createFromAsset(getAssets(),"Fonts/VAGRoundedStd-Bold.otf"); // create
		subHeader = Typeface.createFromAsset(getAssets(),"Fonts/archerboldpro.ttf"); // create
		articleText = Typeface.createFromAsset(getAssets(),"Fonts/avenir.ttf"); // create
		
		// initialize must run before the main adapter is set, because MainMenuAdapter reads
		// ssBucketList and iImages; flyOutMenu sets listView and rowItems, which onResume and
		// onWindowFocusChanged use later.
		initialize();
		flyOutMenu();
		mainList = (ListView) findViewById(R.id.mainList);
		mainList.setSoundEffectsEnabled(false);
		mainList.setAdapter(new MainMenuAdapter()); 	

		// The mask starts hidden and is shown only while the drawer is open, through
		// onDrawerOpened and onDrawerClosed.
		mask = (ImageView) findViewById(R.id.maskImage);
		mask.setVisibility(View.GONE);
	}


	private void initialize(){
		// get the application


		app = (SesameApp) getApplication();
		ssBucketList = app.getSsBucketList();




		System.out.println("SIZE in MAIN : "+ssBucketList.size());
		// Logs each bucket's ID, name and question count to standard output.
		for(int i=0;i<ssBucketList.size();i++){
			System.out.println("ID: "+ssBucketList.get(i).getSsBucketID());
			System.out.println("NAME: "+ssBucketList.get(i).getSsBucketName());
			System.out.println("QNS SIZE: "+ssBucketList.get(i).getSsBucketQns().size());
		}

		// Four images added in bucket order; getView indexes this list by position.
		iImages.add(R.drawable.understanding_divorce);
		iImages.add(R.drawable.big_feelings);
		iImages.add(R.drawable.connecting);
		iImages.add(R.drawable.breaking_the_news);

		searchBtn = (ImageView) findViewById(R.id.btnSnS);
		searchBtn.setImageResource(R.drawable.search);
		searchBtn.setVisibility(View.VISIBLE);
		searchBtn.setOnClickListener(this);
	}


	private void flyOutMenu() {
		
		topPanel = (MultiDirectionSlidingDrawer) findViewById(R.id.topPanel);
		// bringToFront keeps the drawer drawn above the main list in their shared parent.
		topPanel.bringToFront();
		topPanel.setOnDrawerCloseListener(this);
		topPanel.setOnDrawerOpenListener(this);
		System.out.println("HEIGHT : "+getWindowManager().getDefaultDisplay().getHeight());

        // prepare the list of all RowItem objects
        rowItems = new ArrayList<RowItem>();
        // Builds seven RowItems, one per descriptions entry, each paired with the image at the
        // same index.
        for (int i = 0; i < descriptions.length; i++) {
            RowItem item = new RowItem(images[i], descriptions[i]);
            rowItems.add(item);
        }
         
        	
		listView =  (ListView) findViewById(R.id.list);

		CustomListViewAdapter adapter = new CustomListViewAdapter(this,		R.layout.drawer_list_item, rowItems);

		View header = getLayoutInflater().inflate(R.layout.drawer_header, null);

		listView.setAdapter(adapter);
		

		listView.setOnItemClickListener(this);

	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);

		// Heights are known only after layout, so the list height is read here and not in
		// onCreate. The drawer then gets that height plus the integer in R.string.extraHeight; for
		// example, a 500 px list with extraHeight 60 gives a 560 px drawer. parseInt throws
		// NumberFormatException if that string is not an integer.
		if(listViewHeight == 0 ){
			listViewHeight = listView.getHeight();
			

			topPanel.setLayoutParams(new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, listViewHeight+Integer.parseInt(getString(R.string.extraHeight))));

		}

		Log.d("listView.getHeight()", listView.getHeight()+" extra height"+Integer.parseInt(getString(R.string.extraHeight)));

	}
	
	@Override
	public void onClick(View v) {

		if (v.getId() == (R.id.btnSnS)) {
			// Reports the tap through sendEvent, then opens Search with CLEAR_TOP, so a Search
			// instance already in the task is brought forward instead of a second one being
			// stacked.
			sendEvent("utility", "utilityclick", "searchbutton", 0L);
			System.out.println("HELLO MAIN");
			Intent intent = new Intent(this, Search.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.transition_to_left,R.anim.transition_to_right);
		}
		
	}

	
	@Override
	public void onPause() {
		super.onPause();
		// Detaching the listener while paused means search taps are ignored until onResume
		// attaches it again.
		searchBtn.setOnClickListener(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		searchBtn.setVisibility(View.VISIBLE);
		searchBtn.setOnClickListener(this);
		
		// A fresh drawer adapter is set on each resume, so the feedback row is rebuilt and reads
		// feedbackFlag again.
		listView.setAdapter(new CustomListViewAdapter(this,		R.layout.drawer_list_item, rowItems));
	}
	
	/**
	 * One toggle shared by all rows: true means the next tap expands the tapped row, and false
	 * means the next tap collapses by rebuilding the adapter. Because there is only one flag, a
	 * tap on any row while a row is expanded collapses instead of expanding.
	 */
	boolean test = true;
	/**
	 * Adapter over ssBucketList whose rows alternate between two layouts according to
	 * getItemViewType.
	 */
	class MainMenuAdapter extends BaseAdapter {

		ImageView image;
		RelativeLayout itemLayout;
		TextView text;
		private LayoutInflater mInflater = (LayoutInflater)getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		public MainMenuAdapter() {
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			View v = convertView;
			int rowType = -1;
			// Only a new row is inflated by type; a recycled row is reused as is, because the list
			// passes back only a view of the same type.
			if (v == null) {
				rowType = getItemViewType(position);	
				
				switch (rowType) {
				case 1:
					v = mInflater.inflate(R.layout.even_list_layout, null);

					break;
				case 0:
					v = mInflater.inflate(R.layout.odd_list_layout, null);
					break;
				}

			}

			System.out.println("Image : "+String.valueOf(iImages.get(position)));

			itemLayout = (RelativeLayout)v.findViewById(R.id.itemLayout);

			RelativeLayout.LayoutParams rLayoutParams;

			// Decodes the expanded image and the cell background only to compare their heights. A
			// taller expanded image fixes the collapsed image's height to the background height;
			// for example, 300 px against 250 px gives a fixed 250 px. Otherwise the image wraps
			// its content and is centred vertically.
			int img = BitmapFactory.decodeResource(getResources(), bImages[position]).getHeight();
			int bucket = BitmapFactory.decodeResource(getResources(), R.drawable.bucket_cell_bg).getHeight();

			if(img>bucket){
				rLayoutParams =  new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,((BitmapDrawable)getResources().getDrawable(R.drawable.bucket_cell_bg)).getBitmap().getHeight());

			}
			else{
				rLayoutParams =  new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				rLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			}

			// Odd positions put the image on the right, mirroring the even rows.
			if(position%2 != 0){
				rLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);	
			}

			image = (ImageView)v.findViewById(R.id.itemImage);
			image.setLayoutParams(rLayoutParams);

			image = (ImageView)v.findViewById(R.id.itemImage);
			image.setImageResource(iImages.get(position));

			text = (TextView)v.findViewById(R.id.itemTitle);
			text.setTextAppearance(MainActivity.this, R.style.headingText);

			text.setTypeface(bHeading);

			// Title colour is chosen by bucket position, like the images.
			text.setTextColor(Color.parseColor(bTitleColors[position]));
			text.setText(ssBucketList.get(position).getSsBucketName());

			text.invalidate();
			System.out.println("Bucket Name : "+ ssBucketList.get(position).getSsBucketName());
			// The row view is captured so that a tap on the title acts on the whole row, the same
			// as a tap on the row itself.
			final View tempV = v;
			text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View  view) {
					System.out.println("HELLO DUDE");
					handleOnClick(position, tempV);					
				}
			});

			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View  view) {
					
					handleOnClick(position, view);		
				}
			});

			text.setText(ssBucketList.get(position).getSsBucketName());

			return v;
		}
		 /**
		  * Expands or collapses according to test, then plays the click sound in both cases.
		  */
		 private void handleOnClick(final int position, View view)
		 {
			 if(test){
				 test = false;
				 sendEvent("homemenu", "navclick", ssBucketList.get(position).getSsBucketGA(), 0L);
				 ListView mainList = (ListView) findViewById(R.id.mainList);
				 // Moves the main list to the tapped row before its content grows.
				 mainList.setSelection(position);
				 
				 // Expanding swaps in the larger bucket image on a white background and lays out
				 // the image and title again inside the row.
				 RelativeLayout itemLayout = (RelativeLayout) view.findViewById(R.id.itemLayout);
				 itemLayout.setBackgroundColor(Color.WHITE);
				 RelativeLayout.LayoutParams rLayoutParams1 = 
						 new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				 int img = BitmapFactory.decodeResource(getResources(), bImages[position]).getHeight();
				 int bucket = BitmapFactory.decodeResource(getResources(), R.drawable.bucket_cell_bg).getHeight();

				 if(img>bucket){
					 rLayoutParams1.setMargins(0, 0, 0, 0);
					 System.out.println("MORE DUDE : "+position);
				 }
				 else{
					 // When the expanded image is not taller than the cell background, it is
					 // pushed down by half the difference to centre it; for example, a 250 px
					 // background and a 200 px image give a 25 px top margin.
					 rLayoutParams1.setMargins(0, (BitmapFactory.decodeResource(getResources(), R.drawable.bucket_cell_bg).getHeight()-BitmapFactory.decodeResource(getResources(), bImages[position]).getHeight())/ 2, 0, 0);
				 }

				 RelativeLayout.LayoutParams rLayoutParams2 = 	
						 new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				 // Even rows place the title to the right of the image, centred on the background
				 // using the title's measured height. Odd rows place it to the left, at half the
				 // background height minus 15.
				 if(position%2 == 0){
					 rLayoutParams2.setMargins(15, ((BitmapDrawable)getResources().getDrawable(R.drawable.bucket_cell_bg)).getBitmap().getHeight()/2-((TextView) view.findViewById(R.id.itemTitle)).getHeight()/2, 0, 0);
					 rLayoutParams2.addRule(RelativeLayout.RIGHT_OF, R.id.itemImage);
				 }
				 else{
					 rLayoutParams2.setMargins(15, ((BitmapDrawable)getResources().getDrawable(R.drawable.bucket_cell_bg)).getBitmap().getHeight()/2-15, 0, 0);

					 rLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, R.id.itemImage);
					 rLayoutParams2.addRule(RelativeLayout.LEFT_OF, R.id.itemImage);
				 }
				 ((ImageView) view.findViewById(R.id.itemImage)).setImageResource(bImages[position]);

				 ((ImageView) view.findViewById(R.id.itemImage)).setLayoutParams(rLayoutParams1);
				 ((TextView) view.findViewById(R.id.itemTitle)).setLayoutParams(rLayoutParams2);


				 // Question lines go into the row's table, which is then shown and brought to the
				 // front; index is reset so that tags start at 0.
				 table = (TableLayout) view.findViewById(R.id.table);
				 index = 0;
				 TableLayout.LayoutParams tParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				 tParams.setMargins(0, 0, 0, 0);


				 LinearLayout textList  = new LinearLayout(MainActivity.this); // create row


				 textList.setOrientation(LinearLayout.VERTICAL);

				 // Adds one horizontal line per bucket question: a plus icon from the bucket's set
				 // and a multi-line title in the bucket's question colour. An empty question list
				 // leaves only an empty container in the table.
				 for(int j = 0;j<ssBucketList.get(position).getSsBucketQns().size();j++){		

					LinearLayout qList  = new LinearLayout(MainActivity.this); // create row
					qList.setOrientation(LinearLayout.HORIZONTAL);
					
					ImageView qImg = new ImageView(MainActivity.this); 
					qImg.setImageResource(bPlusImages[position] );
					qImg.setPadding(5, 10, 5, 0);
					TableRow.LayoutParams layoutParams = 
							new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(2, 0, 0, 0);

					TableRow.LayoutParams layoutParams1 = 
							new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					layoutParams1.setMargins(0, 9, 2, 0);

					TextView t = new TextView(MainActivity.this);

					t.setTextAppearance(MainActivity.this, R.style.articleText);
					t.setTypeface(subHeader);
					t.setPadding(5, 0, 0, 0);
					t.setSingleLine(false);
					t.setSingleLine(false);
					t.setLineSpacing(1.2f, 1.2f);
					t.setText(ssBucketList.get(position).getSsBucketQns().get(j).getSsQnsName());
					t.setTextColor(Color.parseColor(bQuestionsColors[position]));

					t.setTag(index++);
					// Copies j into a final variable so that each click listener keeps its own
					// question position.
					final int finalIndex = j;

					t.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View  view) {
							// Opens CarouselActivity with the bucket position as BID, the question
							// position as QPOS and the question's own ID as QID.
							sendEvent("homescreen", "linkclick", ssBucketList.get(position).getSsBucketQns().get(finalIndex).getSsQnsGA(), 0L);
							System.out.println("Position : "+finalIndex+" Position : "+position);
							System.out.println("BID : "+position+" QPOS : "+finalIndex+" QID : "+ssBucketList.get(position).getSsBucketQns().get(finalIndex).getSsQnsID() );
							Intent nextscreen = new Intent(MainActivity.this, CarouselActivity.class);
							nextscreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							nextscreen.putExtra("BID", position);
							nextscreen.putExtra("QPOS", finalIndex);
							nextscreen.putExtra("QID", ssBucketList.get(position).getSsBucketQns().get(finalIndex).getSsQnsID());
							startActivity(nextscreen);
							overridePendingTransition(R.anim.transition_to_left,R.anim.transition_to_right);
						}
					});

					qList.addView(qImg);
					qList.addView(t);
					textList.addView(qList);

				 }

				 table.addView(textList,tParams);
				 table.setVisibility(View.VISIBLE);
				 table.bringToFront();

				 System.out.println("CLICKED");
			 }else{
				 // Collapsing resets the toggle and sets a new adapter, so every row is rebuilt
				 // from its collapsed layout.
				 test = true;
				 mainList = (ListView) findViewById(R.id.mainList);

				 mainList.setAdapter(new MainMenuAdapter());
				 }
			 // A new MediaPlayer is created for each tap and released by its completion listener
			 // once the sound ends.
			 MediaPlayer mp = MediaPlayer.create(MainActivity.this, R.raw.mysong);
			 mp.setOnCompletionListener(MediaPlayer::release);
			 mp.start();
		 }

		@Override
		public int getCount() {
			// Row count equals the number of buckets.
			return ssBucketList.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are built from their position alone, so no item object or stable ID is
			// supplied.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			// Two types, matching the values that getItemViewType returns.
			return 2;
		}

		/**
		 * Returns 0 for even positions, which get odd_list_layout, and 1 for odd positions, which
		 * get even_list_layout. getView switches on it to pick the layout to inflate, and the list
		 * hands a recycled row only to a position of the same type.
		 */
		@Override
		public int getItemViewType(int position) {
			int rowType = -1;
			if ((position % 2) == 0) {
				rowType = 0;
			} else {
				rowType = 1;
			}
			return rowType;
		}
	}


	/**
	 * Icon resource and label pair for one drawer entry.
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
	 * Binds RowItems to drawer_list_item rows, caching the two child views in a ViewHolder stored
	 * as the row's tag.
	 */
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
	        // A new row caches its views in a holder; a recycled row takes the holder back from
	        // its tag and skips findViewById.
	        if (convertView == null) {
	            convertView = mInflater.inflate(R.layout.drawer_list_item, null);
	            holder = new ViewHolder();
	            holder.txtDesc = (TextView) convertView.findViewById(R.id.desc);
	            holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
	            convertView.setTag(holder);
	        } else
	            holder = (ViewHolder) convertView.getTag();
	        holder.txtDesc.setText(rowItem.getDesc());
	        holder.txtDesc.setTextAppearance(MainActivity.this, R.style.pulldownText);
			holder.txtDesc.setTypeface(pullMenuText);
	        holder.imageView.setImageResource(rowItem.getImageId());
	        
	        // Position 6 is the feedback entry. When feedbackFlag is stored as false, it gets a
	        // grey text colour and a grey icon; a missing flag counts as true, so the entry stays
	        // normal until the flag is set.
	        if(position == 6){
				myPrefs = getSharedPreferences("prefs", MODE_PRIVATE);

				if(!myPrefs.getBoolean("feedbackFlag",true))
				{
					System.out.println("GREY");
					holder.txtDesc.setTextColor(0xFF52A1B2);
					holder.imageView.setImageResource(R.drawable.feedback_grey);
				}
			}
	        return convertView;
	    }
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

		System.out.println("POSITION : "+position);
		// Closes the drawer and plays the click sound at once, then waits 200 ms before opening
		// the chosen screen.
		topPanel.animateClose();
		
		MediaPlayer mp = MediaPlayer.create(MainActivity.this, R.raw.mysong);
		mp.setOnCompletionListener(MediaPlayer::release);
		mp.start();
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				Intent nextscreen = new Intent();
				// Cases 0 to 5 each pass their entry name to sendEvent and pick the matching
				// activity.
				switch(position){
				case 0:
					sendEvent("flyout", "navclick", "all", 0L);
					nextscreen = new Intent(MainActivity.this, AllActivity.class);
					break;
				case 1:
					sendEvent("flyout", "navclick", "articles", 0L);
					nextscreen = new Intent(MainActivity.this, ArticlesActivity.class);
					break;
				case 2:
					sendEvent("flyout", "navclick", "videos", 0L);
					nextscreen = new Intent(MainActivity.this, VideosActivity.class);
					break;
				case 3:
					sendEvent("flyout", "navclick", "interactives", 0L);
					nextscreen = new Intent(MainActivity.this, InteractivesActivity.class);
					break;
				case 4:
					sendEvent("flyout", "navclick", "conversationstarters", 0L);
					nextscreen = new Intent(MainActivity.this, ConversationStartersList.class);
					break;
				case 5:
					sendEvent("flyout", "navclick", "about", 0L);
					nextscreen = new Intent(MainActivity.this, AboutActivity.class);
					break;
				case 6:
					// FEEDBACK DISABLE LOGIC
					myPrefs = getSharedPreferences("prefs", MODE_PRIVATE);

					// Feedback opens only while feedbackFlag is true or unset. Otherwise a
					// non-cancelable dialog says feedback was already submitted, and the return
					// skips starting any activity.
					if(myPrefs.getBoolean("feedbackFlag",true))
					{
						sendEvent("flyout", "navclick", "feedback", 0L);
						nextscreen = new Intent(MainActivity.this, FeedbackActivity.class);
					}
					else
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
						builder.setTitle("Sesame Street");
						builder.setMessage("You have already submitted your feedback");
						builder.setNeutralButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {

									}
								});
						builder.setCancelable(false);
						builder.show();
						
						return;
					}			
				}
				// Every target is started with CLEAR_TOP and the same slide animation.
				nextscreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(nextscreen);
				overridePendingTransition(R.anim.transition_to_left,R.anim.transition_to_right);
			}
		}, 200);
	}
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		
		// The custom exit animation is applied after the default back handling finishes this
		// activity.
		overridePendingTransition(R.anim.transition_to_enter,R.anim.transition_to_exit);
		
	}
	/*End Of Navigation Drawer Flyout*/
	
	@Override
	public void onDrawerClosed() {
		mask.setVisibility(View.GONE);
	}

	@Override
	public void onDrawerOpened() {
		sendEvent("flyout", "utilityclick", "flyout", 0L);
		// While the drawer is open, the mask is visible, clickable and focusable, so it takes taps
		// that would otherwise reach the views beneath.
		mask.setVisibility(View.VISIBLE);
		mask.setClickable(true);
		mask.setFocusable(true);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Passes the screen path to sendView each time the activity starts.
		sendView("/homescreen");
	}

	/* Need to execute this code only for API 23 and above */
	@RequiresApi(api = Build.VERSION_CODES.M)
	private void popPermissionInstrunctionDialog() {
		// Returns at once if storage write is already granted; otherwise an explanation dialog is
		// shown, and its OK button requests the permission with REQUEST_PERMISSION_STORAGE_WRITE.
		if (ContextCompat.checkSelfPermission(MainActivity.this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED) {
			return;
		}
		DialogUtils.showDialog(this, 0,
				R.string.permission_explain_title, R.string.permission_explain_content, -1, R.string.string_ok,
				-1, true, new DialogUtils.OnDialogEventListener() {
					@Override
					public void onClick(DialogInterface dialog , int action, int which) {
						String[] requestPer = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
						requestPermissions(requestPer, REQUEST_PERMISSION_STORAGE_WRITE);
					}
					@Override
					public void onCancel(DialogInterface dialog, int which) {

					}
				});
	}

	private void popPermissionDialog(){
		// Explains that the permission was denied; no listener is passed, so the dialog's buttons
		// start nothing further.
		DialogUtils.showDialog(this, 0,
				R.string.permission_title, getString(R.string.permission_content), -1, R.string.string_ok,
				-1,true, null);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the storage request is handled; if its first permission is denied, the follow-up
		// dialog is posted to the UI thread.
		if(requestCode == REQUEST_PERMISSION_STORAGE_WRITE){
			// an interrupted request delivers empty result arrays
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						popPermissionDialog();
					}
				});
			}
		}

	}

}
