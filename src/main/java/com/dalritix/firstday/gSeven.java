/*
 * Shows story page seven as a full-screen picture with next and previous arrows, an ad banner and
 * a bottom drawer of tools that can open a page-picker gallery, a finger-paint screen, a voice
 * recorder and a player. onCreate inflates the gesture layout only to borrow its views, moves them
 * into a new RelativeLayout and makes that the content view. Recording is driven by recordstate,
 * which startrecording sets to 1 and stoprecording puts back to 0. The MyCount countdown caps each
 * recording at sixty seconds and writes the seconds left into tv. The record button, the
 * countdown's end and onDestroy all stop the recorder through the same stoprecording call.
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

public class gSeven extends Activity {
	
	/**
	 * Built fresh on every record click, because stoprecording releases it and a released recorder
	 * cannot be used again.
	 */
	MediaRecorder recorder;
	/**
	 * Set here to the storyfirstday file, but startrecording overwrites it with the storyfirstdayg
	 * file before recording, and that is the file playback reads.
	 */
	String path;
	ImageButton btnRecord;
	ImageButton btnPlay;
	final long start =0;
	/**
	 * Sixty-second countdown made once in onCreate and restarted for each recording.
	 */
	MyCount counter ;	
	TextView tv;
	private boolean playerstate=false;
	/**
	 * Always 0 in the shown code, so the gallery shows its page icons and the Pages button's first
	 * close branch applies whenever the drawer is open.
	 */
	private int IsPagesMenu = 0;
	private int currentPage = 1;
	/**
	 * 0 while idle and 1 while recording; the record button reads it to choose between starting
	 * and stopping.
	 */
	private int recordstate=0;
	Integer[] PagesIcons = Common.PagesIcons;
	private AdView adView;
	/**
	 * Builds a path under external storage. For example, "kids/storyfirstday" gets a leading
	 * slash, then ".3gp" because it has no dot, giving the storage root plus
	 * "/kids/storyfirstday.3gp".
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
		counter= new MyCount(60000, 1000);   
		path = sanitizePath("kids/storyfirstday");  
		Display display = getWindowManager().getDefaultDisplay(); 
		// Screen size in pixels sets every proportional size below; on an 800 by 480 screen the
		// arrows come out 80 by 48.
		int width = display.getWidth(); 
		int height = display.getHeight(); 
		setContentView(R.layout.gesture);
		LinearLayout ll1 = (LinearLayout) findViewById(R.id.linearBaseLayout);	
		RelativeLayout relativeLayout = new RelativeLayout(this);           
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);            
		Resources res = getResources();
		Drawable drawable = res.getDrawable(R.drawable.pageg);
		relativeLayout.setBackgroundDrawable(drawable);  
		ImageView vwBlankSection = new ImageView(this); 
		RelativeLayout.LayoutParams lpBlankSection = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT); 		
		vwBlankSection.setLayoutParams(lpBlankSection);		
		relativeLayout.addView(vwBlankSection);
		ImageView vwNextPage = new ImageView(this);
		RelativeLayout.LayoutParams lpNextPage = new RelativeLayout.LayoutParams(width*10/100, height*10/100);
		lpNextPage.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpNextPage.addRule(RelativeLayout.ALIGN_PARENT_TOP);		
		vwNextPage.setLayoutParams(lpNextPage);
		vwNextPage.setImageResource(R.drawable.next);
		relativeLayout.addView(vwNextPage);
		ImageView vwPreviousPage = new ImageView(this);
		RelativeLayout.LayoutParams lpPreviousPage = new RelativeLayout.LayoutParams(width*10/100, height*10/100);
		lpPreviousPage.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpPreviousPage.addRule(RelativeLayout.ALIGN_PARENT_TOP);		
		vwPreviousPage.setLayoutParams(lpPreviousPage);
		vwPreviousPage.setImageResource(R.drawable.previous);
		relativeLayout.addView(vwPreviousPage);
		final Gallery ga = (Gallery) findViewById(R.id.Gallery01);
		final SlidingDrawer slidingDrawer = (SlidingDrawer) findViewById(R.id.SlidingDrawer12);
		// Each borrowed view is taken out of the inflated layout before being added to the new
		// one, because addView throws when a child already has a parent.
		ll1.removeView(slidingDrawer);		
		RelativeLayout.LayoutParams lpSlidingDrawer = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height*25/100);
		lpSlidingDrawer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		slidingDrawer.setLayoutParams(lpSlidingDrawer);
		relativeLayout.addView(slidingDrawer);
		final SlidingDrawer pagesDrawer = (SlidingDrawer) findViewById(R.id.PagesDrawer);
		ll1.removeView(pagesDrawer);		
		// On a 480-pixel-high screen this drawer is 120 pixels tall, and its 100-pixel bottom
		// margin lifts it above the tools drawer.
		RelativeLayout.LayoutParams lppagesDrawer = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height*26/100);
		lppagesDrawer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		pagesDrawer.setLayoutParams(lppagesDrawer);
		lppagesDrawer.setMargins(0, 0, 0, height*21/100);
		relativeLayout.addView(pagesDrawer);
		ImageButton Pages = (ImageButton) slidingDrawer.findViewById(R.id.Pages);
		Pages.setOnClickListener( new OnClickListener() {
			public void onClick(View v) {
				// This works as a toggle. closePages only starts a fade and closes the drawer when
				// the fade ends, so isOpened is still true at the check below and the drawer is
				// not reopened.
				if ((pagesDrawer.isOpened()) && IsPagesMenu == 0) {
					closePages(pagesDrawer);
				}
				IsPagesMenu = 0;
				// A new adapter each time makes the gallery rebuild its icons.
				ga.setAdapter(new ImageAdapter(gSeven.this));			
				if (!pagesDrawer.isOpened()) {
					openPages(pagesDrawer);
				}
			}
		});
		slidingDrawer.setOnDrawerOpenListener(new OnDrawerOpenListener() {
			public void onDrawerOpened() {
				Alpha(slidingDrawer);
			}
		});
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
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Gallery positions start at 0 and pages at 1, so tapping the first icon opens
				// page 1.
				currentPage = position+1;
				TurnPage(view.getContext(), currentPage);
			}
		});
		vwBlankSection.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if ((slidingDrawer.isOpened())) {
					closePages(slidingDrawer);
				}
				if ((pagesDrawer.isOpened())) {
					closePages(pagesDrawer);
				}									
			}
		});
		vwNextPage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The current page is finished before the next one starts, so pages replace each
				// other and do not stack up.
				finish();
				Intent prefIntent = new Intent(gSeven.this, iEight.class); 
				startActivityForResult(prefIntent, 0);
				overridePendingTransition(R.anim.fade, R.anim.reversealpha);
			}
		});
		vwPreviousPage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
				Intent prefIntent = new Intent(gSeven.this, fSix.class); 
				startActivityForResult(prefIntent, 0);
				overridePendingTransition(R.anim.fade, R.anim.reversealpha);
			}
		});
		ImageButton Paint = (ImageButton) slidingDrawer.findViewById(R.id.paint);			
		Paint.setOnClickListener( new OnClickListener() {
			public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Tells the painting screen which page it was opened from.
                bundle.putString("Page", "7");
		    	Intent prefIntent = new Intent(gSeven.this, FingerPaint.class);
		    	prefIntent.putExtras(bundle);
		    	startActivityForResult(prefIntent, 0);
			}
		});
		btnRecord= (ImageButton) slidingDrawer.findViewById(R.id.record);	
	  	btnRecord.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				  	try {
						if(recordstate==0) {
							recorder = new MediaRecorder();
							startrecording();
							// The countdown starts only once startrecording returns; a failure
							// there goes to the catch below.
							counter.start();
						}else if ( recordstate==1) {
							stoprecording();
							counter.cancel();
						}
					}catch(Exception e) {
						// A failure leaves the page idle: the recorder is let go and the
						// countdown stopped.
						recordstate=0;
						recorder.release();
						counter.cancel();
					}
				}
			});
		
		btnPlay = (ImageButton) slidingDrawer.findViewById(R.id.play);	
	  	btnPlay.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MediaPlayer mp=new MediaPlayer();
					// The player is let go, and the speakerphone turned off, once the recording
					// has played; it is let go at once when there is nothing to play.
					mp.setOnCompletionListener(Common.releaseWhenPlayed(gSeven.this));
					try {
				      // Plays the same file that startrecording writes.
				      mp.setDataSource(sanitizePath("kids/storyfirstdayg"));
				      mp.prepare(); 
				      mp.start();
				      AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
				      audioManager.setSpeakerphoneOn(true);
					}catch (Exception e) {
						// Releases the player if the file is missing or cannot be prepared, so a
						// failed play holds nothing.
						mp.release();
					}
				}
			});
		tv = (TextView) findViewById(R.id.tvTimer2);
		tv.setText("");	 
		tv.setTextSize(30);
		tv.setTextColor(Color.BLUE);
		RelativeLayout.LayoutParams rlpLabelTextAnim1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// On an 800 by 480 screen the timer sits 48 pixels from the left and 9 from the top.
		rlpLabelTextAnim1.setMargins(width*6/100, height*2/100,0,0);
		tv.setLayoutParams(rlpLabelTextAnim1);
		ll1.removeView(tv);
		relativeLayout.addView(tv);
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(getResources().getText(R.string.adId).toString());
		relativeLayout.addView(adView);
		RelativeLayout.LayoutParams lpAdView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height*20/100);
		lpAdView.addRule(RelativeLayout.ALIGN_PARENT_TOP);		
		adView.setLayoutParams(lpAdView);
		// The 10% top margin puts the banner just under the arrows, which are 10% of the height
		// tall.
		lpAdView.setMargins(0, height*10/100, 0, 0);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		// Replaces the inflated layout with the new one; the borrowed views now live only here.
		setContentView(relativeLayout, rlp);	                       
	}	
	public class MyCount extends CountDownTimer{

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			// When sixty seconds pass, recording stops by itself; a failure here is ignored, since
			// stoprecording's finally block has already reset the button and state.
			try{
				stoprecording();
			}
			catch(Exception e) {
				
			}
			
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the remainder, so 59400 ms left shows "Left: 59".
			tv.setText("Left: "+ millisUntilFinished/1000);
		}
		
	}
	public class ImageAdapter extends BaseAdapter {
		int imageBackground;
		private Context ctx;
		public ImageAdapter(Context context) {
			ctx = context;
		}
		public int getCount() {
			// One gallery item for each entry in the shared page icon array.
			return PagesIcons.length;
		}
		public Object getItem(int position) {
			return position;
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is made every time and convertView is ignored; each icon is a 125-pixel
			// square with its image fitted inside.
			ImageView iv = new ImageView(ctx);
			if (IsPagesMenu == 0) {
				iv.setImageResource(PagesIcons[position]);
			}
			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			iv.setLayoutParams(new Gallery.LayoutParams(125, 125));
			return iv;
		}
	}
	private void TurnPage(Context context, int page) {
		Log.i("currentPage", "currentPage " + page);
		Class ActivityName = null;
		// Pages 1 to 17 map to their page activities; page 7 reopens this same class.
		switch (page) {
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
	private void Alpha(View view) {
		Animation reverseAlpha = AnimationUtils.loadAnimation(this, R.anim.alpha);
		// Clears any running animation first so the new fade starts from the beginning.
		view.clearAnimation();
		view.startAnimation(reverseAlpha);
	}
	public void openPages(SlidingDrawer sd) {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha);
		sd.clearAnimation();
		sd.startAnimation(animation);
		// The fade-in and the slide-open run together.
		sd.animateOpen();
	}
	/**
	 * sd.close() runs in onAnimationEnd, so the drawer stays open until the fade finishes.
	 */
	public void closePages(SlidingDrawer sd) {
	Animation animation = AnimationUtils.loadAnimation(this, R.anim.reversealpha);
	sd.clearAnimation();
	sd.startAnimation(animation);
	animation.setAnimationListener(new AnimationListener() {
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
        path = sanitizePath("kids/storyfirstdayg");
        // Make sure the path exists
        String state = android.os.Environment.getExternalStorageState();
        // Recording needs mounted external storage; otherwise the IOException reaches the record
        // button's catch.
        if(!state.equals(android.os.Environment.MEDIA_MOUNTED))  {
            throw new IOException("SD Card is not mounted.  It is " + state + ".");
        }
        try {
        	  File filename = new File(path);
              // An earlier recording is removed first; if deletion fails, recording still goes
              // ahead.
              filename.delete();
        }
        catch (Exception e) {
              
              }
        File directory = new File(path).getParentFile();
        // The parent folder is created on first use; the exception fires only when it is missing
        // and cannot be made.
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("Path to file could not be created.");
        }
        try {
        	// MediaRecorder requires this order: source, then format, then encoder and output
        	// file, then prepare before start.
        	recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        	recorder.setOutputFile(path);
        	recorder.prepare();        
        	recorder.start();
			// The button shows the stop image while recording, and the next click goes to the stop
			// branch.
			btnRecord.setBackgroundResource(R.drawable.stop);
			recordstate = 1;
			tv.setVisibility(View.VISIBLE);
		}
		catch(Exception e)
		{
			// A failure here reaches the caller's catch; recordstate stays 0 and the button keeps
			// its record image.
			recordstate =0;
			throw e;
		}
    }
    public void stoprecording() throws IOException {
    	// The timer keeps its space in the layout while hidden.
    	tv.setVisibility(View.INVISIBLE);
    	try {
    		// stop can throw, for example when almost nothing was recorded; the finally block
    		// still releases the recorder and resets the button, state and timer text.
    		recorder.stop();
    	} finally {
    		recorder.release();
    		btnRecord.setBackgroundResource(R.drawable.record);
    		recordstate  = 0;
    		tv.setText("");
    	}
    }
    /**
     * The argument is not read. If playerstate is already true, stopPlaying runs first;
     * playerstate is always true on return.
     */
    public void startPlaying(int whichone){	
     	if(playerstate) {
    		stopPlaying();
    		playerstate=false;
    	}
    	
    	playerstate =true;
    }
  	public void stopPlaying() {
		
    }
  	@Override
	public void onDestroy() {
		// A recording still running when the page closes ends with it, countdown and all.
		if(recordstate==1) {
			counter.cancel();
			try { stoprecording(); } catch (Exception e) { }
		}
		// Lets the ad view release what it holds before the activity goes.
		adView.destroy();
		super.onDestroy();
		System.gc();
		this.finish();
	}

}
