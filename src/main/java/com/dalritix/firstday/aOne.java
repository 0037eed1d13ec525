/*
 * Shows the first page of a picture story and lets the reader move between pages, draw, and record
 * and play back their own voice. onCreate inflates the gesture layout only to fetch its views,
 * then builds a RelativeLayout in code: page background, two sun images that fade in turn, next
 * and previous arrows, and the two sliding drawers and timer text moved over from the inflated
 * layout. The record button, the MyCount countdown and onDestroy share recordstate and the
 * recorder: a tap creates a recorder, startrecording sets it up and starts it, and a second tap,
 * the one-minute timer or leaving the page stops and releases it. Page changes finish this
 * activity and start the chosen one.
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
import android.view.animation.AlphaAnimation;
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

import com.google.android.gms.ads.AdView;
import com.dalritix.wisdomvibes.R;

import java.io.File;
import java.io.IOException;

public class aOne extends Activity {
	private AdView adView;
	
	ImageButton btnRecord ;
	ImageButton btnPlay ;
	
	private boolean playerstate = false;
	MediaRecorder recorder;

	/**
	 * 0 is the only value ever assigned here; ImageAdapter gives a cell its page icon only while
	 * it is 0.
	 */
	private int IsPagesMenu = 0;
	/**
	 * One-based page number, set from the gallery position plus one, so position 0 opens page 1.
	 */
	private int currentPage = 1;
	/**
	 * 0 means idle and 1 means recording; it decides what a record tap does and whether onDestroy
	 * must stop a recording.
	 */
	private int recordstate = 0;
	/**
	 * Set here to the storyfirstday file, but startrecording overwrites it with the storyfirstdaya
	 * file before any recording uses it.
	 */
	String path ;
	final long start = 0;
	MyCount counter ;
	TextView tv;
	
	/**
	 * The page icon array shared through Common; its length sets the number of gallery cells.
	 */
	Integer[] PagesIcons = Common.PagesIcons;

	/**
	 * Turns a relative name into a full path under external storage, adding a leading slash and a
	 * .3gp extension when missing. For example "kids/storyfirstday" becomes "/kids/storyfirstday",
	 * then "/kids/storyfirstday.3gp", then the storage root plus that. Any name that already holds
	 * a dot keeps its extension as is.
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
		
	    // One minute in total with a tick each second; onTick shows the whole seconds left.
	    counter = new MyCount(60000, 1000);
		path = sanitizePath("kids/storyfirstday");
		// Screen size in pixels, used below to size the arrows, drawers and timer as fractions of
		// the screen.
		Display display = getWindowManager().getDefaultDisplay();
		
		
		  int width = display.getWidth();   
		  int height = display.getHeight();

		  // The inflated layout is only a source of views; setContentView(relativeLayout) at the
		  // end replaces it.
		  setContentView(R.layout.gesture);
		 LinearLayout ll1 = (LinearLayout)findViewById (R.id.linearBaseLayout); 
		 RelativeLayout relativeLayout = new RelativeLayout(this);
		 RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
	 
		 
	        Resources res = getResources();
	        // The page background is the first page icon.
	        Drawable drawable= res.getDrawable(Common.PagesIcons[0]);
		 
		  relativeLayout.setBackgroundDrawable(drawable);
		 // A transparent full-screen view, added first so it lies under everything else; tapping
		 // it closes any open drawer.
		 ImageView vwBlankSection = new ImageView(this);
		 RelativeLayout.LayoutParams lpBlankSection = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		 vwBlankSection.setLayoutParams(lpBlankSection);
		 relativeLayout.addView(vwBlankSection);
				 
		 // Both sun images sit in the same top-right spot; the rayed one starts GONE so only one
		 // shows at a time.
		 ImageView vwSun1WithoutRays = new ImageView(this);
		 RelativeLayout.LayoutParams lpSun1WithoutRays = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		 lpSun1WithoutRays.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		 lpSun1WithoutRays.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		 vwSun1WithoutRays.setLayoutParams(lpSun1WithoutRays);
		 lpSun1WithoutRays.rightMargin = 0;
		 lpSun1WithoutRays.topMargin = 0;
		 vwSun1WithoutRays.setImageResource(R.drawable.asun);
		 relativeLayout.addView(vwSun1WithoutRays);
		   
		 ImageView vwSun2WithRays = new ImageView(this);
		 RelativeLayout.LayoutParams lpSun2WithRays = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		 lpSun2WithRays.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		 lpSun2WithRays.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		 vwSun2WithRays.setLayoutParams(lpSun2WithRays);
		 lpSun2WithRays.rightMargin = 0;
		 lpSun2WithRays.topMargin = 0;
		 vwSun2WithRays.setImageResource(R.drawable.asunwithrays);
		 relativeLayout.addView(vwSun2WithRays);
		 vwSun2WithRays.setVisibility(View.GONE);
		
		 ImageView vwNextPage = new ImageView(this);
		 // The next arrow takes 13% of each screen side; on a 1080 by 1920 screen that is 140 by
		 // 249 pixels.
		 RelativeLayout.LayoutParams lpNextPage = new RelativeLayout.LayoutParams(width*13/100,height*13/100);
		 lpNextPage.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		 lpNextPage.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		 vwNextPage.setLayoutParams(lpNextPage);
		 vwNextPage.setImageResource(R.drawable.next);
		 relativeLayout.addView(vwNextPage);
		 
		 ImageView vwPreviousPage = new ImageView(this);
		 RelativeLayout.LayoutParams lpPreviousPage = new RelativeLayout.LayoutParams(width*10/100,height*10/100);
		 lpPreviousPage.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		 lpPreviousPage.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		 vwPreviousPage.setLayoutParams(lpPreviousPage);
		 vwPreviousPage.setImageResource(R.drawable.previous);
		 relativeLayout.addView(vwPreviousPage);
		 
		 
		 Gallery ga = (Gallery)findViewById (R.id.Gallery01); 
		final  SlidingDrawer slidingDrawer = (SlidingDrawer)findViewById(R.id.SlidingDrawer12);
		// A view can have only one parent, so each drawer is removed from the inflated layout
		// before being added to the new one.
		ll1.removeView(slidingDrawer);
		RelativeLayout.LayoutParams lpSlidingDrawer = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,height*25/100);
		lpSlidingDrawer .addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		slidingDrawer.setLayoutParams(lpSlidingDrawer);
		relativeLayout.addView(slidingDrawer);
		
		final  SlidingDrawer pagesDrawer = (SlidingDrawer)findViewById(R.id.PagesDrawer);
		ll1.removeView(pagesDrawer);
		RelativeLayout.LayoutParams lppagesDrawer = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,height*26/100);
		lppagesDrawer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		pagesDrawer.setLayoutParams(lppagesDrawer);
		 // The pages drawer is 26% of the screen high and its bottom is lifted by 21% of the
		 // height; at 1920 pixels that is 499 pixels tall, raised 403. The margin is set on the
		 // same params object already given to the drawer, so it still takes effect.
		 lppagesDrawer.setMargins(0, 0, 0, height*21/100);
		relativeLayout.addView(pagesDrawer);

		
		
		 ImageButton Pages = (ImageButton) slidingDrawer.findViewById(R.id.Pages);
		 Pages.setOnClickListener(new ImageButton.OnClickListener() {
		    public void onClick(View v) {
		    	// Acts as a toggle. If the pages drawer is open, closePages starts a fade and
		    	// closes it only when the fade ends, so isOpened is still true at the second check
		    	// and it is not reopened. If it is closed, only the second check fires and it
		    	// opens. Each tap also gives the gallery a fresh adapter.
		    	if (pagesDrawer.isOpened() && IsPagesMenu==0)
		        {
		        	closePages(pagesDrawer);
		        }
		    	IsPagesMenu = 0;
		    	ga.setAdapter(new ImageAdapter(aOne.this));
		    	
		    if (! pagesDrawer.isOpened())    	
		        {
		        	openPages(pagesDrawer);
		        }
		    }
		  });
		 
		 slidingDrawer.setOnDrawerOpenListener(new OnDrawerOpenListener() {
			    public void onDrawerOpened() {
			        Alpha(slidingDrawer);

			    }
			});

		 // Closing the lower drawer also closes the pages drawer above it.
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

		 
		 ga.setOnItemClickListener(new OnItemClickListener() {
			    public void onItemClick(AdapterView<?> parent, 
			            View view, int position, long id) {
			            	currentPage = position+1;
			            	// Each page change ends this activity; see TurnPage.
			            	TurnPage(view.getContext(),currentPage);
			            }
			        });
		 
		 vwBlankSection.setOnClickListener(new OnClickListener() {
			 public void onClick(final View v){
				 
				 if (slidingDrawer.isOpened())
				 {
					 closePages(slidingDrawer);
				 }
				 
				 if (pagesDrawer.isOpened())
				 {
					 closePages(pagesDrawer);
				 }
				 
			 }});
		 
		 vwNextPage.setOnClickListener(new OnClickListener() {
			public void onClick(final View v){
				
				// Finishing before starting the next page keeps pages from piling up on the back
				// stack.
				finish();
			      Intent prefIntent = new Intent(aOne.this, bTwo.class);
			      startActivityForResult(prefIntent, 0);
					overridePendingTransition(R.anim.fade, R.anim.reversealpha);

			}
		});
		 
		 vwPreviousPage.setOnClickListener(new OnClickListener() {
				public void onClick(final View v){

					finish();
				      // On the first page the previous arrow restarts this same page.
				      Intent prefIntent = new Intent(aOne.this, aOne.class);
				      startActivityForResult(prefIntent, 0);
						overridePendingTransition(R.anim.fade, R.anim.reversealpha);

				}
			});
		 		 
		 final ImageButton Paint = (ImageButton) slidingDrawer.findViewById(R.id.paint);
	     Paint.setOnClickListener(new ImageButton.OnClickListener() {
		 public void onClick(final View v) {
			

		    // The "Page" extra tells FingerPaint which page it was opened from; this activity is
		    // not finished, so returning from painting comes back here.
		    Bundle bundle = new Bundle();
			bundle.putString("Page", "1");
		      Intent prefIntent = new Intent(aOne.this, FingerPaint.class);
		      prefIntent.putExtras(bundle);
		      startActivityForResult(prefIntent, 0);
		 }});
		 
		  btnRecord = (ImageButton) slidingDrawer.findViewById(R.id.record);
		  btnRecord.setOnClickListener(new ImageButton.OnClickListener() {
		 public void onClick(final View v) {
		 try{

		  // A new recorder is made for each recording, since stoprecording releases the previous
		  // one. The countdown starts only if startrecording returns without throwing.
		  if (recordstate == 0)
		  {
		  recorder = new MediaRecorder();
		  startrecording();
		  counter.start();
		  }
		  else if (recordstate == 1)
		  {
		  stoprecording();
		  counter.cancel();
		  }
		 }
		 
		 catch(Exception e){
		 // Any failure returns to the idle state so the next tap tries to record again; the
		 // recorder is let go and the countdown stopped.
		 recordstate = 0;
		 recorder.release();
		 counter.cancel();
		 }

		 }});
		 
		  btnPlay = (ImageButton) slidingDrawer.findViewById(R.id.play);
		  btnPlay.setOnClickListener(new ImageButton.OnClickListener() {
		  public void onClick(final View v) {
		  // Plays the file that startrecording writes, with a new player for each tap; if the file
		  // cannot be set up, the player is released and nothing plays.
		  MediaPlayer mp = new MediaPlayer();
		  // The player is let go, and the speakerphone turned off, once the recording has played.
		  mp.setOnCompletionListener(Common.releaseWhenPlayed(aOne.this));
		  try
		  {
		        mp.setDataSource(sanitizePath("kids/storyfirstdaya"));
		            mp.prepare();
		            mp.start();
		            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		            // The speakerphone is turned on only after playback starts; the completion
		            // listener turns it off again.
		            am.setSpeakerphoneOn(true);
		   }
		  catch(Exception e)
		  {
			  mp.release();
		  }
		  }});
		  
		  // The timer text moves into the new layout near the top left, offset by 6% of the width
		  // and 2% of the height.
		  tv = (TextView)findViewById (R.id.tvTimer2); 
		  tv.setText("");
		  tv.setTextSize(30);
			tv.setTextColor(Color.BLUE);
		    RelativeLayout.LayoutParams rlpLabelTextAnim1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		    rlpLabelTextAnim1.setMargins(width*6/100,height*2/100,0,0);
		    tv.setLayoutParams(rlpLabelTextAnim1);
		    ll1.removeView(tv);
		    relativeLayout.addView(tv);
		    
		    
		    setContentView(relativeLayout,rlp);

		 
			// Each fade runs from full to 80% opacity over 1.3 seconds. No repeat count is set, so
			// the repeat mode has no effect; each fade runs once and the listeners below restart
			// the cycle.
			AlphaAnimation AnimSun2WithRays = new AlphaAnimation(1.0f,0.8f);
			AnimSun2WithRays.setRepeatMode(Animation.RESTART);
			AnimSun2WithRays.setDuration(1300);
	
			vwSun1WithoutRays.clearAnimation();
			
			final AlphaAnimation AnimSun1WithoutRays = new AlphaAnimation(1.0f,0.8f);
			AnimSun1WithoutRays.setRepeatMode(Animation.RESTART);
			AnimSun1WithoutRays.setDuration(1300);
	
			vwSun1WithoutRays.clearAnimation();
			vwSun1WithoutRays.startAnimation(AnimSun1WithoutRays);
			
			
			// the two sun images take turns, each fading once before handing over to the other
			AnimSun1WithoutRays.setAnimationListener(new AnimationListener() {

				public void onAnimationEnd(Animation arg0) {
					vwSun1WithoutRays.clearAnimation();
				   vwSun1WithoutRays.setVisibility(View.GONE);
				   vwSun2WithRays.clearAnimation();
				   vwSun2WithRays.startAnimation(AnimSun2WithRays);
				   vwSun2WithRays.setVisibility(View.VISIBLE);
					
				}

				public void onAnimationRepeat(Animation arg0) {
				}

				public void onAnimationStart(Animation arg0) {
				}
			});

			AnimSun2WithRays.setAnimationListener(new AnimationListener() {
				public void onAnimationEnd(Animation arg0) {
					vwSun2WithRays.clearAnimation();
					vwSun2WithRays.setVisibility(View.GONE);
					vwSun1WithoutRays.clearAnimation();
				   vwSun1WithoutRays.startAnimation(AnimSun1WithoutRays);
				   vwSun1WithoutRays.setVisibility(View.VISIBLE);
					
				}

				public void onAnimationRepeat(Animation arg0) {
				}

				public void onAnimationStart(Animation arg0) {
				}
			});
	}
	
	 /**
	  * Maps a one-based page number to the activity for that page, then replaces this page with
	  * it. The log prints the field currentPage, not the parameter; they match when called from
	  * the gallery. The gallery has 15 icons, so only pages 1 to 15 can be chosen from it.
	  */
	 private void TurnPage(Context v, int CurrentPage)
		{
			Log.i("currentPage","currentPage "+ currentPage);
			Class ActivityName = null;
			
			switch(CurrentPage) 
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
			overridePendingTransition(R.anim.fade, R.anim.reversealpha);
		}
	 
	 
	 /**
	  * Plays the alpha animation on a view, clearing any running one first so it restarts from the
	  * beginning.
	  */
	 private void Alpha(View v) {
			Animation reverseAlpha = AnimationUtils.loadAnimation(this, R.anim.alpha);
			v.clearAnimation();
			
			v.startAnimation(reverseAlpha);
		}
	 
	 /**
	  * The fade and the slide run together, so the drawer fades in while it opens.
	  */
	 public void openPages(SlidingDrawer sd){
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha);
		 sd.clearAnimation();
		 sd.startAnimation(animation);
			
		    sd.animateOpen();
	 }
	 
	 /**
	  * Because the drawer stays open during the fade-out, isOpened still reports true until the
	  * close, which the Pages button toggle depends on.
	  */
	 public void closePages(SlidingDrawer sd){
	 Animation animation = AnimationUtils.loadAnimation(this, R.anim.reversealpha);
	 sd.clearAnimation();
	 sd.startAnimation(animation);
	 // the drawer is closed only once the fade-out has finished
	 animation.setAnimationListener(new AnimationListener() 
	    {
	    public void onAnimationEnd(Animation animation) 
	    {
	    	 sd.close();
	    }
	    public void onAnimationRepeat(Animation animation) {
	    }

	    public void onAnimationStart(Animation animation) {
	    }
	   });
}
	 
	 /**
	  * A countdown that shows the seconds left in tv and stops the recording when the minute runs
	  * out.
	  */
	 public class MyCount extends CountDownTimer{
		  public MyCount(long millisInFuture, long countDownInterval) {
			   super(millisInFuture, countDownInterval);
		  }
		   @Override
		  public void onFinish() {
			   try
			   {
			  // Any failure here is dropped; stoprecording still releases the recorder and returns
			  // to the idle state in its finally block.
			  stoprecording();
			   }
			   catch(Exception e)
			   {
				   
			   }
		  }
		  @Override
		  public void onTick(long millisUntilFinished) {
		   // For example, 45300 ms left shows "Left: 45", since integer division drops the
		   // fraction.
		   tv.setText("Left: " + millisUntilFinished / 1000);
		  }
		 }

	/**
	 * Expects a newly made, unconfigured recorder in the recorder field. It throws IOException
	 * when external storage is not mounted or the folder cannot be made, which leaves recordstate
	 * at 0 and lets the button handler release the recorder.
	 */
	public void startrecording() throws IOException {
		path = sanitizePath("kids/storyfirstdaya");
		    String state = android.os.Environment.getExternalStorageState();
		    if(!state.equals(android.os.Environment.MEDIA_MOUNTED))  {
		        throw new IOException("SD Card is not mounted.  It is " + state + ".");
		    }

		    // remove any earlier recording
		    try{
		    // If there is no earlier file, delete just returns false, and nothing checks it.
		    File filename = new File(path);
            filename.delete();
		    }
		    catch(Exception e){
		    	
		    }
		    // make sure the directory we plan to store the recording in exists
		    File directory = new File(path).getParentFile();
		    if (!directory.exists() && !directory.mkdirs()) {
		        throw new IOException("Path to file could not be created.");
		    }

		    try{
		   
		    // MediaRecorder needs this order: source, format, encoder, output file, prepare, then
		    // start. Calling them out of order throws IllegalStateException.
		    recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
		    recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		    recorder.setOutputFile(path);
		    recorder.prepare();
		    recorder.start();
			    
		    // The record button now shows the stop image; the next tap sees recordstate 1 and
		    // stops.
		    btnRecord.setBackgroundResource(R.drawable.stop);
		    
		    recordstate = 1;
		    tv.setVisibility(View.VISIBLE);
		 }
		  catch(Exception e){
			  // If setup fails the state stays idle and the caller hears of it, so the button and
			  // timer are not put into recording mode.
			  recordstate = 0;
			  throw e;
		  }
		} 
	
	/**
	 * stop can throw, for example when no audio has yet been captured. The finally block still
	 * releases the recorder and resets the button, state and timer text, and the exception then
	 * passes to the caller.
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
	
	public void startPlaying(int currentPage) {
		    if (playerstate)
		    {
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
	 super.onDestroy();
	 System.gc();
	 finish();  
	}
	
	
	/**
	 * Supplies the gallery cells, one per page icon, with the position used as both item and id.
	 */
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
	        return position;
	    }

	    public long getItemId(int position) {
	        return position;
	    }

	    public View getView(int position, View convertView, ViewGroup parent) {
	          // A new ImageView is made on every call; convertView is not reused.
	          ImageView iv = new ImageView(ctx);
	          
	        // Only while IsPagesMenu is 0 does a cell get its page icon; otherwise the cell stays
	        // empty.
	        if (IsPagesMenu==0)
	        {
	        
	        iv.setImageResource(PagesIcons[position]);
	        }
	        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	        // Each cell is a fixed 125 by 125 pixels, not scaled to the screen size or density.
	        iv.setLayoutParams(new Gallery.LayoutParams(125, 125));
	        return iv;
	    }
	}

}
