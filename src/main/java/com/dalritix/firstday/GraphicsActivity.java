package com.dalritix.firstday;

import android.app.Activity;

/**
 * Base class of the colouring screen. FingerPaint needs only Activity's own lifecycle, so this adds
 * nothing to it; Activity.onCreate also bears the second call that FingerPaint's next-picture
 * button makes.
 */
public class GraphicsActivity extends Activity {
}
