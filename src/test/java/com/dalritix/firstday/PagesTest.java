/*
 * Each page from 1 to 17 is started three times, because every arrow or button click starts
 * another page and finishes this one. The first instance checks the page's background picture and
 * ad banner and then its next arrow; the second checks the previous arrow; the third checks that
 * the paint button starts FingerPaint with the page number.
 */
package com.dalritix.firstday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dalritix.wisdomvibes.R;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each page's own picture, banner, arrows and paint button (pages 1 to 17). */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
	/**
	 * Index n - 1 holds page n's picture; pages 16 and 17 reuse pagea.
	 */
	private static final int[] PICTURES = { R.drawable.pagea, R.drawable.pageb, R.drawable.pagec,
			R.drawable.paged, R.drawable.pagee, R.drawable.pagef, R.drawable.pageg, R.drawable.pageh,
			R.drawable.pagei, R.drawable.pagej, R.drawable.pagek, R.drawable.pagel, R.drawable.pagem,
			R.drawable.pagen, R.drawable.pageo, R.drawable.pagea, R.drawable.pagea };

	@Test
	public void everyPageShowsItsPictureAndTurnsToItsNeighbours() {
		for (int n = 1; n <= 17; n++) {
			Class<?> page = Host.PAGES[n - 1];
			String name = page.getSimpleName();

			Activity activity = Host.start(page);
			assertEquals(name, PICTURES[n - 1], Host.resourceOf(Host.root(activity).getBackground()));
			// Every page except page 1 carries an AdView banner.
			assertEquals(name, n > 1, hasBanner(Host.root(activity)));
			Host.imageShowing(activity, R.drawable.next).performClick();
			// Pages 1 to 14 go on to page n + 1 (index n), and pages 15 to 17 go to page 1; for
			// example, n = 15 gives index 0, aOne.
			assertStarted(name + " next", activity, Host.PAGES[n <= 14 ? n : 0]);

			activity = Host.start(page);
			Host.imageShowing(activity, R.drawable.previous).performClick();
			// Pages 2 to 17 go back to page n - 1 (index n - 2), and page 1 starts page 1 again.
			assertStarted(name + " previous", activity, Host.PAGES[n >= 2 ? n - 2 : 0]);

			activity = Host.start(page);
			activity.findViewById(R.id.paint).performClick();
			Intent paint = shadowOf(activity).getNextStartedActivity();
			assertEquals(name + " paint", FingerPaint.class.getName(), paint.getComponent().getClassName());
			// The page number is sent as a string, for example "12" for page 12.
			assertEquals(name + " paint", String.valueOf(n), paint.getStringExtra("Page"));
		}
	}

	private static void assertStarted(String what, Activity from, Class<?> expected) {
		// getNextStartedActivity takes the intent off the queue, so each check sees only the
		// latest start.
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(what, expected.getName(), started.getComponent().getClassName());
		assertTrue(what + " leaves the page behind", from.isFinishing());
	}

	private static boolean hasBanner(ViewGroup root) {
		// Only the direct children of the layout are scanned, not nested views.
		for (int i = 0; i < root.getChildCount(); i++) {
			View child = root.getChildAt(i);
			if (child instanceof AdView) {
				return true;
			}
		}
		return false;
	}
}
