/*
 * Shows one picture page of a paged story and lets the reader move between pages, open a painting
 * screen, and record and replay their own voice. onCreate inflates a layout only to pull out its
 * drawers, gallery and timer label, moves them into a RelativeLayout built in code with sizes
 * taken as percentages of the screen, and then makes that layout the content. The bottom drawer
 * holds buttons for the pages gallery, painting, recording and playback, and the pages drawer
 * above it shows the icon gallery whose picks go through TurnPage. Recording state lives in
 * recorder, recordstate and counter, shared by the record button, the sixty-second MyCount and
 * onDestroy, and each of these ends a recording through stoprecording.
 */
package com.dalritix.firstday;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dalritix.wisdomvibes.R;

import java.io.File;
import java.io.IOException;

public class nThirteen extends Activity {

	/**
	 * Holds the same array as Common.PagesIcons; ImageAdapter draws one gallery cell per entry, so
	 * its length sets the number of pages offered.
	 */
	Integer[] PagesIcons;
	ImageButton btnRecord;
	MediaRecorder recorder;
	MyCount counter;
	String path;
	TextView tv;
	final long start = 0;
	private boolean playerstate = false;
	/**
	 * IsPagesMenu gates whether ImageAdapter sets icons and whether the Pages button closes an
	 * open drawer; currentPage is the 1-based page picked in the gallery.
	 */
	private int IsPagesMenu = 0, currentPage = 1, recordstate = 0;
	private AdView adView;
	ImageButton btnPlay;

	public nThirteen() {
		PagesIcons = Common.PagesIcons;
	}

	// this function is used to sanitize the path as well as the filename
	private String sanitizePath(String path) {
		if (!path.startsWith("/")) {
			path = "/" + path;
		}
		if (!path.contains(".")) {
			path += ".3gp";
		}
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ path;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Caps a recording at 60 seconds, ticking once a second to update the timer label.
		counter = new MyCount(60000, 1000);
		path = sanitizePath("kids/storyfirstday");

		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// The inflated layout is set first only so findViewById can reach its views; it is
		// replaced by relativeLayout at the end of onCreate.
		setContentView(R.layout.gesture);
		LinearLayout ll1 = (LinearLayout) this
				.findViewById(R.id.linearBaseLayout);
		RelativeLayout relativeLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);

		Resources res = getResources(); /* gets your resources */
		Drawable drawable = res.getDrawable(R.drawable.pagem);
		relativeLayout.setBackgroundDrawable(drawable);

		ImageView vwBlankSection = new ImageView(this);

		RelativeLayout.LayoutParams lpBlankSection = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		vwBlankSection.setLayoutParams(lpBlankSection);

		relativeLayout.addView(vwBlankSection);

		ImageView vwNextPage = new ImageView(this);
		// Nav buttons take 10% of each screen side, e.g. 48 by 80 pixels on a 480 by 800 display.
		RelativeLayout.LayoutParams lpNextPage = new RelativeLayout.LayoutParams(
				(width * 10) / 100, (height * 10) / 100);
		lpNextPage.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpNextPage.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		vwNextPage.setLayoutParams(lpNextPage);
		vwNextPage.setImageResource(R.drawable.next);
		relativeLayout.addView(vwNextPage);

		ImageView vwPreviousPage = new ImageView(this);
		RelativeLayout.LayoutParams lpPreviousPage = new RelativeLayout.LayoutParams(
				(width * 10) / 100, (height * 10) / 100);
		lpPreviousPage.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpPreviousPage.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		vwPreviousPage.setLayoutParams(lpPreviousPage);
		vwPreviousPage.setImageResource(R.drawable.previous);
		relativeLayout.addView(vwPreviousPage);

		final Gallery ga = (Gallery) this.findViewById(R.id.Gallery01);

		final SlidingDrawer slidingDrawer = (SlidingDrawer) this
				.findViewById(R.id.SlidingDrawer12);
		// A view can have only one parent, so each view is removed from the inflated layout before
		// being added to relativeLayout.
		ll1.removeView(slidingDrawer);
		RelativeLayout.LayoutParams lpSlidingDrawer = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, (height * 25) / 100);
		lpSlidingDrawer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		slidingDrawer.setLayoutParams(lpSlidingDrawer);
		relativeLayout.addView(slidingDrawer);

		final SlidingDrawer pagesDrawer = (SlidingDrawer) this
				.findViewById(R.id.PagesDrawer);
		ll1.removeView(pagesDrawer);
		RelativeLayout.LayoutParams lppagesDrawer = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, (height * 26) / 100);
		lppagesDrawer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		pagesDrawer.setLayoutParams(lppagesDrawer);
		// The margin lifts this drawer by 21% of the height so it sits above the 25%-tall bottom
		// drawer, with 5% overlap (208 pixels tall, 168 up, on an 800-pixel screen).
		lppagesDrawer.setMargins(0, 0, 0, (height * 21) / 100);
		relativeLayout.addView(pagesDrawer);

		ImageButton Pages = (ImageButton) slidingDrawer
				.findViewById(R.id.Pages);
		Pages.setOnClickListener(new OnClickListener() {

			// closePages only calls close() when its fade ends, so isOpened() is still true at the
			// second check in the same click; a click on an open drawer therefore closes it and
			// does not reopen it.
			public void onClick(View v) {
				if (pagesDrawer.isOpened()) {
					if (IsPagesMenu == 0)
						closePages(pagesDrawer);
				}
				IsPagesMenu = 0;
				// A fresh adapter is set on each click, after IsPagesMenu is reset so getView
				// draws the icons.
				ga.setAdapter(new ImageAdapter(nThirteen.this));

				if (!pagesDrawer.isOpened()) {
					openPages(pagesDrawer);
				}

			}
		});

		slidingDrawer
				.setOnDrawerOpenListener(new OnDrawerOpenListener() {
					public void onDrawerOpened() {
						Alpha(slidingDrawer);
					}
				});

		slidingDrawer
				.setOnDrawerCloseListener(new OnDrawerCloseListener() {
					// Closing the tool drawer also closes the pages drawer stacked above it.
					public void onDrawerClosed() {
						closePages(pagesDrawer);
					}
				});

		pagesDrawer
				.setOnDrawerOpenListener(new OnDrawerOpenListener() {
					public void onDrawerOpened() {
					}
				});

		pagesDrawer
				.setOnDrawerCloseListener(new OnDrawerCloseListener() {
					public void onDrawerClosed() {
					}
				});

		ga.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Gallery positions start at 0 while pages start at 1, so position 7 opens page 8.
				currentPage = position + 1;
				TurnPage(v.getContext(), currentPage);
			}
		});

		// this will on click to blank area and will hide or close opened
		// sliddown window.
		vwBlankSection.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (slidingDrawer.isOpened()) {
					closePages(slidingDrawer);
				}
				if (pagesDrawer.isOpened()) {
					closePages(pagesDrawer);
				}
			}
		});

		// next page
		vwNextPage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// This page is finished before the next one starts, so the back stack does not
				// grow as the reader moves through pages.
				finish();
				Intent prefIntent = new Intent(nThirteen.this,
						oFourteen.class);
				startActivityForResult(prefIntent, 0);
				overridePendingTransition(R.anim.fade, R.anim.reversealpha);
			}
		});

		// previous page

		vwPreviousPage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
				Intent prefIntent = new Intent(nThirteen.this,
						mTwelve.class);
				startActivityForResult(prefIntent, 0);
				overridePendingTransition(R.anim.fade, R.anim.reversealpha);
			}
		});

		ImageButton Paint = (ImageButton) slidingDrawer
				.findViewById(R.id.paint);
		Paint.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// FingerPaint receives the page number as a string; this activity stays open, so
				// leaving the painting screen returns here.
				Bundle bundle = new Bundle();
				bundle.putString("Page", "13");
				Intent prefIntent = new Intent(nThirteen.this,
						FingerPaint.class);
				prefIntent.putExtras(bundle);
				startActivityForResult(prefIntent, 0);
			}
		});

		btnRecord = (ImageButton) slidingDrawer.findViewById(R.id.record);
		btnRecord.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				try {
					// recordstate is 0 when idle and 1 while recording. Any exception puts it back
					// to 0, lets the recorder go and stops the countdown, so the next click starts
					// a new recording.
					if (recordstate == 0) {
						// A new recorder is made for each recording, since stoprecording releases
						// the previous one.
						recorder = new MediaRecorder();

						startrecording();
						counter.start();
					} else if (recordstate == 1) {
						stoprecording();
						counter.cancel();
					}
				} catch (Exception e) {
					recordstate = 0;
					recorder.release();
					counter.cancel();
				}
			}
		});

		btnPlay = (ImageButton) slidingDrawer.findViewById(R.id.play);
		btnPlay.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// A new player is created on each click and plays the file that startrecording
				// writes.
				MediaPlayer mp = new MediaPlayer();
				// The player is let go, and the speakerphone turned off, once the recording has
				// played; it is let go at once when there is nothing to play.
				mp.setOnCompletionListener(Common.releaseWhenPlayed(nThirteen.this));
				try {
					mp.setDataSource(sanitizePath("kids/storyfirstdayn"));
					mp.prepare();
					mp.start();
					AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					audioManager.setSpeakerphoneOn(true);
				} catch (Exception e) {
					mp.release();
				}

			}
		});
		tv = (TextView) this.findViewById(R.id.tvTimer2);
		tv.setText("");
		tv.setTextSize(30);
		tv.setTextColor(Color.BLUE);
		RelativeLayout.LayoutParams rlpLabelTextAnim1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The timer label sits 6% in from the left and 2% down, e.g. 28 and 16 pixels on a 480 by
		// 800 display.
		rlpLabelTextAnim1.setMargins((width * 6) / 100, (height * 2) / 100, 0, 0);
		tv.setLayoutParams(rlpLabelTextAnim1);
		ll1.removeView(tv);
		relativeLayout.addView(tv);

		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(getResources().getText(R.string.adId).toString());
		relativeLayout.addView(adView);
		RelativeLayout.LayoutParams lpAdView = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, (height * 20) / 100);

		lpAdView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		adView.setLayoutParams(lpAdView);
		// The ad banner is pushed down by 10% of the height so it starts below the nav buttons;
		// the margin is set on the params object already attached to adView, so it still applies.
		lpAdView.setMargins(0, (height * 10) / 100, 0, 0);

		AdRequest adRequest = new AdRequest.Builder().build();

		adView.loadAd(adRequest);
		// The hand-built layout replaces the inflated one and becomes the whole screen.
		setContentView(relativeLayout, rlp);

	}

	// this function is used to make the instance of the next class corresponding
	// to pagenumber sequences.
	private void TurnPage(Context v, int CurrentPage) {
		// The switch reads the field currentPage, which the gallery listener sets just before the
		// call, and the CurrentPage argument is not read.
		Log.i("currentPage", "currentPage " + currentPage);
		Class ActivityName;
		switch (currentPage) {
		case 1:
			ActivityName = aOne.class;
			break;
		case 2:
			ActivityName = bTwo.class;
			break;
		case 3:
			ActivityName = cThree.class;
			break;
		case 4:
			ActivityName = dFour.class;
			break;
		case 5:
			ActivityName = eFive.class;
			break;
		case 6:
			ActivityName = fSix.class;
			break;
		case 7:
			ActivityName = gSeven.class;
			break;
		case 8:
			ActivityName = iEight.class;
			break;
		case 9:
			ActivityName = jNine.class;
			break;
		case 10:
			ActivityName = kTen.class;
			break;
		case 11:
			ActivityName = lEleven.class;
			break;
		case 12:
			ActivityName = mTwelve.class;
			break;
		case 13:
			ActivityName = nThirteen.class;
			break;
		case 14:
			ActivityName = oFourteen.class;
			break;
		case 15:
			ActivityName = pFifteen.class;
			break;
		case 16:
			ActivityName = qSixteen.class;
			break;
		case 17:
			ActivityName = rSeventeen.class;
			break;
		default:
			ActivityName = null;
			break;

		}
		// Finishes this page before starting the chosen one; picking page 13 restarts this
		// activity.
		finish();
		Intent prefIntent = new Intent(v, ActivityName);
		startActivityForResult(prefIntent, 0);
		overridePendingTransition(R.anim.fade, R.anim.reversealpha);
	}

	// to make transparent view to opaque
	private void Alpha(View v) {
		Animation reverseAlpha = AnimationUtils.loadAnimation(this,
				R.anim.alpha);
		// Clearing first lets the fade restart from its beginning if a previous one is still
		// running.
		v.clearAnimation();
		v.startAnimation(reverseAlpha);
	}

	public void openPages(SlidingDrawer sd) {
		Animation openAnimation = AnimationUtils.loadAnimation(this,
				R.anim.alpha);
		sd.clearAnimation();
		sd.startAnimation(openAnimation);
		// The fade-in plays while the drawer slides open.
		sd.animateOpen();
	}

	public void closePages(SlidingDrawer sd) {
		Animation closeAnimation = AnimationUtils.loadAnimation(this,
				R.anim.reversealpha);
		sd.clearAnimation();
		sd.startAnimation(closeAnimation);
		// close() waits until the fade ends, so the drawer stays visible while it fades out.
		closeAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				sd.close();
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});
	}

	public void startrecording() throws IOException {

		// Every recording overwrites the same file, which the play button reads.
		path = sanitizePath("kids/storyfirstdayn");

		// make sure the directory we plan to store the recording in exists
		String state = android.os.Environment.getExternalStorageState();
		// Recording is refused unless external storage is mounted, and the IOException reaches the
		// record button's catch.
		if (!state.equals(android.os.Environment.MEDIA_MOUNTED)) {
			throw new IOException("SD Card is not mounted.  It is " + state
					+ ".");
		}

		try {
			File filename = new File(path);
			// deleting the file which has the same file name.
			filename.delete();

		} catch (Exception e) {

		}

		File directory = new File(path).getParentFile();
		// Creates the kids folder under the storage root the first time; failure throws before the
		// recorder is touched.
		if (!directory.exists() && !directory.mkdirs()) {
			throw new IOException("Path to file could not be created.");
		}

		try {
			// MediaRecorder must be set up in this order, with source, format, encoder and output
			// before prepare and start, or it throws an IllegalStateException.
			recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(path);
			recorder.prepare();
			recorder.start();
			btnRecord.setBackgroundResource(R.drawable.stop);
			// The state switches to recording only after start() succeeds. Any earlier failure
			// leaves it at 0 and reaches the caller.
			recordstate = 1;
			tv.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			recordstate = 0;
			throw e;
		}
	}

	public void stoprecording() throws IOException {
		// Hides the timer label before stopping, so it is hidden even if stop() throws.
		tv.setVisibility(View.INVISIBLE);
		try {
			// The finally block releases the recorder and resets the button image, state and label
			// even when stop() fails, so recordstate always returns to 0.
			recorder.stop();
		} finally {
			recorder.release();
			btnRecord.setBackgroundResource(R.drawable.record);
			recordstate = 0;
			tv.setText("");
		}

	}

	// only tracks the player state; no audio is played here
	public void startPlaying(int currentPage) {
		if (playerstate) {
			stopPlaying();
			playerstate = false;
		}
		playerstate = true;
	}

	public void stopPlaying() {
	}

	@Override
	public void onDestroy() {
		// A recording still running when the page closes ends with it, countdown and all.
		if (recordstate == 1) {
			// The countdown is cancelled first so its onFinish cannot call stoprecording again on
			// the released recorder.
			counter.cancel();
			try { stoprecording(); } catch (Exception e) { }
		}
		// Frees the ad view's resources before the activity goes away.
		adView.destroy();
		super.onDestroy();
		System.gc();
		finish();
	}

	public class ImageAdapter extends BaseAdapter {
		int imageBackground;
		private Context ctx;

		public ImageAdapter(Context context) {
			ctx = context;

		}

		public int getCount() {
			return PagesIcons.length;

		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new ImageView is built on each call and convertView is never reused; a 125 by 125
		 * pixel cell is shown, with an icon only when IsPagesMenu is 0.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iv = new ImageView(ctx);

			if (IsPagesMenu == 0)
				iv.setImageResource(PagesIcons[position]);
			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			iv.setLayoutParams(new Gallery.LayoutParams(125, 125));
			return iv;

		}
	}

	/**
	 * Limits the length of a recording and shows the seconds left in the timer label.
	 */
	public class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			try {
				// When time runs out the recording is stopped and saved just as if the record
				// button had been pressed again; errors are swallowed since no caller is left to
				// handle them.
				stoprecording();
			} catch (Exception e) {

			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the remainder, so the label shows "Left: 59" for 59,400 ms
			// left.
			tv.setText("Left: " + millisUntilFinished / 1000);
		}

	}

}
