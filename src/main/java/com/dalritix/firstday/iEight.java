/*
 * One page of a multi-page sequence, shown as a full-screen Activity built in code on top of views
 * taken from the gesture layout. Arrow images and a gallery of page icons finish this Activity and
 * start another page Activity. A bottom drawer holds buttons for painting, for recording the voice
 * to a 3GP file on external storage and for playing that file back. A second drawer holds the page
 * gallery. Recording runs through startrecording and stoprecording, which share the recorder,
 * recordstate and the timer label, and a MyCount timer ends a recording after 60 seconds.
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
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dalritix.wisdomvibes.R;

import java.io.File;
import java.io.IOException;

public class iEight extends Activity {

	ImageButton btnRecord, btnPlay;
	MyCount counter;
	TextView tv;
	final long start = 0;
	MediaRecorder recorder;
	private boolean playerstate = false;
	/**
	 * Only ever set to 0 in this class; ImageAdapter fills its cells with page icons only while it
	 * is 0, otherwise the cells stay blank.
	 */
	private int IsPagesMenu = 0;
	private int currentPage = 1;
	/**
	 * Becomes 1 only after recorder.start() succeeds, and returns to 0 in stoprecording or on any
	 * failure; onDestroy reads it to decide whether a recording must be stopped.
	 */
	private int recordstate = 0;
	String path;
	Integer[] PagesIcons = Common.PagesIcons;
	private AdView adView;

	/**
	 * Enforces that the path is well-formed.
	 *
	 * @param path the user-supplied path that may or may not be ready for use.
	 * @return a path that can be safely appended to the SDCard path.
	 */
	private String sanitizePath(String path) {
		// A null path throws NullPointerException here. Example: "kids/storyfirstday" becomes
		// "/kids/storyfirstday", has no dot, gains ".3gp", and ends as the external storage root
		// plus "/kids/storyfirstday.3gp".
		if (!path.startsWith("/")) {
			path = "/" + path;
		}
		// A dot anywhere in the path counts, including one in a directory name, and then no
		// extension is added.
		if (!path.contains(".")) {
			path += ".3gp";
		}
		return Environment.getExternalStorageDirectory().getAbsolutePath() + path;
	}

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Counts down 60000 ms in 1000 ms steps; onTick updates the label each second and onFinish
		// stops the recording when time runs out.
		counter = new MyCount(60000, 1000); // create an object of CountDown Class
		path = sanitizePath("kids/storyfirstday");

		// Sizes below are percentages of these pixel values; on a 1080 by 1920 display each arrow
		// is 108 by 192 pixels.
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		setContentView(R.layout.gesture);

		LinearLayout ll1 = (LinearLayout) findViewById(R.id.linearBaseLayout);

		RelativeLayout relativeLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		Resources res = getResources();
		Drawable drawable = res.getDrawable(R.drawable.pageh);
		relativeLayout.setBackgroundDrawable(drawable);


		// Added first, so it fills the screen beneath every later child and only gets taps that
		// land where no other view sits.
		ImageView vwBlankSection = new ImageView(this);
		RelativeLayout.LayoutParams lpBlankSection = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		vwBlankSection.setLayoutParams(lpBlankSection);
		relativeLayout.addView(vwBlankSection);

		ImageView vwNextPage = new ImageView(this);
		RelativeLayout.LayoutParams lpNextPage = new RelativeLayout.LayoutParams(width * 10 / 100, height * 10 / 100);
		lpNextPage.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpNextPage.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		vwNextPage.setLayoutParams(lpNextPage);
		vwNextPage.setImageResource(R.drawable.next);
		relativeLayout.addView(vwNextPage);

		ImageView vwPreviousPage = new ImageView(this);
		RelativeLayout.LayoutParams lpPreviousPage = new RelativeLayout.LayoutParams(width * 10 / 100, height * 10 / 100);
		lpPreviousPage.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpPreviousPage.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		vwPreviousPage.setLayoutParams(lpPreviousPage);
		vwPreviousPage.setImageResource(R.drawable.previous);
		relativeLayout.addView(vwPreviousPage);

		final Gallery ga = (Gallery)findViewById(R.id.Gallery01);

		final SlidingDrawer slidingDrawer = (SlidingDrawer) findViewById(R.id.SlidingDrawer12);
		// A view can have only one parent, and addView on a view that still has one throws, so
		// each borrowed view is removed from ll1 before it moves.
		ll1.removeView(slidingDrawer);
		RelativeLayout.LayoutParams lpSlidingDrawer = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height * 25 / 100);
		lpSlidingDrawer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		slidingDrawer.setLayoutParams(lpSlidingDrawer);
		relativeLayout.addView(slidingDrawer);

		final SlidingDrawer pagesDrawer = (SlidingDrawer) findViewById(R.id.PagesDrawer);
		ll1.removeView(pagesDrawer);

		RelativeLayout.LayoutParams lppagesDrawer = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height * 26 / 100);
		lppagesDrawer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		pagesDrawer.setLayoutParams(lppagesDrawer);
		// Changes the params object already set on the drawer, so the change still applies. It
		// lifts the pages drawer 21% of the height above the bottom, inside the 25% band taken by
		// the lower drawer.
		lppagesDrawer.setMargins(0, 0, 0, height * 21 / 100);
		relativeLayout.addView(pagesDrawer);

		ImageButton Pages = (ImageButton) slidingDrawer.findViewById(R.id.Pages);
		Pages.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// closePages closes the drawer only when its fade ends, so isOpened() is still
				// true at the check below and a tap on an open drawer closes it without reopening
				// it.
				if (pagesDrawer.isOpened() && IsPagesMenu == 0) {
					closePages(pagesDrawer);
				}
				IsPagesMenu = 0;
				ga.setAdapter(new ImageAdapter(iEight.this));

				if (!pagesDrawer.isOpened()) {
					openPages(pagesDrawer);
				}

			}
		});

		slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

			public void onDrawerOpened() {
				Alpha(slidingDrawer);
			}
		});

		// Closing the button drawer also closes the pages drawer, so the pages drawer is never
		// left showing on its own.
		slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

			public void onDrawerClosed() {
				closePages(pagesDrawer);

			}
		});

		pagesDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

			public void onDrawerOpened() {
			}
		});

		pagesDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

			public void onDrawerClosed() {

			}
		});

		ga.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Gallery positions start at 0 and pages at 1, so the first icon opens page 1.
				currentPage = position + 1;
				TurnPage(view.getContext(), currentPage);
			}
		});

		vwBlankSection.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (slidingDrawer.isOpened()) {
					closePages(slidingDrawer);
				}

				if (pagesDrawer.isOpened()) {
					closePages(pagesDrawer);
				}

			}
		});

		vwNextPage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// This page is finished before the next one starts, so pages do not pile up on the
				// back stack.
				iEight.this.finish();
				Intent prefIntent = new Intent(iEight.this, jNine.class);
				startActivityForResult(prefIntent, 0);
				overridePendingTransition(R.anim.fade, R.anim.reversealpha);

			}
		});

		vwPreviousPage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				iEight.this.finish();
				Intent prefIntent = new Intent(iEight.this, gSeven.class);
				startActivityForResult(prefIntent, 0);
				overridePendingTransition(R.anim.fade, R.anim.reversealpha);

			}
		});

		ImageButton Paint = (ImageButton) slidingDrawer.findViewById(R.id.paint);
		Paint.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Passes the page number as a string, so the paint screen knows which page it was
				// opened from.
				bundle.putString("Page", "8");
				Intent prefIntent = new Intent(iEight.this, FingerPaint.class);
				prefIntent.putExtras(bundle);
				startActivityForResult(prefIntent, 0);

			}
		});
		btnRecord = (ImageButton) slidingDrawer.findViewById(R.id.record);
		btnRecord.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// recordstate toggles between 0 (idle) and 1 (recording). Any exception drops back
				// to 0, lets the recorder go and stops the countdown, so the next tap starts over.
				try {
					if (recordstate == 0) {

						recorder = new MediaRecorder();
						startrecording();
						counter.start(); // starting the timer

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
		btnPlay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A new MediaPlayer is made on each tap. It is let go, and the speakerphone turned
				// off, once the recording has played. Any failure, such as having no recording
				// yet, lets it go at once.
				MediaPlayer mp = new MediaPlayer();
				mp.setOnCompletionListener(Common.releaseWhenPlayed(iEight.this));
				try {
					mp.setDataSource(sanitizePath("kids/storyfirstdayi"));
					mp.prepare();
					mp.start();
					// Speakerphone is turned on only after playback has started; a failure before
					// that leaves it unchanged.
					AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					audioManager.setSpeakerphoneOn(true);

				} catch (Exception e) {
					mp.release();
				}

			}
		});

		tv = (TextView) findViewById(R.id.tvTimer2);
		tv.setText("");
		tv.setTextSize(30);
		tv.setTextColor(Color.BLUE);

		RelativeLayout.LayoutParams rlpLabelTextAnim1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Places the countdown label 6% of the width from the left edge and 2% of the height from
		// the top.
		rlpLabelTextAnim1.setMargins(width * 6 / 100, height * 2 / 100, 0, 0);
		tv.setLayoutParams(rlpLabelTextAnim1);
		ll1.removeView(tv);
		relativeLayout.addView(tv);

		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(getResources().getText(R.string.adId).toString());
		relativeLayout.addView(adView);

		RelativeLayout.LayoutParams lpAdView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height * 20 / 100);
		lpAdView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		adView.setLayoutParams(lpAdView);
		// Like the pages drawer margin, this changes params already set, pushing the banner down
		// 10% of the height so it sits below the arrows.
		lpAdView.setMargins(0, height * 10 / 100, 0, 0);

		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// Replaces the inflated layout, so only views moved into relativeLayout above stay on
		// screen.
		setContentView(relativeLayout, rlp);

	}

	/**
	 * Supplies one cell for each entry in PagesIcons. A new ImageView is built on every getView
	 * call and convertView is never reused.
	 */
	public class ImageAdapter extends BaseAdapter {
		int imageBackground;
		private Context ctx;

		public ImageAdapter(Context c) {
			ctx = c;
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

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iv = new ImageView(ctx);
			if (IsPagesMenu == 0) {
				iv.setImageResource(PagesIcons[position]);
			}
			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// Cells are a fixed 125 by 125 pixels, whatever the display size.
			iv.setLayoutParams(new Gallery.LayoutParams(125, 125));
			return iv;
		}
	}

	/**
	 * Switches on the field currentPage, which the gallery listener sets just before the call,
	 * rather than on the parameter. Example: tapping the ninth icon sets 9 and opens jNine.
	 */
	private void TurnPage(Context v, int CurrentPage) {
		Log.i("currentPage", "currentPage " + currentPage);
		Class ActivityName = null;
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

		}
		// As with the arrows, this page is finished before the chosen one is started, so choosing
		// page 8 restarts this same Activity.
		iEight.this.finish();
		Intent prefIntent = new Intent(v, ActivityName);
		startActivityForResult(prefIntent, 0);
		overridePendingTransition(R.anim.fade, R.anim.reversealpha);
	}

	private void Alpha(View v) {
		Animation reverseAlpha = AnimationUtils.loadAnimation(iEight.this, R.anim.alpha);
		v.clearAnimation();
		v.startAnimation(reverseAlpha);
	}

	/**
	 * The fade-in runs while the drawer slides open, so both effects are seen together.
	 */
	public void openPages(SlidingDrawer sd) {
		Animation a = AnimationUtils.loadAnimation(iEight.this, R.anim.alpha);
		sd.clearAnimation();
		sd.startAnimation(a);
		sd.animateOpen();
	}

	public void closePages(SlidingDrawer sd) {

		Animation a = AnimationUtils.loadAnimation(iEight.this, R.anim.reversealpha);
		sd.clearAnimation();
		sd.startAnimation(a);
		// The listener is attached after the animation has started; the drawer snaps shut with
		// close() only when the fade-out ends.
		a.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationEnd(Animation animation) {
				sd.close();
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});
	}

	// CountDownTimer class
	public class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			try {
				stoprecording();
			} catch (Exception e) {
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction: 59000 ms shows "Left: 59" and 58999 ms shows
			// "Left: 58".
			tv.setText("Left: " + millisUntilFinished / 1000);
		}
	}

	public void startrecording() throws IOException {
		path = sanitizePath("kids/storyfirstdayi");

		// Recording needs mounted external storage; any other state is reported to the caller as
		// an IOException.
		String state = android.os.Environment.getExternalStorageState();
		if (!state.equals(android.os.Environment.MEDIA_MOUNTED)) {
			throw new IOException("SD Card is not mounted.  It is " + state + ".");
		}

		try {
			// Removes the previous recording first; failures here are ignored because
			// setOutputFile would overwrite the file anyway.
			File filename = new File(path);
			filename.delete();
		} catch (Exception e) {
		}

		// make sure the directory we plan to store the recording in exists
		File directory = new File(path).getParentFile();
		// mkdirs builds every missing parent; the error is thrown only when the directory is still
		// absent and could not be made.
		if (!directory.exists() && !directory.mkdirs()) {
			throw new IOException("Path to file could not be created.");
		}

		try {
			// MediaRecorder requires this order: source, then format, then encoder and output
			// file, then prepare, then start. Calls out of order throw IllegalStateException.
			recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(path);
			recorder.prepare();
			recorder.start();
			btnRecord.setBackgroundResource(R.drawable.stop);
			recordstate = 1;
			tv.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			// The caller hears of the failure and starts no countdown.
			recordstate = 0;
			throw e;
		}

	}

	public void stoprecording() throws IOException {
		tv.setVisibility(View.INVISIBLE);
		try {
			// stop() can throw, for example when too little audio was captured; the finally block
			// still releases the recorder and resets the button, the state and the label.
			recorder.stop();
		} finally {
			recorder.release();
			btnRecord.setBackgroundResource(R.drawable.record);
			recordstate = 0;
			tv.setText("");
		}

	}

	/**
	 * playerstate is always true after a call; if it was already true, stopPlaying runs first.
	 */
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
			counter.cancel();
			try { stoprecording(); } catch (Exception e) { }
		}
		// The banner is destroyed before super.onDestroy so it releases its resources while the
		// Activity is still alive.
		adView.destroy();
		super.onDestroy();
		System.gc();
		this.finish();
	}

}
