/*
 * Checks the slide-out menu on nine screens: home, the seven screens its rows start, and the
 * carousel that a home question starts. nineScreens collects their intents from a single home
 * activity, and open rebuilds each screen from its intent, so every screen is reached as a user
 * would reach it. One test opens and closes the menu and taps every row. The other stores
 * feedbackFlag false first and checks that the Feedback row turns grey and starts nothing.
 */
package com.evtabex.sesame.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtabex.sesame.widget.MultiDirectionSlidingDrawer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** The fly-out menu on the nine screens that hold it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class FlyOutTest {

	/** The screens the seven rows open, in row order. */
	static final Class<?>[] ROWS = {AllActivity.class, ArticlesActivity.class, VideosActivity.class,
			InteractivesActivity.class, ConversationStartersList.class, AboutActivity.class, FeedbackActivity.class};

	@Before
	public void setUp() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// This is the first launch, so the launch inside HomeTest.home is the one that opens home.
		LaunchTest.launch();
		// With storage granted, home shows no permission explanation dialog, as HomeTest checks.
		HomeTest.grantStorage();
	}

	/** Opens the menu, taps row i, lets the drawer close; returns what started. */
	static Intent tapRow(Activity screen, int i) {
		screen.findViewById(R.id.panelHandle).performClick();
		// The drawer needs its 400 ms to open before the rows can be tapped.
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		ListView rows = screen.findViewById(R.id.list);
		rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		// The mask hides once the drawer has closed.
		assertEquals(View.GONE, screen.findViewById(R.id.maskImage).getVisibility());
		// Null when the row started nothing.
		return shadowOf(screen).getNextStartedActivity();
	}

	/** Home, the seven screens home's rows start, and the carousel a home question starts. */
	static Intent[] nineScreens() throws Exception {
		MainActivity home = HomeTest.home();
		Intent[] screens = new Intent[9];
		screens[0] = home.getIntent();
		// Row i of home starts screens[i + 1]; with feedbackFlag still unset, row 6 starts
		// FeedbackActivity, so the screens must be collected before the flag is written.
		for (int i = 0; i < 7; i++) {
			screens[i + 1] = tapRow(home, i);
		}
		// Tapping the first bucket expands it so that its first question can be tapped.
		View bucket = ((ListView) home.findViewById(R.id.mainList)).getChildAt(0);
		bucket.performClick();
		HomeTest.question(bucket, 0).performClick();
		screens[8] = shadowOf(home).getNextStartedActivity();
		return screens;
	}

	static Activity open(Intent intent) throws Exception {
		// The class is read back from the intent, so the same call opens home, the list screens,
		// feedback or the carousel.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
	}

	@Test
	public void everyScreenOpensMenuWithMaskAndEachRowOpensItsScreenOrStays() throws Exception {
		Intent[] screens = nineScreens();
		for (int s = 0; s < 9; s++) {
			Activity screen = open(screens[s]);
			String name = screen.getClass().getSimpleName();
			MultiDirectionSlidingDrawer drawer = screen.findViewById(R.id.topPanel);
			View mask = screen.findViewById(R.id.maskImage);
			assertEquals(name, View.GONE, mask.getVisibility());
			for (int tap = 0; tap < 2; tap++) { // the handle opens the menu, the next tap closes it
				screen.findViewById(R.id.panelHandle).performClick();
				ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
				assertEquals(name, tap == 0, drawer.isOpened());
				assertEquals(name, tap == 0 ? View.VISIBLE : View.GONE, mask.getVisibility());
			}

			// The own row first: the other rows finish the screen.
			int own = Arrays.asList(ROWS).indexOf(screen.getClass());
			for (int k = 0; k < 7; k++) {
				// own is -1 for home and the carousel, which are not in ROWS, so they start at row
				// 0 and no row counts as their own; for FeedbackActivity own is 6 and i runs 6, 0,
				// 1, ..., 5.
				int i = (Math.max(own, 0) + k) % 7;
				Intent started = tapRow(screen, i);
				if (i == own) {
					assertNull(name + " own row " + i, started);
					assertFalse(name, screen.isFinishing());
				} else {
					// Every other row must start the screen that ROWS lists for it.
					assertEquals(name + " row " + i, ROWS[i].getName(), started.getComponent().getClassName());
				}
			}
		}
	}

	@Test
	public void sentFeedbackGreysTheRowAndOnlyShowsTheDialog() throws Exception {
		Intent[] screens = nineScreens();
		// Written with commit after nineScreens, whose tap on home's row 6 still needed the unsent
		// state.
		RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE)
				.edit().putBoolean("feedbackFlag", false).commit();
		for (int s = 0; s < 9; s++) {
			Activity screen = open(screens[s]);
			String name = screen.getClass().getSimpleName();
			ListView rows = screen.findViewById(R.id.list);
			View row = rows.getAdapter().getView(6, null, rows);
			assertEquals(name, 0xFF52A1B2, ((TextView) row.findViewById(R.id.desc)).getCurrentTextColor());
			// The icon must come from the grey feedback drawable.
			assertEquals(name, R.drawable.feedback_grey,
					shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
			assertNull(name, tapRow(screen, 6));
			// On the Feedback screen itself, the row only has to start nothing.
			if (screen instanceof FeedbackActivity) continue;
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(name, dialog.isShowing());
			assertEquals("You have already submitted your feedback", shadowOf(dialog).getMessage().toString());
			// Dismissed so that, on the next screen, a dialog found showing must be a new one.
			dialog.dismiss();
		}
	}
}
