/*
 * Plays the video picked on the Video screen, with a skip button and a loading spinner. onCreate
 * chooses between a bundled clip and a remote .m4v stream. Playback ending or the skip button
 * follow the same rule: if SplashActivity.first is still set, the flag is cleared and MainActivity
 * opens with CLEAR_TOP, and otherwise only this activity finishes. The lifecycle callbacks
 * suspend, resume and stop the VideoView in step with the activity.
 */
package com.evtabex.sesame.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.evtabex.sesame.models.SSVideos;

import java.util.TimerTask;

/**
 * Class VideoViewActivity plays the selected video.
 */
public class VideoViewActivity extends CommonActivity implements View.OnClickListener {

	VideoView vView;
	Button skip;
	ProgressBar progressbar;

	SSVideos ssVideo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_tutor);

		progressbar = (ProgressBar) findViewById(R.id.progressBar);
		progressbar.setVisibility(View.VISIBLE);
		skip = (Button) findViewById(R.id.btnSkip);
		skip.bringToFront();
		skip.setOnClickListener(this);

		vView = (VideoView) findViewById(R.id.VideoView);

		// Bundled video for "about", or while SplashActivity.first is true. Otherwise the stream
		// is built from the "URL" extra, which Video fills with the chosen video's URL field.
		Uri video = Uri.parse("android.resource://com.evtabex.sesame.activities/raw/about_sesame");
		if (getIntent().getBooleanExtra("about", false)) {

			video = Uri.parse("android.resource://com.evtabex.sesame.activities/raw/about_sesame");
		} else {
			if (!SplashActivity.first) {
				video = Uri.parse("http://downloads.cdn.videohost.example/ss/divorce-app/"
						+ this.getIntent().getStringExtra("URL") + ".m4v");
			}

		}
		
		
		vView.setVideoURI(video);
		vView.setMediaController(new MediaController(this));
		// The first start may run before the source is prepared; the prepared listener starts it
		// again and hides the spinner.
		vView.start();
		vView.requestFocus();
		vView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				if (SplashActivity.first) {
					// Clearing the shared flag first ensures the MainActivity launch happens only
					// once per run.
					SplashActivity.first = false;

					Intent myIntent = new Intent(VideoViewActivity.this, MainActivity.class);
					myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(myIntent);
					finish();
				} else {
					finish();
				}

			}
		});

		vView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(VideoViewActivity.this, "Error while playing video", Toast.LENGTH_LONG).show();
				// Returning false leaves further error handling to VideoView, beyond the toast
				// shown here.
				return false;
			}
		});
		
		vView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				// The spinner shown in onCreate stays visible until the media reports it is ready.
				progressbar.setVisibility(View.GONE);
				vView.start();
				
			}
		});

	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Timer task that makes the skip button invisible when run.
	 */
	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			skip.setVisibility(View.INVISIBLE);
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		System.out.println("CONFIGURATIONS");
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		// Only prints the position; the bundle is left unchanged, so a recreated activity begins
		// from the start.
		System.out.println("POSITION : " + vView.getCurrentPosition());
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		System.out.println("POSITION : " + vView.getCurrentPosition());
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnSkip:
			// The sound player frees itself when the sound ends, through the release method
			// reference.
			MediaPlayer mPlayer = MediaPlayer.create(this, R.raw.mysong);
			mPlayer.setOnCompletionListener(MediaPlayer::release);
			mPlayer.start();

			// Skipping follows the same rule as completion: the first run goes on to MainActivity,
			// and any other run only closes this screen.
			if (SplashActivity.first) {
				SplashActivity.first = false;
				Intent myIntent = new Intent(this, MainActivity.class);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
				finish();
			} else {
				finish();
			}
			break;

		default:
			break;
		}

	}
	@Override
	protected void onResume() {
		// Resumes the VideoView that onPause suspended.
		vView.resume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		
		// Releases the player's resources while the screen is in the background.
		vView.suspend();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		
		// Stops playback before teardown so the media player is released.
		vView.stopPlayback();
		super.onDestroy();
	}


}
