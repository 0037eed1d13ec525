/*
 * Shows one story page as a full-screen picture with tap zones for the next and previous pages, a
 * banner ad and a bottom sliding drawer of tools. Views are inflated from R.layout.gesture,
 * detached and re-added to a RelativeLayout sized by screen percentages, which then becomes the
 * content view. The drawer's tools open a page-thumbnail gallery that jumps to any page activity,
 * open the paint screen, and record or play a voice clip. A record press starts a MediaRecorder
 * into an external-storage file plus a 60-second MyCount countdown, and recording ends on a second
 * press, when the countdown runs out, or when the page is destroyed. recordstate tells the record
 * button and onDestroy whether a recording is running.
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
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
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

public class dFour extends Activity {
	private AdView adView;
	
	/**
	 * Assigned but never read in the code shown.
	 */
	final long start = 0;
    ImageButton btnPlay;
    ImageButton btnRecord;
    MediaRecorder recorder;
    TextView tv;
    /**
     * The countdown built in onCreate; it is started with each recording and cancelled when the
     * recording ends early.
     */
    MyCount counter; 
    String path;    
    private boolean playerstate = false;
    /**
     * Only 0 is ever assigned, so the gallery adapter always shows the page icons.
     */
    private int IsPagesMenu = 0;
	private int currentPage =1;
	/**
	 * 0 means idle and 1 means recording; the record button toggles on it.
	 */
	private int recordstate = 0;
	Integer[] PagesIcons =  Common.PagesIcons;

    /**
     * Builds an absolute file path on external storage. A leading slash is added if missing, and
     * .3gp is appended if there is no dot. For example, "kids/storyfirstdayd" becomes
     * "/kids/storyfirstdayd.3gp", which is then prefixed with the storage root.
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
        // A 60000 ms limit ticked every 1000 ms gives a 60-second recording cap.
        counter = new MyCount(60000, 1000);
        
        path = sanitizePath("kids/storyfirstday");
        
        Display display = getWindowManager().getDefaultDisplay(); 
        int width = display.getWidth();  // deprecated
        int height = display.getHeight();  // deprecated
    	// The XML layout is set first so that findViewById can reach the drawers, gallery and
    	// timer. The final setContentView later swaps in the RelativeLayout built here.
    	setContentView(R.layout.gesture);    //load the content view
    	
    	LinearLayout ll1 = (LinearLayout ) findViewById(R.id.linearBaseLayout);

        //Parent Layout
        RelativeLayout relativeLayout = new RelativeLayout(this);        
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        Resources res= getResources();
        Drawable drawable = res.getDrawable(R.drawable.paged);       
        relativeLayout.setBackgroundDrawable(drawable);

        //Blank space layout
        ImageView vwBlankSection = new ImageView(this);
    	RelativeLayout.LayoutParams lpBlankSection = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    	vwBlankSection.setLayoutParams(lpBlankSection);
    	relativeLayout.addView(vwBlankSection);

    	//Next Page layout
    	ImageView vwNextPage = new ImageView(this);
    	// Percent sizes use integer division. On a 720x1280 screen, the corner button is 72x128
    	// px.
    	RelativeLayout.LayoutParams lpNextPage = new RelativeLayout.LayoutParams(width*10/100, height*10/100);
    	lpNextPage.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	lpNextPage.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    	vwNextPage.setLayoutParams(lpNextPage);
    	vwNextPage.setImageResource(R.drawable.next);
    	relativeLayout.addView(vwNextPage);    	

    	//Previous Page layout
    	ImageView vwPreviousPage = new ImageView(this);
    	RelativeLayout.LayoutParams lpPreviousPage = new RelativeLayout.LayoutParams(width*10/100, height*10/100);
    	lpPreviousPage.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    	lpPreviousPage.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    	vwPreviousPage.setLayoutParams(lpPreviousPage);
    	vwPreviousPage.setImageResource(R.drawable.previous);
    	relativeLayout.addView(vwPreviousPage);    	
    	    	
    	final Gallery ga = (Gallery) findViewById(R.id.Gallery01);
    	//------------------------------------------------------------------------------------------------------------------------------------	
    	//Bottom Bar SlidingDrawer
		//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++	    	
		 final SlidingDrawer slidingDrawer = (SlidingDrawer) findViewById(R.id.SlidingDrawer12); //R.id-> Find the view by using id
		 // A View may have only one parent, so the drawer is removed from the inflated layout
		 // before it is added to relativeLayout.
		 ll1.removeView(slidingDrawer);
	     RelativeLayout.LayoutParams lpSlidingDrawer = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height*25/100);
	     lpSlidingDrawer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	     slidingDrawer.setLayoutParams(lpSlidingDrawer);
	     relativeLayout.addView(slidingDrawer);    	

			//Pages SlidingDrawer
			//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
			 final SlidingDrawer pagesDrawer = (SlidingDrawer) findViewById(R.id.PagesDrawer);
			 ll1.removeView(pagesDrawer);
			 RelativeLayout.LayoutParams lppagesDrawer = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height*26/100);
			 lppagesDrawer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			 pagesDrawer.setLayoutParams(lppagesDrawer);
			 // A bottom margin of 21% of the height lifts the pages drawer above the tool drawer;
			 // at 1280 px high this is 268 px.
			 lppagesDrawer.setMargins(0, 0, 0, height*21/100);
			 relativeLayout.addView(pagesDrawer);    	

		
	    	 ImageButton Pages = (ImageButton) slidingDrawer.findViewById(R.id.Pages);
	    	 Pages.setOnClickListener(new View.OnClickListener() {
	     		  public void onClick(View v) {
	     			// Works as a toggle. If the pages drawer is open, closePages only starts a
	     			// fade, and the drawer stays opened until the fade ends, so the check below
	     			// does not reopen it. If the drawer is closed, a fresh adapter is set and it
	     			// opens.
	     			if(pagesDrawer.isOpened()==true && IsPagesMenu == 0)
	     				{
	    	    		if((pagesDrawer.isOpened() == true)  ) closePages(pagesDrawer);
	     				}
	    			IsPagesMenu=0;
	    			ga.setAdapter(new ImageAdapter(dFour.this)); //show the page gallery
	    			if((pagesDrawer.isOpened() == true) ){
	    				} else openPages(pagesDrawer);
	     		  }
	     		});
	    	 
	    	 slidingDrawer.setOnDrawerOpenListener(new OnDrawerOpenListener(){

				@Override
				public void onDrawerOpened() {
					Alpha(slidingDrawer);
				}
	    	 });
	    	 
	    	 slidingDrawer.setOnDrawerCloseListener(new OnDrawerCloseListener() 
	    	 {
				
				@Override
				public void onDrawerClosed() {
					// Closing the tool drawer also folds the pages drawer, so the page gallery is
					// never left floating alone.
					closePages(pagesDrawer);
				}
			});
	    	 
		//Pages SlidingDrawer			
			pagesDrawer.setOnDrawerOpenListener(new OnDrawerOpenListener(){
				@Override
				public void onDrawerOpened() {	

				}
	    	 });
	    	 
			pagesDrawer.setOnDrawerCloseListener(new OnDrawerCloseListener() {
				@Override
				public void onDrawerClosed() {	
					}
			});
	    	 
	    	 ga.setOnItemClickListener(new OnItemClickListener() {
	    		    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {    	    	   
	    		    	// Gallery positions are zero-based and pages are one-based, so position 0
	    		    	// opens page 1.
	    		    	currentPage = position +1;
	    		    	TurnPage(v.getContext(),currentPage);
	    		    }
	    		});  


			// A tap on the page picture, away from the corner buttons, folds both drawers.
			vwBlankSection.setOnClickListener(new View.OnClickListener() {
		  		  public void onClick(View v) {		  			
			    		if((slidingDrawer.isOpened() == true) ) closePages(slidingDrawer);
			    		if((pagesDrawer.isOpened() == true)  ) closePages(pagesDrawer);
		  		  }
		  		});		     	    	
			
			vwNextPage.setOnClickListener(new View.OnClickListener() {
	      		  public void onClick(View v) {		   
	    			    // The current page is finished before the next one starts, so page
	    			    // activities do not pile up on the back stack.
	    			    finish();			      				   
				  		Intent prefIntent = new Intent(dFour.this, eFive.class);
						startActivityForResult(prefIntent, 0);
						overridePendingTransition(R.anim.fade,R.anim.reversealpha);
	      		  }
			});
			
			vwPreviousPage.setOnClickListener(new View.OnClickListener() {
	      		  public void onClick(View v) {		   
	    			    finish();			      				   
				  		Intent prefIntent = new Intent(dFour.this, cThree.class);
						startActivityForResult(prefIntent, 0);
						overridePendingTransition(R.anim.fade,R.anim.reversealpha);
	      		  }
			});	    			
			
	    	
	    	ImageButton Paint = (ImageButton) slidingDrawer.findViewById(R.id.paint);
	    	Paint.setOnClickListener(new View.OnClickListener() {
	    		  public void onClick(View v) {		  			
	    			Bundle bundle = new Bundle();
	    			// Tells the paint screen which page it was opened from.
	    			bundle.putString("Page","4");
	  				Intent prefIntent = new Intent(dFour.this, FingerPaint.class);
	  				prefIntent.putExtras(bundle);
	  				startActivityForResult(prefIntent, 0);  					
	    		  }
	    		});	
	    	
			btnRecord = (ImageButton) slidingDrawer.findViewById(R.id.record);
	    	btnRecord.setOnClickListener(new View.OnClickListener() {
	    		  public void onClick(View v) {		  
		    		  try{	  
		    			if(recordstate == 0){		                
			                // A new recorder is made for each recording, because stoprecording
			                // releases the old one.
			                recorder = new MediaRecorder();
			                startrecording();		  				
			  				counter.start();	
			                }
		    			else if(recordstate == 1){		  				
			    				stoprecording();
			    				counter.cancel();
					                }		    			  	
		    		  }
		    		  catch(Exception ex)
		    		  {
		    			  // A failure leaves the page idle: the recorder is let go and the
		    			  // countdown stopped.
		    			  recordstate = 0;
		    			  recorder.release();
		    			  counter.cancel();
		    		  }		             
	    		  }
	    		});			
	    	
	    	
    		  btnPlay = (ImageButton) slidingDrawer.findViewById(R.id.play);

	    	btnPlay.setOnClickListener(new View.OnClickListener() {
	    		  public void onClick(View v) {		  			
	    			// A new MediaPlayer is built on each press. It is let go, and the speakerphone
	    			// turned off, once the clip has played; on any error, such as no recording
	    			// yet, it is let go at once.
	    			MediaPlayer mp = new MediaPlayer();
	    			mp.setOnCompletionListener(Common.releaseWhenPlayed(dFour.this));
	    			try {
	    				mp.setDataSource(sanitizePath("kids/storyfirstdayd"));
	    				mp.prepare();
	    				mp.start();
	    				AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
	    				am.setSpeakerphoneOn(true);
	    			} catch (Exception e) {mp.release();}	    						    		
	    		  }
	    		});	  	    	
    	
		//Countdown          
        tv = (TextView) findViewById(R.id.tvTimer2);  
        tv.setText("");
        tv.setTextSize(30);
        tv.setTextColor(Color.BLUE);
      	// The timer label is moved into relativeLayout with a small top-left margin, 6% of the
      	// width and 2% of the height.
      	RelativeLayout.LayoutParams rlpLabelTextAnim1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);     	
      	rlpLabelTextAnim1.setMargins(width*6/100,  height*2/100, 0, 0);
      	tv.setLayoutParams(rlpLabelTextAnim1);
        ll1.removeView(tv);
        relativeLayout.addView(tv);
        
        

		//AdMob Addition
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getResources().getText(R.string.adId).toString());
        relativeLayout.addView(adView);        

        // The banner is 20% of the screen high, and its 10% top margin places it just below the
        // row of corner buttons, which are 10% high.
        RelativeLayout.LayoutParams lpAdView = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height*20/100);
        lpAdView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        adView.setLayoutParams(lpAdView);
        lpAdView.setMargins(0, height*10/100, 0, 0);

	    // Create an ad request.
	    AdRequest adRequest = new AdRequest.Builder().build();

	    // Start loading the ad in the background.
	    adView.loadAd(adRequest);
    
        //AdMob addition complete
        setContentView(relativeLayout, rlp);	    
    }
    
    /**
     * The switch reads the field currentPage, which the gallery listener sets just before calling.
     * Pages 1 to 17 map to their activities, and page 4 restarts this same class. The page is
     * finished first and the chosen one started with the fade transition.
     */
    private void TurnPage(Context context,int CurrentPage) {
		Log.i("currentPage", "currentPage " + currentPage);
		Class ActivityName =null;
		switch (currentPage) {
		case 1: 
				ActivityName = aOne.class;
				break;			    				
		case 2:
				ActivityName =bTwo.class;
			    break;
		case 3:
				ActivityName =cThree.class;				
			    break;			    					    			
		case 4:
				ActivityName =dFour.class;				
			    break;				   			   			   
		case 5: 
				ActivityName =eFive.class;				
				break;

		case 6: 
				ActivityName =fSix.class;				
				break;

		case 7: 
				ActivityName =gSeven.class;				
				break;

		case 8: 
				ActivityName =iEight.class;				
				break;

		case 9: 
				ActivityName =jNine.class;				
				break;

		case 10: 
				ActivityName =kTen.class;				
				break;
				  				   
		case 11: 
				ActivityName =lEleven.class;				
				break;

		case 12: 
				ActivityName =mTwelve.class;				
				break;

		case 13: 
				ActivityName =nThirteen.class;				
				break;

		case 14: 
				ActivityName =oFourteen.class;				
				break;

		case 15: 
				ActivityName =pFifteen.class;				
				break;

		case 16: 
				ActivityName =qSixteen.class;				
				break;

		case 17: 
				ActivityName =rSeventeen.class;				
				break;
				

		}
	    finish();			    				   
		Intent prefIntent = new Intent(context,  ActivityName);
		startActivityForResult(prefIntent, 0);
		overridePendingTransition(R.anim.fade,R.anim.reversealpha);
    }
        
    /**
     * Runs the alpha fade on the tool drawer each time it opens.
     */
    private void Alpha(View view) {
		Animation reverseAlpha = AnimationUtils.loadAnimation(this, R.anim.alpha);
		view.clearAnimation();
		view.startAnimation(reverseAlpha);
    }
    
    //Opening the ImageButtons	
    public void openPages(final SlidingDrawer sd) {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha);
		sd.clearAnimation();
		sd.startAnimation(animation);
		 sd.animateOpen();
    }    
    
    //Closing the ImageButtons       
    public void closePages(final SlidingDrawer sd) {
		final Animation animation = AnimationUtils.loadAnimation(this, R.anim.reversealpha);
		sd.clearAnimation();
		sd.startAnimation(animation);
		animation.setAnimationListener(new AnimationListener(){
			public void onAnimationEnd(Animation animation) {
				sd.close();
			}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationStart(Animation animation) {}
		});
    }      

    
/**
 * Feeds the page gallery one icon per entry in Common.PagesIcons.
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
        // Both the item and its id are just the position.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	// A new ImageView is made on each call, without reusing convertView. Each is fixed at
    	// 125x125 px and scaled to fit inside.
    	ImageView iv = new ImageView(ctx);

    	if(IsPagesMenu==0)
    		{
    			iv.setImageResource(PagesIcons[position]);
    		}
    	
    	iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        iv.setLayoutParams(new Gallery.LayoutParams(125, 125));

        return iv;
    }
}

/**
 * Sets up recorder, which the caller must have created. The output file is recreated: any old
 * recording is deleted and its parent directory is made if missing. Throws IOException when
 * storage is not mounted or the directory cannot be made.
 */
public void startrecording() throws IOException {
	path = sanitizePath("kids/storyfirstdayd");
    String state = android.os.Environment.getExternalStorageState();
    if (!state.equals(android.os.Environment.MEDIA_MOUNTED))  {
        throw new IOException("SD Card is not mounted.  It is " + state + ".");
    }

    // make sure the directory we plan to store the recording in exists
    
    try
    {
    File filename = new File(path);
    filename.delete();
    }
    catch(Exception ex)
    {
    	
    }
    File directory = new File(path).getParentFile();
    if (!directory.exists() && !directory.mkdirs()) {
        throw new IOException("Path to file could not be created.");
    }
    
    
    // MediaRecorder needs this order: source, then format, then encoder and output file, then
    // prepare, and start last. A step taken out of order throws an IllegalStateException.
    try {
        recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);  //Audio source is the device mic..
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);  //Save the file as 3gp which can be reproduced on phones..
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);  //encode it using AMR_NB encoder
        recorder.setOutputFile(path);
        recorder.prepare();
        recorder.start();
        btnRecord.setBackgroundResource(R.drawable.stop);
        // The state flips to recording only after start succeeds, so a failed start leaves the
        // button in record mode.
        recordstate = 1;
        tv.setVisibility(View.VISIBLE);
        
	} 
    catch (Exception ex) {
		// The caller hears of the failure and starts no countdown.
		recordstate = 0;
		throw ex;
	}    
}


 /**
  * The recorder is released and the button, state and label are reset in finally. This holds even
  * when stop throws, which MediaRecorder does if too little audio was captured.
  */
 public void stoprecording() throws IOException  {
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
  

/**
 * A CountDownTimer that shows the seconds left and ends the recording when time runs out.
 */
public class MyCount extends CountDownTimer {
    public MyCount(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onFinish() {        
        // Any error from stopping is dropped, because there is no caller left to report it to.
        try {
			stoprecording();
		} catch (Exception e) {}
    }
    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates; 42500 ms left shows "Left: 42".
        tv.setText("Left: " + millisUntilFinished / 1000);
    }
}


public void startPlaying(int currentPage){
	if (playerstate == true)
	{
		//Stopping the existing player
		stopPlaying();
		playerstate = false;
	}	
	playerstate = true;
    
}
public void stopPlaying(){

}


@Override
public void onDestroy() {
	// A recording still running when the page closes ends with it, countdown and all.
	if (recordstate == 1) {
		counter.cancel();
		try { stoprecording(); } catch (Exception e) { }
	}
	// Frees the banner's resources along with the page.
	adView.destroy();
	super.onDestroy();
    System.gc();
	this.finish();
}


}
