/*
 * Tests the Conversation starters list, which lists only starters, and the screen it opens, which
 * splits the question text it gets into up to four bubbles. show builds that screen from an intent
 * and checks the four bubbles in order.
 */
package com.evtabex.sesame.activities;

import static com.evtabex.sesame.activities.InteractivesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The Conversation starters list and the bubbles screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class ConversationStartersTest {

	/**
	 * Bubble ids in screen order; bubble i must show the i-th question.
	 */
	private static final int[] BUBBLES = { R.id.convQone, R.id.convQtwo, R.id.convQthree, R.id.convQfour };

	@Before
	public void setUp() throws Exception {
		LaunchTest.launch();
		// Gives the screens' sounds a 100 ms length with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	private static ConversationStarter show(Intent intent, String... bubbles) {
		ConversationStarter screen = Robolectric.buildActivity(ConversationStarter.class, intent).setup().get();
		for (int i = 0; i < 4; i++) {
			// Trimmed, so spacing the screen adds around a question does not matter.
			assertEquals(bubbles[i], ((TextView) screen.findViewById(BUBBLES[i])).getText().toString().trim());
		}
		return screen;
	}

	@Test
	public void listShowsOnlyConversationStartersAndTapShowsTheQuestionsInBubblesUntilDone() {
		ConversationStartersList list = Robolectric.buildActivity(ConversationStartersList.class).setup().get();
		ListView rows = list.findViewById(R.id.ssConvStartersList);
		// The art tool's prompt belongs to an interactive of another type, so it must have no row.
		assertNull(text(rows, "Draw a picture of your room in each home."));
		text(rows, "What made you feel upset this week?").performClick();
		// The row's text becomes the Q extra, and its four questions fill the four bubbles.
		ConversationStarter screen = show(shadowOf(list).getNextStartedActivity(),
				"What made you feel upset this week?", "What helps you feel better?",
				"Who do you like to hug when you are sad?", "What is one thing that made you smile today?");
		screen.findViewById(R.id.convBtnDone).performClick();
		// Done finishes the screen.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void moreThanFourQuestionsShowTheFirstFour() {
		// The text is split after each question mark, keeping it: "A?B?C?D?E?" gives A? to E?, and
		// only the first four get bubbles, so E? is dropped.
		show(new Intent(RuntimeEnvironment.getApplication(), ConversationStarter.class).putExtra("Q", "A?B?C?D?E?"),
				"A?", "B?", "C?", "D?");
	}
}
