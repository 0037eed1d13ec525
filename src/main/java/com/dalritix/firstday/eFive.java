/*
 * Shows one story page as a full-screen RelativeLayout built in code, with a background picture, a
 * blank tap area, next and previous arrows, two sliding drawers taken from the inflated layout, a
 * countdown label and a banner ad. The tools drawer holds buttons for a page menu, painting,
 * recording and playback. The page menu fills a gallery with page icons, and tapping one jumps to
 * that page's activity through TurnPage. Recording alternates between two states kept in
 * recordstate: a tap in state 0 starts a take on external storage along with a 60-second MyCount,
 * and a tap in state 1 stops it. The countdown's end and onDestroy also stop a running take, and
 * playback reads the same file back with a new MediaPlayer.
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

/**
 * Each navigation handler calls finish before starting the next page, so pages replace one another
 * rather than stacking up.
 */
public class eFive extends Activity{

	ImageButton btnRecord;
	ImageButton btnPlay;

	MediaRecorder recorder;

	private boolean playerstate=false;
	/**
	 * ImageAdapter reads this: at 0 each gallery cell shows its page icon, and at any other value
	 * the cells stay blank. The Pages button sets it back to 0.
	 */
	private int IsPagesMenu=0;
	/**
	 * A one-based page number: a gallery tap at position 4 sets it to 5, which TurnPage maps back
	 * to this activity.
	 */
	private int currentPage=1;
	/**
	 * 0 means idle and 1 means a take is running. startrecording sets 1 only after recorder.start
	 * succeeds, and stoprecording or any failure sets it back to 0.
	 */
	private int recordstate=0;
	TextView tv;
	MyCount counter;
	final long start = 0;
	Integer[] PagesIcons=Common.PagesIcons;
	String path;
	private AdView adView;

	/**
	 * Makes a relative name absolute on external storage. It adds a leading slash if missing and
	 * appends .3gp when the name has no dot anywhere. For example, "kids/storyfirstdaye" becomes
	 * the storage root plus "/kids/storyfirstdaye.3gp", while "a.b/c" gets no extension because it
	 * already contains a dot.
	 */
	private String sanitizePath(String path) {
		if (!path.startsWith("/")) {
			path = "/" + path;
		}
		if (!path.contains(".")) {
			path += ".3gp";
		}
		return Environment.getExternalStorageDirectory().getAbsolutePath() + path;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sixty seconds in one-second ticks caps how long a take can run; the same timer object is
		// reused for every take.
		counter = new MyCount(60000, 1000);
		path=sanitizePath("kids/storyfirstday");
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// The inflated layout only supplies views. The drawers and the timer label are moved out
		// of it into the RelativeLayout, which becomes the content at the end of onCreate.
		setContentView(R.layout.gesture);
		LinearLayout linearBaseLayout = (LinearLayout) findViewById(R.id.linearBaseLayout);
		final RelativeLayout relativeLayout = new RelativeLayout(this);
		final RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		Resources res = getResources();
		Drawable drawable = res.getDrawable(R.drawable.pagee);
		relativeLayout.setBackgroundDrawable(drawable);
		final ImageView vwBlankSection = new ImageView(this);
		RelativeLayout.LayoutParams lpBlankSection = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		vwBlankSection.setLayoutParams(lpBlankSection);
		relativeLayout.addView(vwBlankSection);
		final ImageView vwNextPage = new ImageView(this);
		RelativeLayout.LayoutParams lpNextPage = new RelativeLayout.LayoutParams(
				(width*10)/100,(height*10)/100);
		lpNextPage.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpNextPage.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		vwNextPage.setLayoutParams(lpNextPage);
		vwNextPage.setImageResource(R.drawable.next);
		relativeLayout.addView(vwNextPage);   
		final ImageView vwPreviousPage = new ImageView(this);
		RelativeLayout.LayoutParams lpPreviousPage = new RelativeLayout.LayoutParams(
				(width*10)/100,(height*10)/100);
		lpPreviousPage.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpPreviousPage.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		vwPreviousPage.setLayoutParams(lpPreviousPage);
		vwPreviousPage.setImageResource(R.drawable.previous);
		relativeLayout.addView(vwPreviousPage);
		final Gallery gallery = (Gallery) findViewById(R.id.Gallery01);
		final SlidingDrawer slidingDrawer = (SlidingDrawer) findViewById(R.id.SlidingDrawer12);
		// A view must leave its old parent before addView puts it in another, or Android throws
		// IllegalStateException.
		linearBaseLayout.removeView(slidingDrawer);
		RelativeLayout.LayoutParams lpSlidingDrawer = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,(height*25)/100);
		lpSlidingDrawer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		slidingDrawer.setLayoutParams(lpSlidingDrawer);
		relativeLayout.addView(slidingDrawer);
		final SlidingDrawer pagesDrawer = (SlidingDrawer) findViewById(R.id.PagesDrawer);
		linearBaseLayout.removeView(pagesDrawer);
		RelativeLayout.LayoutParams lppagesDrawer = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,(height*26)/100);
		lppagesDrawer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		pagesDrawer.setLayoutParams(lppagesDrawer);
		// The pages drawer is 26% of the height and raised 21% from the bottom. It therefore spans
		// 21% to 47%, sitting above the 25% tools drawer and overlapping it by 4%.
		lppagesDrawer.setMargins(0,0,0,(height*21)/100); 
		relativeLayout.addView(pagesDrawer); 
		ImageButton Pages =  (ImageButton)slidingDrawer.findViewById(R.id.Pages);
		Pages.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// closePages only closes the drawer when its fade ends, so isOpened is still true
				// at the check below. A tap while the page menu is open therefore just closes it,
				// which makes the button a toggle.
				if (pagesDrawer.isOpened() == true && IsPagesMenu==0) {
					closePages(pagesDrawer);
				}
				IsPagesMenu=0;
				gallery.setAdapter(new ImageAdapter(eFive.this));
				if (pagesDrawer.isOpened() == false) {
					openPages(pagesDrawer);
				}
			}
		});

		slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener(){
			public void onDrawerOpened() {
				Alpha(slidingDrawer);
			}
		});
		// Closing the tools drawer also fades out the pages drawer stacked above it.
		slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener(){
			public void onDrawerClosed() {
				closePages(pagesDrawer);
			}
		});
		pagesDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener(){
			public void onDrawerOpened() {
			}
		});
		pagesDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener(){
			public void onDrawerClosed() {
			}
		});        
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				currentPage=position+1;
				TurnPage(view.getContext(),currentPage);
			}
		});    
		// The full-screen blank image is added first, so it lies under every other view; taps on
		// empty page space close whichever drawers are open.
		vwBlankSection.setOnClickListener(new View.OnClickListener() {  
			public void onClick(View v) {
				if (slidingDrawer.isOpened() == true) {
					closePages(slidingDrawer);
				}
				if (pagesDrawer.isOpened() == true) {
					closePages(pagesDrawer);
				}
			}
		});
		vwNextPage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				Intent prefIntent = new Intent(eFive.this,fSix.class);
				startActivityForResult(prefIntent, 0);
				overridePendingTransition(R.anim.fade, R.anim.reversealpha);
			}
		});
		vwPreviousPage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				Intent prefIntent = new Intent(eFive.this,dFour.class);
				startActivityForResult(prefIntent, 0);
				overridePendingTransition(R.anim.fade, R.anim.reversealpha);
			}
		});
		ImageButton Paint =  (ImageButton)slidingDrawer.findViewById(R.id.paint);
		Paint.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle b = new Bundle();
				// FingerPaint receives the page number as the string "5" under the key Page.
				b.putString("Page", "5");
				Intent prefIntent = new Intent(eFive.this,FingerPaint.class);
				prefIntent.putExtras(b);
				startActivityForResult(prefIntent, 0);
			}
		});

		btnRecord =  (ImageButton)slidingDrawer.findViewById(R.id.record);

		btnRecord.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				try {
					if(recordstate==0){
						// A new recorder is made for each take because stoprecording releases the
						// previous one.
						recorder = new MediaRecorder();
						startrecording();
						// The countdown starts only once startrecording returns; a failure there
						// goes to the catch below.
						counter.start();
					}else if(recordstate==1){
						stoprecording();
						counter.cancel();
					}
				} catch (Exception e) {
					// Any failure, including one from stop, resets the state to 0 so the next tap
					// starts a fresh take. The recorder is let go and the countdown stopped.
					recordstate=0;
					recorder.release();
					counter.cancel();
				}
			}
		});

		btnPlay =  (ImageButton)slidingDrawer.findViewById(R.id.play);

		btnPlay.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// Each tap builds a new player, so a tap during playback starts a second player on
				// the same file.
				MediaPlayer mp = new MediaPlayer();
				// The player is let go, and the speakerphone turned off, once the recording has
				// played.
				mp.setOnCompletionListener(Common.releaseWhenPlayed(eFive.this));
				try {
					// Plays the same file that startrecording writes. Errors such as a missing
					// file let the player go, so the tap simply does nothing.
					mp.setDataSource(sanitizePath("kids/storyfirstdaye"));
					mp.prepare();
					mp.start();
					AudioManager audioManager =
							(AudioManager)getSystemService(Context.AUDIO_SERVICE);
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

		final RelativeLayout.LayoutParams rlpLabelTextAnim1 = 
				new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Places the timer label 6% of the width from the left and 2% of the height from the top.
		rlpLabelTextAnim1.setMargins((width*6)/100,(height*2)/100,0,0);
		tv.setLayoutParams(rlpLabelTextAnim1);
		linearBaseLayout.removeView(tv);
		relativeLayout.addView(tv);

		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(getResources().getText(R.string.adId).toString());
		relativeLayout.addView(adView);


		RelativeLayout.LayoutParams lpAdView = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,(height*20)/100);
		lpAdView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		adView.setLayoutParams(lpAdView);
		// This sets the margin on the params object the banner already holds. Pushing the banner
		// down 10% places it just below the arrow row, which fills the top 10%.
		lpAdView.setMargins(0,(height*10)/100,0,0); 

		AdRequest adRequest = new AdRequest.Builder()
		.build();
		adView.loadAd(adRequest); 

		// Passing rlp makes the built layout fill the window.
		setContentView(relativeLayout, rlp);

	}

	/**
	 * Shows the whole seconds left in tv while a take runs. onFinish stops the recording when the
	 * minute is up, and any exception from the stop is swallowed.
	 */
	public class MyCount extends CountDownTimer{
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
			// Integer division rounds down: 59,400 ms left shows "Left: 59".
			tv.setText("Left: "+millisUntilFinished/1000);
		}
	}

	/**
	 * One cell per entry in PagesIcons, with position used as both item and id. getView builds a
	 * new 125 by 125 pixel ImageView on each call and does not reuse convertView.
	 */
	public class ImageAdapter extends BaseAdapter {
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
			iv.setLayoutParams(new Gallery.LayoutParams(125, 125));
			return iv;
		}
		private Context ctx;
		int imageBackground;
	}

	/**
	 * The switch reads the currentPage field, which the gallery handler sets just before the call,
	 * not the CurrentPage parameter. Page numbers 1 to 17 each map to one page activity.
	 */
	private void TurnPage(Context context,int CurrentPage)
	{
		Log.i("currentPage","currentPage "+currentPage);
		Class ActivityName = null;
		switch (currentPage) {
		case 1:
			ActivityName=aOne.class;
			break;
		case 2:
			ActivityName=bTwo.class;
			break;
		case 3:
			ActivityName=cThree.class;
			break;
		case 4:
			ActivityName=dFour.class;
			break;
		case 5:
			ActivityName=eFive.class;
			break;
		case 6:
			ActivityName=fSix.class;
			break;
		case 7:
			ActivityName=gSeven.class;
			break;
		case 8:
			ActivityName=iEight.class;
			break;
		case 9:
			ActivityName=jNine.class;
			break;
		case 10:
			ActivityName=kTen.class;
			break;
		case 11:
			ActivityName=lEleven.class;
			break;
		case 12:
			ActivityName=mTwelve.class;
			break;
		case 13:
			ActivityName=nThirteen.class;
			break;
		case 14:
			ActivityName=oFourteen.class;
			break;
		case 15:
			ActivityName=pFifteen.class;
			break;
		case 16:
			ActivityName=qSixteen.class;
			break;
		case 17:
			ActivityName=rSeventeen.class;
			break;
		}
		finish();
		Intent prefIntent = new Intent(context,ActivityName);
		startActivityForResult(prefIntent, 0);
		overridePendingTransition(R.anim.fade, R.anim.reversealpha);
	}

	/**
	 * Restarts the alpha animation on the view; clearAnimation first drops any animation still
	 * running.
	 */
	private void Alpha(View v) {
		Animation reverseAlpha = AnimationUtils.loadAnimation(this, R.anim.alpha);
		v.clearAnimation();
		v.startAnimation(reverseAlpha);
	}

	/**
	 * Fades the drawer in with the alpha animation while it slides open.
	 */
	public void openPages(SlidingDrawer sd) {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha);
		sd.clearAnimation();
		sd.startAnimation(animation);
		sd.animateOpen();
	}

	public void closePages(SlidingDrawer sd) {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.reversealpha);
		sd.clearAnimation();
		sd.startAnimation(animation);
		// The listener is attached right after the start call. The end callback arrives on a later
		// frame, and only then does the drawer close.
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				sd.close();
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationStart(Animation animation) {
			}
		});
	}

	public void startrecording () throws IOException {
		// Points the path field at the recording file, the same name the play button reads.
		path=sanitizePath("kids/storyfirstdaye");
		String state = android.os.Environment.getExternalStorageState(); 
		// External storage must be mounted; otherwise the IOException reports the current state.
		if(!state.equals(android.os.Environment.MEDIA_MOUNTED))  
		{  
			throw new IOException("SD Card is not mounted.  It is " + state + "."); 
		}  
		try {
			File filename = new File(path);
			// Any earlier take is deleted first, and a missing file or a failed delete is ignored.
			filename.delete();
		} catch (Exception e) {
		}
		File directory = new File(path).getParentFile();
		// Creates the folder and any missing parents, and throws an IOException only if it neither
		// exists nor can be made.
		if (!directory.exists() && !directory.mkdirs()) {  
			throw new IOException("Path to file could not be created.");  
		}
		try
		{
			// MediaRecorder needs this order: audio source, output format, encoder, output file,
			// then prepare and start.
			recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(path);
			recorder.prepare();
			recorder.start();
			btnRecord.setBackgroundResource(R.drawable.stop);
			recordstate=1;
			tv.setVisibility(View.VISIBLE);
		}
		catch (Exception e)
		{
			// On any setup failure the state stays 0, so the next tap builds a fresh recorder
			// instead of trying to stop one that never started, and the caller hears of it.
			recordstate=0;
			throw e;
		}
	}   

	public void stoprecording () throws IOException {
		// The label is hidden first. The finally block runs even when stop throws, so the recorder
		// is always released, the button shows the record image again and the state returns to 0.
		tv.setVisibility(View.INVISIBLE);
		try {
			recorder.stop();
		} finally {
			recorder.release();
			btnRecord.setBackgroundResource(R.drawable.record);
			recordstate=0;
			tv.setText("");
		}
	}

	public void startPlaying (int currentPage){
		if(playerstate==true){
			stopPlaying();
			playerstate=false;
		}
		playerstate=true;
	}     
	public void stopPlaying () {
	} 

	public void onDestroy() {
		// A recording still running when the page closes ends with it, countdown and all.
		if(recordstate==1){
			counter.cancel();
			try { stoprecording(); } catch (Exception e) { }
		}
		// Frees the banner's resources as the page goes away.
		adView.destroy();
		super.onDestroy();
		System.gc();
		finish();
	}
}
