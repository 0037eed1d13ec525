/*
 * Shows one page of a sequence of page activities as a full-screen page with next and previous
 * arrows, an ad banner and two bottom drawers, and lets the user record up to a minute of audio
 * and play it back. onCreate first inflates the gesture layout only to borrow its drawers, gallery
 * and timer label, moves them into a RelativeLayout built in code, then makes that layout the
 * content view. The record button toggles recordstate between 0 and 1 through startrecording and
 * stoprecording, while MyCount counts the label down and ends the recording when the minute runs
 * out. Tapping a gallery icon or an arrow finishes this activity and starts the chosen page's
 * activity.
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

public class lEleven extends Activity {
	
	/**
	 * One-based page number chosen in the pages gallery; TurnPage switches on this field.
	 */
	private int currentPage = 1;
	/**
	 * Only 0 is ever assigned here; while it is 0 the adapter draws page icons and the Pages
	 * button may close the open pages drawer.
	 */
	private int IsPagesMenu = 0;
	/**
	 * 0 means idle and 1 means recording; the record button, the timer's end and onDestroy all
	 * branch on it.
	 */
	private int recordstate = 0;
	final long start= 0;
	private boolean playerstate = false;  	
	private AdView adView;
	
	String path;
	MediaRecorder recorder;
	/**
	 * A single 60-second timer with one-second ticks, restarted with start and stopped with cancel
	 * for each recording.
	 */
	MyCount counter;
	ImageButton btnRecord,btnPlay;
    TextView tv;
	
	Integer[] PagesIcons = Common.PagesIcons;	
    
    
    /**
     * Makes the path absolute under external storage and adds a 3gp extension when none is
     * present. Example: "kids/storyfirstday" becomes "/kids/storyfirstday", has no dot, so becomes
     * "/kids/storyfirstday.3gp" appended to the storage root. The dot test covers the whole path,
     * so any dot in a folder name also skips the extension.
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
		counter = new MyCount(60000,1000);
		
		// startrecording sets path again before recording, so this value is only the starting one.
		path = sanitizePath("kids/storyfirstday");
		Display display = getWindowManager().getDefaultDisplay(); 
		int width = display.getWidth();
		int height = display.getHeight();
		
		// Switch to the gesture dialog.
		setContentView(R.layout.gesture);
		
		// Take Control of next and previous layout buttons.
		final LinearLayout ll1 = (LinearLayout) findViewById(R.id.linearBaseLayout);
		// Built in code and installed as the content view at the end of onCreate; the views taken
		// from the gesture layout are moved into it.
		RelativeLayout relativeLayout = new RelativeLayout(this);
        
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        
        Resources res = getResources();
        Drawable drawable = res.getDrawable(R.drawable.pagek);
        relativeLayout.setBackgroundDrawable(drawable);
  
        //Blank Section
        ImageView vwBlankSection = new ImageView(this);
        RelativeLayout.LayoutParams lpBlankSection = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.FILL_PARENT,
        		RelativeLayout.LayoutParams.FILL_PARENT );
        vwBlankSection.setLayoutParams(lpBlankSection); 
        relativeLayout.addView(vwBlankSection);
        
        //Next Page Button
        ImageView vwNextPage = new ImageView(this);
         // Each arrow is 10% of the screen in both directions, so on an 800 by 480 display it is
         // 80 by 48 pixels.
         RelativeLayout.LayoutParams lpNextPage = new RelativeLayout.LayoutParams(
        		 
                 (width * 10) / 100, (height * 10) / 100);
        lpNextPage.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lpNextPage.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        vwNextPage.setLayoutParams(lpNextPage); 
        vwNextPage.setImageResource(R.drawable.next);
        relativeLayout.addView(vwNextPage);
        
        //Previous Page Button
        ImageView vwPreviousPage = new ImageView(this);
         RelativeLayout.LayoutParams lpPreviousPage = new RelativeLayout.LayoutParams(
        		 
                 (width * 10) / 100, (height * 10) / 100);
        
        lpPreviousPage.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lpPreviousPage.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        vwPreviousPage.setLayoutParams(lpPreviousPage); 
        vwPreviousPage.setImageResource(R.drawable.previous);
        relativeLayout.addView(vwPreviousPage);
        
        //Drawers of Main Menu
        final Gallery ga = (Gallery) findViewById(R.id.Gallery01);
        final SlidingDrawer slidingDrawer = (SlidingDrawer) findViewById(R.id.SlidingDrawer12);
        // A view that still has a parent cannot be added to another, so each borrowed view is
        // removed from the gesture layout before addView.
        ll1.removeView(slidingDrawer);
        RelativeLayout.LayoutParams lpSlidingDrawer = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                (height * 25) / 100);
        lpSlidingDrawer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        slidingDrawer.setLayoutParams(lpSlidingDrawer);
        relativeLayout.addView(slidingDrawer); 
        
        final SlidingDrawer pagesDrawer = (SlidingDrawer) findViewById(R.id.PagesDrawer);  
        ll1.removeView(pagesDrawer);
        RelativeLayout.LayoutParams lppagesDrawer = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                (height * 26) / 100);
        lppagesDrawer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);	
        pagesDrawer.setLayoutParams(lppagesDrawer);
        
      
        // Lifts the pages drawer above the main drawer: at a height of 480 the bottom margin is
        // 100 pixels, against a main drawer 120 pixels tall.
        lppagesDrawer.setMargins(0, 0, 0, (height * 21) / 100);
        relativeLayout.addView(pagesDrawer);
        
        ImageButton Pages = (ImageButton) slidingDrawer.findViewById(R.id.Pages);
    	Pages.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			// closePages shuts the drawer only when its fade ends, so isOpened is still true
    			// below and the same click does not reopen it; one click closes an open drawer and
    			// the next opens it.
    			if(pagesDrawer.isOpened() && IsPagesMenu == 0){
    				closePages(pagesDrawer);
        		}
        		IsPagesMenu = 0;
        		
    			// A fresh adapter on each click makes the gallery rebuild every icon view.
    			ga.setAdapter(new ImageAdapter(lEleven.this));         		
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
        
        // Closing the main drawer also closes the pages drawer that sits above it.
        slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {			
			@Override
			public void onDrawerClosed() {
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
        
        
        ga.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	@Override  
            public void onItemClick(AdapterView<?> parent, View v,  
                    int position, long id) { 
        		// Gallery positions start at 0 and pages at 1, so position 10 leads to page 11.
        		currentPage = position + 1;
        		TurnPage(v.getContext(), currentPage);
        		 
        	}  
        });
        
        // A tap on the empty page area closes whichever drawers are open.
        vwBlankSection.setOnClickListener(new View.OnClickListener() {    		
    		public void onClick(View v) {
    			if(slidingDrawer.isOpened()){
					closePages(slidingDrawer);
	    		}
    			if(pagesDrawer.isOpened()){
    				closePages(pagesDrawer);
	    		}
    		}
    	});
        
        vwNextPage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing first keeps this page off the back stack, so Back from the next page
				// does not return here.
				finish();
	        	Intent prefIntent = new Intent(lEleven.this, mTwelve.class);		        	
	    		startActivityForResult(prefIntent, 0);
	    		
	    		overridePendingTransition(R.anim.fade, R.anim.reversealpha);
	    	
			}
		});
        
        vwPreviousPage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
	        	Intent prefIntent = new Intent(lEleven.this, kTen.class);		        	
	    		startActivityForResult(prefIntent, 0);
	    		
	    		overridePendingTransition(R.anim.fade, R.anim.reversealpha);
	    	
			}
		});
        
        //Drawer Main Menu
        ImageButton Paint = (ImageButton) slidingDrawer.findViewById(R.id.paint);
		Paint.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The painting screen is told it was opened from page 11; this activity is not
				// finished, so it is shown again when painting ends.
				bundle.putString("Page", "11");		
				Intent prefIntent = new Intent(lEleven.this, FingerPaint.class);
				prefIntent.putExtras(bundle);
				startActivityForResult(prefIntent, 0);
			}
		});
		
		btnRecord= (ImageButton) slidingDrawer.findViewById(R.id.record);
		btnRecord.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try{
				// A new recorder is made for each recording because stoprecording releases the
				// previous one.
				if (recordstate ==0)
				{	recorder = new MediaRecorder();
					startrecording();
					counter.start();	
				}
				else if (recordstate == 1){					
					stoprecording();
					counter.cancel();
				}
				}
			catch (Exception ex){
					// A failure leaves the page idle: the recorder is let go and the countdown
					// stopped.
					recordstate = 0;
					recorder.release();
					counter.cancel();
					}		
		}
				
			});
		btnPlay=(ImageButton)slidingDrawer.findViewById(R.id.play);
		btnPlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MediaPlayer mp = new MediaPlayer();
				// The player is let go, and the speakerphone turned off, once the recording has
				// played.
				mp.setOnCompletionListener(Common.releaseWhenPlayed(lEleven.this));
				try{				
						// This plays the same file that startrecording writes, so nothing is heard
						// until a recording exists. Failures such as a missing file let the player
						// go.
						mp.setDataSource(sanitizePath("kids/storyfirstdayl"));
						mp.prepare();
						mp.start();
						// The speakerphone is switched on only once playback has started.
						AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
						audioManager.setSpeakerphoneOn(true);
					}catch (Exception e) {
						mp.release();
					}
			}
		});
		
		//Timer Text Editbox
		tv = (TextView) findViewById(R.id.tvTimer2);
		tv.setText("");
		tv.setTextSize(30);
		tv.setTextColor(Color.BLUE);
		RelativeLayout.LayoutParams rlpLabelTextAnim1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Offsets the timer label by 6% of the width and 2% of the height, 48 and 9 pixels on an
		// 800 by 480 display.
		rlpLabelTextAnim1.setMargins((width * 6) / 100, (height * 2) / 100, 0, 0);//Must adapt to resolution
		tv.setLayoutParams(rlpLabelTextAnim1); 
		ll1.removeView(tv);
		relativeLayout.addView(tv);
        // Add the ad banner
		  adView = new AdView(this);
		  adView.setAdSize(AdSize.SMART_BANNER);
		  adView.setAdUnitId(getResources().getText(R.string.adId).toString());
		  relativeLayout.addView(adView);
		  
		  RelativeLayout.LayoutParams lpAdView = new RelativeLayout.LayoutParams(
	                RelativeLayout.LayoutParams.WRAP_CONTENT,
	                (height * 20) / 100);
		  lpAdView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		  adView.setLayoutParams(lpAdView);
		 
		  // The top margin matches the arrow height, so the banner starts just under the arrows;
		  // at a height of 480 it begins at 48 pixels and is 96 pixels tall.
		  lpAdView.setMargins(0, (height * 10) / 100, 0, 0);
		  // Initiate a generic request to load it with an ad
		  AdRequest adRequest = new AdRequest.Builder().build();
		  adView.loadAd(adRequest);
		   
		// Replaces the gesture layout; anything not moved out of it is dropped.
		setContentView(relativeLayout, rlp);
	}
	
	/**
	 * Maps page numbers 1 to 17 to their activities and switches to that page; page 11 starts this
	 * same activity anew. The switch reads the field, which onItemClick sets to the same value it
	 * passes in.
	 */
	private void TurnPage(Context context, int CurrentPage){
		Log.i("currentPage", "currentPage " + currentPage);
		Class ActivityName = null;
	    
		 switch(currentPage)
		 {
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
		
    	finish();
       	Intent prefIntent = new Intent(context, ActivityName);		        	
		startActivityForResult(prefIntent, 0);
        		
        overridePendingTransition(R.anim.fade, R.anim.reversealpha);
	}
	
	/**
	 * Clearing first lets a new fade replace one still running on the view.
	 */
	private void Alpha(View view){
		Animation reverseAlpha = AnimationUtils.loadAnimation(lEleven.this, R.anim.alpha);  
		 
		view.clearAnimation();  
		view.startAnimation(reverseAlpha);
		
		
	}
	
	/**
	 * Feeds the pages gallery one icon per entry of PagesIcons; item and id are both just the
	 * position.
	 */
	public class ImageAdapter extends BaseAdapter{  
        
            private Context ctx;  
        
            int imageBackground;  
        
            public ImageAdapter(Context c){  
                ctx = c;  
            }  
        
            public int getCount(){  
                return PagesIcons.length;  
            }  
        
            public Object getItem(int position){  
                return position;  
            }  
        
            public long getItemId(int position){  
                return position;  
            }  
        
            /**
             * A new 125 by 125 pixel ImageView is made on every call, with the icon centred inside
             * without cropping.
             */
            public View getView(int position, View convertView, ViewGroup parent){  
        
                ImageView iv = new ImageView(ctx);  
                
               
                if(IsPagesMenu == 0){
                	iv.setImageResource(PagesIcons[position]);
				}
                iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);  
                iv.setLayoutParams(new Gallery.LayoutParams(125,125));  
                return iv;  
            }          
     }
	 public void openPages(SlidingDrawer sd)
	    {  
	    	Animation animation = AnimationUtils.loadAnimation(lEleven.this, R.anim.alpha);  
			sd.clearAnimation();
			sd.startAnimation(animation);
			sd.animateOpen();
	
	    }
	    
	    /**
	     * Fades the drawer out and only then closes it, so the drawer stays open until the
	     * animation ends.
	     */
	    public void closePages(SlidingDrawer sd)
	    {  
	    	Animation animation = AnimationUtils.loadAnimation(lEleven.this, R.anim.reversealpha);  
	        
			sd.clearAnimation();
			sd.startAnimation(animation);
	        // Attached after startAnimation, the listener still sees the end, because the
	        // animation only advances on later frames.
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
	    
	    /**
	     * Records microphone audio to the 3gp file under kids on external storage, replacing any
	     * earlier one. It fails with IOException when storage is not mounted or the folder cannot
	     * be made; the caller must have just created recorder.
	     */
	    public void startrecording()
	    throws IOException {
			path = sanitizePath("kids/storyfirstdayl");
	    	   String state = android.os.Environment.getExternalStorageState();
	    	   if(!state.equals(android.os.Environment.MEDIA_MOUNTED))  {
	    	      throw new IOException("SD Card is not mounted.  It is " + state + ".");
	    	   }
	    	   try{
	    	   File filename = new File(path);
	    	   // Removing the old file makes each recording replace the last; a failed delete is
	    	   // ignored.
	    	   filename.delete();
	    	   }
	    	   catch (Exception ex)
	    	   {}
	    	   // make sure the directory we plan to store the recording in exists
	    	   File directory = new File(path).getParentFile();
	    	   if (!directory.exists() && !directory.mkdirs()) {
	    	      throw new IOException("Path to file could not be created.");
	    	   }
           try{
	    	   // MediaRecorder needs this order: source, format, encoder, output file, then
	    	   // prepare before start.
	    	   recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
	    	   recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
	    	   recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
	    	   recorder.setOutputFile(path);
	    	   recorder.prepare();
	    	   recorder.start();
	    	   
	    	  // The record button now shows the stop image until stoprecording restores it.
	    	  btnRecord.setBackgroundResource(R.drawable.stop);
	         // State switches to recording only after start succeeds. On failure the state stays
	         // idle and the caller, which hears of it, lets the recorder go.
	         recordstate = 1;
	         tv.setVisibility(View.VISIBLE);
	     }catch (Exception e){
        	 recordstate = 0;
        	 throw e;
         }               
		}
	    
	    /**
	     * Must only be called while recording (recordstate 1). recorder.stop throws if the
	     * recorder was never started, and this timer path reaches here without checking; the
	     * recorder is released and the button reset all the same.
	     */
	    public void stoprecording()
			throws IOException {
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
	    
	    public void startPlaying(int PageNumber)
	    	{
	    	 if (playerstate)
	    	 {
	    		 stopPlaying();
	    		 
	    		 playerstate=false;
	    	 }
	    	 
	    	playerstate = true;
			}
	    	public void stopPlaying()
	    	{
	    		
	    	}
	    
	/**
	 * Drives the one-minute recording limit and the seconds shown in the timer label.
	 */
	public class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

					
		@Override
		public void onFinish() {
			try{
				// When the minute is up the recording ends as if stop were pressed; with no caller
				// to report to, failures are dropped.
				stoprecording();
			}
			catch(Exception ex)
			{
				
			}
		}

			@Override
		public void onTick(long millisUntilFinished) {
				// Whole seconds left, rounded down: both 59999 and 59000 milliseconds show "Left:
				// 59".
				tv.setText("Left: " + millisUntilFinished / 1000);
			}
		}

	
public void onDestroy() {
	// A recording still running when the page closes ends with it, countdown and all.
	if (recordstate == 1) {
		// The countdown is cancelled before stopping, so its onFinish cannot run stoprecording
		// again once the recorder has been released.
		counter.cancel();
		try { stoprecording(); } catch (Exception e) { }
	}
	// Releases the banner's resources along with the activity.
	adView.destroy();
	super.onDestroy();

	System.gc();
	finish();
	
}
	
}
