/*
 * Tests the tutorial video screen. On the first launch it plays the intro video and, whether the
 * video completes or is skipped, finishes and opens home. Opened with the about extra after a
 * later launch, it finishes without starting anything.
 */
package com.evtabex.sesame.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class TutorialVideoTest {
	Intent firstLaunch;

	@Before
	public void setUp() throws Exception {
		firstLaunch = LaunchTest.launch();
		// Set after the launch; the video views below prepare with a 100 ms duration.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	/** Plays the intent's video, ends it by completion or Skip, and returns what it opened. */
	Intent playAndEnd(Intent intent, boolean skip) {
		VideoIntroductionActivity video = Robolectric.buildActivity(VideoIntroductionActivity.class, intent).setup().get();
		VideoView view = video.findViewById(R.id.VideoView);
		assertEquals("android.resource://com.evtabex.sesame.activities/raw/about_sesame",
				shadowOf(view).getVideoURIString());
		if (skip) video.findViewById(R.id.btnSkip).performClick();
		else shadowOf(view).getOnCompletionListener().onCompletion(null);
		assertTrue(video.isFinishing());
		return shadowOf(video).getNextStartedActivity();
	}

	@Test
	public void firstLaunchCompletionOpensHome() {
		assertEquals(MainActivity.class.getName(), playAndEnd(firstLaunch, false).getComponent().getClassName());
	}

	@Test
	public void firstLaunchSkipOpensHome() {
		assertEquals(MainActivity.class.getName(), playAndEnd(firstLaunch, true).getComponent().getClassName());
	}

	@Test
	public void fromAboutCompletionOrSkipReturnsToAbout() throws Exception {
		// Passes the first launch, so the about case is not a first run.
		LaunchTest.launch(); // a later launch
		Intent fromAbout = new Intent(RuntimeEnvironment.getApplication(), VideoIntroductionActivity.class)
				.putExtra("about", true);
		assertNull(playAndEnd(fromAbout, false));
		assertNull(playAndEnd(fromAbout, true));
	}
}
