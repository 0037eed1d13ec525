/*
 * Shows page twelve of a picture story as a full-screen activity whose layout is built in code.
 * The inflated gesture layout only supplies the two sliding drawers, the page gallery and the
 * timer text, which are moved into a new RelativeLayout that then replaces the content view. From
 * the bottom drawer the reader can jump to any page through the gallery, open finger painting for
 * this page, record up to a minute of audio to external storage and play it back. The next and
 * previous arrows finish this activity and start the neighbouring page. The record button, the
 * countdown and onDestroy all share the recording state held in recordstate, recorder and counter.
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

public class mTwelve extends Activity {
	/**
	 * A new recorder is created for each recording by the record button and released by
	 * stoprecording.
	 */
	MediaRecorder recorder;
	final long start=0; 
	/**
	 * Caps a recording at sixty seconds and drives the timer text while it runs.
	 */
	MyCount counter; 
	TextView tv;
	ImageButton btnPlay;
	ImageButton btnRecord;
	private boolean playerstate = false;
	/**
	 * Selects what the gallery shows: 0 shows the page icons, and 0 is the only value this class
	 * assigns.
	 */
	private int IsPagesMenu = 0;
	private int currentPage = 1;
	/**
	 * 0 while idle and 1 while recording. The record button reads it to choose between starting
	 * and stopping.
	 */
	private int recordstate = 0;
	/**
	 * Page thumbnails shared from Common. Their count is the gallery's item count.
	 */
	Integer[] PagesIcons = Common.PagesIcons;
	private AdView adView;
	/**
	 * Set to the story file in onCreate, then to the recording file by startrecording, which is
	 * the value the recorder writes to.
	 */
	String path;
	/**
	 * Example: "kids/storyfirstday" has no leading slash and no dot, so it becomes
	 * "/kids/storyfirstday.3gp", prefixed with the external storage root. The dot test looks at
	 * the whole string, so a dot in a folder name also skips the extension.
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
		// 60000 ms in all, with a tick every 1000 ms. Each tick updates the seconds shown, and
		// onFinish stops the recording at one minute.
		counter = new MyCount(60000,1000);
		path=sanitizePath("kids/storyfirstday");
		// The sizes below are percentages of these display sizes. On a 480 by 800 display, each
		// arrow is 48 by 80 pixels.
		Display display = getWindowManager().getDefaultDisplay(); 
	    final int width = display.getWidth();  // deprecated
	    final int height = display.getHeight();  // deprecated
		// The inflated layout only serves as a source of views. It is replaced by relativeLayout
		// at the end of onCreate.
		setContentView(R.layout.gesture);
		LinearLayout ll1 = (LinearLayout)findViewById(R.id.linearBaseLayout);
		RelativeLayout relativeLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);  
		Resources res = getResources();
		Drawable drawable = res.getDrawable(R.drawable.pagel);
		relativeLayout.setBackgroundDrawable(drawable);
		
		//Blank Section
		final ImageView vwBlankSection = new ImageView(this);
		// Fills the whole page beneath the later views, so a tap anywhere else closes any open
		// drawer.
		RelativeLayout.LayoutParams lpBlankSection = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		vwBlankSection.setLayoutParams(lpBlankSection);
		relativeLayout.addView(vwBlankSection);
		
		//Next Page
		final ImageView vwNextPage = new ImageView(this);
		RelativeLayout.LayoutParams lpNextPage = new RelativeLayout.LayoutParams(width*10/100, height*10/100);
		lpNextPage.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpNextPage.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		vwNextPage.setLayoutParams(lpNextPage);
		vwNextPage.setImageResource(R.drawable.next);
		relativeLayout.addView(vwNextPage);
		//Previous Page
		final ImageView vwPreviousPage = new ImageView(this);
		RelativeLayout.LayoutParams lpPreviousPage = new RelativeLayout.LayoutParams(width*10/100, height*10/100);
		lpPreviousPage.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpPreviousPage.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		vwPreviousPage.setLayoutParams(lpPreviousPage);
		vwPreviousPage.setImageResource(R.drawable.previous);
		relativeLayout.addView(vwPreviousPage);
		
		
		final Gallery ga = (Gallery) this.findViewById(R.id.Gallery01);
		final SlidingDrawer slidingDrawer = (SlidingDrawer) findViewById(R.id.SlidingDrawer12); 
		// A view can have only one parent, so each drawer is detached from ll1 before it is added
		// to relativeLayout. Otherwise addView would throw.
		ll1.removeView(slidingDrawer);
		RelativeLayout.LayoutParams lpSlidingDrawer = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				height*25/100);
		lpSlidingDrawer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		slidingDrawer.setLayoutParams(lpSlidingDrawer);
		relativeLayout.addView(slidingDrawer);
		final SlidingDrawer pagesDrawer = (SlidingDrawer) findViewById(R.id.PagesDrawer); 
		ll1.removeView(pagesDrawer);
		RelativeLayout.LayoutParams lppagesDrawer = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				height*26/100);
		lppagesDrawer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		pagesDrawer.setLayoutParams(lppagesDrawer);
		// The 21% bottom margin lifts the pages drawer above most of the 25% high main drawer. At
		// height 800, it is 208 px tall and its bottom sits 168 px above the screen edge. The
		// margin is set on the same params object already given to the drawer, so it still applies
		// at layout.
		lppagesDrawer.setMargins(0, 0, 0,height*21/100);
		relativeLayout.addView(pagesDrawer);
			
		final ImageButton Pages = (ImageButton) slidingDrawer.findViewById(R.id.Pages);
		Pages.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// closePages only closes the drawer when its fade ends, so isOpened is still true
				// a moment later. As a result, a press on an open pages drawer closes it without
				// reopening it, and a press on a closed one opens it.
				if(pagesDrawer.isOpened())
				{
					if(IsPagesMenu==0)
					{
						closePages(pagesDrawer);
					}		
				}
				IsPagesMenu = 0;
				// A new adapter on each press makes the gallery rebuild its thumbnails from
				// PagesIcons.
				ga.setAdapter(new ImageAdapter(mTwelve.this));
				
				if(!pagesDrawer.isOpened())
				{
					openPages(pagesDrawer);
				}
			}
		});
		
		slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				Alpha(slidingDrawer);
			}
		});
		slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				// Closing the main drawer also closes the pages drawer that sits above it.
				closePages(pagesDrawer);
			}
		});
		pagesDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
			}
		});
		pagesDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
			}
		});
		
		ga.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Gallery positions start at 0 while pages start at 1, so the first thumbnail, at
				// position 0, opens page 1.
				currentPage = position + 1;
				TurnPage(v.getContext(),currentPage);
				
			}
		});
		
		vwBlankSection.setOnClickListener(new ImageView.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(slidingDrawer.isOpened())		
					closePages(slidingDrawer);
				if(pagesDrawer.isOpened())		
					closePages(pagesDrawer);
				
			}
		});
		
		vwNextPage.setOnClickListener(new ImageView.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This page is finished before the next one starts, so back does not return here.
				// The fade pair animates the switch.
				finish();
    			Intent prefIntent = new Intent(mTwelve.this, nThirteen.class);
    	    	startActivityForResult(prefIntent, 0);
    	    	overridePendingTransition(R.anim.fade, R.anim.reversealpha);
			}
		});
		
		vwPreviousPage.setOnClickListener(new ImageView.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
    			Intent prefIntent = new Intent(mTwelve.this, lEleven.class);
    	    	startActivityForResult(prefIntent, 0);
    	    	overridePendingTransition(R.anim.fade, R.anim.reversealpha);
			}
		});
		
		final ImageButton Paint = (ImageButton) slidingDrawer.findViewById(R.id.paint);
		Paint.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// FingerPaint receives the page number as the string "12" under the key "Page".
				bundle.putString("Page", "12");
				Intent prefIntent = new Intent(mTwelve.this, FingerPaint.class);
				prefIntent.putExtras(bundle);
				startActivityForResult(prefIntent, 0);
			}
		});
		
		this.btnRecord = (ImageButton) slidingDrawer.findViewById(R.id.record);
		this.btnRecord.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View view) {
	    		try{
		    		if (recordstate == 0){
		        		recorder = new MediaRecorder();
		        		startrecording();
		        		// The countdown starts only once startrecording returns; a failure there
		        		// goes to the catch below.
		        		counter.start();
		    		} else if (recordstate  ==1){
		    			stoprecording();
		    			counter.cancel();
		    		}
		    	}catch(Exception e){
		    		// A failure leaves the page idle: the recorder is let go and the countdown
		    		// stopped.
		    		recordstate = 0;
		    		recorder.release();
		    		counter.cancel();
		    	}
		    }
	    });
	    this.btnPlay = (ImageButton) slidingDrawer.findViewById(R.id.play);
	    this.btnPlay.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View view) {
	    		// A new player is made on each press and prepared synchronously before it starts.
	    		MediaPlayer mp=new MediaPlayer();
	    		// The player is let go, and the speakerphone turned off, once the recording has
	    		// played.
	    		mp.setOnCompletionListener(Common.releaseWhenPlayed(mTwelve.this));
	    		try{
	    			// Plays the same file startrecording writes to, so playback always replays the
	    			// latest recording; any failure, including a missing file, silently lets the
	    			// player go.
	    			mp.setDataSource(sanitizePath("kids/storyfirstdaym"));
	    			mp.prepare();
	    			mp.start();
	    			AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
	    			audioManager.setSpeakerphoneOn(true);	    			
	    		}catch(Exception e){mp.release();}
	    	}
	    });
	    tv = (TextView)findViewById(R.id.tvTimer2);
	    tv.setText("");
	    tv.setTextSize(30);
	    tv.setTextColor(Color.BLUE);
	    RelativeLayout.LayoutParams rlpLabelTextAnim1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Places the countdown text 6% of the width from the left and 2% of the height from the
		// top.
		rlpLabelTextAnim1.setMargins(width*6/100, height*2/100,0,0);
		tv.setLayoutParams(rlpLabelTextAnim1);
		// Detached for the same single-parent reason as the drawers.
		ll1.removeView(tv);
		relativeLayout.addView(tv);
	    
		adView = new AdView(this);
	    adView.setAdSize(AdSize.SMART_BANNER);
	    adView.setAdUnitId(getResources().getText(R.string.adId).toString());
	    relativeLayout.addView(adView);
	    RelativeLayout.LayoutParams lpAdView = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				height*20/100);
	    lpAdView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	    adView.setLayoutParams(lpAdView);
	    // The 10% top margin puts the banner just below the arrows, which are 10% of the height
	    // tall and aligned to the top.
	    lpAdView.setMargins(0, height*10/100,0,0);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
	    // The views moved out of ll1 now live only in relativeLayout.
	    setContentView(relativeLayout, rlp);
	}
	
	/**
	 * Maps page numbers 1 to 17 to their activity classes and switches pages the same way the
	 * arrows do. Page 12 maps to this class, so choosing it reopens the current page.
	 */
	private void TurnPage(Context context, int CurrentPage)
	{
			 
		Log.i("currentPage", "currentPage "+ CurrentPage);	
		Class ActivityName = null;
		switch (CurrentPage) {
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
			ActivityName =  nThirteen.class;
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
		finish();
		Intent prefIntent = new Intent(context, ActivityName);
    	startActivityForResult(prefIntent, 0);
    	overridePendingTransition(R.anim.fade, R.anim.reversealpha);
	}
	
	private void Alpha(View v)
	{
		// clearAnimation drops any running animation so the alpha animation starts again from its
		// beginning.
		Animation mAlphaAnim = AnimationUtils.loadAnimation(this, R.anim.alpha);
		v.clearAnimation();		
		v.startAnimation(mAlphaAnim);
	}
	/**
	 * Fades the drawer while it slides open.
	 */
	public void openPages(final SlidingDrawer sd) {
		Animation mAlphaAnim = AnimationUtils.loadAnimation(this, R.anim.alpha);
		sd.clearAnimation();		
		sd.startAnimation(mAlphaAnim);
		
		sd.animateOpen();
	}
	/**
	 * The drawer closes only in onAnimationEnd, after the reverse fade finishes, so isOpened stays
	 * true until then.
	 */
	public void closePages(final SlidingDrawer sd) {
		Animation mAlphaAnim = AnimationUtils.loadAnimation(this, R.anim.reversealpha);
		sd.clearAnimation();		
		sd.startAnimation(mAlphaAnim);
	    
	    mAlphaAnim.setAnimationListener(new Animation.AnimationListener() {

	        @Override
	        public void onAnimationStart(Animation animation) {
	        }

	        @Override
	        public void onAnimationRepeat(Animation animation) {

	        }

	        @Override
	        public void onAnimationEnd(Animation animation) {
	        	sd.close();
	        }
	    });
	}
	
	/**
	 * Records to the fixed file kids/storyfirstdaym.3gp, replacing any earlier recording. Any
	 * failure reaches the caller as an exception.
	 */
	public void startrecording() throws IOException { 
      	path=sanitizePath("kids/storyfirstdaym");
		String state = android.os.Environment.getExternalStorageState();
	    // Without mounted external storage the file cannot be written, so an IOException naming
	    // the current state is thrown before the recorder is configured.
	    if(!state.equals(android.os.Environment.MEDIA_MOUNTED))  {
	        throw new IOException("SD Card is not mounted.  It is " + state + ".");
	    }
	    // remove any old recording and make sure the directory we plan to store the recording in exists
	    try{
	    	File filename = new File(path);
	    	// File.delete returns false rather than throwing when there is no old file, so a first
	    	// recording goes on normally.
	    	filename.delete();
	    } catch (Exception e){}	
	    File directory = new File(path).getParentFile();
	    // mkdirs creates every missing folder on the way. The exception is thrown only when the
	    // folder is still absent and cannot be made.
	    if (!directory.exists() && !directory.mkdirs()){
	        throw new IOException("Path to file could not be created.");
	    }
	    
		try {
		    // MediaRecorder requires this order: source, output format, encoder and file, then
		    // prepare before start. Calls made out of order throw IllegalStateException.
		    recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
		    recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		    recorder.setOutputFile(path);
		    recorder.prepare();
		    recorder.start();   // Recording is now started
		    btnRecord.setBackgroundResource(R.drawable.stop);
		    // recordstate is set to 1 only once start has succeeded, so the record button's next
		    // press calls stoprecording; on failure it stays 0, the caller hears of it and the
		    // next press tries a fresh recorder.
		    recordstate = 1; 
		    tv.setVisibility(TextView.VISIBLE);		    
		} catch(Exception e){
			recordstate = 0;
			// Rethrown so that the record button's catch cancels the countdown and lets the
			// recorder go.
			throw e;
		}
	}
	
	public void stoprecording() throws IOException {
		// The finally block releases the recorder and resets the button, state and timer text even
		// when stop throws, for example when stop comes so soon after start that no data was
		// recorded. The exception still reaches the caller.
		tv.setVisibility(TextView.INVISIBLE);
	    try {
	    recorder.stop(); 
	    } finally {
	    recorder.release(); 
	    btnRecord.setBackgroundResource(R.drawable.record);
	    recordstate = 0;
	    tv.setText("");
	    }
	}
	
	public void startPlaying(int position)
	{		
		// Only tracks playerstate: if it is already set, stopPlaying, which has an empty body, is
		// called first, and playerstate ends up true either way.
		if (playerstate == true) {
			stopPlaying();
			playerstate = false;
		}
		playerstate = true;
	}
	
	public void stopPlaying() {
		
	}
	
	public class MyCount extends CountDownTimer{
		   public MyCount(long millisInFuture, long countDownInterval) {
		        super(millisInFuture, countDownInterval);
		   }
		   /**
		    * Runs after the full minute. Any error from stoprecording is dropped here.
		    */
		   public void onFinish() {		    	  
		      try{
			      stoprecording();
		      }catch(Exception e){
		    	  
		      }
		   }
		   public void onTick(long millisUntilFinished) {
		      // Shows whole seconds, truncated: 59500 ms shows as "Left: 59".
		      tv.setText("Left: " + millisUntilFinished/1000);
		   }
	}
	
	public class ImageAdapter extends BaseAdapter {
	    int mGalleryItemBackground;        
	    
	    public ImageAdapter(Context c) {
	        ctx = c;
	    }
	    
	    public int getCount() {
	        // One thumbnail per entry of PagesIcons, and position doubles as both item and id.
	        return PagesIcons.length;
	    }
	    
	    public Object getItem(int position) {
	        return position;
	    }
	    
	    public long getItemId(int position) {
	        return position;
	    }
	    
	    public View getView(int position, View convertView, ViewGroup parent) {
	        // Builds a new ImageView on every call and ignores convertView. Each thumbnail is 125
	        // by 125 pixels, scaled to fit without cropping.
	        ImageView iv = new ImageView(ctx);
	        if(IsPagesMenu == 0)
	        {
	        	iv.setImageResource(PagesIcons[position]);
	        }
	        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	        iv.setLayoutParams(new Gallery.LayoutParams(125, 125));          
	        return iv;
	    }
	    private Context ctx;
	}
	@Override
	public void onDestroy() {
		// A recording still running when the page closes ends with it, countdown and all.
		if (recordstate == 1) {
			counter.cancel();
			try { stoprecording(); } catch (Exception e) { }
		}
		// The banner is destroyed before the activity's own teardown.
		adView.destroy();
		super.onDestroy();
		System.gc();
		finish();
	}
}
