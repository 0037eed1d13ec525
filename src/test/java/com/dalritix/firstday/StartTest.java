/*
 * The package manager's launcher intent is resolved, and the activity it names is built with the
 * choreographer paused, as Host.launch does, followed by two frames. The page it opens must be
 * page 1: its picture, both arrows, the tool drawer directly on the composed layout, and an empty
 * timer label. The sun and the sun with rays then swap visibility after each run of 95 stepped
 * frames.
 */
package com.dalritix.firstday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.dalritix.wisdomvibes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/** The app's start: the launcher intent opens page 1. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherOpensPageOneWithItsSunsTakingTurns() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage returns null when no activity is declared as the launcher,
		// which the next check catches.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertNotNull(launch);
		ShadowChoreographer.setPaused(true);
		// The class comes from the intent's component, so the check follows whichever activity the
		// manifest names.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity page = Robolectric.buildActivity(launcher, launch).setup().get();
		Host.frames(2);

		assertEquals(R.drawable.pagea, Host.resourceOf(Host.root(page).getBackground()));
		assertNotNull(Host.imageShowing(page, R.drawable.next));
		assertNotNull(Host.imageShowing(page, R.drawable.previous));
		// The tool drawer is a direct child of the composed layout, not nested inside another
		// view.
		assertEquals(Host.root(page), ((SlidingDrawer) page.findViewById(R.id.SlidingDrawer12)).getParent());
		assertEquals("", ((TextView) page.findViewById(R.id.tvTimer2)).getText().toString());

		ImageView sun = Host.imageShowing(page, R.drawable.asun);
		ImageView sunWithRays = Host.imageShowing(page, R.drawable.asunwithrays);
		assertEquals(View.VISIBLE, sun.getVisibility());
		assertEquals(View.GONE, sunWithRays.getVisibility());
		// 95 frames of 16 ms each make 1520 ms; after each such run the two suns have swapped, and
		// after two runs they are back where they started.
		Host.frames(95);
		assertEquals(View.GONE, sun.getVisibility());
		assertEquals(View.VISIBLE, sunWithRays.getVisibility());
		Host.frames(95);
		assertEquals(View.VISIBLE, sun.getVisibility());
		assertEquals(View.GONE, sunWithRays.getVisibility());
	}
}
