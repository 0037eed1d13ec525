/*
 * Shows page nine of a picture book and builds its screen in code: a full-screen background
 * picture, previous and next corner buttons, a bottom tools drawer, a second drawer holding a
 * page-picker gallery, a countdown label and a banner ad. The tools drawer records a voice clip of
 * at most one minute to a file on external storage, plays that file back, or opens the painting
 * screen for this page. Every page change finishes this activity before starting the target page.
 * The recorder, recordstate and the countdown are shared by the record button, the timer's finish
 * and onDestroy, and stoprecording only works on a recorder that startrecording has started.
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

public class jNine extends Activity  {
	ImageButton btnPlay;
	ImageButton btnRecord;
	TextView tv;
	 MediaRecorder recorder;
	  MyCount counter;
	  String path;
	  final long start = 0;
	  private boolean playerstate = false;
			  
	 /**
	  * Turns a relative name into an absolute path under external storage, adding a leading slash
	  * and a ".3gp" extension when they are missing; for example "kids/storyfirstdayj" becomes
	  * "/kids/storyfirstdayj.3gp" appended to the storage root.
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
	    
	  private int IsPagesMenu = 0;
	   private int currentPage = 1;
	    private AdView adView;
	    /**
	     * 0 while idle and 1 while recording; the record button reads it to choose between
	     * starting and stopping.
	     */
	    private int recordstate = 0;
	    Integer[] PagesIcons = Common.PagesIcons;
	  
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	          
	        super.onCreate(savedInstanceState);
	        // Sixty seconds with a tick each second, which caps a recording at one minute.
	        counter = new MyCount(60000, 1000);
	  	  path = sanitizePath("kids/storyfirstday");
	        Display display = getWindowManager().getDefaultDisplay(); 
			int width = display.getWidth();
			int height = display.getHeight();
			// The XML layout is inflated first only so the drawers, gallery and label can be found
			// by id; the second setContentView at the end replaces it with the layout built here.
			setContentView(R.layout.gesture);
			LinearLayout ll1 = (LinearLayout) findViewById(R.id.linearBaseLayout);
			RelativeLayout relativeLayout = new RelativeLayout(jNine.this);
		    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
		        RelativeLayout.LayoutParams.FILL_PARENT
		            , RelativeLayout.LayoutParams.FILL_PARENT);

			Resources res = getResources();
			Drawable drawable = res.getDrawable(R.drawable.pagei);
			relativeLayout.setBackgroundDrawable(drawable);
			
			
			// Fills the whole page and is added before every other child, so it lies beneath them
			// and catches taps on the bare background.
			ImageView vwBlankSection = new ImageView(jNine.this);
		    RelativeLayout.LayoutParams lpBlankSection = new RelativeLayout.LayoutParams(
		    		RelativeLayout.LayoutParams.FILL_PARENT
		            , RelativeLayout.LayoutParams.FILL_PARENT);
		    vwBlankSection.setLayoutParams(lpBlankSection);
		    relativeLayout.addView(vwBlankSection);
		    
		    
			ImageView vwNextPage = new ImageView(jNine.this);
		    // Each corner button is a tenth of the screen in each direction, for example 128 by 80
		    // pixels on a 1280 by 800 display.
		    RelativeLayout.LayoutParams lpNextPage = new RelativeLayout.LayoutParams(
		    		width * 10/100
		            , height * 10/100);
		    lpNextPage.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		    lpNextPage.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		    vwNextPage.setLayoutParams(lpNextPage);
		    vwNextPage.setImageResource(R.drawable.next);
		    relativeLayout.addView(vwNextPage);
		    
		    
		    ImageView vwPreviousPage = new ImageView(jNine.this);
		    RelativeLayout.LayoutParams lpPreviousPage = new RelativeLayout.LayoutParams(
		    		 width * 10/100
		            , height * 10/100);
		    lpPreviousPage.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		    lpPreviousPage.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		    vwPreviousPage.setLayoutParams(lpPreviousPage);
		    vwPreviousPage.setImageResource(R.drawable.previous);
		    relativeLayout.addView(vwPreviousPage);
		  

		    final Gallery ga = (Gallery) findViewById(R.id.Gallery01);
			final SlidingDrawer slidingDrawer  = (SlidingDrawer) findViewById(R.id.SlidingDrawer12);
			// A view can have only one parent, so each drawer is detached from the inflated layout
			// before being added to the new one; adding it while still attached would throw.
			ll1.removeView(slidingDrawer);
			
			RelativeLayout.LayoutParams lpSlidingDrawer = new RelativeLayout.LayoutParams(
			        RelativeLayout.LayoutParams.WRAP_CONTENT
			            , height * 25/100);
			lpSlidingDrawer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			slidingDrawer.setLayoutParams(lpSlidingDrawer);
			relativeLayout.addView(slidingDrawer);
			
			final SlidingDrawer pagesDrawer  = (SlidingDrawer) findViewById(R.id.PagesDrawer);
			ll1.removeView(pagesDrawer);
			
			RelativeLayout.LayoutParams lppagesDrawer = new RelativeLayout.LayoutParams(
			        RelativeLayout.LayoutParams.WRAP_CONTENT
			            , height * 26/100);
			lppagesDrawer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			pagesDrawer.setLayoutParams(lppagesDrawer);
			// On an 800-pixel-high screen the pages drawer is 208 pixels high and sits 168 pixels
			// above the bottom, just over the 200-pixel tools drawer.
			lppagesDrawer.setMargins(0, 0, 0, height * 21/100);
			relativeLayout.addView(pagesDrawer);
			ImageButton Pages = (ImageButton) slidingDrawer.findViewById(R.id.Pages);
			Pages.setOnClickListener(new View.OnClickListener() {
		    	public void onClick(View v) {
		    		// Because closePages closes the drawer only when its fade ends, isOpened is
		    		// still true below after a close, so a tap closes an open drawer and opens a
		    		// closed one.
		    		if (pagesDrawer.isOpened() && IsPagesMenu == 0) {
		    			closePages(pagesDrawer);
		    		}
		    		IsPagesMenu = 0;
		    		ga.setAdapter(new ImageAdapter(jNine.this));
		    		if (!pagesDrawer.isOpened()) {
		    			openPages(pagesDrawer);
		    		}
				         	
				}
		    });
			slidingDrawer.setOnDrawerOpenListener(new OnDrawerOpenListener()
	      {
	        public void onDrawerOpened()
	        {
	          Alpha(slidingDrawer);  
	        }
	      });
			// Closing the tools drawer also closes the pages drawer, so the page picker never
			// stays open on its own.
			slidingDrawer.setOnDrawerCloseListener(new OnDrawerCloseListener()
		      {
		        public void onDrawerClosed()
		        {
		        	closePages(pagesDrawer);
		        }
		      });
			pagesDrawer.setOnDrawerOpenListener(new OnDrawerOpenListener()
		      {
		        public void onDrawerOpened()
		        {
		           
		        }
		      });
			pagesDrawer.setOnDrawerCloseListener(new OnDrawerCloseListener()
		      {
		        public void onDrawerClosed()
		        {
		        	
		        }
		      });
			 ga.setOnItemClickListener(new OnItemClickListener() {
			        public void onItemClick(AdapterView<?> parent,
			                View view, int position, long id) {
			           
			        	// Gallery positions start at zero and pages at one, so tapping the first
			        	// icon goes to page 1.
			        	currentPage = position + 1;
			        	TurnPage(view.getContext(),currentPage);
			              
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
			    		finish();
			    		 // Next leads to page ten and previous to page eight; this page is closed
			    		 // first and both fade.
			    		 Intent prefIntent = new Intent(jNine.this, kTen.class);
							startActivityForResult(prefIntent, 0); 
								overridePendingTransition( R.anim.fade, R.anim.reversealpha);
						  	             
						}
				    });
			 vwPreviousPage.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish();
						 Intent prefIntent = new Intent(jNine.this, iEight.class);
							startActivityForResult(prefIntent, 0); 
								overridePendingTransition( R.anim.fade, R.anim.reversealpha);
						  	             
						}
				    });
			ImageButton Paint = (ImageButton) slidingDrawer.findViewById(R.id.paint);
			Paint.setOnClickListener(new View.OnClickListener() {
		    	public void onClick(View v) {
		    		Bundle bundle = new Bundle();
		    		// Tells the painting screen which page it was opened from.
		    		bundle.putString("Page","9");
		    		Intent prefIntent = new Intent(jNine.this, FingerPaint.class);
					prefIntent.putExtras(bundle);
					startActivityForResult(prefIntent, 0); 
					   	             
						}
				    });
			btnRecord = (ImageButton) slidingDrawer.findViewById(R.id.record);
			btnRecord.setOnClickListener(new View.OnClickListener() {
		    	public void onClick(View v) {
		    		 
		    		 try{
		    			 if (recordstate== 0) {
		    				 
		    				 // A new recorder is made for each take, because stoprecording
		    				 // releases the old one.
		    				 recorder = new MediaRecorder();
		    				 startrecording();
		    				 counter.start();
		    				 							
		    			}
		    			else if (recordstate==1)
		    			{
		    				stoprecording();
		    				counter.cancel();
		    			}
				    	}
				    	catch (Exception e) {
							// A failure leaves the page idle: the recorder is let go and the
							// countdown stopped.
							recordstate = 0;
							recorder.release();
							counter.cancel();
				    	}
		    	} 
		    	          
				});
			btnPlay=(ImageButton) slidingDrawer.findViewById(R.id.play);
			btnPlay.setOnClickListener(new View.OnClickListener() { 
				    	public void onClick(View v) { 
				    		// Plays the last recording. The player is let go, and the speakerphone
				    		// turned off, once it has played; any error, such as a missing file,
				    		// lets it go at once.
				    		MediaPlayer mp = new MediaPlayer(); 
				    		// The file read here is the one startrecording writes.
				    		mp.setOnCompletionListener(Common.releaseWhenPlayed(jNine.this));
				    		try { 
								mp.setDataSource(sanitizePath("kids/storyfirstdayj")); 
								mp.prepare(); 
								mp.start();
								AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
								audioManager.setSpeakerphoneOn(true);
				    		}
				    		catch (Exception e) {
								mp.release();
							}
				       }
				  }); 
			tv =(TextView)findViewById(R.id.tvTimer2);  
			tv.setText(""); 
			tv.setTextSize(30);
			tv.setTextColor(Color.BLUE);
			RelativeLayout.LayoutParams rlpLabelTextAnim1 = new RelativeLayout.LayoutParams(
			        RelativeLayout.LayoutParams.WRAP_CONTENT
			            , RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The countdown label sits 6 percent in from the left and 2 percent down from the top
			// of the screen.
			rlpLabelTextAnim1.setMargins(width*6/100, height*2/100, 0, 0);
			tv.setLayoutParams(rlpLabelTextAnim1);
			ll1.removeView(tv);
			relativeLayout.addView(tv);
			
			adView = new AdView(this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(getResources().getText(R.string.adId).toString());
			relativeLayout.addView(adView);
			RelativeLayout.LayoutParams lpAdView = new RelativeLayout.LayoutParams(
			        RelativeLayout.LayoutParams.WRAP_CONTENT
			            , height * 20/100);
		
			lpAdView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			adView.setLayoutParams(lpAdView);
			// The top margin is set on the same params object already given to the ad, so it
			// applies when the view is laid out and puts the ad just below the 10-percent-high
			// corner buttons.
			lpAdView.setMargins(0, height*10/100, 0, 0);
		    // Initiate a generic request to load it with an ad
		    AdRequest adRequest = new AdRequest.Builder().build();
		    adView.loadAd(adRequest);
			setContentView(relativeLayout, rlp);
			
			
		}
	 
	/**
	 * Maps a page number from 1 to 17 to its activity, then finishes this page and starts that one
	 * with a fade; page 9 starts a fresh copy of this page.
	 */
	private void TurnPage(Context v, int page) {
			Log.i("currentPage", "currentPage " + page);
			Class ActivityName = null;
			switch(page)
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
			default:
				break;
			}
		finish();
  	             Intent prefIntent = new Intent(v, ActivityName);
				startActivityForResult(prefIntent, 0); 
					overridePendingTransition( R.anim.fade, R.anim.reversealpha);
				
	}

	/**
	 * Clears any running animation first so the fade always starts from its beginning.
	 */
	private void Alpha(View v) {
		Animation reverseAlpha = AnimationUtils.loadAnimation(this, R.anim.alpha);
		v.clearAnimation();
		v.startAnimation(reverseAlpha);
}
	public void openPages(SlidingDrawer sd) {
		// The drawer fades in while it slides open.
		Animation openAnim = AnimationUtils.loadAnimation(this, R.anim.alpha);
		sd.clearAnimation();
		sd.startAnimation(openAnim);
		sd.animateOpen();
		
		}
	public void closePages(final SlidingDrawer sd) {
		// The drawer is closed only in the listener at the end of the fade-out, so it stays
		// visible while fading.
		Animation closeAnim = AnimationUtils.loadAnimation(this, R.anim.reversealpha);
		sd.clearAnimation();
		sd.startAnimation(closeAnim);
		closeAnim.setAnimationListener(new AnimationListener() {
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
		// Sets the shared path to the file the play button reads, replacing the one given in
		// onCreate.
		path = sanitizePath("kids/storyfirstdayj");
    	 String state = android.os.Environment.getExternalStorageState();
	      // Stops before touching the recorder when external storage is not mounted, with the
	      // storage state in the message.
	      if(!state.equals(android.os.Environment.MEDIA_MOUNTED))  {
	          throw new IOException("SD Card is not mounted.  It is " + state + ".");
	
	      }
	    
	      try {
			File filename = new File(path);
			// Removes any earlier take, so each recording replaces the last one rather than adding
			// to it.
			filename.delete();
		} catch (Exception e) {
		}
	    	// make sure the directory we plan to store the recording in exists
	      File directory = new File(path).getParentFile();
	      if (!directory.exists() && !directory.mkdirs()) {
	        throw new IOException("Path to file could not be created.");
	      }

	    	// MediaRecorder must be set up in this order: source, then format, then encoder, then
	    	// file, then prepare, then start. Any failure leaves the state idle and the button
	    	// unchanged, and reaches the caller.
	    	try
	    	{
	    		recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT); 
 
	    		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
 
	    		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
 
	    		recorder.setOutputFile(path);
 
	    		recorder.prepare();
 
	    		recorder.start();
 
	    		btnRecord.setBackgroundResource(R.drawable.stop);
		    	recordstate = 1;
		    	tv.setVisibility(View.VISIBLE);
	    	}
		    	catch (Exception e) {
					recordstate = 0;
					throw e;
		    	}
	}
	
	/**
	 * Hides the countdown at once; the finally block releases the recorder, restores the record
	 * icon, sets the state to idle and clears the label even when stop throws, as it does for a
	 * take too short to hold data.
	 */
	public void stoprecording() throws IOException{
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
		// Frees the banner's resources along with the page.
		adView.destroy();
		super.onDestroy();		
		System.gc();
		finish();
	}
	/**
	 * An inner class, so its ticks write to this page's label and its finish stops this page's
	 * recording.
	 */
	public class MyCount extends CountDownTimer{



        public MyCount(long millisInFuture, long countDownInterval) {

            super(millisInFuture, countDownInterval);

        }



        @Override

        public void onFinish() {

            try {

              // Reached after a full minute; the recording ends on its own and the button returns
              // to its record icon.
              stoprecording();

          } catch (Exception e) {
          }

        }



        @Override

        public void onTick(long millisUntilFinished) {

                  // Shows whole seconds left by integer division, so 59400 milliseconds reads
                  // "Left: 59".
                  tv.setText("Left: " + millisUntilFinished/1000);

        }

}	
	/**
	 * Feeds the page-picker gallery with one icon per entry in PagesIcons.
	 */
	public class ImageAdapter extends BaseAdapter {

	    /** The parent context */
	    private Context ctx;

	    int imageBackground;
	    

	    public ImageAdapter(Context c) {
	        ctx = c;
	       
	        
	    }
	    
	   

	    // Returns the number of images
	    public int getCount() {
	        return PagesIcons.length;
	}

	    // Returns the item
	    public Object getItem(int position) {
	        // The position itself serves as both the item and its id.
	        return position;
	    }

	    // Returns the id of the item
	    public long getItemId(int position) {
	        return position;
	    }

	    public View getView(final int position, View convertView, ViewGroup parent) {
	    	// A new 125-by-125-pixel view is built on every call, and its icon is set only while
	    	// IsPagesMenu is 0.
	    	ImageView iv = new ImageView(ctx);
	        if (IsPagesMenu == 0) {
		       
	        	iv.setImageResource(PagesIcons[position]);
	        }
	        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	        iv.setLayoutParams(new Gallery.LayoutParams(125, 125));
 
	        return iv;
	    }


	}
}
