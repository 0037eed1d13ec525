/*
 * Shows page three of a picture story as a full-screen RelativeLayout with next and previous
 * arrows, a banner ad and two sliding drawers taken out of the inflated layout: one with paint,
 * record, play and page buttons, the other with a gallery of page thumbnails. Recording writes a
 * .3gp file on external storage. A 60-second countdown updates a timer label and stops the
 * recording when it runs out. The record handler, the countdown and onDestroy share recordstate (0
 * idle, 1 recording). Play reads back the same file. Changing page finishes this activity and
 * starts the chosen one with a fade.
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

public class cThree extends Activity {
	/**
	 * Drawable ids for the gallery thumbnails, copied by reference from Common in the constructor;
	 * its length is the gallery's item count.
	 */
	Integer [] PagesIcons;
	private boolean playerstate = false;	
	private AdView adView;
	/**
	 * Only ever set to 0 here; the Pages handler and getView check it, so thumbnails are always
	 * drawn.
	 */
	private int IsPagesMenu=0;
	/**
	 * One-based page number, set from the gallery position plus one.
	 */
	private int currentPage=1;
	ImageButton btnRecord; 
	/**
	 * Created in onCreate and started only after a recording has begun.
	 */
	MyCount counter;
	ImageButton btnPlay;
	/**
	 * First the full path for "kids/storyfirstday"; startrecording replaces it with the
	 * "kids/storyfirstdayc" file, the same file the play button reads.
	 */
	String path;
	final  long start = 0;
	TextView tv;
	MediaRecorder recorder;
	

	private int recordstate=0;	
	
	/**
	 * Runs before onCreate, so PagesIcons is set before any adapter reads it.
	 */
	public cThree(){	
		PagesIcons=Common.PagesIcons;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 60000 ms in all, with a tick every 1000 ms.
		counter = new MyCount(60000,1000);
		// With "kids/storyfirstday", sanitizePath adds a leading slash and ".3gp" and appends the
		// result to the external storage root.
		path = sanitizePath("kids/storyfirstday");

		Display currentDisplay = getWindowManager().getDefaultDisplay();
		// Display size in pixels; later views are sized as percentages of it, e.g. dw = 1080 gives
		// arrows 108 px wide.
		int dw = currentDisplay.getWidth();
		int dh = currentDisplay.getHeight();
		
		
		// The layout is inflated only so findViewById can reach the gallery, drawers and timer
		// label; they are moved into relativeLayout, which replaces this content at the end.
		setContentView(R.layout.gesture);

		LinearLayout ll = (LinearLayout) findViewById(R.id.linearBaseLayout);
		
		// Create a RelativeLayout in which you will put the ImageView
		RelativeLayout relativeLayout = new RelativeLayout(this);
		
		// Create a LayoutParams for relativeLayout.
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
			    RelativeLayout.LayoutParams.FILL_PARENT);
		
		Resources res = getResources();
		Drawable drawable = res.getDrawable(R.drawable.pagec);
		relativeLayout.setBackgroundDrawable(drawable);

		// Create the ImageView and add it to the RelativeLayout
		ImageView vwBlankSection = new ImageView(this);
		RelativeLayout.LayoutParams lpBlankSection = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);

		vwBlankSection.setLayoutParams(lpBlankSection);
		// Added first and filling the page, so it lies beneath every later view and catches taps
		// on empty space.
		relativeLayout.addView(vwBlankSection);		

		ImageView vwNextPage = new ImageView(this);
		RelativeLayout.LayoutParams lpNextPage = new RelativeLayout.LayoutParams(
				( dw* 10) / 100,
				( dh* 10)/ 100);

		// Next arrow sits top right, 10% of width by 10% of height; the previous arrow mirrors it
		// top left.
		lpNextPage.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpNextPage.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		vwNextPage.setLayoutParams(lpNextPage);
		vwNextPage.setImageResource(R.drawable.next);
		relativeLayout.addView(vwNextPage);	
		
		ImageView vwPreviousPage = new ImageView(this);
		RelativeLayout.LayoutParams lpPreviousPage = new RelativeLayout.LayoutParams(
				(dw* 10)/ 100,
				(dh* 10)/ 100);

		lpPreviousPage.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpPreviousPage.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		vwPreviousPage.setLayoutParams(lpPreviousPage);
		vwPreviousPage.setImageResource(R.drawable.previous);
		relativeLayout.addView(vwPreviousPage);			
		
        Gallery ga = (Gallery) findViewById(R.id.Gallery01);		
		SlidingDrawer slidingDrawer =(SlidingDrawer) findViewById(R.id.SlidingDrawer12);
		// A view can have only one parent, so each drawer is taken out of ll before it is added to
		// relativeLayout; otherwise addView throws IllegalStateException.
		ll.removeView(slidingDrawer);
		
		// Tools drawer is a quarter of the screen height, pinned to the bottom.
		RelativeLayout.LayoutParams lpSlidingDrawer = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.WRAP_CONTENT,
										(dh * 25)/100);

		lpSlidingDrawer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);				 	
		slidingDrawer.setLayoutParams(lpSlidingDrawer);	
		relativeLayout.addView(slidingDrawer);			
		
		final SlidingDrawer pagesDrawer =(SlidingDrawer) findViewById(R.id.PagesDrawer);
		ll.removeView(pagesDrawer);
		
		RelativeLayout.LayoutParams lppagesDrawer = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.WRAP_CONTENT,
										(dh* 26)/100 );
		
		lppagesDrawer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);	
		pagesDrawer.setLayoutParams(lppagesDrawer);
		// The margin is set on the same params object already given to the drawer, so it still
		// applies at layout. With dh = 800 the pages drawer is 208 px tall and lifted 168 px,
		// above most of the tools drawer.
		lppagesDrawer.setMargins(0, 0, 0, (dh  *21) / 100);
		relativeLayout.addView(pagesDrawer);		
				
		ImageButton Pages = (ImageButton) slidingDrawer.findViewById(R.id.Pages);				  				
		
		// Works as a toggle. closePages only closes the drawer once its fade ends, so isOpened is
		// still true at the second check and an open drawer is not reopened; a closed one gets a
		// fresh adapter and opens.
		Pages.setOnClickListener(new OnClickListener() {
			@Override
			  public void onClick(View v) {
				if(pagesDrawer.isOpened() && IsPagesMenu==0){
					  closePages(pagesDrawer);					
				}				
				IsPagesMenu=0;

				ga.setAdapter(new ImageAdapter(cThree.this));		
				if(!pagesDrawer.isOpened()){
					openPages(pagesDrawer);
				}
			  }		
				
		  });			
		
		// Opening the tools drawer fades it in; closing it also closes the pages drawer.
		slidingDrawer.setOnDrawerOpenListener(new OnDrawerOpenListener() {
			@Override
		    public void onDrawerOpened() {
				
				 Alpha(slidingDrawer);
		    }
		});		
		
		slidingDrawer.setOnDrawerCloseListener(new OnDrawerCloseListener() {
			@Override
		    public void onDrawerClosed() {
				closePages(pagesDrawer);
		    }
		});	

		pagesDrawer.setOnDrawerOpenListener(new OnDrawerOpenListener() {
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
		    @Override
		     public void onItemClick(AdapterView<?> parent, 
		       View view, int position, long id) {
		    	// Gallery positions are zero-based: position 3 becomes page 4, which TurnPage maps
		    	// to dFour.
		    	currentPage=position+1;
		    	TurnPage(view.getContext(),currentPage);
		    }
		});		
     
			 vwBlankSection.setOnClickListener(new OnClickListener() {
				@Override
				  public void onClick(View v) {
					if(slidingDrawer.isOpened()){
						closePages(slidingDrawer);							
					}
					if(pagesDrawer.isOpened()) {
						closePages(pagesDrawer);	
					}	
				  }
			});
			 
 			vwNextPage.setOnClickListener(new OnClickListener() {
				@Override
				  public void onClick(View v){
						// Finishing first keeps a single page activity on the back stack before
						// the next page starts with a fade.
						finish();
			    	 	Intent prefIntent = new Intent(cThree.this, dFour.class);
			    	 	startActivityForResult( prefIntent, 0);			    	 	
			    	 	overridePendingTransition(R.anim.fade, R.anim.reversealpha);
					}					
			});
 			
 			vwPreviousPage.setOnClickListener(new OnClickListener() {
				@Override
				  public void onClick(View v) {
						finish();
						Intent prefIntent = new Intent(cThree.this, bTwo.class);
			    	 	startActivityForResult( prefIntent, 0);			    	 	
			    	 	overridePendingTransition(R.anim.fade, R.anim.reversealpha);
				  }					 
			});				
			

			
			ImageButton Paint = (ImageButton) slidingDrawer.findViewById(R.id.paint);	
			Paint.setOnClickListener(new OnClickListener() {
				public void onClick(View v) 
				{
					Bundle bundle = new Bundle();
					// Tells FingerPaint which page it was opened from.
					bundle.putString("Page", "3");
					Intent prefIntent = new Intent(cThree.this, FingerPaint.class);
					prefIntent.putExtras(bundle);
	   	    	 	startActivityForResult( prefIntent, 0);    							
				}				
			});	
			
			btnRecord = (ImageButton) slidingDrawer.findViewById(R.id.record); 
	         btnRecord.setOnClickListener(new OnClickListener() {  
	             public void onClick(View v) {  
	            	 try {
						// Record button toggles on recordstate: 0 starts a recording and the
						// countdown, 1 stops both.
						if (recordstate == 0) {
							 // A new recorder on each start, since stoprecording releases the
							 // previous one.
							 recorder = new MediaRecorder();
							 startrecording(); 
							 counter.start();

						} else if (recordstate == 1) {
							stoprecording();
							counter.cancel();

						}
					} catch (Exception e) {
						// A failure leaves the page idle: the recorder is let go and the
						// countdown stopped.
						recordstate = 0;
						recorder.release();
						counter.cancel();
					}

	             }  
	         });  		
	        
	         btnPlay = (ImageButton) slidingDrawer.findViewById(R.id.play); 
	         btnPlay.setOnClickListener(new OnClickListener() {  
	             public void onClick(View v) {  
	            	 	// A new player for each tap; the completion listener and the catch below
	            	 	// are what release it.
	            	 	MediaPlayer mp = new MediaPlayer();
	            	 	// The player is let go, and the speakerphone turned off, once the
	            	 	// recording has played.
	            	 	mp.setOnCompletionListener(Common.releaseWhenPlayed(cThree.this));
	            	 	try{
	    					mp.setDataSource(sanitizePath("kids/storyfirstdayc"));
	    					mp.prepare();
	    					mp.start();
	    					AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
	    					// Turned on after playback starts, routing the recording to the
	    					// loudspeaker.
	    					audioManager.setSpeakerphoneOn(true);
	            	 	}catch(Exception e){
	            	 		// If the file cannot be set or prepared, the player is released and
	            	 		// nothing plays.
	            	 		mp.release();
	            	 	}
	            	 	
	             }  
	         });  	        
	         
	         
	         // Starts empty; startrecording shows it and each countdown tick rewrites it.
	         tv = (TextView) findViewById(R.id.tvTimer2);
	         tv.setText("");
	         tv.setTextSize(30);
	         tv.setTextColor(Color.BLUE);
				
	 		RelativeLayout.LayoutParams rlpLabelTextAnim1 = new RelativeLayout.LayoutParams(
	 				RelativeLayout.LayoutParams.WRAP_CONTENT,
	 				RelativeLayout.LayoutParams.WRAP_CONTENT);

	 		// Label is offset 6% of the width from the left and 2% of the height from the top.
	 		rlpLabelTextAnim1.setMargins(( dw * 6) / 100,( dh * 2)/ 100,0,0);
	 		
	 		tv.setLayoutParams(rlpLabelTextAnim1);
	 		ll.removeView(tv);
	 		relativeLayout.addView(tv);

	 		adView = new AdView(this);
	       	adView.setAdSize(AdSize.SMART_BANNER);
	       	// Ad unit id comes from a string resource; SMART_BANNER adapts its width to the
	       	// screen.
	       	adView.setAdUnitId(getResources().getText(R.string.adId).toString());
	       	relativeLayout.addView(adView);
	       	
			RelativeLayout.LayoutParams lpAdView = new RelativeLayout.LayoutParams(
											RelativeLayout.LayoutParams.WRAP_CONTENT,
											(dh * 20)/100);
	
			lpAdView.addRule(RelativeLayout.ALIGN_PARENT_TOP);				 	
			adView.setLayoutParams(lpAdView);		
			// The ad is 20% of the height and pushed down 10%, just below the arrow row, which is
			// 10% tall.
			lpAdView.setMargins(0,( dh * 10)/ 100 ,0,0);	       	
	       	AdRequest adRequest = new AdRequest.Builder().build();	// Create an ad request.		    	 
	       	adView.loadAd(adRequest);	 	      
	       	
	       	// Replaces the inflated layout with relativeLayout at full size.
	       	setContentView(relativeLayout, rlp);
		    	

	}
	
	/**
	 * Maps page numbers 1 to 17 to their activities, then finishes this one and starts the chosen
	 * page with the same fade used by the arrows. Page 3 restarts this activity.
	 */
	private void TurnPage(Context context,int currentPage) {
		Log.i("currentPage","currentPage "+ currentPage);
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
	 	Intent prefIntent = new Intent(context, ActivityName);
	 	startActivityForResult( prefIntent, 0);			    	 	
	 	overridePendingTransition(R.anim.fade, R.anim.reversealpha);		
	}	  		
	
	/**
	 * Clears any running animation first so the alpha animation always restarts from its
	 * beginning.
	 */
	private void Alpha(View v) {
		Animation reverseAlpha = AnimationUtils.loadAnimation(this,
				R.anim.alpha);		
		v.clearAnimation();
		v.startAnimation(reverseAlpha);
	}
	
	/**
	 * Fade-in and the drawer's own opening slide run together.
	 */
	public void openPages(SlidingDrawer sd) {

		Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha);
		sd.clearAnimation();
		sd.startAnimation(animation);
		sd.animateOpen();
	
	}
	/**
	 * The drawer stays open while the reversealpha fade runs and is closed only in onAnimationEnd;
	 * until then isOpened still returns true.
	 */
	public void closePages(final SlidingDrawer sd) {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.reversealpha);		
		sd.clearAnimation();
		sd.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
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
	 * Supplies one 125 by 125 px thumbnail per entry of PagesIcons; item and id are both just the
	 * position.
	 */
	public class ImageAdapter extends BaseAdapter{
	    private Context ctx;
	    int imageBackground;
	    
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
			
			if(IsPagesMenu==0){
				 iv.setImageResource(PagesIcons[position]);
			}
			
			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			iv.setLayoutParams(new Gallery.LayoutParams(125,125));

			return iv;			
		}
	}
	
	/**
	 * Checks storage is mounted, deletes any old recording, makes sure its folder exists, then
	 * sets up and starts the recorder. Throws IOException when storage is not mounted or the
	 * folder cannot be made.
	 */
	public void startrecording() throws IOException {
		path = sanitizePath("kids/storyfirstdayc");			
		String state = android.os.Environment.getExternalStorageState();
		if (!state.equals(android.os.Environment.MEDIA_MOUNTED)) {
			throw new IOException("SD Card is not mounted.  It is " + state
					+ ".");
		}

		try {
			File filename = new File(path);
			// Removes the previous take so the new one replaces it; a missing file simply makes
			// delete return false.
			filename.delete();
		} catch (Exception e) {
		}

		// make sure the directory we plan to store the recording in exists
		File directory = new File(path).getParentFile();
		// For a path ending in "/kids/storyfirstdayc.3gp" this is the "kids" folder under the
		// storage root.
		if (!directory.exists() && !directory.mkdirs()) {
			throw new IOException("Path to file could not be created.");
		}
		try {
			// MediaRecorder needs this order: source, format, encoder, output file, then prepare
			// and start.
			recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(path);
			recorder.prepare();
			recorder.start();
			btnRecord.setBackgroundResource(R.drawable.stop);
			// Only reached once start succeeds, so recordstate is 1 only while really recording.
			recordstate = 1;
			tv.setVisibility(View.VISIBLE);

							
		} catch (Exception e) {
			// The caller hears of the failure and starts no countdown.
			recordstate = 0;
			throw e;
		}

	}

	// stop recording...
	public void stoprecording() throws IOException {
		// Stops and releases the recorder, resets the button image, the state and the label.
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
     * Only flips playerstate; stopPlaying does nothing.
     */
    public void startPlaying(int currentPage) {
        if (playerstate){
            stopPlaying();
            playerstate = false;
        }
        playerstate=true;
    }

    public void stopPlaying() {
    }	
    
    /**
     * Makes a name absolute under external storage, e.g. "kids/storyfirstdayc" becomes root +
     * "/kids/storyfirstdayc.3gp"; a name that already has a dot keeps its extension.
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
    
	public class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Reached after the full 60 seconds; stops the recording and ignores any error from it.
		 */
		@Override
		public void onFinish() {
			
			try {
				stoprecording();
			} catch (Exception e) {
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division shows whole seconds, e.g. 42500 ms left shows "Left: 42".
			tv.setText("Left: " + millisUntilFinished / 1000);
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
	  // Destroys the banner ad before the activity itself is torn down.
	  adView.destroy();
	  super.onDestroy();
	  System.gc();
	  finish();
	}	      
}
