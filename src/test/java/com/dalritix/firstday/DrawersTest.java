/*
 * Each of the 17 pages in Host.PAGES is started afresh with Host.start, which pauses the
 * choreographer, so a drawer's fade or slide moves only when Host.frames steps it. openBoth opens
 * the tool drawer and then the pages drawer above it. The first case checks that the gallery shows
 * one thumbnail per entry of Common.PagesIcons and that a thumbnail starts its page. The second
 * case checks that a tap on the page, or closing the tool drawer, shuts both drawers once the fade
 * has run.
 */
package com.dalritix.firstday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.animation.AlphaAnimation;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SlidingDrawer;

import com.dalritix.wisdomvibes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tool drawer, the pages drawer above it and its gallery, on every page. */
@RunWith(RobolectricTestRunner.class)
public class DrawersTest {
	/**
	 * Through Host.frames this is 60 × 16 ms = 960 ms of looper time, allowed for each fade or
	 * slide to finish.
	 */
	private static final int FADE_FRAMES = 60;

	@Test
	public void pagesButtonOpensTheGalleryAndAThumbnailOpensItsPage() {
		for (Class<?> page : Host.PAGES) {
			String name = page.getSimpleName();
			Activity activity = Host.start(page);
			SlidingDrawer pages = openBoth(activity);
			assertTrue(name, pages.isOpened());

			Gallery gallery = activity.findViewById(R.id.Gallery01);
			// One thumbnail per icon, in the same order, so position p stands for page p + 1.
			assertEquals(name, Common.PagesIcons.length, gallery.getAdapter().getCount());
			for (int p = 0; p < Common.PagesIcons.length; p++) {
				// A null convertView makes the adapter build each thumbnail fresh; Host.resourceOf
				// gives 0 when the view has no drawable, which would fail the match.
				ImageView thumbnail = (ImageView) gallery.getAdapter().getView(p, null, gallery);
				assertEquals(name + " thumbnail " + p, (int) Common.PagesIcons[p], Host.resourceOf(thumbnail.getDrawable()));
			}

			// Position 4 is the fifth thumbnail, so the page started must be page 5, eFive.
			gallery.performItemClick(gallery.getAdapter().getView(4, null, gallery), 4, 4);
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(name, eFive.class.getName(), started.getComponent().getClassName());
			// The page finishes itself, so going back does not return to it.
			assertTrue(name, activity.isFinishing());
		}
	}

	@Test
	public void aTapOnThePageOrClosingTheToolsClosesTheDrawers() {
		for (Class<?> page : Host.PAGES) {
			String name = page.getSimpleName();
			Activity activity = Host.start(page);
			SlidingDrawer tools = activity.findViewById(R.id.SlidingDrawer12);
			SlidingDrawer pages = openBoth(activity);

			// Child 0 of the composed layout is the first view that was added to it, so this click
			// lands on the page itself.
			Host.root(activity).getChildAt(0).performClick();
			// Both drawers are still open right after the tap, because they close only when the
			// fade has been stepped.
			assertTrue(name + " still fading", tools.isOpened() && pages.isOpened());
			Host.frames(FADE_FRAMES);
			assertFalse(name + " tools", tools.isOpened());
			assertFalse(name + " pages", pages.isOpened());

			openBoth(activity);
			// Only the tool drawer is closed here; the check below shows that the pages drawer
			// closes with it.
			tools.close();
			Host.frames(FADE_FRAMES);
			assertFalse(name + " pages after tools closed", pages.isOpened());
		}
	}

	/** Opens the tool drawer, checks that it fades in, then opens the pages drawer from its button. */
	private static SlidingDrawer openBoth(Activity activity) {
		SlidingDrawer tools = activity.findViewById(R.id.SlidingDrawer12);
		tools.open();
		// The fade is checked before any frame is stepped, since it is only visible while it is
		// still running.
		assertTrue(tools.getAnimation() instanceof AlphaAnimation);
		Host.frames(FADE_FRAMES);
		activity.findViewById(R.id.Pages).performClick();
		// The pages drawer slides open over these frames, so it is opened when it is returned.
		Host.frames(FADE_FRAMES);
		return activity.findViewById(R.id.PagesDrawer);
	}
}
