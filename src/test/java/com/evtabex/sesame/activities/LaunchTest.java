/*
 * Tests app start through the launcher activity that the manifest names, and provides launch and
 * analyticsLogged to the other tests. launch reports where the start led: the tutorial on a test's
 * first call and home on later calls. That is why setUp methods call it before opening other
 * screens.
 */
package com.evtabex.sesame.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.evtabex.sesame.models.SSBucket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The app's start: the launcher activity from the manifest, run as a device would run it.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/** Starts the manifest's launcher activity and lets its 4 s delay pass. */
	static Intent launch() throws Exception {
		DialogUtils.mDialog = null; // a dialog an earlier test left in a torn-down app
		SesameApp app = (SesameApp) RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// The class is resolved from the manifest's launcher entry, so the test does not name it.
		ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
		ActivityController<?> controller = Robolectric.buildActivity(
				Class.forName(info.activityInfo.name).asSubclass(android.app.Activity.class), main).setup();
		// Advances the main looper 4 s so that the delayed start of the next screen runs.
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		// This is the tutorial intent on a test's first launch and the home intent after that.
		return shadowOf(controller.get()).getNextStartedActivity();
	}

	/** Whether an analytics hit holding the text was sent. */
	static boolean analyticsLogged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
			// A substring match over entries logged under the Analytics tag; false when there are
			// none.
			if (item.msg.contains(text)) return true;
		}
		return false;
	}

	@Test
	public void firstLaunchLoadsBucketsAndPlaysTutorialThenLaterLaunchesGoHome() throws Exception {
		Intent first = launch();
		assertEquals(VideoIntroductionActivity.class.getName(), first.getComponent().getClassName());

		ArrayList<SSBucket> buckets = ((SesameApp) RuntimeEnvironment.getApplication()).getSsBucketList();
		assertEquals(4, buckets.size());
		assertEquals("Understanding Divorce", buckets.get(0).getSsBucketName());
		// The fourth bucket holds three questions, and the third is Q11.
		assertEquals(3, buckets.get(3).getSsBucketQns().size());
		assertEquals("Q11", buckets.get(3).getSsBucketQns().get(2).getSsQnsID());
		assertTrue(analyticsLogged("category=launch action=launch label=applaunch"));

		assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
	}
}
