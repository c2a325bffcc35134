/*
 * Tests the face maker, MoodDudeActivity, opened the way the Interactive screen for Q3 opens it.
 * Three ViewPagers hold face strips; a tap on the right half steps forward, on the left half back,
 * and stepping back from the first face wraps to the last. The camera first explains the storage
 * permission, asks for it with request code 201, and once granted saves numbered screenshots under
 * DCIM/Camera/SSSnapshots.
 */
package com.evtabex.sesame.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.Button;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FaceMakerTest {
	/**
	 * The permission the camera needs, granted by hand in the test.
	 */
	static final String STORAGE = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
	MoodDudeActivity face;

	@Before
	public void setUp() throws Exception {
		LaunchTest.launch();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// Q3's interactive I3 (type 0), as the interactives list opens it
		Intent toInteractive = new Intent(RuntimeEnvironment.getApplication(), Interactive.class)
				.putExtra("QID", "Q3").putExtra("POS", 0);
		Activity interactive = Robolectric.buildActivity(Interactive.class, toInteractive).setup().get();
		interactive.findViewById(R.id.selected_imageGo).performClick();
		// Built from the intent the go button started, so the face maker gets the same extras as
		// in the app.
		face = Robolectric.buildActivity(MoodDudeActivity.class, shadowOf(interactive).getNextStartedActivity()).setup().get();
	}

	/** Taps at x (the screen is 320 px wide) and lets the pager settle, as drawing frames would. */
	int tap(int pager, float x) {
		ViewPager p = face.findViewById(pager);
		long t = SystemClock.uptimeMillis();
		// Down and up at the same x, 50 ms apart, make a tap rather than a swipe; y 5 is inside
		// the strip.
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		p.computeScroll();
		p.computeScroll();
		// With no frames drawn, the scroll is pushed on by hand after its time is up, then the
		// looper runs what the pager posts.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		return p.getCurrentItem();
	}

	@Test
	public void tapsStepStripsByHalfAndWrapThenDoneCloses() {
		assertEquals("Make a face that shows how you are feeling right now.",
				((Button) face.findViewById(R.id.ssInteractiveText)).getText().toString());
		for (int id : new int[]{R.id.awesomepager1, R.id.awesomepager2, R.id.awesomepager3})
			assertEquals(1, ((ViewPager) face.findViewById(id)).getCurrentItem());
		// 280 lies right of the middle of 320 px, so one step forward, from 1 to 2; 40 lies left,
		// so back to 1.
		assertEquals(2, tap(R.id.awesomepager2, 280));
		assertEquals(1, tap(R.id.awesomepager2, 40));
		assertEquals(6, tap(R.id.awesomepager1, 40)); // six faces: back from the first is the last
		assertEquals(1, tap(R.id.awesomepager1, 280));
		assertEquals(7, tap(R.id.awesomepager3, 40)); // seven faces
		// Forward from the last face wraps to the first.
		assertEquals(1, tap(R.id.awesomepager3, 280));
		face.findViewById(R.id.btnDone).performClick();
		assertTrue(face.isFinishing());
	}

	@Test
	public void cameraExplainsPermissionThenSavesNumberedScreenshots() {
		File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/SSSnapshots");
		face.findViewById(R.id.btnCamera).performClick();
		// The first tap only explains; nothing is saved yet.
		AlertDialog explain = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(face.getString(R.string.permission_explain_title), shadowOf(explain).getTitle().toString());
		assertFalse(new File(folder, "FaceMaker1.jpg").exists());
		// Accepting the explanation asks for the permission, with request code 201.
		explain.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(201, shadowOf(face).getLastRequestedPermission().requestCode);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		// The grant is recorded in the shadow and the result delivered as the system would; 0 is
		// PERMISSION_GRANTED.
		face.onRequestPermissionsResult(201, new String[]{STORAGE}, new int[]{0});
		assertEquals("This face is saved to the photo gallery",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// 320 px wide, the whole test screen.
		assertEquals(320, BitmapFactory.decodeFile(new File(folder, "FaceMaker1.jpg").getPath()).getWidth());

		face.findViewById(R.id.btnCamera).performClick(); // granted now: saves at once, next number
		// A non-empty file means the picture was written.
		assertTrue(new File(folder, "FaceMaker2.jpg").length() > 0);
	}
}
