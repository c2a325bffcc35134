/*
 * Tests the art tool, GeneralWebView, reached from an interactive screen or from the carousel's go
 * button after LaunchTest.launch(). It shows the question's prompt on a button and loads a
 * paintgame page picked from the interactive's type. The camera button saves a numbered JPEG under
 * DCIM/Camera/SSSnapshots and says so in an alert, or says it could not when that folder cannot be
 * made; Done finishes the screen.
 */
package com.evtabex.sesame.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Gallery;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ArtToolTest {
	@Before
	public void setUp() throws Exception {
		LaunchTest.launch();
		// Gives every sound the screens play a 100 ms length with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	String page(GeneralWebView art) {
		// The last URL handed to the screen's web view.
		return shadowOf((WebView) art.findViewById(R.id.gWebView)).getLastLoadedUrl();
	}

	@Test
	public void fromInteractiveShowsTextAndPageSavesScreenshotAndDoneCloses() {
		// Q6's first interactive (type 11), as the interactives list opens it
		Intent toInteractive = new Intent(RuntimeEnvironment.getApplication(), Interactive.class)
				.putExtra("QID", "Q6").putExtra("POS", 0);
		Activity interactive = Robolectric.buildActivity(Interactive.class, toInteractive).setup().get();
		interactive.findViewById(R.id.selected_imageGo).performClick();
		Intent intent = shadowOf(interactive).getNextStartedActivity();
		assertEquals(1, intent.getIntExtra("BOD", 0)); // the page flag GeneralWebView reads
		GeneralWebView art = Robolectric.buildActivity(GeneralWebView.class, intent).setup().get();
		assertEquals("Draw a picture to give to the parent you will see next.",
				((Button) art.findViewById(R.id.ssWebViewText)).getText().toString());
		// Q6's interactive is type 11, so page index1.
		assertEquals("file:///android_asset/paintgame/index1.html", page(art));

		art.findViewById(R.id.btnCamera).performClick();
		// The first shot is numbered 1.
		File shot = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/SSSnapshots/ArtTool1.jpg");
		// 320 px wide, the test screen's width, so the whole screen is captured.
		assertEquals(320, BitmapFactory.decodeFile(shot.getPath()).getWidth());
		assertEquals("Your picture is saved to the photo gallery",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		art.findViewById(R.id.btnDone).performClick();
		assertTrue(art.isFinishing());
	}

	@Test
	public void cameraSaysSoWhenThePictureCannotBeSaved() throws Exception {
		File blocked = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/SSSnapshots");
		blocked.getParentFile().mkdirs();
		// A plain file takes the folder's name, so the folder cannot be created; createNewFile
		// returns true only if nothing was there before.
		assertTrue(blocked.createNewFile()); // a file where the pictures' folder should be
		Intent toInteractive = new Intent(RuntimeEnvironment.getApplication(), Interactive.class)
				.putExtra("QID", "Q6").putExtra("POS", 0);
		Activity interactive = Robolectric.buildActivity(Interactive.class, toInteractive).setup().get();
		interactive.findViewById(R.id.selected_imageGo).performClick();
		Intent intent = shadowOf(interactive).getNextStartedActivity();
		GeneralWebView art = Robolectric.buildActivity(GeneralWebView.class, intent).setup().get();
		art.findViewById(R.id.btnCamera).performClick();
		assertEquals("Your picture could not be saved",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void fromCarouselLoadsPageOfTypesSecondDigit() {
		// Q2 from the home screen: article A4, then interactive I2 (type 10)
		Intent toCarousel = new Intent(RuntimeEnvironment.getApplication(), CarouselActivity.class)
				.putExtra("BID", 0).putExtra("QPOS", 2).putExtra("QID", "Q2");
		Activity carousel = Robolectric.buildActivity(CarouselActivity.class, toCarousel).setup().get();
		((Gallery) carousel.findViewById(R.id.gallery)).setSelection(1);
		// Lets the gallery's selection handling, which is posted, run before the go button is
		// tapped.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		carousel.findViewById(R.id.selected_imageGo).performClick();
		Intent intent = shadowOf(carousel).getNextStartedActivity();
		// Type 10's second digit is 0, so page index0; Q6's type 11 gave index1 above.
		assertEquals("file:///android_asset/paintgame/index0.html",
				page(Robolectric.buildActivity(GeneralWebView.class, intent).setup().get()));
	}
}
