/*
 * Shows one article for a question chosen on the previous screen: the question id and the article
 * position arrive as intent extras, the article rows for that question are loaded from SQLite into
 * a list, and the chosen row is rendered as a generated HTML page in a WebView. onCreate must call
 * getCarouselContents before setupUI, because it opens the database handle that getssQuestion
 * reuses and fills the list that setupUI indexes. The question text above the page is colored by
 * the bucket that the question number falls in, found by walking the app-wide bucket list. Links
 * tapped in the page go through a confirmation dialog and open outside the app, and the database
 * helper is closed in onDestroy.
 */
package com.evtabex.sesame.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtabex.sesame.db.DataBaseHelper;
import com.evtabex.sesame.models.SSArticles;
import com.evtabex.sesame.models.SSBucket;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Article extends CommonActivity implements View.OnClickListener {
	
	/**********************************
	 * Local Variables
	 **********************************/

    private ArrayList<SSArticles> ssArticlesList = new ArrayList<SSArticles>();
    private ArrayList<SSBucket> ssBucketList = new ArrayList<SSBucket>();
	
	/**
	 * Question id from the "QID" extra; the digits after its first "Q" give the question number
	 * used for the bucket lookup.
	 */
	String QID = "";
	/**
	 * Position of the article to show within ssArticlesList, from the "POS" extra, defaulting to
	 * 0.
	 */
	int ANO = 0;
	 
    public static final String[] bTitleColors = new String[] {"#990066", "#663399", "#cc6633", "#006699"};
    /**
     * Indexed by the bucket index from getssBucketID to color the question text.
     */
    public static final String[] bQuestionsColors = new String[] {"#cc99cc", "#9966cc", "#ff9933", "#3399cc"};
    public static final Integer[] bPlusImages = new Integer[] {R.drawable.plus_tmad, R.drawable.plus_qe, R.drawable.plus_bf, R.drawable.plus_sar};

    
	private ImageView selectedImageView;
	private WebView selectedWebView;
	private ImageView ssCarouselImage;
	private TextView ssCarouselQn;
	SesameApp sesameApp;
    Typeface bHeading,pullMenuText,subHeader,articleText;
    
	/** DB vars **/
	
	Cursor cursor;
	/**
	 * Opened in getCarouselContents and kept open for getssQuestion; closed only in onDestroy.
	 */
	DataBaseHelper myDbHelper;
	SQLiteDatabase sqliteDatabase;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article_view);
		
		sesameApp = (SesameApp)getApplication();
        ssBucketList = sesameApp.getSsBucketList();
        
        bHeading = Typeface.createFromAsset(this.getAssets(), "Fonts/VAGRoundedStd-Bold.otf");
        pullMenuText = Typeface.createFromAsset(this.getAssets(), "Fonts/VAGRoundedStd-Bold.otf");
        subHeader = Typeface.createFromAsset(this.getAssets(), "Fonts/archerboldpro.ttf");
        articleText = Typeface.createFromAsset(this.getAssets(), "Fonts/avenir.ttf");

		QID = getIntent().getStringExtra("QID");
		ANO = getIntent().getIntExtra("POS", 0);

		getCarouselContents();
		setupUI();
		handleActionBar();
		
    }
    
    private void getCarouselContents(){

    	myDbHelper = new DataBaseHelper(this);
		sqliteDatabase = myDbHelper.getReadableDatabase();
		
		// The question id is bound as a parameter rather than concatenated into the SQL; only the
		// table name is concatenated.
		cursor = sqliteDatabase.rawQuery("SELECT * FROM "+myDbHelper.ARTICLE_TABLE+" WHERE question_id"+" = ? " , 
				new String[] {getIntent().getStringExtra("QID")});
		if (cursor != null) {
	        // moveToFirst returns false for a question with no articles, which leaves the list
	        // empty.
	        if (cursor.moveToFirst()) {
				do {
					SSArticles article = new SSArticles();
					
					article.setSsArticleId(cursor.getString(cursor.getColumnIndex("article_id")));
					article.setSsArticleQId(cursor.getString(cursor.getColumnIndex("question_id")));
					article.setSsArticleText(cursor.getString(cursor.getColumnIndex("article_text")));
					article.setSsArticleImage(cursor.getString(cursor.getColumnIndex("article_image")));
					article.setSsArticleTitle(cursor.getString(cursor.getColumnIndex("article_title")));
					article.setSsArticleGA(cursor.getString(cursor.getColumnIndex("article_ga")));
					
					ssArticlesList.add(article);
					
				} while (cursor.moveToNext());
	        }
	        // Only the cursor is closed here; the database stays open because setupUI later
	        // queries it through getssQuestion.
	        cursor.close();
		}
		
		System.out.println("Articles Size : " + ssArticlesList.size());
		
    }
    
    private void handleActionBar() {
		ImageButton btnBack= (ImageButton) findViewById(R.id.btnBack);
		btnBack.setImageResource(R.drawable.back);
		btnBack.setVisibility(View.VISIBLE);
		
		ImageView btnTitle =  (ImageView) findViewById(R.id.imgTitle);
		btnTitle.setImageResource(R.drawable.logo);
		
		// The activity itself handles the click, and onClick tells buttons apart by view id.
		btnBack.setOnClickListener(this);
	}
    
	@Override
	public void onClick(View v) {
		
		int id = v.getId();

		if (id == R.id.btnBack) {
			// Routed through onBackPressed so the custom exit animation also runs for this button.
			onBackPressed();
		}

	}

    private void setupUI() {
        ssCarouselQn = ((TextView) findViewById(R.id.carouselTitleText));
        System.out.println("ANO : " + ANO);
        ssCarouselQn.setTextAppearance(this, R.style.articleText);
        ssCarouselQn.setTypeface(subHeader);
        ssCarouselQn.setText(getssQuestion());
        // The question number is taken from after the first "Q": "Q5" gives 5; with no "Q",
        // indexOf returns -1, so the whole string is parsed.
        ssCarouselQn.setTextColor(Color.parseColor(bQuestionsColors[getssBucketID(Integer.parseInt(QID.substring(QID.indexOf("Q")+1,QID.length())))]));
        // Reports the event with the first article's tracking value, so the list must hold at
        // least one row by this point.
        sendEvent("flyout", "linkclick", "/"+ssArticlesList.get(0).getSsArticleGA(), 0L);
        ssCarouselImage = (ImageView) findViewById(R.id.carouselTitleImage);
        
        selectedImageView = (ImageView) findViewById(R.id.selected_imageview);
        selectedWebView = (WebView) findViewById(R.id.selected_webview);
        
        ssCarouselImage .setImageResource(R.drawable.carousel_title_text);
        
        /* The article title, image and text are rendered together in the WebView */
        
        String htmlBody = ssArticlesList.get(ANO).getSsArticleText();
        
        // Both settings are turned on before the first load, so the generated page can use scripts
        // and file URLs.
        selectedWebView .getSettings().setJavaScriptEnabled(true);
        selectedWebView.getSettings().setAllowFileAccess(true);
        
        System.out.println("HTML : " + toHTMLbody(ssArticlesList.get(ANO).getSsArticleTitle(),htmlBody, ssArticlesList.get(ANO).getSsArticleImage(),
				Integer.parseInt(getString(R.string.webFont))));
        
        // The base URL is the asset folder, so relative paths in the article text resolve against
        // bundled assets; the image and font are already referenced with absolute asset URLs.
        selectedWebView.loadDataWithBaseURL("file:///android_asset",toHTMLbody(ssArticlesList.get(ANO).getSsArticleTitle(),htmlBody, ssArticlesList.get(ANO).getSsArticleImage(),
        		Integer.parseInt(getString(R.string.webFont))),
        		"text/html",
	   	    	"utf-8", null);
        
        selectedWebView.setWebViewClient(new WebViewClient() {
            // Any link tapped in the page ends up here; returning true stops the WebView from
            // navigating, and the same page is loaded again before the dialog asks whether to
            // leave.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            	view.loadDataWithBaseURL("file:///android_asset",toHTMLbody(ssArticlesList.get(ANO).getSsArticleTitle(),htmlBody, ssArticlesList.get(ANO).getSsArticleImage(),
            			Integer.parseInt(getString(R.string.webFont))),
                		"text/html",
                    	"utf-8", null);
            	AlertDialog.Builder builder = new AlertDialog.Builder(Article.this);
               	 
                // set title
                builder.setTitle("Sesame Street Apps");
 
                // set dialog message
                builder
                        .setMessage("You are about to leave LITTLE Children BIG Challenges: Divorce")
                        .setNeutralButton("OK",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                            	// OK hands the URL to whatever app handles ACTION_VIEW, so the
                            	// link opens outside this activity.
                            	startActivity(new Intent(Intent.ACTION_VIEW,
                	                    Uri.parse(url)));
                            }
                          })
                        .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                            // Cancel only dismisses the dialog; the article page stays as it was.
                            public void onClick(DialogInterface dialog,int id) {
                         
                            }
                         });
 
                // With cancel disabled, back and outside taps don't dismiss the dialog, so the
                // user has to pick one of the two buttons.
                builder.setCancelable(false);
                // show it
                builder.show();
                return true;
            }
        });
        selectedWebView .setVisibility(View.VISIBLE);
    }
    
    /* Maps a question number to its bucket index; falls back to the last bucket */
    private int getssBucketID(int qid){
    	// Running count of questions in the buckets already passed, so each bucket covers the
    	// range [prevSize, prevSize + its size). Example with sizes 3, 4 and 5: qid 5 fails 5 < 3
    	// for bucket 0, then passes 5 < 7 and returns 1; qid 20 passes no bucket and returns the
    	// last index, 2; an empty list returns 0.
    	int prevSize = 0;
    	int lastBucket = 0;
    	for(int bucketIterator=0; bucketIterator<ssBucketList.size(); bucketIterator++){
    		if(qid < prevSize + ssBucketList.get(bucketIterator).getSsBucketQns().size())
    			return bucketIterator;
    		else {
    			prevSize += ssBucketList.get(bucketIterator).getSsBucketQns().size();
    			lastBucket = bucketIterator;
    		}
    	}
    	return lastBucket;
    }
    
    /**
     * Builds one complete page in which the heading uses aFontSize and paragraphs use two pixels
     * less, so 16 gives 16px and 14px. Title and body are inserted without escaping, so the stored
     * article text can carry its own markup, such as lists styled by the ul rule.
     */
    private String toHTMLbody(String aTitle,String aTextBody,String aImageBody, int aFontSize){
    	// A non-empty image path selects the layout with a right-floated image capped at half the
    	// width and height; otherwise the same page is built without the img element.
    	if (aImageBody.length() > 0) {
			return "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1\"/>"
					+ "<meta name=\"viewport\" content=\"width=207, initial-scale=1.0\"/>"
					+ "<title>"
					+ aTitle
					+ "</title>"
					+ "<style type=\"text/css\">"
					+ ".heading{" 
					+ "margin:0; "
					+ "font-family: 'Avenir Book';"
					+ "font-size:" + aFontSize + "px; "
					+ "color:#6C93AC;"
					+ "}"
					+ "@font-face { font-family: 'Avenir Book'; src: url(file:///android_asset/Fonts/avenir.ttf) format('truetype');}"
					+ "\tp {" 
					+ "margin:0; "
					+ "font-family: 'Avenir Book'; "
					+ "font-size:" + (aFontSize-2) + "px; "
					+ "color:#6C93AC;"
					+ "}"
					+ ".wrapper{" 
					+ "margin:0px;" 
					+ "}"
					+ "img.floatright{" 
					+ "float:right; "
					+ "max-height: 50%; "
					+ "max-width: 50%; "
					+ "padding-left: 10px; "
					+ "padding-bottom: 10px;"
					+ "}"
					+ " ul {" 
			        + " padding: 5px; " 
					+ "margin-left: 20px;"
			        + " list-style-type: disc;" 
					+ " color: #6C93AC;" 
			        + " text-align:justify;" 
			        + "}" 
			        + "</style>"
					+ "</head>"
					+ "<body>"
					+ "<div class=\"wrapper\">"
					+ "<img src=\"file:///android_asset/" + aImageBody
					+ "\" class=\"floatright\">"
					+ "<p class = \"heading\">"
					+ "<strong>" + aTitle + "</strong><br><br>"
					+ "</p>"
					+ "<p>" + aTextBody + "</p>"
					+ "</div>" 
					+ "</body>" 
					+ "</html>";
		} else {
			// Matches the branch above except that it has no img element.
			return "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1\"/>"
					+ "<meta name=\"viewport\" content=\"width=207, initial-scale=1.0\"/>"
					+ "<title>"
					+ aTitle
					+ "</title>"
					+ "<style type=\"text/css\">"
					+ ".heading{" 
					+ "margin:0; "
					+ "font-family: 'Avenir Book';"
					+ "font-size:" + aFontSize + "px; "
					+ "color:#6C93AC;"
					+ "}"
					+ "@font-face { font-family: 'Avenir Book'; src: url(file:///android_asset/Fonts/avenir.ttf) format('truetype');}"
					+ "\tp {" 
					+ "margin:0; "
					+ "font-family: 'Avenir Book'; "
					+ "font-size:" + (aFontSize-2) + "px; "
					+ "color:#6C93AC;"
					+ "}"
					+ ".wrapper{" 
					+ "margin:0px;" 
					+ "}"
					+ "img.floatright{" 
					+ "float:right; "
					+ "max-height: 50%; "
					+ "max-width: 50%; "
					+ "padding-left: 10px; "
					+ "padding-bottom: 10px;"
					+ "}" 
					+ " ul {" 
			        + " padding: 5px; " 
					+ "margin-left: 20px;"
			        + " list-style-type: disc;" 
					+ " color: #6C93AC;" 
			        + " text-align:justify;" 
			        + "}" 
			        + "</style>"
					+ "</head>"
					+ "<body>"
					+ "<div class=\"wrapper\">"
					+ "<p class = \"heading\">"
					+ "<strong>" + aTitle + "</strong><br><br>"
					+ "</p>"
					+ "<p>" + aTextBody + "</p>"
					+ "</div>" 
					+ "</body>" 
					+ "</html>";
		}
    }
    
	/**
	 * Runs on the database opened in getCarouselContents. If several rows match, the last one
	 * wins; if none match, an empty string is returned.
	 */
	private String getssQuestion() {
        String ssQuestion = "";
        Cursor cursor = sqliteDatabase.rawQuery("SELECT * FROM "+myDbHelper.QUESTION_TABLE+" WHERE question_id"+" = ? " , 
				new String[] {getIntent().getStringExtra("QID")});
		if (cursor != null) {
	        if (cursor.moveToFirst()) {
				do {
					ssQuestion = cursor.getString(cursor.getColumnIndex("question_name"));
				} while (cursor.moveToNext());
	        }
	        cursor.close();
		}
		return ssQuestion;
    }
    
	/**
	 * Opens the named asset and decodes it into a bitmap; if opening fails, the stack trace is
	 * printed and the stream stays null when it is passed to the decoder.
	 */
	private Bitmap getBitmapFromAsset(String strName) {
        AssetManager assetManager = getAssets();

        InputStream istr = null;
        try {
            istr = assetManager.open(strName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(istr);

        return bitmap;
    }

    @Override
    public void onBackPressed() {
		// The transition is set after super.onBackPressed so it applies to the animation of this
		// activity leaving.
		super.onBackPressed();
		/* Sliding animation on leaving the article */
		overridePendingTransition(R.anim.transition_to_enter,
				R.anim.transition_to_exit);
	}

    @Override
    public void onDestroy() {
		super.onDestroy();
		// Releases the database opened in getCarouselContents, which stays open for the whole life
		// of the activity.
		myDbHelper.close();
	}
}
