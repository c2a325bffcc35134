/*
 * Tests the home screen: four coloured bucket rows that expand and collapse with a sound,
 * questions that start the carousel, and rows that keep their picture side when reused on scroll.
 * It also covers the search button and the storage permission flow. setUp records in players every
 * MediaPlayer the app creates, so sounds can be counted, and launches once so that home() is the
 * second launch. home, grantStorage and question are shared with FlyOutTest.
 */
package com.evtabex.sesame.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The home screen: buckets, questions, search and the storage permission. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class HomeTest {

	/**
	 * Filled by the create listener; each test gets a new list.
	 */
	private final List<MediaPlayer> players = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// Each player the app creates is added here, so the list's size counts the sounds played.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		LaunchTest.launch();
	}

	/** Home as the second launch opens it (the first plays the tutorial). */
	static MainActivity home() throws Exception {
		// This is the second launch in a test, because setUp made the first.
		return Robolectric.buildActivity(MainActivity.class, LaunchTest.launch()).setup().get();
	}

	static void grantStorage() {
		// Granting it before home opens keeps home from showing the explanation dialog that the
		// last test checks.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	static TextView question(View row, int j) {
		// The table's first child holds one group per question, and the text sits at index 1 of
		// each group; question(row, 2) is the third question.
		ViewGroup questions = (ViewGroup) ((ViewGroup) row.findViewById(R.id.table)).getChildAt(0);
		return (TextView) ((ViewGroup) questions.getChildAt(j)).getChildAt(1);
	}

	@Test
	public void bucketsShowInColourExpandWithSoundCollapseAndOpenTheQuestion() throws Exception {
		grantStorage();
		MainActivity home = home();
		assertTrue(LaunchTest.analyticsLogged("screenview screen=/homescreen"));
		ListView list = home.findViewById(R.id.mainList);
		String[] names = {"Understanding Divorce", "Big Feelings", "Connecting", "Breaking the News"};
		int[] colours = {0xFF990066, 0xFF663399, 0xFFCC6633, 0xFF006699};
		// All four buckets fit on the 800dp-high screen.
		assertEquals(4, list.getChildCount());
		for (int i = 0; i < 4; i++) {
			TextView title = list.getChildAt(i).findViewById(R.id.itemTitle);
			assertEquals(names[i], title.getText().toString());
			assertEquals(colours[i], title.getCurrentTextColor());
		}

		// Expanding the second bucket creates and starts one player.
		list.getChildAt(1).performClick();
		View row = list.getChildAt(1);
		assertEquals(View.VISIBLE, row.findViewById(R.id.table).getVisibility());
		assertEquals("Is the divorce my fault?", question(row, 2).getText().toString());
		assertEquals(1, players.size());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());

		question(row, 2).performClick();
		Intent carousel = shadowOf(home).getNextStartedActivity();
		assertEquals(CarouselActivity.class.getName(), carousel.getComponent().getClassName());
		assertEquals(1, carousel.getIntExtra("BID", -1));
		assertEquals(2, carousel.getIntExtra("QPOS", -1));
		// The carousel gets the bucket index, the question's place in that bucket and its id:
		// bucket 1, place 2, Q5.
		assertEquals("Q5", carousel.getStringExtra("QID"));

		list.getChildAt(1).performClick();
		// Collapsing gets 100 ms before the table is checked.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.table).getVisibility());
		// Collapsing plays a second sound, so two players exist now.
		assertEquals(2, players.size());
		list.getChildAt(1).performClick();
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.table).getVisibility());
	}

	@Test
	@Config(qualifiers = "w480dp-h400dp")
	public void rowsScrolledIntoViewKeepThePictureOnTheirOwnSide() throws Exception {
		// At 400dp high not all four rows fit, so scrolling reuses rows.
		ListView list = home().findViewById(R.id.mainList);
		list.scrollListBy(400); // rows leaving the screen are reused for the ones coming in
		assertEquals(3, list.getLastVisiblePosition());
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// A title to the right of the image means the picture is on the left.
			boolean pictureLeft = row.findViewById(R.id.itemTitle).getLeft() > row.findViewById(R.id.itemImage).getLeft();
			// The side follows the adapter position, not the child index: with position 2 first on
			// screen, child 0 must show its picture on the left.
			assertEquals((list.getFirstVisiblePosition() + i) % 2 == 0, pictureLeft);
		}
	}

	@Test
	public void searchButtonOpensSearchAndGrantedStorageAsksNothing() throws Exception {
		grantStorage();
		MainActivity home = home();
		// No dialog was ever created, because storage was granted.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		home.findViewById(R.id.btnSnS).performClick();
		assertEquals(Search.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void storageExplanationAsksForPermissionAndRefusalShowsSecondDialog() throws Exception {
		// Without the grant, home starts with the explanation dialog.
		MainActivity home = home();
		AlertDialog explain = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(explain.isShowing());
		assertEquals(home.getString(R.string.permission_explain_content),
				shadowOf(explain).getMessage().toString());

		explain.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idled so that work posted by the button click runs before the request is read.
		ShadowLooper.idleMainLooper();
		ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
		assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

		// The denial is delivered by calling the callback with the recorded request code.
		home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] {PackageManager.PERMISSION_DENIED});
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(refused.isShowing());
		assertEquals(home.getString(R.string.permission_content), shadowOf(refused).getMessage().toString());
	}
}
