/*
 * Plays a full-screen video behind a skip button. The bundled "about" video plays when the "about"
 * extra is true, and also while SplashActivity.first is set. Otherwise it streams a remote .m4v
 * whose file name is the "URL" extra. SplashActivity.first is a shared static flag: finishing or
 * skipping the video while it is set clears the flag and opens MainActivity, and otherwise only
 * this screen closes. The VideoView is resumed, suspended and stopped with the activity lifecycle.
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
 * Class VideoIntroduction Activity plays the Video Application Flow.
 */
public class VideoIntroductionActivity extends CommonActivity implements
		View.OnClickListener {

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
		
		// The bundled resource is the default, so the first-run case, where the flag is set and
		// "about" is false, also plays it.
		Uri video = Uri
				.parse("android.resource://com.evtabex.sesame.activities/raw/about_sesame");
		if (getIntent().getBooleanExtra("about", false)) {

			video = Uri
					.parse("android.resource://com.evtabex.sesame.activities/raw/about_sesame");
		} else {
			if (!SplashActivity.first) {
				video = Uri.parse("http://downloads.cdn.videohost.example/ss/divorce-app/"
						+ this.getIntent().getStringExtra("URL") + ".m4v");
			}
		}

		vView.setVideoURI(video);
		vView.setMediaController(new MediaController(this));
		// Called before preparation finishes; onPrepared below calls start again and hides the
		// spinner once the media is ready.
		vView.start();
		vView.requestFocus();
		vView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				if (SplashActivity.first) {
					// Clears the flag so later plays of this screen stream instead of relaunching
					// MainActivity.
					SplashActivity.first = false;

					Intent myIntent = new Intent(
							VideoIntroductionActivity.this, MainActivity.class);
					myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(myIntent);
					finish();
				} else {
					if (getIntent().getBooleanExtra("about", false))
						sendEvent("about", "utilityclick", "videodone", 0L);
					finish();
				}

			}
		});

		vView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(VideoIntroductionActivity.this,
						"Error while playing video", Toast.LENGTH_LONG).show();
				// Returning false leaves the error unhandled, so VideoView continues its own error
				// handling after the toast.
				return false;
			}
		});

		vView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				progressbar.setVisibility(View.GONE);
				vView.start();

			}
		});

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		getIntent().getBooleanExtra("about", false);

		finish();
	}

	/**
	 * Timer task that hides the skip button when run.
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

		// Only logs the playback position; nothing is written to the bundle, so playback is not
		// restored from it.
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

			getIntent().getBooleanExtra("about", false);

			// Plays a short click sound; the method reference releases the player when it
			// finishes, so nothing here keeps a reference to it.
			MediaPlayer mPlayer = MediaPlayer.create(this, R.raw.mysong);
			mPlayer.setOnCompletionListener(MediaPlayer::release);
			mPlayer.start();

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

		// Suspend releases the player's resources while the activity is in the background.
		vView.suspend();
		super.onPause();
	}

	@Override
	protected void onDestroy() {

		// Stops playback so the player is released before the activity is destroyed.
		vView.stopPlayback();
		super.onDestroy();
	}


}
