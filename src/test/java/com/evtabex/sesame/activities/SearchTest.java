/*
 * Tests search opened from home's search button. Typing filters a list grouped by question, and
 * tapping a match starts the screen for its kind with the question id and the match's place among
 * that question's rows. type sets the query and idles the looper so the list is read after it
 * updates. tap finds a row text by prefix through InteractivesTest.text and checks the intent it
 * starts.
 */
package com.evtabex.sesame.activities;

import static com.evtabex.sesame.activities.InteractivesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Search, opened from home's search button. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private Search search;

	@Before
	public void setUp() throws Exception {
		LaunchTest.launch();
		// Home is built without an intent, straight after the first launch.
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.btnSnS).performClick();
		search = Robolectric.buildActivity(Search.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	private ListView type(String text) {
		((EditText) search.findViewById(R.id.searchBar)).setText(text);
		// Lets the filtering posted by the text change run.
		ShadowLooper.idleMainLooper();
		return search.findViewById(R.id.searchList);
	}

	/** Taps the row text starting with prefix and checks the screen it starts and where. */
	private Intent tap(ListView rows, String prefix, Class<?> screen, String qid, int pos) {
		text(rows, prefix).performClick();
		Intent sent = shadowOf(search).getNextStartedActivity();
		assertEquals(screen.getName(), sent.getComponent().getClassName());
		assertEquals(qid, sent.getStringExtra("QID"));
		// POS defaults to -1 and QID reads null when the extra is absent.
		assertEquals(pos, sent.getIntExtra("POS", -1));
		return sent;
	}

	@Test
	public void typingListsTheMatchesUnderTheirQuestionAndEachOpensIt() {
		ListView rows = type("breathing");
		// One adapter row holds the question with its matching items under it.
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("How can I calm down when I feel upset?", text(rows, "How").getText().toString());
		assertEquals("Calm breathing together Slow breathing helps a body settle when feelings get big. "
				+ "Sit together, breathe in through the nose ...", text(rows, "Calm").getText().toString());
		tap(rows, "Calm", Article.class, "Q4", 0);
		// The Read more link opens the same article as its summary.
		tap(rows, "Read more...", Article.class, "Q4", 0);
		tap(rows, "Breathing like a balloon", Video.class, "Q4", 0);
		tap(rows, "Make a face that shows how you feel after some slow breathing.", Interactive.class, "Q4", 0);

		// An empty query leaves no adapter at all, while a query with no match gives an empty one.
		assertNull(type("").getAdapter());
		assertEquals(0, type("zzqx").getAdapter().getCount());
	}

	@Test
	public void eachMatchOpensAtItsPlaceAmongItsQuestionsRows() {
		tap(type("Answering"), "Answering", Article.class, "Q10", 1);
		// Counting slowly to ten is Q4's second row, so it opens at POS 1.
		tap(type("Counting"), "Counting", Video.class, "Q4", 1);
		tap(type("tonight"), "Make a face", Interactive.class, "Q11", 1);
		String starter = "How are you feeling about the news? What questions do you still have? "
				+ "What do you hope stays the same? What can we do together this weekend?";
		// A conversation starter carries neither QID nor POS; its full text goes in Q.
		Intent sent = tap(type("weekend"), "How are", ConversationStarter.class, null, -1);
		assertEquals(starter, sent.getStringExtra("Q"));
	}
}
