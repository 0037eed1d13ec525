/*
 * Shows page 14 of a picture story as one screen and lets the reader leave it, paint on it, or
 * record and replay their own voice. onCreate inflates the gesture layout only to borrow two
 * sliding drawers and a timer label. It moves them into a new full-screen RelativeLayout with a
 * background image, a tap-to-close area, next/previous arrows and a banner ad, then makes that the
 * content view. Recording state is shared by the record button, MyCount and onDestroy through
 * recordstate, recorder, counter, tv and btnRecord. Every page change finishes this activity
 * before starting the next.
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

public class oFourteen extends Activity{
	/**
	 * Chooses what the gallery cells show: the Pages button sets it to 0, and while it is 0 each
	 * cell gets its page icon.
	 */
	private int IsPagesMenu;
    private AdView adView;

	
    /**
     * Feeds the page-picker gallery, with one cell per entry in PagesIcons; getItem and getItemId
     * both return the position itself.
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
	      * Builds a fresh ImageView on every call instead of reusing convertView. Each cell is
	      * fixed at 125 by 125 pixels, and the icon is scaled to fit inside it.
	      */
	     public View getView(int position, View convertView, ViewGroup parent) {
	         ImageView iv = new ImageView(ctx);
	         if (IsPagesMenu == 0) iv.setImageResource(PagesIcons[position]);            
	         iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	         iv.setLayoutParams(new Gallery.LayoutParams(125, 125));
	         return iv;
        }
	}
    
    /**
     * Shared icon array from Common. Its length sets the gallery size, and cell i leads to page
     * i+1.
     */
    Integer[] PagesIcons = Common.PagesIcons;
	/**
	 * Switches on the field currentPage rather than the parameter; the gallery click sets that
	 * field just before calling. For example, tapping cell 0 gives currentPage 1 and opens aOne,
	 * with a fade transition.
	 */
	private void TurnPage(Context v,int CurrentPage) {
		Log.i("currentPage", "currentPage "+ currentPage);
		@SuppressWarnings("rawtypes")
		Class ActivityName = null;
		switch (currentPage) {
		
		case 1:ActivityName = aOne.class;break;
		case 2:ActivityName = bTwo.class;break;
		case 3:ActivityName = cThree.class;break;
		case 4:ActivityName = dFour.class;break;
		case 5:ActivityName = eFive.class;break;
		case 6:ActivityName = fSix.class;break;
		case 7:ActivityName = gSeven.class;break;
		case 8:ActivityName = iEight.class;break;
		case 9:ActivityName = jNine.class;break;
		case 10:ActivityName = kTen.class;break;
		case 11:ActivityName = lEleven.class;break;
		case 12:ActivityName = mTwelve.class;break;
		case 13:ActivityName = nThirteen.class;break;
		case 14:ActivityName = oFourteen.class;break;
		case 15:ActivityName = pFifteen.class;break;
		case 16:ActivityName = qSixteen.class;break;
		case 17:ActivityName = rSeventeen.class;break;
		}	
		finish();
		Intent prefIntent = new Intent(v,ActivityName);
		startActivityForResult(prefIntent, 0);
		overridePendingTransition(R.anim.fade, R.anim.reversealpha);		
	}
    /**
     * 1-based number of the page chosen in the gallery.
     */
    int currentPage =1;
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
      
        super.onCreate(savedInstanceState);
        // One 60-second countdown that ticks every second, reused by every take through start and
        // cancel.
        counter=new MyCount(60000, 1000);
    	// Gives path an initial value of external storage plus "/kids/storyfirstday.3gp";
    	// startrecording overwrites it.
    	path = sanitizePath("kids/storyfirstday");
        
       
        Display display = getWindowManager().getDefaultDisplay(); 
		// Screen size in pixels; later views are sized as percentages of it with integer division,
		// so a width of 800 gives 80-pixel arrows.
		int width = display.getWidth();  // deprecated
		int height = display.getHeight();  // deprecated
        // This layout is inflated only so findViewById can reach the drawers and label; the final
        // setContentView call replaces it.
        setContentView(R.layout.gesture);
        LinearLayout ll1 = (LinearLayout) findViewById(R.id.linearBaseLayout);
        
        RelativeLayout relativeLayout = new RelativeLayout(this);
   	    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.FILL_PARENT, 
            RelativeLayout.LayoutParams.FILL_PARENT);
        Resources res = getResources();
    	Drawable drawable = res.getDrawable(R.drawable.pagen);
    	relativeLayout.setBackgroundDrawable(drawable);
    	
    	// Transparent full-screen layer added first, so it sits under the arrows and drawers and
    	// catches taps on the open page.
    	ImageView vwBlankSection = new ImageView(this); // create ImageView 
   	    RelativeLayout.LayoutParams lpBlankSection = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.FILL_PARENT, 
            RelativeLayout.LayoutParams.FILL_PARENT); // set LayoutParams for ImageView
   	    vwBlankSection.setLayoutParams(lpBlankSection); // set LayoutParams for ImageView
   	    relativeLayout.addView(vwBlankSection);
    	
    	ImageView vwNextPage = new ImageView(this); // create ImageView 
   	    // The arrow takes 10% of width and height in the top-right corner, for example 80 by 60 on
   	    // an 800 by 600 screen.
   	    RelativeLayout.LayoutParams lpNextPage = new RelativeLayout.LayoutParams(width*10/100, 
   	    		height*10/100); // set LayoutParams for ImageView
   	    lpNextPage.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE); // set rule
   	    lpNextPage.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE); // set rule
   	    vwNextPage.setLayoutParams(lpNextPage); // set LayoutParams for ImageView
   	    vwNextPage.setImageResource(R.drawable.next);
   	    relativeLayout.addView(vwNextPage); // add ImageView to the RelativeLayout
   	    
   	    ImageView vwPreviousPage = new ImageView(this); // create ImageView 
   	    RelativeLayout.LayoutParams lpPreviousPage = new RelativeLayout.LayoutParams(width*10/100, 
   	    		height*10/100); // set LayoutParams for ImageView
   	    lpPreviousPage.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE); // set rule
   	    lpPreviousPage.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE); // set rule
   	    vwPreviousPage.setLayoutParams(lpPreviousPage); // set LayoutParams for ImageView
   	    vwPreviousPage.setImageResource(R.drawable.previous);
   	    relativeLayout.addView(vwPreviousPage); // add ImageView to the RelativeLayout
        
        final Gallery ga = (Gallery)findViewById(R.id.Gallery01);
        final SlidingDrawer slidingDrawer = (SlidingDrawer)findViewById(R.id.SlidingDrawer12);
		// A view may have only one parent, so each borrowed view is removed from ll1 before it is
		// added to relativeLayout.
		ll1.removeView(slidingDrawer);
        RelativeLayout.LayoutParams lpSlidingDrawer = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, 
                height*25/100); // set LayoutParams for SlidingDrawer
        lpSlidingDrawer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE); // set rule
        slidingDrawer.setLayoutParams(lpSlidingDrawer); // set LayoutParams for SlidingDrawer
        
        relativeLayout.addView(slidingDrawer);
        
        final SlidingDrawer pagesDrawer = (SlidingDrawer)findViewById(R.id.PagesDrawer);
		ll1.removeView(pagesDrawer);
        RelativeLayout.LayoutParams lppagesDrawer = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, 
                height*26/100); // set LayoutParams for SlidingDrawer
        lppagesDrawer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE); // set rule
        pagesDrawer.setLayoutParams(lppagesDrawer); // set LayoutParams for SlidingDrawer
        
        // With height 1000, the pages drawer is 260 tall and is lifted 210 off the bottom, so it
        // sits above the 250-tall tool drawer and overlaps it by 40.
        lppagesDrawer.setMargins(0, 0, 0, height*21/100);
        relativeLayout.addView(pagesDrawer);
        
        
        ImageButton Pages = (ImageButton)slidingDrawer.findViewById(R.id.Pages); 
        Pages.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				// Acts as a toggle. closePages closes only when its fade ends, so isOpened is
				// still true on the check below and no reopen happens. A closed drawer gets opened
				// instead. The adapter is replaced on every tap.
				if (pagesDrawer.isOpened() && IsPagesMenu == 0) {
					closePages(pagesDrawer);
				}
				IsPagesMenu = 0;
				ga.setAdapter(new ImageAdapter(oFourteen.this));
				if (!pagesDrawer.isOpened()) {openPages(pagesDrawer);}
			}
		});
				
		slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			public void onDrawerOpened() {Alpha(slidingDrawer);
			}
		});
		
		slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			// Closing the tool drawer also closes the page picker stacked above it.
			public void onDrawerClosed() {closePages(pagesDrawer);}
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
	        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	        	// Gallery positions start at 0 and page numbers at 1.
	        	currentPage=position+1;
	        	TurnPage(v.getContext(),currentPage);

            }
        });	
        
        // A tap on the page itself closes whichever drawers are open.
        vwBlankSection.setOnClickListener(new View.OnClickListener() {
   			public void onClick(View v) 
			{
   				if (slidingDrawer.isOpened()) closePages(slidingDrawer);
   				if (pagesDrawer.isOpened()) closePages(pagesDrawer);
   			}
   		});
        
        vwNextPage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				// Goes to page 15, replacing this page so that Back does not return here.
				finish();
				Intent prefIntent = new Intent(oFourteen.this, pFifteen.class);
				startActivityForResult(prefIntent, 0);
				overridePendingTransition(R.anim.fade, R.anim.reversealpha);
			}
		});
		
        vwPreviousPage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				finish();
				Intent prefIntent = new Intent(oFourteen.this, nThirteen.class);
				startActivityForResult(prefIntent, 0);
				overridePendingTransition(R.anim.fade, R.anim.reversealpha);
			}
		});
    	
    	ImageButton Paint = (ImageButton)slidingDrawer.findViewById(R.id.paint); 
    	Paint.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				Bundle bundle = new Bundle();
				// Tells FingerPaint which page it was opened from; this page is not finished, so
				// it is still there when painting ends.
				bundle.putString("Page", "14");
				Intent prefIntent = new Intent(oFourteen.this, FingerPaint.class);
				prefIntent.putExtras(bundle);
				startActivityForResult(prefIntent, 0);
			}
		});
    	
	    btnRecord = (ImageButton)slidingDrawer.findViewById(R.id.record);
		btnRecord.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				try
				{
					// recordstate toggles between 0 (idle) and 1 (recording). A new MediaRecorder
					// is made for each take because stoprecording releases the old one. Any
					// exception resets the state to idle, lets the recorder go and stops the
					// countdown.
					if (recordstate==0){
						recorder = new MediaRecorder();
						startrecording();
						counter.start();
					}
					else if (recordstate==1) {
						stoprecording();
						counter.cancel();
					}
				}
				catch(Exception e)
				{
					recordstate =0;
					recorder.release();
					counter.cancel();
				}
			}
		});
		
		btnPlay = (ImageButton)slidingDrawer.findViewById(R.id.play); 
		btnPlay.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// A new player is made on each tap; it reads the same path that startrecording
				// writes, so it plays the latest take.
				MediaPlayer mp = new MediaPlayer();
				// The player is let go, and the speakerphone turned off, once the take has
				// played; it is let go at once when there is nothing to play.
				mp.setOnCompletionListener(Common.releaseWhenPlayed(oFourteen.this));
				try
				{
					mp.setDataSource(sanitizePath("kids/storyfirstdayo"));
					mp.prepare();
					mp.start();
					AudioManager audioMgr = (AudioManager) getSystemService(Activity.AUDIO_SERVICE);
					// Speakerphone is turned on only after playback has started; a failed setup
					// skips it.
					audioMgr.setSpeakerphoneOn(true);
				}
				catch(Exception e)
				{
					mp.release();
				}
			}
		});
		
		tv = (TextView) findViewById(R.id.tvTimer2);
		tv.setText("");
		tv.setTextSize(30);
		tv.setTextColor(Color.BLUE);
        RelativeLayout.LayoutParams rlpLabelTextAnim1 = new RelativeLayout.LayoutParams(
		        RelativeLayout.LayoutParams.WRAP_CONTENT, 
		        RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Places the countdown near the top-left, at 6% of width and 2% of height in from
				// the corner.
				rlpLabelTextAnim1.setMargins(width*6/100, height*2/100, 0, 0);

                tv.setLayoutParams(rlpLabelTextAnim1);
                ll1.removeView(tv);
	        	relativeLayout.addView(tv);

// Create the AdView and load a request.
		adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(this.getResources().getText(R.string.adId).toString());
	    relativeLayout.addView(adView);
	    // The ad takes 20% of height and is pushed down by 10% of height, so it starts below the
	    // arrows.
	    RelativeLayout.LayoutParams lpAdView = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, 
                height*20/100); // set LayoutParams for AdView
        lpAdView.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE); // set rule
        adView.setLayoutParams(lpAdView);
	    lpAdView.setMargins(0,height*10/100,0,0);
	    AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Swaps the inflated layout for the built one; rlp makes it fill the window.
        setContentView(relativeLayout, rlp);      
    }
    
    /**
     * Plays the alpha animation on the tool drawer as it opens, restarting it if one is already
     * running.
     */
    private void Alpha(View v){
		Animation reverseAlpha = AnimationUtils.loadAnimation(oFourteen.this, R.anim.alpha);
    	v.clearAnimation();
		v.startAnimation(reverseAlpha);
	}
	
	/**
	 * Starts the fade-in and the slide-open together.
	 */
	public void openPages(SlidingDrawer sd){
		Animation animation = AnimationUtils.loadAnimation(oFourteen.this, R.anim.alpha);
        sd.clearAnimation();
    	sd.startAnimation(animation);
    	sd.animateOpen();
	}
	
	public void closePages(SlidingDrawer sd){
        Animation reverseAnimation = AnimationUtils.loadAnimation(oFourteen.this, R.anim.reversealpha);
        sd.clearAnimation();
    	sd.startAnimation(reverseAnimation);
    	
    	// close() waits for the fade-out to end so the fade is seen; the listener is attached
    	// right after start, before the animation can finish on the UI thread.
    	Animation.AnimationListener animationListener = new Animation.AnimationListener(){
	        public void onAnimationEnd(Animation animation) {
	        	sd.close();
	        }
	        public void onAnimationRepeat(Animation animation) {
	        }
	        public void onAnimationStart(Animation animation) {           
	        }
	    };
    	reverseAnimation.setAnimationListener(animationListener);    
	}
	
	/**
	 * Makes an absolute path on external storage and adds ".3gp" when no dot is present. For
	 * example, "kids/storyfirstdayo" becomes "/kids/storyfirstdayo.3gp" under the storage root.
	 * The dot test covers the whole path, so a dot in a folder name also stops the extension.
	 */
	private String sanitizePath(String path) 
    {
        if (!path.startsWith("/")) {
                path = "/" + path;
        }
        if (!path.contains(".")) {
                path += ".3gp";
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath() + path;
	}
	
	MediaRecorder recorder;
	String path;
	ImageButton btnPlay;
	ImageButton btnRecord;
	TextView tv;
	public void startrecording() throws IOException {
		// Each take replaces the previous file, since the same name is reused and the old file is
		// deleted first.
		path = sanitizePath("kids/storyfirstdayo");
		// Make sure the SD card is present.
		String state = android.os.Environment.getExternalStorageState();
		if (!state.equals(android.os.Environment.MEDIA_MOUNTED)) {
			throw new IOException("SD Card is not mounted.  It is " + state
					+ ".");
		}
		// Delete files
		try
		{
			File filename = new File(path);
			filename.delete();
		}
		catch(Exception e) 
		{
		}
		
		// Make sure the directory exists.
		File directory = new File(path).getParentFile();
		// mkdirs runs only when the folder is missing, and its false result counts as failure.
		if (!directory.exists() && !directory.mkdirs()) {
			throw new IOException("Path to file could not be created.");
		}
		
		try {
			// MediaRecorder needs this order: source, format, encoder, output file, prepare,
			// start. Calling these out of order throws an IllegalStateException, which the catch
			// turns into a reset to idle.
			recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

			recorder.setOutputFile(path);

			recorder.prepare();

			recorder.start();
			btnRecord.setBackgroundResource(R.drawable.stop);
			recordstate = 1;
			// The countdown text shows only while recording.
			tv.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			// The caller hears of the failure and starts no countdown.
			recordstate = 0;
			throw e;
		}
	}
	
	public void stoprecording() throws IOException {
		// The timer keeps its layout space while hidden.
		tv.setVisibility(View.INVISIBLE);
		try {
			// stop throws a RuntimeException when no valid audio was captured, for example on an
			// instant second tap. The finally still releases the recorder and resets the button,
			// state and label.
			recorder.stop();
		} finally {
			recorder.release();
			btnRecord.setBackgroundResource(R.drawable.record);
			recordstate = 0;
			tv.setText("");
		}
	}

	/**
	 * Flipped only by startPlaying; neither startPlaying nor stopPlaying touches any audio.
	 */
	private boolean playerstate = false;
	private int recordstate = 0;

	/**
	 * Sets playerstate to true; when it is already true, it first calls the empty stopPlaying.
	 */
	public void startPlaying(int currentPage) {
		if (playerstate == true) {
			stopPlaying();
			playerstate = false;
		}
		playerstate = true;

	}

	public void stopPlaying() {
	}
    
    final long start = 0; 
    MyCount counter; 
    
    /**
     * Limits a take to the time given in its constructor and shows the seconds left in tv.
     */
    public class MyCount extends CountDownTimer{

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			try
			{
				// The time limit ends the take. Errors are swallowed, since there is no caller to
				// report them to.
				stoprecording();
			}
			catch(Exception e)
			{
				
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Rounds down to whole seconds, so 59500 ms left shows "Left: 59".
			tv.setText("Left: "+(millisUntilFinished/1000));
		}
    	
    }
    
    @Override
    public void onDestroy()
    {
    	// A recording still running when the page closes ends with it, countdown and all.
    	if (recordstate == 1) {
    		counter.cancel();
    		try { stoprecording(); } catch (Exception e) { }
    	}
    	// The ad view is destroyed along with the activity, after any running recording has been
    	// stopped.
    	adView.destroy();
    	super.onDestroy();
        System.gc();
        finish();
    } 
    
}
