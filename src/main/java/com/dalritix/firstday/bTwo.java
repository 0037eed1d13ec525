/*
 * Shows one page of a picture book as a full-screen layout built in code. It reuses views inflated
 * from a layout resource: corner buttons step to the neighbouring pages, and a gallery in a drawer
 * jumps to any page. A bottom drawer also offers painting, voice recording and playback. A record
 * press creates a MediaRecorder, startrecording writes a 3GP file to external storage, and a
 * 60-second countdown shows the seconds left and stops the recording when it runs out. The record
 * button, the countdown, stoprecording and onDestroy all share recordstate to tell whether a
 * recording is running, and play reads back the same file.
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
import android.view.ViewGroup.LayoutParams;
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

/**
 * Every page change finishes this activity before starting the target page, using the same fade
 * transition.
 */
public class bTwo extends Activity {
	
	final long start = 0;
		
	ImageButton btnPlay,
	btnRecord;
	
	MediaRecorder recorder;
		
	String path;
	
	private boolean playerstate = false;
	
	/**
	 * Only ever set to 0 here; the gallery adapter draws page icons only while it is 0.
	 */
	private int IsPagesMenu = 0;
	
	/**
	 * One-based page number; the gallery handler sets it to the tapped position plus one.
	 */
	private int currentPage = 1;
	
	/**
	 * 0 means idle and 1 means a recording is running; startrecording sets 1, and stoprecording or
	 * any failure sets 0.
	 */
	private int recordstate=0;
	
	// adview
	private AdView adView;
    
    TextView tv;

	
	/**
	 * The gallery shows one item per entry, and entry i leads to page i+1 in TurnPage.
	 */
	Integer[] PagesIcons=Common.PagesIcons;
	
	/**
	 * Counts down a recording's time limit, updating the timer label each tick and ending the
	 * recording when time runs out.
	 */
	public class MyCount extends CountDownTimer {

	public MyCount(long millisInFuture, long countDownInterval) {

	super(millisInFuture, countDownInterval);

	}

	@Override

	public void onFinish() {

		// Errors from stopping are swallowed, so a failed stop cannot crash the timer callback.
		try{
			
	stoprecording();
		}catch (Exception e){
			
		}
	}

	@Override

	public void onTick(long millisUntilFinished) {

	// Integer division drops the fraction, so 45300 ms left shows "Left: 45".
	tv.setText("Left: " + millisUntilFinished / 1000);

	}

	}

	 MyCount counter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
			    
		// 60000 ms in total with 1000 ms ticks caps a recording at one minute and updates the
		// label once a second.
		counter = new MyCount(60000, 1000);
  
        path=sanitizePath("kids/storyfirstday");

		
		Display display = getWindowManager().getDefaultDisplay(); 
	    
	    // Button, drawer and banner sizes are percentages of the screen; on an 800-pixel-wide
	    // screen the page buttons are 80 pixels wide.
	    int width = display.getWidth();  
	    int height = display.getHeight();  
       
	    
	    // Inflated only so its views can be found and moved; the final setContentView replaces
	    // this layout.
	    setContentView(R.layout.gesture);
	    
	    //read linear layout
		LinearLayout ll1 = (LinearLayout) findViewById(R.id.linearBaseLayout);
		
		//setup relative layout
		RelativeLayout relativeLayout=new RelativeLayout(this);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
				
		//setup background drawable
		Resources res = getResources(); //resource handle
		Drawable drawable=res.getDrawable(R.drawable.pageb);
		relativeLayout.setBackgroundDrawable(drawable);
		
		//setup blank section 
		ImageView vwBlankSection = new ImageView(this);  
		RelativeLayout.LayoutParams lpBlankSection =
			    new RelativeLayout.LayoutParams(
			    		LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);		
		vwBlankSection.setLayoutParams(lpBlankSection);
		// Added first, so it lies beneath every later child and catches taps that no other view
		// covers.
		relativeLayout.addView(vwBlankSection);

		//next	
		ImageView vwNextPage = new ImageView(this);
		RelativeLayout.LayoutParams lpNextPage =
			    new RelativeLayout.LayoutParams(
			    		width*10/100,
			    		height*10/100);
		lpNextPage.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpNextPage.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		vwNextPage.setLayoutParams(lpNextPage);
		vwNextPage.setImageResource(R.drawable.next);
		
		relativeLayout.addView(vwNextPage);
		
		//previous	
		ImageView vwPreviousPage = new ImageView(this);
		RelativeLayout.LayoutParams lpPreviousPage =
			    new RelativeLayout.LayoutParams(
			    		width*10/100,
			    		height*10/100);
		lpPreviousPage.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpPreviousPage.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		vwPreviousPage.setLayoutParams(lpPreviousPage);
		vwPreviousPage.setImageResource(R.drawable.previous);
		
		relativeLayout.addView(vwPreviousPage);

		
		final Gallery ga=(Gallery)findViewById(R.id.Gallery01);
		
		final SlidingDrawer slidingDrawer=(SlidingDrawer)findViewById(R.id.SlidingDrawer12);
		
		// The drawer must leave its inflated parent before it can be added to the new layout,
		// since a view with a parent cannot be added again.
		ll1.removeView(slidingDrawer);
		
		RelativeLayout.LayoutParams lpSlidingDrawer =
		    new RelativeLayout.LayoutParams(
		    		RelativeLayout.LayoutParams.WRAP_CONTENT,
		    		height*25/100);
		        lpSlidingDrawer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		slidingDrawer.setLayoutParams(lpSlidingDrawer);
		relativeLayout.addView(slidingDrawer);
		
		final SlidingDrawer pagesDrawer=(SlidingDrawer)findViewById(R.id.PagesDrawer);
		
		ll1.removeView(pagesDrawer);
		

		RelativeLayout.LayoutParams lppagesDrawer =
		    new RelativeLayout.LayoutParams(
		    		RelativeLayout.LayoutParams.WRAP_CONTENT,
		    		height*26/100);
		        lppagesDrawer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		pagesDrawer.setLayoutParams(lppagesDrawer);
		// The same params object is held by the drawer, so this margin still applies. With height
		// 1000 the pages drawer is 260 pixels tall and starts 210 pixels up, above the bottom
		// drawer.
		lppagesDrawer.setMargins(0, 0, 0, height*21/100);
		relativeLayout.addView(pagesDrawer);
		
		//pages
		ImageButton Pages=(ImageButton)slidingDrawer.findViewById(R.id.Pages);
		Pages.setOnClickListener(new View.OnClickListener(){

			public void onClick(View arg0) {
				// closePages only closes after its fade ends, so isOpened() is still true at the
				// last line and the drawer is not reopened. An open drawer therefore starts
				// closing, and a closed one opens with a freshly set adapter.
				if(pagesDrawer.isOpened() && IsPagesMenu==0){
					closePages(pagesDrawer);
				}
				IsPagesMenu=0;
				ga.setAdapter(new ImageAdapter(bTwo.this));
				if(!pagesDrawer.isOpened()){openPages(pagesDrawer);}}});
		
		
		slidingDrawer.setOnDrawerOpenListener(new OnDrawerOpenListener(){
	    	public void onDrawerOpened() {
	    		// The bottom drawer fades in as it opens.
	    		Alpha(slidingDrawer);
	        }});
		
		slidingDrawer.setOnDrawerCloseListener(new OnDrawerCloseListener() {
	           public void onDrawerClosed() {
	        	   // Closing the bottom drawer also fades out and closes the pages drawer above
	        	   // it.
	        	   closePages(pagesDrawer);
	           }});
		
		pagesDrawer.setOnDrawerOpenListener(new OnDrawerOpenListener(){
	    	public void onDrawerOpened() {
	    		
	        }});
		
		pagesDrawer.setOnDrawerCloseListener(new OnDrawerCloseListener() {
	           public void onDrawerClosed() {

	           }});
		
		ga.setOnItemClickListener(new OnItemClickListener(){
            public void onItemClick(AdapterView<?> parent, View v, int position, long id){	
            	// Gallery positions start at 0; tapping the third icon gives position 2, page 3,
            	// and so cThree.
            	currentPage=position+1;	
            	TurnPage(v.getContext(),currentPage);
        }});	

		
		// blank section
		vwBlankSection.setOnClickListener(new OnClickListener(){
            public void onClick(View v){
            			
	            	if(slidingDrawer.isOpened())
	            		closePages(slidingDrawer);
	            	if(pagesDrawer.isOpened())
		            		closePages(pagesDrawer);
	            
		}});	

		
		// next
		vwNextPage.setOnClickListener(new OnClickListener(){
            public void onClick(View v){  
    			
			  // This page finishes before the next starts, so going back does not return here.
			  finish();
           	  Intent prefIntent = new Intent(bTwo.this, cThree.class);
           	  startActivityForResult(prefIntent, 0);
         	  overridePendingTransition(R.anim.fade,R.anim.reversealpha);
            
       	}});

		
		//previous
		vwPreviousPage.setOnClickListener(new OnClickListener(){
            public void onClick(View v){  
            
			finish();
          	Intent prefIntent = new Intent(bTwo.this, aOne.class);
          	startActivityForResult(prefIntent, 0);
        	overridePendingTransition(R.anim.fade,R.anim.reversealpha);

            
      	}});

		//paint
		ImageButton Paint=(ImageButton)slidingDrawer.findViewById(R.id.paint);
		Paint.setOnClickListener(new OnClickListener(){
            public void onClick(View v){  
            
        		Bundle b = new Bundle();
        		
        		// The painting screen receives the page number as the string "2".
        		b.putString("Page","2");

        		Intent prefIntent = new Intent(bTwo.this, FingerPaint.class);
        		prefIntent.putExtras(b); 
        		startActivityForResult(prefIntent, 0);
        	
      	}});
		
		
		 // record button
		btnRecord=(ImageButton)slidingDrawer.findViewById(R.id.record);
		btnRecord.setOnClickListener(new OnClickListener() {
	        public void onClick(View v) {
	        	
	        	try {
					
	        		if( recordstate==0){
	        		    // A new recorder is needed for each take because stoprecording and the
	        		    // failure path release the previous one.
	        		    recorder = new MediaRecorder();
						startrecording();
						counter.start();
						}
					else if(recordstate==1){
						stoprecording();
						counter.cancel();
						}
					
				} catch (Exception e) {
					// Any failure, including a stop called without a recorder, falls back to the
					// idle state so the next press tries to start again. The recorder is let go
					// and the countdown stopped.
					recordstate=0;
					recorder.release();
					counter.cancel();
				}
	        	}
	            });
   
		// play button
		btnPlay=(ImageButton)slidingDrawer.findViewById(R.id.play);
		 // Each press builds its own player, and the completion listener set on it releases it.
		 btnPlay.setOnClickListener(new OnClickListener() {
			        public void onClick(View v) {
			        	MediaPlayer mp = new MediaPlayer();
			        	// The player is let go, and the speakerphone turned off, once the
			        	// recording has played.
			        	mp.setOnCompletionListener(Common.releaseWhenPlayed(bTwo.this));
			        	try {
			        	        // This plays the same file that startrecording writes. When that
			        	        // file is absent, prepare throws, the player is let go and the
			        	        // press does nothing.
			        	        mp.setDataSource(sanitizePath("kids/storyfirstdayb"));
			        	        mp.prepare();
			        	        mp.start();
			        	       AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			                   // Routes the playback to the loudspeaker and is only reached once
			                   // start has succeeded.
			                   audioManager.setSpeakerphoneOn(true);

			        	     }catch(Exception e){
			        	    	 mp.release();
			        	     }
	        	
	           }
	        });
		 
		 
		 	//timer
			tv = ((TextView) findViewById(R.id.tvTimer2));
			// Left empty until the first countdown tick writes into it.
			tv.setText("");
			tv.setTextSize(30);
			tv.setTextColor(Color.BLUE);
			RelativeLayout.LayoutParams rlpLabelTextAnim1 =
				    new RelativeLayout.LayoutParams(
				    		LayoutParams.WRAP_CONTENT,
				    		LayoutParams.WRAP_CONTENT);
			rlpLabelTextAnim1.setMargins(width*6/100, height*2/100, 0,0);
			tv.setLayoutParams(rlpLabelTextAnim1);
			// Moved out of the inflated layout for the same reason as the drawers.
			ll1.removeView(tv);
			relativeLayout.addView(tv);
			
			
			//  ADMOB
		       // ADD BANNER
	        adView = new AdView(this);
	        adView.setAdSize(AdSize.SMART_BANNER);
	        // The ad unit id comes from a string resource.
	        adView.setAdUnitId(getResources().getText(R.string.adId).toString());
	        relativeLayout.addView(adView);
	      
	        	        
	  		RelativeLayout.LayoutParams lpAdView =
	  			    new RelativeLayout.LayoutParams(
		    		LayoutParams.WRAP_CONTENT,
		    		height*20/100);
	  			    lpAdView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	  		adView.setLayoutParams(lpAdView);
	  		// The 10% top margin matches the 10% height of the corner buttons, so the banner sits
	  		// just below them.
	  		lpAdView.setMargins(0,height*10/100,0,0);
	        AdRequest adRequest = new AdRequest.Builder().build();
	        // Start loading the ad in the background.
	        adView.loadAd(adRequest);
		 
		        							
			// From here only the new relative layout is shown, with the moved views inside it.
			setContentView(relativeLayout,rlp);	
			

	    
           
	}

	/**
	 * Picks the target by the currentPage field, which the gallery handler sets just before
	 * calling; pages 1 to 17 each map to one activity.
	 */
	private void TurnPage(Context context, int CurrentPage) {
		
		Class ActivityName = null;
		Log.i("currentPage", "currentPage " + currentPage);

		switch(currentPage){
		case 1: ActivityName=aOne.class;
		break;
		case 2: ActivityName=bTwo.class;
		break;
		case 3: ActivityName=cThree.class;
		break;
		case 4: ActivityName=dFour.class;
		break;
		case 5: ActivityName=eFive.class;
		break;
		case 6: ActivityName=fSix.class;
		break;
		case 7: ActivityName=gSeven.class;
		break;
		case 8: ActivityName=iEight.class;
		break;
		case 9: ActivityName=jNine.class;
		break;
		case 10: ActivityName=kTen.class;
		break;
		case 11: ActivityName=lEleven.class;
		break;
		case 12: ActivityName=mTwelve.class;
		break;
		case 13: ActivityName=nThirteen.class;
		break;
		case 14: ActivityName=oFourteen.class;
		break;
		case 15: ActivityName=pFifteen.class;
		break;
		case 16: ActivityName=qSixteen.class;
		break;
		case 17: ActivityName=rSeventeen.class;
		break;
		default:
		break;
	}
		
		finish();
  	Intent prefIntent = new Intent(context, ActivityName);
  	startActivityForResult(prefIntent, 0);
 	overridePendingTransition(R.anim.fade,R.anim.reversealpha);
}

	private void Alpha(View v) {
		
		 Animation reverseAlpha=AnimationUtils.loadAnimation(this, R.anim.alpha);
		 // Clearing first lets the fade restart even if an earlier animation is still running.
		 v.clearAnimation();
         v.startAnimation(reverseAlpha);
		
	}

	
	
	/**
	 * The fade-in and the drawer's slide-open run together.
	 */
	public void openPages(SlidingDrawer sd){
        Animation anim=AnimationUtils.loadAnimation(this, R.anim.alpha);
    	sd.clearAnimation();
    	sd.startAnimation(anim);
        sd.animateOpen();
    }
    
    /**
     * Until the fade-out ends the drawer still reports itself open; only the listener closes it.
     */
    public void closePages(SlidingDrawer sd){
		
    	Animation anim=AnimationUtils.loadAnimation(this, R.anim.reversealpha);
    	sd.clearAnimation();
    	sd.startAnimation(anim);
    	// close the drawer once the fade-out has finished
    	anim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation animation) {
				sd.close();
			}});
		 }
   

    @Override
    public void onDestroy() {
		// A recording still running when the page closes ends with it, countdown and all.
		if(recordstate==1){
			counter.cancel();
			try{stoprecording();}catch(Exception e){}
		}
		// The banner is destroyed before the activity's own teardown.
		adView.destroy();
		super.onDestroy();
    	
		System.gc();
		finish();
    	   }
    

		
    /**
     * Adds a leading slash and a .3gp extension when they are missing; "kids/storyfirstdayb"
     * becomes "/kids/storyfirstdayb.3gp" under the external storage root. A name that already has
     * a dot keeps its extension.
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
    
    
    /**
     * The caller must first put a fresh MediaRecorder in recorder. This throws IOException when
     * external storage is not mounted or the folder cannot be made, before the recorder is
     * touched.
     */
    public void startrecording() throws IOException {
    	
    	//delete old sound file before recording
    	path=sanitizePath("kids/storyfirstdayb");
    	
        String state = android.os.Environment.getExternalStorageState();
        
        if(!state.equals(android.os.Environment.MEDIA_MOUNTED))  {
            throw new IOException("SD Card is not mounted.  It is " + state + ".");
        }
        try{
        File filename=new File(path);
		
		// Clears the previous take; a missing file or a failed delete is ignored.
		filename.delete();
		}catch(Exception e){}
		
        
        // make sure the directory we plan to store the recording in exists
        File directory = new File(path).getParentFile();
        // mkdirs runs only when the folder is absent, and fails only if it still cannot be
        // created.
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("Path to file could not be created.");
        }
        
try{       
        // MediaRecorder needs this order: source, output format, encoder, file, prepare, start;
        // setting them out of order throws IllegalStateException.
        recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(path);  

        recorder.prepare();
        recorder.start();

        // The button shows a stop image while recording, and the next press takes the stop branch.
        btnRecord.setBackgroundResource(R.drawable.stop);
	    recordstate=1;
	    
	    tv.setVisibility(View.VISIBLE);

   }catch (Exception e){
	   // Configuration or start failures leave the state idle and reach the caller. The button
	   // image and the timer label stay as they were.
	   recordstate=0;
	   throw e;
   }
    }
    /**
     * The finally block releases the recorder and resets the button, state and label even when
     * stop throws, as it does for a take with no data.
     */
    public void stoprecording() throws IOException {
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

    
	/**
	 * Ends with playerstate true whichever branch runs, calling stopPlaying first if it was
	 * already true.
	 */
	public void startPlaying(int currentPage){
		if(playerstate){
			stopPlaying();
			playerstate=false;
		}
	
		playerstate=true;
		 
		 }

public void stopPlaying(){		
}


	 //****  Nested Classes ********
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
	            
	        	// The item and its id are both the position, which the click handler turns into a
	        	// page number.
	        	return position;
	        
	        }

	        public long getItemId(int position) {
	            
	        	return position;
	        
	        }
	        
	        public View getView(int position, View convertView, ViewGroup parent) {
	            ImageView iv = new ImageView(ctx);
	            // The icon is set only in the pages menu mode the Pages button selects before
	            // attaching the adapter.
	            if(IsPagesMenu==0)
	            iv.setImageResource(PagesIcons[position]);
	            
	            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	            iv.setLayoutParams(new Gallery.LayoutParams(125, 125));
	            return iv;
	        }
	    }

	
	
}
