/*
 * Follows one video from the Videos list to the player. The row starts Video with Q4 and position
 * 1, and the picture starts the player with the video's name. The player streams a remote address
 * built from that name and finishes on completion or Skip.
 */
package com.evtabex.sesame.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The Videos list, the Video screen it opens and the player. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

	@Test
	public void tapOpensThatVideoWhosePictureStreamsItTillCompletionOrSkip() throws Exception {
		// Every media source reports a 100 ms duration, so the player can prepare.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// The first launch plays the tutorial; skipping it ends the first run.
		Robolectric.buildActivity(VideoIntroductionActivity.class, LaunchTest.launch()).setup().get()
				.findViewById(R.id.btnSkip).performClick();

		VideosActivity list = Robolectric.buildActivity(VideosActivity.class).setup().get();
		AllTest.tap(AllTest.row(list, R.id.ssVideosList, 1), "Counting slowly to ten"); // Q4's second
		Intent open = CarouselTest.started(list, Video.class);
		assertEquals("Q4", open.getStringExtra("QID"));
		assertEquals(1, open.getIntExtra("POS", -1));
		Video video = Robolectric.buildActivity(Video.class, open).setup().get();
		assertEquals("How can I calm down when I feel upset?",
				((TextView) video.findViewById(R.id.carouselTitleText)).getText().toString());
		ImageView picture = video.findViewById(R.id.selected_imageview);
		assertTrue(CarouselTest.shows(picture, "VideoImages/count_to_ten.png"));
		picture.performClick();
		Intent play = CarouselTest.started(video, VideoViewActivity.class);
		// URL holds only the video's name; the player builds the full address from it.
		assertEquals("count_to_ten", play.getStringExtra("URL"));

		VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, play).setup().get();
		VideoView view = player.findViewById(R.id.VideoView);
		assertEquals("http://downloads.cdn.videohost.example/ss/divorce-app/count_to_ten.m4v",
				shadowOf(view).getVideoURIString());
		shadowOf(view).getOnCompletionListener().onCompletion(null);
		assertTrue(player.isFinishing());
		// A fresh player from the same intent, because the first one is already finishing.
		player = Robolectric.buildActivity(VideoViewActivity.class, play).setup().get();
		player.findViewById(R.id.btnSkip).performClick();
		assertTrue(player.isFinishing());
	}
}
