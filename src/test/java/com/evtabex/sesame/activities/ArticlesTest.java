/*
 * Each test taps a title in one bucket row of the Articles list and builds the Article screen from
 * the very intent that tap started. The first checks the question heading, its bucket colour and
 * the article's HTML; the second hands the screen to the carousel's shared link check.
 */
package com.evtabex.sesame.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** The Articles list and the Article screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {

	@Before
	public void setUp() throws Exception {
		LaunchTest.launch();
	}

	/** Taps an article title in bucket row bucket of the list and opens the Article it starts. */
	static Article openFromList(int bucket, String title) {
		ArticlesActivity list = Robolectric.buildActivity(ArticlesActivity.class).setup().get();
		AllTest.tap(AllTest.row(list, R.id.ssArticlesList, bucket), title);
		// started both checks that the tap opened an Article and returns its intent, so the screen
		// sees exactly the extras the list sent.
		return Robolectric.buildActivity(Article.class, CarouselTest.started(list, Article.class)).setup().get();
	}

	@Test
	public void tapOpensThatArticleUnderItsQuestionInTheBucketColour() {
		Article article = openFromList(3, "Answering hard questions"); // Q10's second article
		assertEquals("Q10", article.getIntent().getStringExtra("QID"));
		// POS 1: the second of Q10's articles.
		assertEquals(1, article.getIntent().getIntExtra("POS", -1));
		TextView question = article.findViewById(R.id.carouselTitleText);
		assertEquals("What words can we use?", question.getText().toString());
		// The question heading takes bucket 3's colour.
		assertEquals(Color.parseColor("#3399cc"), question.getCurrentTextColor());
		// The article body is loaded as data with a base URL, not from an address, so its HTML is
		// read back here.
		String html = shadowOf((WebView) article.findViewById(R.id.selected_webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("<strong>Answering hard questions</strong>"));
		assertTrue(html.contains("Children may ask why"));
	}

	@Test
	public void linkAsksBeforeLeaving() {
		// "Finding support" must be A10, since the shared check expects A10's link.
		CarouselTest.linkAsksBeforeLeaving(openFromList(2, "Finding support"));
	}
}
