/*
 * Shows one page of a picture story, with next and previous arrows, a tools drawer (pages, paint,
 * record, play), a pages drawer holding a gallery of page icons, a countdown label and a banner
 * ad. onCreate inflates a layout only to fetch those views, moves them into a RelativeLayout built
 * in code and sized as percentages of the screen, then shows that layout instead. The record
 * button toggles on recordstate between startrecording and stoprecording, while MyCount runs a
 * 60-second countdown that ends the take on its own. The play button plays the same file back.
 * Every page change finishes this activity before starting the next one.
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
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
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

public class kTen extends Activity {
	private AdView adView;
	ImageButton btnRecord, btnPlay;
	TextView tv;
	String path;
	final long start = 0;
	MediaRecorder recorder;
	private boolean playerstate = false;
	/**
	 * IsPagesMenu 0 means the gallery shows page icons, and the Pages button always sets it back
	 * to 0. currentPage counts from 1, so gallery position 0 is page 1.
	 */
	private int IsPagesMenu = 0, currentPage = 1;
	/**
	 * 0 is idle and 1 is recording; the record button, MyCount and onDestroy all branch on it.
	 */
	private int recordstate = 0;
	/**
	 * The gallery has one item per entry here, so its length is the number of pages offered.
	 */
	Integer[] PagesIcons = Common.PagesIcons;

	/**
	 * For example, "kids/storyfirstday" gains a leading slash and then ".3gp", giving the external
	 * storage root plus "/kids/storyfirstday.3gp". The dot test looks at the whole path, so a dot
	 * in a folder name would stop the extension being added.
	 */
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

	/**
	 * One timer serves every take: it is started when recording begins and cancelled when it stops
	 * early, so onFinish cannot stop a take twice.
	 */
	MyCount counter;

	/**
	 * Builds a fresh 125 by 125 ImageView on each getView call, without reusing convertView.
	 */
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
		 * When IsPagesMenu is not 0, the view comes back with no image.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iv = new ImageView(ctx);
			if (IsPagesMenu == 0) {
				iv.setImageResource(PagesIcons[position]);
			}
			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			iv.setLayoutParams(new Gallery.LayoutParams(125, 125));
			return iv;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 60000 ms with 1000 ms ticks gives about one onTick per second for a minute.
		counter = new MyCount(60000, 1000);
		path = sanitizePath("kids/storyfirstday");
		// The screen size drives the percentage sizes below. On an 800 by 480 screen, each arrow
		// is 80 by 48.
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// This layout is only a source of views. The final setContentView replaces it with
		// relativeLayout.
		setContentView(R.layout.gesture);
		LinearLayout ll1 = (LinearLayout) findViewById(R.id.linearBaseLayout);
		RelativeLayout relativeLayout = new RelativeLayout(this);

		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);

		// Get the drawable background as a picture
		Resources res = getResources();
		Drawable drawable = res.getDrawable(R.drawable.pagej);
		relativeLayout.setBackgroundDrawable(drawable);

		// Added first so that it lies beneath every later view and catches taps on bare page area.
		ImageView vwBlankSection = new ImageView(this);
		RelativeLayout.LayoutParams lpBlankSection = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		vwBlankSection.setLayoutParams(lpBlankSection);
		relativeLayout.addView(vwBlankSection);
		// Next Page
		ImageView vwNextPage = new ImageView(this);
		RelativeLayout.LayoutParams lpNextPage = new RelativeLayout.LayoutParams(
				width * 10 / 100, height * 10 / 100);
		lpNextPage.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpNextPage.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		vwNextPage.setLayoutParams(lpNextPage);
		vwNextPage.setImageResource(R.drawable.next);
		relativeLayout.addView(vwNextPage);

		// Previous Page
		ImageView vwPreviousPage = new ImageView(this);
		RelativeLayout.LayoutParams lpPreviousPage = new RelativeLayout.LayoutParams(
				width * 10 / 100, height * 10 / 100);
		lpPreviousPage.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpPreviousPage.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		vwPreviousPage.setLayoutParams(lpPreviousPage);
		vwPreviousPage.setImageResource(R.drawable.previous);
		relativeLayout.addView(vwPreviousPage);

		final Gallery ga = (Gallery) findViewById(R.id.Gallery01);

		final SlidingDrawer slidingDrawer = (SlidingDrawer) findViewById(R.id.SlidingDrawer12);
		// A view can have only one parent, so each view taken from ll1 must be removed before
		// relativeLayout.addView.
		ll1.removeView(slidingDrawer);
		RelativeLayout.LayoutParams lpSlidingDrawer = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				height * 25 / 100);
		lpSlidingDrawer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		slidingDrawer.setLayoutParams(lpSlidingDrawer);
		relativeLayout.addView(slidingDrawer);

		final SlidingDrawer pagesDrawer = (SlidingDrawer) findViewById(R.id.PagesDrawer);
		ll1.removeView(pagesDrawer);
		RelativeLayout.LayoutParams lppagesDrawer = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				height * 26 / 100);
		lppagesDrawer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		pagesDrawer.setLayoutParams(lppagesDrawer);
		// The bottom margin of 21% of the screen height lifts this drawer up from the bottom edge,
		// where the 25%-tall tools drawer is anchored.
		lppagesDrawer.setMargins(0, 0, 0, height * 21 / 100);
		relativeLayout.addView(pagesDrawer);
		ImageButton Pages = (ImageButton) slidingDrawer
				.findViewById(R.id.Pages);
		// Acts as a toggle. closePages closes the drawer only when its fade ends, so isOpened is
		// still true at the second check and a drawer that was open is not reopened.
		Pages.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (pagesDrawer.isOpened() && IsPagesMenu == 0) {
					closePages(pagesDrawer);
				}
				IsPagesMenu = 0;
				ga.setAdapter(new ImageAdapter(kTen.this));
				if (!pagesDrawer.isOpened()) {
					openPages(pagesDrawer);
				}
			}
		});
		slidingDrawer.setOnDrawerOpenListener(new OnDrawerOpenListener() {
			public void onDrawerOpened() {
				Alpha(slidingDrawer);
			}
		});
		// Closing the tools drawer also takes the pages drawer down with it.
		slidingDrawer.setOnDrawerCloseListener(new OnDrawerCloseListener() {
			public void onDrawerClosed() {
				closePages(pagesDrawer);
			}

		});
		pagesDrawer.setOnDrawerOpenListener(new OnDrawerOpenListener() {
			public void onDrawerOpened() {
			}
		});
		pagesDrawer.setOnDrawerCloseListener(new OnDrawerCloseListener() {
			public void onDrawerClosed() {
			}

		});

		ga.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is 0-based and pages are 1-based, so tapping the third icon gives
				// page 3.
				currentPage = position + 1;
				TurnPage(view.getContext(), currentPage);
			}
		});

		vwBlankSection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each drawer is closed only if it is open, so tapping the page with both drawers
				// shut does nothing.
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
				// The activity finishes first and then starts the next page; the request code 0 is
				// passed, but this activity is already finishing.
				finish();
				Intent prefIntent = new Intent(kTen.this, lEleven.class);
				startActivityForResult(prefIntent, 0);
				overridePendingTransition(R.anim.fade, R.anim.reversealpha);
			}
		});
		vwPreviousPage
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish();
						Intent prefIntent = new Intent(kTen.this, jNine.class);
						startActivityForResult(prefIntent, 0);
						overridePendingTransition(R.anim.fade,
								R.anim.reversealpha);
					}
				});
		ImageButton Paint = (ImageButton) slidingDrawer
				.findViewById(R.id.paint);
		Paint.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The page number goes to FingerPaint as the string "10" under the key "Page".
				// This activity keeps running underneath.
				bundle.putString("Page", "10");
				Intent prefIntent = new Intent(kTen.this, FingerPaint.class);
				prefIntent.putExtras(bundle);
				startActivityForResult(prefIntent, 0);
			}
		});
		btnRecord = (ImageButton) slidingDrawer.findViewById(R.id.record);
		btnRecord.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {

					if (recordstate == 0)// idle
					{
						// Each take gets a new MediaRecorder, because stoprecording releases the
						// last one.
						recorder = new MediaRecorder();
						startrecording();
						counter.start();
					} else if (recordstate == 1)// recording
					{
						stoprecording();
						counter.cancel();
					}

				} catch (Exception e) {
					// A failure leaves the page idle: the recorder is let go and the countdown
					// stopped.
					recordstate = 0;
					recorder.release();
					counter.cancel();
				}

			}
		});
		btnPlay = (ImageButton) slidingDrawer.findViewById(R.id.play);
		btnPlay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A new player is made on every click, so repeated taps can overlap playbacks.
				MediaPlayer mp = new MediaPlayer();
				// The player is let go, and the speakerphone turned off, once the recording has
				// played.
				mp.setOnCompletionListener(Common.releaseWhenPlayed(kTen.this));
				try {
						// Plays the same file that startrecording writes to, not the one in path
						// from onCreate. If nothing has been recorded yet, prepare throws, the
						// player is let go and the click does nothing.
						mp.setDataSource(sanitizePath("kids/storyfirstdayk"));
						mp.prepare();
						mp.start();
					// The speakerphone is switched on only after playback has started without
					// throwing.
					AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
		    		am.setSpeakerphoneOn(true);
				} catch (Exception e) {
					mp.release();
				}
			}
		});
		tv = (TextView) findViewById(R.id.tvTimer2);
		// The label stays empty until the first countdown tick.
		tv.setText("");
		tv.setTextSize(30);
		tv.setTextColor(Color.BLUE);
		RelativeLayout.LayoutParams rlpLabelTextAnim1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The label sits 6% of the width in from the left and 2% of the height down from the top.
		rlpLabelTextAnim1
				.setMargins(6 * width / 100, 2 * height / 100, 0, 0);
		tv.setLayoutParams(rlpLabelTextAnim1);
		ll1.removeView(tv);
		relativeLayout.addView(tv);
		// Create an ad.
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(getResources().getText(R.string.adId).toString());
		relativeLayout.addView(adView);
		RelativeLayout.LayoutParams lpAdView = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				height * 20 / 100);
		lpAdView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		adView.setLayoutParams(lpAdView);
		// The margin is set after setLayoutParams and still applies, because it changes the same
		// params object before layout. Here it puts the 20%-tall banner just under the 10%-tall
		// arrow row.
		lpAdView.setMargins(0, height * 10 / 100, 0, 0);

		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder().build();
		
		// Initiate a generic request to load it with an ad.
		adView.loadAd(adRequest);
		// Only now does the built layout replace the inflated one.
		setContentView(relativeLayout, rlp);
	}

	/**
	 * The switch reads the field currentPage, which the gallery listener sets just before the
	 * call. The CurrentPage parameter is not used. Values 1 to 17 map to activities, with 8 going
	 * to iEight.
	 */
	private void TurnPage(Context v, int CurrentPage) {
		@SuppressWarnings("rawtypes")
		Class ActivityName = null;
		Log.i("currentPage", "currentPage " + currentPage);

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
		// The page finishes before the next activity starts, as with the arrows, so pages do not
		// pile up on the back stack.
		finish();
		Intent prefIntent = new Intent(v, ActivityName);
		startActivityForResult(prefIntent, 0);
		overridePendingTransition(R.anim.fade, R.anim.reversealpha);
	}

	private void Alpha(View v) {
		Animation reverseAlpha = AnimationUtils.loadAnimation(this,
				R.anim.alpha);
		// Clearing any running animation first makes the fade restart from its beginning.
		v.clearAnimation();
		v.startAnimation(reverseAlpha);
	}

	public void openPages(SlidingDrawer sd) {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha);
		sd.clearAnimation();
		sd.startAnimation(anim);
		// The fade-in and the slide-open run at the same time.
		sd.animateOpen();
	}

	public void closePages(SlidingDrawer sd) {
		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.reversealpha);
		sd.clearAnimation();
		sd.startAnimation(anim);
		// The listener is attached after startAnimation. This still works because the animation
		// does not begin before the next frame, and the drawer is closed only when the fade-out
		// ends.
		anim.setAnimationListener(new AnimationListener() {

			public void onAnimationEnd(Animation animation) {
				sd.close();
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}

		});
	}

	/**
	 * Starts a new recording at the fixed page file, replacing any earlier take. If the card is
	 * not mounted or the folder can't be made, it throws before the recorder is touched. A failure
	 * inside the setup block leaves recordstate at 0 and is thrown on to the caller.
	 */
	public void startrecording() throws IOException {

		// Every take goes to this one file, which the play button also reads.
		path = sanitizePath("kids/storyfirstdayk");
		String state = android.os.Environment.getExternalStorageState();
		if (!state.equals(android.os.Environment.MEDIA_MOUNTED)) {
			throw new IOException("SD Card is not mounted.  It is " + state
					+ ".");
		}
		try {
			File filename = new File(path);
			// Removes the previous take. If the file is missing, delete returns false and nothing
			// else happens.
			filename.delete();

		} catch (Exception e) {
		}
		// make sure the directory we plan to store the recording in exists
		File directory = new File(path).getParentFile();
		// The exists check comes first, so an existing folder is not an error even though mkdirs
		// would return false for it.
		if (!directory.exists() && !directory.mkdirs()) {
			throw new IOException("Path to file could not be created.");
		}
		try {
			// MediaRecorder needs this order: audio source, output format, encoder, output file,
			// prepare, then start. The take is AMR narrowband inside a 3GP file.
			recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(path);
			recorder.prepare();
			recorder.start();
			// The button shows stop and recordstate becomes 1 only after start has succeeded.
			btnRecord.setBackgroundResource(R.drawable.stop);
			recordstate = 1;
			tv.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			recordstate = 0;
			throw e;
		}
	}

	/**
	 * Stops, releases and resets the recording UI, even when stop throws. Call it only while
	 * recordstate is 1: a second call would reach stop on a released recorder.
	 */
	public void stoprecording() throws IOException {
		// The timer label still takes up its space while hidden.
		tv.setVisibility(View.INVISIBLE);
		try {
			// stop can throw, for example when a take is stopped almost as soon as it began. The
			// finally block still releases the recorder and resets the UI.
			recorder.stop();
		} finally {
			recorder.release();
			btnRecord.setBackgroundResource(R.drawable.record);
			recordstate = 0;
			tv.setText("");
		}
	}

	/**
	 * playerstate is always true after a call, whatever it was before.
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

	/**
	 * Inner class, so each tick writes to the activity's label, and finishing the countdown calls
	 * the activity's stoprecording.
	 */
	public class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Reached after the full minute unless cancelled. Any failure from stoprecording is
		 * dropped, since there is no caller to pass it to.
		 */
		public void onFinish() {
			try {
				stoprecording();
			} catch (Exception e) {

			}
		}

		public void onTick(long millisUntilFinished) {
			// Integer division drops the remainder: 45300 ms left shows "Left: 45".
			tv.setText("Left: " + millisUntilFinished / 1000);
		}
	}

	@Override
	public void onDestroy() {
		// A recording still running when the page closes ends with it, countdown and all.
		if (recordstate == 1) {
			counter.cancel();
			try { stoprecording(); } catch (Exception e) { }
		}
		// The banner is destroyed before the activity itself is torn down.
		adView.destroy();
		super.onDestroy();
		System.gc();
		finish();
	}
}
