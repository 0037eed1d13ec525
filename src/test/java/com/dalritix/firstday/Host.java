package com.dalritix.firstday;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/** Starts pages in Robolectric with the choreographer paused and steps their frames. */
final class Host {
	/** The 17 pages in reading order: page n is PAGES[n - 1]. */
	static final Class<?>[] PAGES = { aOne.class, bTwo.class, cThree.class, dFour.class, eFive.class,
			fSix.class, gSeven.class, iEight.class, jNine.class, kTen.class, lEleven.class, mTwelve.class,
			nThirteen.class, oFourteen.class, pFifteen.class, qSixteen.class, rSeventeen.class };

	/**
	 * Only static helpers; never instantiated.
	 */
	private Host() {
	}

	/** Starts a page as another page's intent does; page 1's suns never let the looper idle, so frames are stepped by hand. */
	static Activity start(Class<?> page) {
		return launch(page).get();
	}

	/** Starts a page as start does and hands back its controller, which can take the page to its end. */
	static ActivityController<? extends Activity> launch(Class<?> page) {
		// Must be set before setup so the page's first animations run on the paused clock.
		ShadowChoreographer.setPaused(true);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(page.asSubclass(Activity.class)).setup();
		// Two 16 ms frames are stepped so every caller starts from the same point; StartTest does
		// the same after its own setup.
		frames(2);
		return controller;
	}

	/** Delivers n frames of 16 ms each, moving view animations and drawer slides on. */
	static void frames(int n) {
		for (int i = 0; i < n; i++) {
			// Moves the main looper clock on by 16 ms and runs whatever falls due by then.
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}

	/** The page's composed layout, which replaced the inflated one as content. */
	static ViewGroup root(Activity activity) {
		return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	static int resourceOf(Drawable drawable) {
		// A view without a drawable gives 0, which is never a valid resource id, so it matches no
		// picture.
		return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
	}

	/** The page's image view that shows the given picture, or null. */
	static ImageView imageShowing(Activity activity, int picture) {
		ViewGroup root = root(activity);
		// Only direct children are searched, and the first match wins.
		for (int i = 0; i < root.getChildCount(); i++) {
			View child = root.getChildAt(i);
			if (child instanceof ImageView && resourceOf(((ImageView) child).getDrawable()) == picture) {
				return (ImageView) child;
			}
		}
		return null;
	}
}
