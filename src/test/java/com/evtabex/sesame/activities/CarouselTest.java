/*
 * Each test opens the carousel with the BID, QPOS and QID extras MainActivity gives it, then
 * selects a gallery item and idles the looper so the preview and its sound are set. Items come
 * article first, then videos, then the interactive, and the preview area shows HTML, a picture
 * with a play button or an instructional picture. started, select and linkAsksBeforeLeaving are
 * shared with the other screens' tests.
 */
package com.evtabex.sesame.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;
import java.util.concurrent.TimeUnit;

/** The carousel a home-screen question opens: its gallery and the preview of each piece. */
@RunWith(RobolectricTestRunner.class)
public class CarouselTest {

	@Before
	public void setUp() throws Exception {
		// Set before launch, so every sound from then on is 100 ms long with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		LaunchTest.launch();
	}

	/** Opens the carousel with MainActivity's extras for question qpos of bucket bid, item sel chosen. */
	static CarouselActivity open(int bid, int qpos, int sel) {
		SesameApp app = (SesameApp) RuntimeEnvironment.getApplication();
		// QID comes from the bucket list launch loaded, so LaunchTest.launch() must run first; get
		// throws for a bucket or question that is not there.
		Intent intent = new Intent(app, CarouselActivity.class).putExtra("BID", bid).putExtra("QPOS", qpos)
				.putExtra("QID", app.getSsBucketList().get(bid).getSsBucketQns().get(qpos).getSsQnsID());
		CarouselActivity carousel = Robolectric.buildActivity(CarouselActivity.class, intent).setup().get();
		select(carousel, sel);
		return carousel;
	}

	static void select(Activity carousel, int position) {
		((Gallery) carousel.findViewById(R.id.gallery)).setSelection(position);
		// A whole second: the posted selection handling runs and each 100 ms sound has time to end
		// and be released.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	static Intent started(Activity from, Class<?> screen) {
		// Takes the next started intent off the queue; a tap that started nothing gives null and
		// the test fails.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	static boolean shows(ImageView view, String asset) throws Exception {
		// Decodes the asset anew and compares pixels, so a scaled or recoloured copy of the
		// picture does not count.
		return ((BitmapDrawable) view.getDrawable()).getBitmap()
				.sameAs(BitmapFactory.decodeStream(view.getContext().getAssets().open(asset)));
	}

	/** Follows A10's one link: the article stays, a warning shows, then OK opens the address. */
	static void linkAsksBeforeLeaving(Activity screen) {
		WebView web = screen.findViewById(R.id.selected_webview);
		String url = "http://www.example.com/family-support";
		// The link address is written in the article's HTML.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(url));
		assertTrue("the WebView must not load the link itself",
				shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You are about to leave LITTLE Children BIG Challenges: Divorce",
				shadowOf(dialog).getMessage().toString());
		// The neutral button is the OK that leaves the app.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// Dialog clicks arrive as a posted message, so the looper runs before the intent is read.
		ShadowLooper.idleMainLooper();
		Intent view = shadowOf(screen).getNextStartedActivity();
		// Joining action and address lets one assertion show both on failure.
		assertEquals(Intent.ACTION_VIEW + " " + url, view.getAction() + " " + view.getDataString());
	}

	@Test
	public void galleryHoldsArticleThenVideosThenInteractiveAndEachShowsAndOpens() throws Exception {
		CarouselActivity carousel = open(1, 1, 0); // Q4: A6, V2, V3, I4 (face maker)
		assertEquals("How can I calm down when I feel upset?",
				((TextView) carousel.findViewById(R.id.carouselTitleText)).getText().toString());
		// One article, two videos and one interactive.
		assertEquals(4, ((Gallery) carousel.findViewById(R.id.gallery)).getAdapter().getCount());
		// The first item, the article, is shown as HTML in the web view.
		String html = shadowOf((WebView) carousel.findViewById(R.id.selected_webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("<strong>Calm breathing together</strong>"));
		assertTrue(html.contains("Slow breathing helps a body settle"));

		// Item 2 is V3, "Counting slowly to ten".
		select(carousel, 2);
		ImageView picture = carousel.findViewById(R.id.selected_imageview);
		assertEquals(View.VISIBLE, carousel.findViewById(R.id.selected_video_play).getVisibility());
		assertTrue(shows(picture, "VideoImages/count_to_ten.png"));
		picture.performClick();
		// The video is passed by name, without folder or extension.
		assertEquals("count_to_ten", started(carousel, VideoViewActivity.class).getStringExtra("URL"));

		select(carousel, 3);
		// Item 3 is the face maker, previewed with a drawable resource rather than an asset.
		assertEquals(R.drawable.face_maker_instructional, shadowOf(picture.getDrawable()).getCreatedFromResId());
		carousel.findViewById(R.id.selected_imageGo).performClick();
		assertEquals("Make a face that shows how you feel after some slow breathing.",
				started(carousel, MoodDudeActivity.class).getStringExtra("QINT"));
	}

	@Test
	public void eachSelectionSoundIsReleasedWhenItEnds() {
		List<ShadowMediaPlayer> sounds = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
		// Opens on item 1 and then selects item 2, so at least two sounds play.
		CarouselActivity carousel = open(1, 1, 1);
		select(carousel, 2);
		// At least, not exactly: opening the screen may play more.
		assertTrue(sounds.size() >= 2);
		// Every sound, not just the last, must be released once it ends.
		for (ShadowMediaPlayer sound : sounds) assertEquals(ShadowMediaPlayer.State.END, sound.getState());
	}

	@Test
	public void artToolGoesToItsPageAndConversationStarterOpensOnSelection() {
		CarouselActivity carousel = open(0, 2, 1); // Q2: A4, I2 type 10
		ImageView picture = carousel.findViewById(R.id.selected_imageview);
		assertEquals(R.drawable.art_tool_instructional, shadowOf(picture.getDrawable()).getCreatedFromResId());
		carousel.findViewById(R.id.selected_imageGo).performClick();
		Intent art = started(carousel, GeneralWebView.class);
		// PN0 0 matches the second digit of type 10, as the art tool's page number.
		assertEquals(0, art.getIntExtra("PN0", -1));
		assertEquals("Draw a picture of your room in each home.", art.getStringExtra("text"));

		// Q1's item 1 is I1, type 2: selecting it alone starts the conversation starter, no go tap
		// needed.
		carousel = open(0, 1, 1); // Q1: A3, I1 type 2
		assertTrue(started(carousel, ConversationStarter.class).getStringExtra("Q").startsWith("What do you think"));
	}

	@Test
	public void linkAsksBeforeLeavingShareOffersAnEmailAndHomeGoesBack() {
		CarouselActivity carousel = open(2, 2, 0); // Q8: A10
		linkAsksBeforeLeaving(carousel);

		// Share offers an email through a chooser wrapping an ACTION_SEND intent.
		carousel.findViewById(R.id.btnSnS).performClick();
		Intent chooser = shadowOf(carousel).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals(carousel.getString(R.string.emailSubject), email.getStringExtra(Intent.EXTRA_SUBJECT));
		// The email body points the reader to resources.
		assertTrue(email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("for resources"));

		// Home just finishes the carousel, going back to the screen under it.
		carousel.findViewById(R.id.btnBack).performClick();
		assertTrue(carousel.isFinishing());
	}
}
