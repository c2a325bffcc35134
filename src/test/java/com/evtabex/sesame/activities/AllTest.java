/*
 * Builds the All screen after launch and reads each bucket row straight from its list adapter,
 * gathering the texts in order and tapping them by their words. Taps are checked by popping each
 * started intent right after its tap, so intent and tap line up. A second test counts the media
 * players made and checks that the menu click sound ends up released.
 */
package com.evtabex.sesame.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.*;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.*;

/** The All screen: every bucket with its questions and their content, each piece a tap away. */
@RunWith(RobolectricTestRunner.class)
public class AllTest {

	/**
	 * Depth-first, parent before children in child order, so a bucket row yields its title first,
	 * then each question followed by its content titles; buttons count too, being TextViews.
	 */
	static List<String> texts(View root, List<String> out) {
		if (root instanceof TextView) out.add(((TextView) root).getText().toString());
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
			texts(((ViewGroup) root).getChildAt(i), out);
		return out;
	}

	/** Bucket row i of the screen's list. */
	static View row(Activity screen, int listId, int i) {
		ListView list = screen.findViewById(listId);
		// Asks the adapter for a fresh row view rather than reading the list's laid-out children,
		// so the row exists even when off screen and its click listeners are the adapter's.
		return list.getAdapter().getView(i, null, list);
	}

	static void tap(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches any view whose text contains the words, ignoring case; the
		// first match in traversal order is tapped, and get(0) throws if nothing matches.
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	@Test
	public void everyBucketListsQuestionsWithTheirContentAndEachTapOpensIt() throws Exception {
		LaunchTest.launch();
		AllActivity all = Robolectric.buildActivity(AllActivity.class).setup().get();
		// Four buckets, rows 0 to 3.
		assertEquals(4, ((ListView) all.findViewById(R.id.ssAllList)).getAdapter().getCount());
		assertEquals("Breaking the News", texts(row(all, R.id.ssAllList, 3), new ArrayList<String>()).get(0));
		View bigFeelings = row(all, R.id.ssAllList, 1);
		List<String> shown = texts(bigFeelings, new ArrayList<String>());
		String face = "Make a face that shows how you feel after some slow breathing.";
		// Bucket 1 reads as its title, then each question followed by the titles of its pieces.
		assertEquals(Arrays.asList("Big Feelings", "Is it okay to feel sad or angry?", "All feelings are okay",
				"Make a face that shows how you are feeling right now.", "How can I calm down when I feel upset?",
				"Calm breathing together", "Breathing like a balloon", "Counting slowly to ten", face,
				"Is the divorce my fault?", "Not your fault"), shown.subList(0, 11));
		assertEquals(12, shown.size()); // the last is I5, a conversation starter

		tap(bigFeelings, "Calm breathing together");
		Intent article = CarouselTest.started(all, Article.class);
		tap(bigFeelings, "Counting slowly to ten");
		Intent video = CarouselTest.started(all, Video.class);
		tap(bigFeelings, face);
		Intent interactive = CarouselTest.started(all, Interactive.class);
		// All three pieces belong to Q4, the question they are listed under.
		for (Intent i : Arrays.asList(article, video, interactive)) assertEquals("Q4", i.getStringExtra("QID"));
		// POS counts only pieces of the same kind: "Counting slowly to ten" is Q4's second video
		// after "Breathing like a balloon", so 1, while the article and interactive are each the
		// first of their kind, so 0.
		assertEquals(0, article.getIntExtra("POS", -1));
		assertEquals(1, video.getIntExtra("POS", -1));
		assertEquals(0, interactive.getIntExtra("POS", -1));
		tap(bigFeelings, shown.get(11));
		// The conversation starter's own text is handed to the screen as the Q extra.
		assertEquals(shown.get(11), CarouselTest.started(all, ConversationStarter.class).getStringExtra("Q"));
	}

	@Test
	public void theMenuClickSoundIsReleasedOnceItEnds() throws Exception {
		// Every sound gets a 100 ms length and no preparation delay, so it can finish while the
		// looper idles.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Records each player as it is made; the first is the menu click sound.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		LaunchTest.launch();
		FlyOutTest.tapRow(Robolectric.buildActivity(AllActivity.class).setup().get(), 0); // lets 100 ms pass
		// END is the state a released player is in.
		assertEquals(ShadowMediaPlayer.State.END, Shadows.shadowOf(players.get(0)).getState());
	}
}
