/*
 * Splits the "Q" extra at each '?' into up to four questions. Each one is shown with its '?' put
 * back in a styled bubble whose width is capped by the bubble image's width. The Done button plays
 * a sound and goes back.
 */
package com.evtabex.sesame.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.StringTokenizer;

public class ConversationStarter extends CommonActivity {
	TextView convOne;
	TextView convTwo;
	TextView convThree;
	TextView convFour;
	ImageView convBtnDone;
	
	/**
	 * Filled from the "Q" extra. The StringTokenizer below needs it to be non-null.
	 */
	String intentQ = "";
	String q1 = "";
	String q2 = "";
	String q3 = "";
	String q4 = "";
	
	/**
	 * Counts the tokens read so far, so that the first four fill q1 to q4 in order.
	 */
	int count = 0;
	
	Typeface bHeading;
	Typeface pullMenuText;
	Typeface subHeader;
	Typeface articleText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conv_starter);
		
		bHeading = Typeface.createFromAsset(getAssets(),
				"Fonts/VAGRoundedStd-Bold.otf");
		pullMenuText = Typeface.createFromAsset(getAssets(),
				"Fonts/VAGRoundedStd-Bold.otf");
		subHeader = Typeface
				.createFromAsset(getAssets(), "Fonts/archerboldpro.ttf");
		articleText = Typeface.createFromAsset(getAssets(), "Fonts/avenir.ttf");
		
		Intent intent = getIntent();
		intentQ = intent.getStringExtra("Q");
		System.out.println("intentQ : "+intentQ);
		
		// With '?' as the delimiter, "Why? How?" gives "Why" and " How", keeping the leading
		// space. Empty pieces between consecutive '?' are not returned.
		StringTokenizer st = new StringTokenizer(intentQ, "?");
		
		while(st.hasMoreTokens()){
			count++;
			switch(count){
				case 1 : 
					q1 = st.nextToken();
					break;
				case 2 :
					q2 = st.nextToken();
					break;
				case 3 :
					q3 = st.nextToken();
					break;
				case 4 :
					q4 = st.nextToken();
					break;
				default :
					// Only four questions are shown; skip the rest
					st.nextToken();
					break;
			}
		}
		
		convOne = (TextView) findViewById(R.id.convQone);
		// The font size comes from the convFont string resource, parsed as an int.
		convOne.setTextSize(Integer.parseInt(getString(R.string.convFont)));
		// A question that was not supplied stays "", so its bubble shows just "?".
		convOne.setText(q1+"?");
		convOne.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
		convOne.setShadowLayer(5, 0, 0, Color.DKGRAY); 
		convOne.setTypeface(bHeading);
		convOne.setLineSpacing(1.2f, 1.2f);
		
		convTwo = (TextView) findViewById(R.id.convQtwo);
		convTwo.setTextSize(Integer.parseInt(getString(R.string.convFont)));
		convTwo.setText(q2+"?");
		convTwo.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
		convTwo.setShadowLayer(5, 0, 0, Color.DKGRAY); 
		convTwo.setTypeface(bHeading);
		convTwo.setLineSpacing(1.2f, 1.2f);
		
		convThree = (TextView) findViewById(R.id.convQthree);
		convThree.setTextSize(Integer.parseInt(getString(R.string.convFont)));
		convThree.setText(q3+"?");
		convThree.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
		convThree.setShadowLayer(5, 0, 0, Color.DKGRAY);
		convThree.setTypeface(bHeading);
		convThree.setLineSpacing(1.2f, 1.2f);
		
		convFour = (TextView) findViewById(R.id.convQfour);
		convFour.setTextSize(Integer.parseInt(getString(R.string.convFont)));
		convFour.setText(q4+"?");
		convFour.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
		convFour.setShadowLayer(5, 0, 0, Color.DKGRAY);
		convFour.setTypeface(bHeading);
		convFour.setLineSpacing(1.2f, 1.2f);
		
		// Reading the width of the question bubbles
		Bitmap questionBubble = BitmapFactory.decodeResource(getResources(),
				R.drawable.conv_two);
		convOne.setPadding(10, 0, 10, 0);
		convOne.setMaxWidth(questionBubble.getWidth()-10);
		convTwo.setPadding(10, 0, 10, 0);
		convTwo.setMaxWidth(questionBubble.getWidth()-10);
		convThree.setPadding(10, 0, 10, 0);
		convThree.setMaxWidth(questionBubble.getWidth()-10);
		convFour.setPadding(10, 0, 10, 0);
		convFour.setMaxWidth(questionBubble.getWidth()-10);
		
		convBtnDone = (ImageView)findViewById(R.id.convBtnDone);
		convBtnDone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap makes a new player that releases itself when playback completes;
				// onBackPressed then leaves this screen.
				MediaPlayer mp_fs = MediaPlayer.create(ConversationStarter.this, R.raw.mysong);
				mp_fs.setOnCompletionListener(MediaPlayer::release);
				mp_fs.start();
				onBackPressed();
			}
		});
	}
}
