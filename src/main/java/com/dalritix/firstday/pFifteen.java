/*
 * One page of a picture book with voice recording. It builds its screen in code: a full-size
 * RelativeLayout with a page background, previous and next arrows, a timer label and a banner ad.
 * It also adds two SlidingDrawers that are taken out of the inflated layout. The lower drawer has
 * buttons for a page gallery, finger painting, recording and playback. Recording is tracked in
 * recordstate and limited by a 60-second MyCount countdown. Playback reads the same file that
 * startrecording writes. Every page change finishes this activity and starts another page activity
 * with fade transitions.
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

public class pFifteen extends Activity {
	/**
	 * Set to true by startPlaying; nothing else here reads it.
	 */
	private boolean playerstate = false; 
	/**
	 * Chooses what ImageAdapter draws; only 0 is ever assigned here, and 0 shows the page icons.
	 */
	private int IsPagesMenu=0;
	private int currentPage =1;
	/**
	 * 0 while idle, 1 while the recorder is running; the record button, stoprecording and
	 * onDestroy all branch on it.
	 */
	private int recordstate = 0;
	ImageButton btnPlay, btnRecord;
	/**
	 * Shared icon array from Common; its length sets how many pages the gallery shows.
	 */
	Integer[] PagesIcons =Common.PagesIcons;
	/**
	 * Full file path built by sanitizePath; startrecording sets it again to the recording file
	 * before it is used.
	 */
	String path;
	MediaRecorder recorder;
	final long start =0L;
	
    TextView tv;

    MyCount counter;
    
    private AdView adView;
	/**
	 * Adds a leading slash and a ".3gp" suffix when they are missing, then puts the result under
	 * the external storage root. For example, "kids/storyfirstday" becomes
	 * "<root>/kids/storyfirstday.3gp". The dot check covers the whole path, so a dot in a folder
	 * name also skips the suffix.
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
	    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Init counter
        counter = new MyCount(60000, 1000);

        
        path = sanitizePath("kids/storyfirstday");
        Display display = getWindowManager().getDefaultDisplay();
		// Screen size in pixels; every size below is a percentage of it, e.g. a width of 800 gives
		// 80 px arrows.
		int width = display.getWidth(); // deprecated
		int height = display.getHeight(); // deprecated
		// The layout is inflated only so its views can be found by id. Each view is then removed
		// from ll1 before being added to relativeLayout, because a view that still has a parent
		// cannot be added to another.
		setContentView(R.layout.gesture);
		LinearLayout ll1 = (LinearLayout) findViewById(R.id.linearBaseLayout);
        RelativeLayout relativeLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);      
		Resources res = getResources(); 
		Drawable drawable = res.getDrawable(R.drawable.pageo); 
		relativeLayout.setBackgroundDrawable(drawable);
		
		// Covers the whole page and is added first, so it sits under the arrows and drawers and
		// catches taps on the empty page area.
		ImageView  vwBlankSection = new ImageView(this); 
		RelativeLayout.LayoutParams lpBlankSection = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);               
		vwBlankSection.setLayoutParams(lpBlankSection);
		relativeLayout.addView(vwBlankSection);
		
		ImageView  vwNextPage = new ImageView(this); 
		RelativeLayout.LayoutParams lpNextPage = new RelativeLayout.LayoutParams(width*10/100, height*10/100);               
		lpNextPage.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpNextPage.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		vwNextPage.setLayoutParams(lpNextPage);	
		vwNextPage.setImageResource(R.drawable.next); 
		relativeLayout.addView(vwNextPage);

		ImageView  vwPreviousPage = new ImageView(this); 
		RelativeLayout.LayoutParams lpPreviousPage = new RelativeLayout.LayoutParams(width*10/100, height*10/100);               
		lpPreviousPage.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpPreviousPage.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		vwPreviousPage.setLayoutParams(lpPreviousPage);		
		vwPreviousPage.setImageResource(R.drawable.previous); 
		relativeLayout.addView(vwPreviousPage);
		
		final Gallery ga = (Gallery) findViewById(R.id.Gallery01);
		
		final SlidingDrawer slidingDrawer = (SlidingDrawer) findViewById(R.id.SlidingDrawer12);
		ll1.removeView(slidingDrawer);
		// The tools drawer takes the bottom 25% of the screen height.
		RelativeLayout.LayoutParams lpSlidingDrawer = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height*25/100);               
		lpSlidingDrawer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		slidingDrawer.setLayoutParams(lpSlidingDrawer);		 
		relativeLayout.addView(slidingDrawer);
		
		final SlidingDrawer pagesDrawer = (SlidingDrawer) findViewById(R.id.PagesDrawer);
		ll1.removeView(pagesDrawer);
		RelativeLayout.LayoutParams lppagesDrawer = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height*26/100);               
		lppagesDrawer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		pagesDrawer.setLayoutParams(lppagesDrawer);
		// The 21% bottom margin lifts the page gallery drawer so it sits just above the tools
		// drawer, not over it.
		lppagesDrawer.setMargins(0, 0, 0, height*21/100);
		relativeLayout.addView(pagesDrawer);
		
		ImageButton Pages = (ImageButton) slidingDrawer.findViewById(R.id.Pages);
		// Works as a toggle. If the gallery is open, closePages only starts a fade and closes it
		// when the fade ends, so isOpened is still true below and openPages is skipped. If it is
		// closed, the gallery is refilled with a new adapter and opened.
		Pages.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(pagesDrawer.isOpened() && IsPagesMenu==0)
            	{
            		closePages(pagesDrawer);
            	}
				IsPagesMenu = 0;
				ga.setAdapter(new ImageAdapter(pFifteen.this));
				if(!pagesDrawer.isOpened())
				{
					openPages(pagesDrawer);
				}
				
			}
		});

		
		// Opening the tools drawer fades it in; closing it also fades out and closes the page
		// gallery that hangs above it.
		slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			
			public void onDrawerOpened() {
				Alpha(slidingDrawer);
				
			}
		});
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
		
		ga.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
            {
            	// Gallery positions start at 0 and pages at 1, so tapping the third icon (position
            	// 2) opens page 3.
            	currentPage = position + 1;
            	TurnPage(view.getContext(), currentPage);
            }

        });	
		
		vwBlankSection.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(slidingDrawer.isOpened())
				{
					closePages(slidingDrawer);
				}
				if(pagesDrawer.isOpened())
				{
					closePages(pagesDrawer);
				}
				
			}
			
		});	

		// finish runs before the next activity starts, so pages replace each other rather than
		// stacking in the back stack; the next arrow leads to aOne.
		vwNextPage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				Intent prefIntent = new Intent(pFifteen.this, aOne.class);
				startActivityForResult(prefIntent, 0);
		    	overridePendingTransition(R.anim.fade,R.anim.reversealpha);
			}
			
		});
		vwPreviousPage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				Intent prefIntent = new Intent(pFifteen.this, oFourteen.class);
				startActivityForResult(prefIntent, 0);
		    	overridePendingTransition(R.anim.fade,R.anim.reversealpha);
			}
			
		});
		ImageButton Paint = (ImageButton) slidingDrawer.findViewById(R.id.paint);
		Paint.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
			    // Tells FingerPaint which page it was opened from.
			    bundle.putString("Page", "15");
			    Intent prefIntent = new Intent(pFifteen.this, FingerPaint.class);
			    prefIntent.putExtras(bundle);
			    startActivityForResult(prefIntent, 0);
			    
			}
			
		});



		btnRecord = (ImageButton) slidingDrawer.findViewById(R.id.record);
		btnRecord.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{			
				try
				{
					// A recording can only start when recordstate is 0 and can only stop when it
					// is 1. Any exception resets the state to 0, lets the recorder go and stops
					// the countdown, so the next tap tries to start again.
					if(recordstate==0)
					{
						// A new recorder is made for each recording because stoprecording releases
						// the old one.
						recorder = new MediaRecorder();
						startrecording();
						counter.start();		
					}
					else if(recordstate==1)
					{
						stoprecording();
						counter.cancel();			
					}
				}
				catch(Exception e)
				{
					recordstate=0;
					recorder.release();
					counter.cancel();
				}


			}			
		});


		btnPlay = (ImageButton) slidingDrawer.findViewById(R.id.play);
		btnPlay.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) {
				
				// A new player is made on every tap, so taps in quick succession can overlap
				// playback.
				final MediaPlayer mp = new MediaPlayer();
				// The player is let go, and the speakerphone turned off, once the recording has
				// played.
				mp.setOnCompletionListener(Common.releaseWhenPlayed(pFifteen.this));
				try
				{
					// Playback reads the same file that startrecording writes. If nothing has been
					// recorded yet, setDataSource or prepare throws, the player is let go and the
					// tap does nothing.
					mp.setDataSource(sanitizePath("kids/storyfirstdayp"));
					mp.prepare();
					mp.start();
					AudioManager audiomngr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					audiomngr.setSpeakerphoneOn(true);	
				}
				catch(Exception e)
				{
					mp.release();
				}
						
				
			}
			
		});

		// The label takes the countdown text from MyCount while recording and stays empty
		// otherwise.
		tv = (TextView)findViewById(R.id.tvTimer2);
		tv.setText("");
		tv.setTextSize(30);
		tv.setTextColor(Color.BLUE); 
	    RelativeLayout.LayoutParams rlpLabelTextAnim1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);      
		/** Setting margin of the text view */ 
		rlpLabelTextAnim1.setMargins(width*6/100, height*2/100, 0, 0);
		tv.setLayoutParams(rlpLabelTextAnim1);		
		ll1.removeView(tv);
		relativeLayout.addView(tv);	
		
		
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getResources().getText(R.string.adId).toString());
        relativeLayout.addView(adView);		      
	    // The ad is 20% of the screen high and has a 10% top margin, so it starts just below the
	    // 10%-high arrows. The margin is set on the same params object that is already attached,
	    // so it still takes effect at layout.
	    RelativeLayout.LayoutParams lpAdView = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height*20/100);
	    lpAdView.addRule(RelativeLayout.ALIGN_PARENT_TOP);               
	    adView.setLayoutParams(lpAdView);
	    lpAdView.setMargins(0, height*10/100, 0, 0);
	    	
	     // Initiate a generic request to load it with an ad.
	    AdRequest adRequest = new AdRequest.Builder()
	        .build();
	    adView.loadAd(adRequest);
        // Replaces the inflated layout with the built one; the drawers and label keep the
        // listeners set above.
        setContentView(relativeLayout,rlp); 
    }   

	/**
	 * The switch reads the field currentPage, which the gallery listener sets just before the
	 * call, so it matches CurrentPage. Pages 1 to 17 each map to one activity, and page 15
	 * restarts this one.
	 */
	private void TurnPage(Context v, int CurrentPage)
	{
		Log.i("currentPage", "currentPage "+ currentPage);
		Class ActivityName = null;
		switch(currentPage) 
		{
			case 1: ActivityName = aOne.class; break;
			case 2: ActivityName = bTwo.class; break;
			case 3: ActivityName = cThree.class; break;
			case 4: ActivityName = dFour.class; break;
			case 5: ActivityName = eFive.class; break;
			case 6: ActivityName = fSix.class; break;
			case 7: ActivityName = gSeven.class; break;
			case 8: ActivityName = iEight.class; break;
			case 9: ActivityName = jNine.class; break;
			case 10: ActivityName = kTen.class; break;
			case 11: ActivityName = lEleven.class; break;
			case 12: ActivityName = mTwelve.class; break;
			case 13: ActivityName = nThirteen.class; break;
			case 14: ActivityName = oFourteen.class; break;
			case 15: ActivityName = pFifteen.class; break;
			case 16: ActivityName = qSixteen.class; break;
			case 17: ActivityName = rSeventeen.class; break;
		}
		finish();
		Intent prefIntent = new Intent(v, ActivityName);
		startActivityForResult(prefIntent, 0);
    	overridePendingTransition(R.anim.fade,R.anim.reversealpha);
	}
	
	private void Alpha(View v)
	{
		// clearAnimation first, so a fade still running from an earlier open is dropped and the
		// new one starts from its beginning.
		Animation reverseAlpha = AnimationUtils.loadAnimation(this, R.anim.alpha);
		v.clearAnimation();
		v.startAnimation(reverseAlpha);
	}
	
	public void openPages(SlidingDrawer sd) 
	{
		// The fade-in and the drawer's own open animation run together.
		Animation a = AnimationUtils.loadAnimation(this, R.anim.alpha);
		sd.clearAnimation();
		sd.startAnimation(a);
    	sd.animateOpen();
	}
	
    public void closePages(SlidingDrawer sd) 
    {
        // The drawer is closed only in onAnimationEnd, after the reverse fade, so isOpened stays
        // true while the fade plays.
        final Animation a = AnimationUtils.loadAnimation(this, R.anim.reversealpha);
        sd.clearAnimation();
        sd.startAnimation(a);
        a.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationEnd(Animation animation) {
                // this will execute when the animation completes.
                sd.close();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
    }

	public void startrecording() throws IOException 
	{
		
		// The recording always goes to "<root>/kids/storyfirstdayp.3gp", the file the play button
		// reads.
		path = sanitizePath("kids/storyfirstdayp");
	    String state = android.os.Environment.getExternalStorageState();
	    // Fails before the recorder is set up; the record button's catch then releases the unused
	    // recorder.
	    if(!state.equals(android.os.Environment.MEDIA_MOUNTED))  {
	        throw new IOException("SD Card is not mounted.  It is " + state + ".");
	    }
	    try
	    {
	    	// Any earlier recording is deleted first; whether the delete worked is not checked.
	    	File filename = new File(path);
	    	filename.delete();
	    }
	    catch(Exception e)
	    {
	    	
	    }
	    // make sure the directory we plan to store the recording in exists
	    File directory = new File(path).getParentFile();
	    // Creates the "kids" folder under the storage root when it is missing.
	    if (!directory.exists() && !directory.mkdirs()) {
	        throw new IOException("Path to file could not be created.");
	    }
	     
	    try 
	    {
	        // MediaRecorder needs this order: source, format, encoder, output file, prepare,
	        // start. The format is a 3GPP file with AMR narrowband audio.
	        recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
	        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
	        recorder.setOutputFile(path);
	        recorder.prepare();
	        recorder.start();		
			btnRecord.setBackgroundResource(R.drawable.stop);
			// State and button change only after start succeeds. On failure recordstate stays 0
			// and the caller hears of it.
			recordstate = 1;
			tv.setVisibility(View.VISIBLE);
	    } 
	    catch (Exception e) 
	    {
	    	recordstate = 0;
	    	// The exception is passed on so the button handler can release the recorder and cancel
	    	// the countdown.
	    	throw e;
	    }	  
	} 
  
	/**
	 * The finally block releases the recorder, restores the record icon and resets the state even
	 * if stop throws. That exception still reaches the caller.
	 */
	public void stoprecording() throws IOException {
		tv.setVisibility(View.INVISIBLE);
		try {
			recorder.stop();
		} finally {
			recorder.release();
			btnRecord.setBackgroundResource(R.drawable.record);
			recordstate = 0;
			tv.setText("");
		}
	  }
  

	public void startPlaying(int currentPage)
	{
		if(playerstate == true)
		{
			stopPlaying();	
			playerstate = false;
		}
    	
    	playerstate = true;
	}
	public void stopPlaying()
	{
		
	}
	
	@Override
	public void onDestroy()
	{
		// A recording still running when the page closes ends with it, countdown and all.
		if (recordstate == 1)
		{
			// The countdown is cancelled first so its onFinish cannot call stoprecording again on
			// the released recorder.
			counter.cancel();
			try { stoprecording(); } catch (Exception e) { }
		}
		// Ad resources are freed before the activity goes away.
		adView.destroy();
		super.onDestroy();
		System.gc();
		finish();
	}
    
  /**
   * Inner class, so its callbacks reach the activity's tv and stoprecording directly.
   */
  public class MyCount extends CountDownTimer{
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            try {
				// Runs when the 60 s ends without a second tap; a failure to stop is ignored here.
				stoprecording();
			} catch (Exception e) {
				
			}
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left by integer division, e.g. 59400 ms shows "Left: 59".
            tv.setText("Left: "+millisUntilFinished/1000);
        }
    }
  
	/**
	 * Feeds the page gallery with one icon per entry of PagesIcons.
	 */
	public class ImageAdapter extends BaseAdapter 
	{
	    private Context ctx;
	    
	    int imageBackground;
	    public ImageAdapter(Context c) 
	    {
	        ctx = c;
	    
	    }
	    
	     
	    public int getCount() 
	    {
	        return (PagesIcons.length);
	    }

	    public Object getItem(int position) 
	    {
	        // The item and its id are both just the position, which onItemClick turns into a page
	        // number.
	        return position;
	    }

	    public long getItemId(int position) 
	    {
	        return position;
	    }
	    
	    public View getView(int position, View convertView, ViewGroup parent) 
	    {
	    	
	        // A new view is created on every call, and convertView is not reused; each icon is a
	        // fixed 125 by 125 px, scaled to fit inside.
	        ImageView iv = new ImageView(ctx);
	        if(IsPagesMenu == 0)
	        {
	        	iv.setImageResource(PagesIcons[position]);
	        }
	    
	        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	        iv.setLayoutParams(new Gallery.LayoutParams(125, 125));
	        return iv;
	    }	
	}
}
