/*
 * Tests the Interactives list and the Interactive screen it opens, reading content from the app's
 * database. The shared text helper walks every adapter row depth-first for the first TextView
 * whose text starts with a prefix, and SearchTest reuses it. openAndGo taps a listed interactive
 * and checks the QID and POS it sends. It then checks the title and instruction picture that
 * Interactive shows, presses Go and returns the started intent. The last test deletes Q2's rows to
 * check that a bucket's colours follow the bucket, not its place in the list.
 */
package com.evtabex.sesame.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtabex.sesame.db.DataBaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Interactives list and the Interactive screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class InteractivesTest {

	/** The first text view in the list's rows whose text starts with prefix, or null. */
	static TextView text(ListView list, String prefix) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are built fresh from the adapter, so rows off screen are searched too; the
			// first match in adapter order wins.
			TextView t = text(list.getAdapter().getView(i, null, list), prefix);
			if (t != null) return t;
		}
		return null;
	}

	private static TextView text(View v, String prefix) {
		// The view itself is checked before its children, so a match on a parent ends the search.
		if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(prefix)) return (TextView) v;
		// The loop runs only for a ViewGroup; any other view ends here with null.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView t = text(((ViewGroup) v).getChildAt(i), prefix);
			if (t != null) return t;
		}
		return null;
	}

	/**
	 * The last test rebuilds it after changing the database.
	 */
	private InteractivesActivity list;

	@Before
	public void setUp() throws Exception {
		LaunchTest.launch();
		list = Robolectric.buildActivity(InteractivesActivity.class).setup().get();
	}

	/** Taps the named interactive, checks what it sends and shows, and returns what Go starts. */
	private Intent openAndGo(String name, String qid, int pos, String question, int picture) {
		text((ListView) list.findViewById(R.id.ssInteractivesList), name).performClick();
		// The tap starts an Interactive intent that carries the question id and the item's place
		// among that question's rows.
		Intent sent = shadowOf(list).getNextStartedActivity();
		assertEquals(qid, sent.getStringExtra("QID"));
		assertEquals(pos, sent.getIntExtra("POS", -1));
		Interactive screen = Robolectric.buildActivity(Interactive.class, sent).setup().get();
		assertEquals(question, ((TextView) screen.findViewById(R.id.carouselTitleText)).getText().toString());
		ImageView instructions = screen.findViewById(R.id.selected_imageview);
		// The instruction picture must come from the given drawable resource.
		assertEquals(picture, shadowOf(instructions.getDrawable()).getCreatedFromResId());
		screen.findViewById(R.id.selected_imageGo).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void listLeavesOutConversationStartersAndOpensTheTappedFaceMaker() {
		assertNull(text((ListView) list.findViewById(R.id.ssInteractivesList), "What do you think divorce means?"));
		// Q11's rows are I9 (type 2, not listed) then I10, so I10 sits at 1.
		String name = "Make a face that shows how you feel tonight.";
		Intent go = openAndGo(name, "Q11", 1, "What happens after we tell them?", R.drawable.face_maker_instructional);
		assertEquals(MoodDudeActivity.class.getName(), go.getComponent().getClassName());
		// QINT carries the tapped text.
		assertEquals(name, go.getStringExtra("QINT"));
	}

	@Test
	public void artToolInteractiveOpensThePageItsTypeNames() {
		String name = "Draw a picture to give to the parent you will see next.";
		Intent go = openAndGo(name, "Q6", 0, "How can we stay close when we live apart?", R.drawable.art_tool_instructional);
		assertEquals(GeneralWebView.class.getName(), go.getComponent().getClassName());
		assertEquals(name, go.getStringExtra("text"));
		// The art tool type sends PN0 as 1.
		assertEquals(1, go.getIntExtra("PN0", -1));
	}

	@Test
	public void skippedBucketDoesNotShiftTheColoursOfTheRowsAfterIt() {
		// With Q2's art tool gone, the first bucket holds only a conversation starter and is left out.
		DataBaseHelper helper = new DataBaseHelper(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = helper.getWritableDatabase();
		// Deletes every interactive row of Q2 through the app's own helper; the list is then
		// rebuilt so it reads the changed table.
		db.delete(helper.INTERACTIVE_TABLE, "question_id = ?", new String[] { "Q2" });
		list = Robolectric.buildActivity(InteractivesActivity.class).setup().get();
		ListView rows = list.findViewById(R.id.ssInteractivesList);
		View first = rows.getAdapter().getView(0, null, rows);
		TextView title = first.findViewById(R.id.ssArticleBucketName);
		assertEquals("Big Feelings", title.getText().toString());
		// Big Feelings keeps the colour that home gives it as the second bucket, not the first
		// bucket's colour, and its item text keeps its own shade.
		assertEquals(Color.parseColor("#663399"), title.getCurrentTextColor());
		assertEquals(Color.parseColor("#9966cc"),
				text(first, "Make a face that shows how you are feeling right now.").getCurrentTextColor());
	}
}
