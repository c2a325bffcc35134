/*
 * Drives the feedback survey from the home screen to the send. It launches the app twice so that
 * home opens, then taps the Feedback row of the slide-out menu. It answers questions through the
 * survey list's rows and presses Submit against a local survey server, whose address reaches the
 * app through the survey.base system property. Each test starts the server with its own account,
 * and tearDown stops it and clears the property. After a send the tests check that the screen
 * closes, that feedbackFlag turns false and that the row then only shows a dialog; after a failed
 * login they check that nothing changed.
 */
package com.evtabex.sesame.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evtabex.sesame.stubs.SurveyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The feedback survey: questions, Submit to the survey service (its stand-in), and after. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
	/**
	 * Set by startServer, which each test calls before anything else; tearDown stops it.
	 */
	private SurveyServer server;
	private Intent home;

	@Before
	public void setUp() throws Exception {
		// Every media source reports a 100 ms duration with no preparation delay, so screens that
		// play sound can prepare here.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// The first launch in a test plays the tutorial; only the second returns the intent that
		// opens home.
		LaunchTest.launch();
		home = LaunchTest.launch(); // a later launch opens the home screen
	}

	@After
	public void tearDown() {
		server.stop();
		// Cleared so the address does not carry over into a later test.
		System.clearProperty("survey.base");
	}

	private void startServer(String user) throws Exception {
		// The user is the account the server accepts: the first test's submission is recorded,
		// while the second test's login is refused.
		server = SurveyServer.start(0, user, "PASSWORD");
		System.setProperty("survey.base", server.getBaseUrl());
	}

	/** Opens the home screen's fly-out and taps its Feedback row. */
	private static Activity tapFeedbackRow(Intent home) {
		// Each call builds a new home activity from the same intent, so the second call in the
		// first test sees the Feedback row as it is after the send.
		Activity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		main.findViewById(R.id.panelHandle).performClick();
		// Lets the drawer finish opening before a row is tapped.
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		ListView rows = (ListView) main.findViewById(R.id.list);
		// Row 6 is Feedback, the last of the seven rows in FlyOutTest.ROWS; position and id are
		// both 6.
		rows.performItemClick(rows.getAdapter().getView(6, null, rows), 6, 6);
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		return main;
	}

	private static FeedbackActivity openFeedback(Intent home) {
		// The intent the Feedback row started, which it only starts while feedback has not been
		// sent.
		Intent next = shadowOf(tapFeedbackRow(home)).getNextStartedActivity();
		return Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();
	}

	/** The radio buttons of a question's list row. */
	private static RadioGroup options(FeedbackActivity feedback, int question) {
		ListView list = (ListView) feedback.findViewById(R.id.feedbackList);
		// With no view to reuse, getView builds a new row, so answers given through it have to
		// reach the activity's own state for Submit to see them, as the first test checks.
		View row = list.getAdapter().getView(question, null, list);
		// The radio group is the first child of the first child of the row's feedbackTable.
		return (RadioGroup) ((ViewGroup) ((ViewGroup) row.findViewById(R.id.feedbackTable))
				.getChildAt(0)).getChildAt(0);
	}

	private static void answer(FeedbackActivity feedback, int question, int option) {
		// option is a 0-based button index: answer(feedback, 3, 2) clicks the third choice of the
		// fourth question.
		options(feedback, question).getChildAt(option).performClick();
	}

	private static String submitAndWaitForDialog(FeedbackActivity feedback) throws Exception {
		// On this screen btnSnS is the Submit button.
		feedback.findViewById(R.id.btnSnS).performClick();
		// Polls up to 100 times with 50 ms sleeps, about 5 s, because the reply may come from
		// another thread and only shows once the posted work runs on the idled main looper.
		for (int i = 0; i < 100; i++) {
			ShadowLooper.idleMainLooper();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// A progress dialog is also an AlertDialog, and a dismissed earlier dialog stays the
			// latest until a new one is made, so both are passed over.
			if (d != null && d.isShowing() && !(d instanceof android.app.ProgressDialog)) {
				return shadowOf(d).getMessage().toString();
			}
			Thread.sleep(50);
		}
		// Null means no dialog appeared in time.
		return null;
	}

	@Test
	public void answeringEveryQuestionSendsTheChoicesThenFeedbackIsClosed() throws Exception {
		startServer("user@mail.example");
		FeedbackActivity feedback = openFeedback(home);
		ListView list = (ListView) feedback.findViewById(R.id.feedbackList);
		assertEquals(4, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("1. How useful did you find the articles?",
				((TextView) first.findViewById(R.id.feedbackQuestion)).getText().toString());
		RadioGroup firstOptions = options(feedback, 0);
		assertEquals(4, firstOptions.getChildCount());
		assertEquals("Very useful", ((RadioButton) firstOptions.getChildAt(0)).getText().toString());

		// answered out of screen order; question 1 left open at first
		answer(feedback, 3, 2);
		answer(feedback, 1, 0);
		answer(feedback, 2, 1);
		// With three of four questions answered, validation stops the send and nothing reaches the
		// server.
		assertEquals("Please answer all the questions", submitAndWaitForDialog(feedback));
		assertTrue(server.responses("SURVEY_ID").isEmpty());
		// Dismissing the dialog makes the next poll wait for a new one rather than find this one
		// still showing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();

		answer(feedback, 0, 3);
		answer(feedback, 1, 3); // a changed mind keeps only the last choice
		assertEquals("Thanks for your feedback", submitAndWaitForDialog(feedback));
		assertEquals(1, server.responses("SURVEY_ID").size());
		Map<String, String> sent = server.responses("SURVEY_ID").get(0);
		// Question q is sent as data[q + 2]: question 0 with option 3 gives data[2], and question
		// 1's later option 3 has replaced its first option 0 as data[3]. Map equality also rules
		// out any extra field.
		assertEquals(Map.of("data[2]", "I did not read them", "data[3]", "Never",
				"data[4]", "A little", "data[5]", "Hard"), sent);

		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		// Closing the thanks dialog finishes the survey and stores feedbackFlag false; the default
		// of true makes an absent key fail this check.
		assertTrue(feedback.isFinishing());
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("prefs", 0)
				.getBoolean("feedbackFlag", true));

		// from now on the home screen's Feedback row is grey and only tells it was sent
		Activity main = tapFeedbackRow(home);
		ListView rows = (ListView) main.findViewById(R.id.list);
		TextView desc = (TextView) rows.getAdapter().getView(6, null, rows).findViewById(R.id.desc);
		// The row's description takes this colour once the flag is false.
		assertEquals(0xFF52A1B2, desc.getCurrentTextColor());
		assertEquals("You have already submitted your feedback",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Nothing is started, because the row only shows the dialog.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void failedLoginSendsNothingAndSaysSoThenTheUserCanRetry() throws Exception {
		startServer("another@mail.example");
		FeedbackActivity feedback = openFeedback(home);
		for (int q = 0; q < 4; q++) {
			// Every question gets its first option, so only the login can stop the send.
			answer(feedback, q, 0);
		}
		String failed = "Your feedback could not be sent. Please try again.";
		System.setProperty("survey.base", server.getBaseUrl() + "/elsewhere"); // a reply without a cookie
		assertEquals(failed, submitAndWaitForDialog(feedback));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		System.setProperty("survey.base", server.getBaseUrl()); // the account is refused
		// Both failures give the same message.
		assertEquals(failed, submitAndWaitForDialog(feedback));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		// Neither attempt recorded a response, and the survey stays open for a retry; the default
		// of true lets the flag check pass whether the key is unset or true.
		assertTrue(server.responses("SURVEY_ID").isEmpty());
		assertFalse(feedback.isFinishing());
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("prefs", 0)
				.getBoolean("feedbackFlag", true));
	}
}
