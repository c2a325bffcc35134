/*
 * Tests the About screen after LaunchTest.launch() has run, building a fresh AboutActivity with
 * open() for each check. They check its texts and web address, that the tutorial picture starts
 * VideoIntroductionActivity with the "about" flag, that the survey button depends on the
 * "feedbackFlag" preference, and that each outside link warns first and opens only from the
 * dialog's neutral button.
 */
package com.evtabex.sesame.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
	/**
	 * Rebuilt in setUp for every test, and replaced mid-test when a new screen has to read changed
	 * preferences.
	 */
	AboutActivity about;

	@Before
	public void setUp() throws Exception {
		LaunchTest.launch();
		about = open();
	}

	/** As a fly-out's About row opens it. */
	AboutActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class);
		// setup() drives the activity through create, start and resume, so every call gives a new
		// screen that reads preferences afresh.
		return Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
	}

	String latestMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void showsTextsAndWebAddressAndTutorialPictureOpensVideo() {
		for (int i = 0; i < 10; i++) {
			// The ten views aboutText0 to aboutText9 are found by name; getIdentifier gives 0 for
			// a name with no id, so each of the ten must exist in the layout.
			int id = about.getResources().getIdentifier("aboutText" + i, "id", about.getPackageName());
			assertTrue(((TextView) about.findViewById(id)).getText().length() > 0);
		}
		assertEquals("www.example.com", ((TextView) about.findViewById(R.id.webText)).getText().toString());
		about.findViewById(R.id.ssTap).performClick();
		// getNextStartedActivity takes the intent off the shadow's queue, so each started screen
		// can be checked only once.
		Intent video = shadowOf(about).getNextStartedActivity();
		assertEquals(VideoIntroductionActivity.class.getName(), video.getComponent().getClassName());
		assertTrue(video.getBooleanExtra("about", false));
	}

	@Test
	public void takeSurveyOpensFeedbackUntilFeedbackWasSent() {
		about.findViewById(R.id.takeSurveyButton).performClick();
		assertEquals(FeedbackActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());

		// commit writes synchronously, and only a screen built after this reads the false flag,
		// hence the second open().
		about.getSharedPreferences("prefs", 0).edit().putBoolean("feedbackFlag", false).commit();
		about = open();
		about.findViewById(R.id.takeSurveyButton).performClick();
		// Once feedback is sent, no screen starts and an alert explains why.
		assertNull(shadowOf(about).getNextStartedActivity());
		assertEquals("You have already submitted your feedback", latestMessage());
	}

	@Test
	public void linksAskBeforeLeavingAndOpenOnlyOnOk() {
		int[] links = {R.id.webText, R.id.electric_app, R.id.military_app};
		// Parallel to links: urls[i] is the address links[i] must open.
		String[] urls = {"http://www.example.com",
				"https://play.google.com/store/apps/details?id=com.sesameworkshop.feelelectric&hl=en",
				"https://play.google.com/store/apps/details?id=com.sesameworkshop.SSMFresources&hl=en"};
		for (int i = 0; i < links.length; i++) {
			// Each link is tried twice, first cancelled with the negative button, then accepted
			// with the neutral one.
			for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
				about.findViewById(links[i]).performClick();
				assertEquals("You are about to leave LITTLE Children BIG Challenges: Divorce", latestMessage());
				ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
				// Dialog button clicks are delivered through a posted message, so the looper must
				// run before the started intent can be read.
				ShadowLooper.idleMainLooper();
				Intent out = shadowOf(about).getNextStartedActivity();
				// A cancelled link leaves the queue empty, so the accepted try that follows reads
				// only its own intent.
				if (button == AlertDialog.BUTTON_NEGATIVE) assertNull(out);
				else assertEquals(urls[i], out.getDataString());
			}
		}
	}
}
