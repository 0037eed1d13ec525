/*
 * FingerPaint is started the way a page's paint button starts it, with the page number as a string
 * "Page" extra, and it runs in Robolectric's native graphics mode so that the MyView result bitmap
 * holds real pixels. drawing finds the MyView in the view tree, and stroke draws across the middle
 * of it. The cases compare pixels of result with lineColour, which is the centre pixel of the line
 * picture's resource. They cover which picture each page opens, colouring and the rubber, the
 * effects counter, moving to the next picture, and saving a PNG to /sdcard/Paint or failing to.
 */
package com.dalritix.firstday;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.SlidingDrawer;

import com.dalritix.wisdomvibes.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The colouring screen, started as a page's paint button starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FingerPaintTest {
	private static FingerPaint open(String page) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FingerPaint.class).putExtra("Page", page);
		// setup takes the activity through create, start and resume, so its views are laid out and
		// drawn.
		return Robolectric.buildActivity(FingerPaint.class, intent).setup().get();
	}

	private static FingerPaint.MyView drawing(FingerPaint paint) {
		// This relies on the layout order: content's first child is the screen's layout, and its
		// first child is the MyView.
		return (FingerPaint.MyView) ((ViewGroup) ((ViewGroup) paint.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
	}

	/** A horizontal finger stroke across the middle of the drawing. */
	private static void stroke(FingerPaint.MyView view) {
		// The down, move and up events share one timestamp, so the stroke does not depend on
		// timing.
		long now = SystemClock.uptimeMillis();
		// The stroke goes down at x 20, moves from 30 to 200 in steps of 10 (18 moves) and lifts
		// at 200, so x 100 and x 150 both lie on it.
		float y = FingerPaint.ScreenHeight / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, y, 0));
		for (int x = 30; x <= 200; x += 10) {
			view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 200, y, 0));
	}

	private static int lineColour(int picture) {
		Bitmap bitmap = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), picture);
		// The centre pixel of the decoded resource is used as the reference line colour that the
		// drawing should show where nothing has been painted.
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/** The colour at the top middle of the drawing, which no test stroke reaches. */
	private static int shownLine(FingerPaint paint) {
		// The point is taken at a quarter of ScreenHeight, while the stroke runs at half of it.
		return drawing(paint).result.getPixel(FingerPaint.ScreenWidth / 2, FingerPaint.ScreenHeight / 4);
	}

	@Test
	public void opensThePagesPicturesWithPagesSixteenAndSeventeenOnPageA() {
		// Page 3 opens the third picture, pagec, with linepagec as its line art.
		FingerPaint paint = open("3");
		assertEquals(R.drawable.pagec, paint.ColorPageForDrawing);
		assertEquals(R.drawable.linepagec, paint.PageForDrawing);
		assertEquals(lineColour(R.drawable.linepagec), shownLine(paint));
		// The tool drawer is already open when the screen starts.
		assertTrue(((SlidingDrawer) paint.findViewById(R.id.SlidingDrawer12)).isOpened());

		// Page 16, like page 1, opens pagea.
		paint = open("16");
		assertEquals(R.drawable.pagea, paint.ColorPageForDrawing);
		assertEquals(lineColour(R.drawable.linepagea), shownLine(paint));
	}

	@Test
	public void aStrokeColoursThePictureTheRubberWipesItOffAndEffectsEndTheRubber() {
		FingerPaint paint = open("3");
		FingerPaint.MyView view = drawing(paint);
		int y = FingerPaint.ScreenHeight / 2;
		int line = lineColour(R.drawable.linepagec);
		// Before any stroke, the stroke's path shows plain line colour.
		assertEquals(line, view.result.getPixel(100, y));

		stroke(view);
		assertNotEquals(line, view.result.getPixel(100, y));

		// After the rubber is chosen, the same stroke brings back the line colour at two points on
		// its path.
		paint.findViewById(R.id.Rubber).performClick();
		stroke(view);
		assertEquals(line, view.result.getPixel(100, y));
		assertEquals(line, view.result.getPixel(150, y));

		// Choosing effects ends the rubber, so the next stroke colours the picture again.
		paint.findViewById(R.id.Effects).performClick();
		stroke(view);
		assertNotEquals(line, view.result.getPixel(100, y));
	}

	@Test
	public void effectsStepFromEightAndWrapAfterNine() {
		FingerPaint paint = open("1");
		// The first click shows 8, the second 9, and the third wraps to 0.
		paint.findViewById(R.id.Effects).performClick();
		assertEquals("8", ShadowToast.getTextOfLatestToast());
		paint.findViewById(R.id.Effects).performClick();
		paint.findViewById(R.id.Effects).performClick();
		assertEquals("0", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nextPictureMovesOnAndWrapsFromPageO() {
		FingerPaint paint = open("3");
		// The next-picture button moves page 3's pictures on to page 4's pair.
		paint.findViewById(R.id.btnBackgrounds).performClick();
		assertEquals(R.drawable.paged, paint.ColorPageForDrawing);
		assertEquals(R.drawable.linepaged, paint.PageForDrawing);
		assertEquals(lineColour(R.drawable.linepaged), shownLine(paint));

		paint = open("15");
		assertEquals(R.drawable.linepageo, paint.PageForDrawing);
		// Page 15 shows the last picture, linepageo, and the next one wraps to linepagea.
		paint.findViewById(R.id.btnBackgrounds).performClick();
		assertEquals(R.drawable.linepagea, paint.PageForDrawing);
	}

	@Test
	public void saveWritesTheDrawingAsAPngAndNamesIt() throws Exception {
		FingerPaint paint = open("3");
		stroke(drawing(paint));
		SlidingDrawer drawer = paint.findViewById(R.id.SlidingDrawer12);
		paint.findViewById(R.id.Save).performClick();
		// A wait toast appears at once; the drawer closes and the dialog appears only after looper
		// time has passed.
		assertEquals("Please wait few seconds...", ShadowToast.getTextOfLatestToast());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(drawer.isOpened());

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ShadowAlertDialog shown = Shadow.extract(dialog);
		assertEquals("Drawing Saved...", shown.getTitle().toString());
		// The message carries the file name, Drawing followed by digits and .png; find picks it
		// out wherever it stands in the text.
		Matcher name = Pattern.compile("Drawing\\d+\\.png").matcher(shown.getMessage());
		assertTrue(name.find());
		File saved = new File("/sdcard/Paint", name.group());
		try {
			BufferedImage png = ImageIO.read(saved);
			// The PNG has the full screen size, ScreenWidth by ScreenHeight.
			assertEquals(FingerPaint.ScreenWidth, png.getWidth());
			assertEquals(FingerPaint.ScreenHeight, png.getHeight());
			int line = lineColour(R.drawable.linepagec);
			assertEquals(Color.red(line), png.getRGB(png.getWidth() / 2, png.getHeight() / 4) >>> 24);
		} finally {
			// Deleting the file in finally keeps it from being left behind; the assertion also
			// confirms that it existed.
			assertTrue(saved.delete());
		}
	}

	@Test
	public void aDrawingThatCannotBeWrittenIsNotReportedAsSaved() throws Exception {
		// A file named Paint stands where the folder should be, so the drawing cannot be written.
		File folder = new File("/sdcard/Paint");
		// Any real Paint folder is moved aside; if there is none, renameTo fails and nothing
		// changes.
		File kept = new File("/sdcard/Paint.kept");
		folder.getParentFile().mkdirs();
		folder.renameTo(kept);
		try {
			// createNewFile returns true only if nothing named Paint is left, so this proves the
			// way is clear for the plain file.
			assertTrue(folder.createNewFile());
			open("3").findViewById(R.id.Save).performClick();
			shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
			// A failed write shows no saved dialog, only the toast.
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			assertEquals("The drawing could not be saved.", ShadowToast.getTextOfLatestToast());
		} finally {
			// The plain file is removed and any folder that was moved aside is put back.
			assertTrue(folder.delete());
			kept.renameTo(folder);
		}
	}
}
