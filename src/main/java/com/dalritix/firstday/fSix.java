/*
 * Shows page six of an illustrated story as a full-screen activity whose layout is built in code
 * from views taken out of the gesture layout. Arrows in the top corners move to the neighbouring
 * pages, and a gallery in a second drawer jumps to any page by its icon. A bottom tool drawer
 * offers painting, voice recording and playback. startrecording and stoprecording share the
 * recorder, the recordstate flag and the timer label with the 60-second MyCount countdown, and
 * playback reads the file they write.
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

public class fSix extends Activity {
	private AdView adView;
	/**
	 * Created anew for each recording in the record button handler and released by stoprecording,
	 * since a released recorder cannot be reused.
	 */
	MediaRecorder recorder;
	private boolean playerstate = false;
    ImageButton btnRecord;
    ImageButton btnPlay;   
    /**
     * Full path of the recording: onCreate sets it to the storyfirstday file and startrecording
     * replaces it with the storyfirstdayf file that playback reads.
     */
    String path;
    final long start = 0;
    /**
     * 0 means the gallery shows page icons; getView sets an image only in that case, and the Pages
     * button sets it to 0 before each new adapter.
     */
    private int IsPagesMenu = 0;
    /**
     * 1-based page number last chosen in the gallery, where position 0 is page 1.
     */
    private int currentPage =1;
    private int recordstate =0;
    TextView tv;
    /**
     * Puts the path under external storage, adding a leading slash and a .3gp extension when
     * missing; "kids/storyfirstday" becomes "/kids/storyfirstday", then "/kids/storyfirstday.3gp",
     * then that appended to the storage root.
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
     * Shared icon array: its length is the gallery's item count, and a position in it plus one is
     * the page number TurnPage opens.
     */
    Integer[] PagesIcons = Common.PagesIcons;
    /**
     * Feeds the pages gallery one square icon per entry of PagesIcons; items and ids are just
     * their positions.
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
		   
		    /**
		     * Builds a new ImageView on every call rather than reusing convertView; each is 125 by
		     * 125 pixels with the icon scaled to fit inside.
		     */
		    public View getView(int position, View convertView, ViewGroup parent) {
		        ImageView iv = new ImageView (ctx);	        	
		        
        		if (IsPagesMenu == 0){
 		        	iv.setImageResource(PagesIcons[position]);
        		} 
		        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		        iv.setLayoutParams(new Gallery.LayoutParams(125, 125));
		        return iv;
		    }
		}//END--ImageAdapter
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Counts down 60 seconds in 1-second ticks; it bounds each recording, and its onFinish
        // stops it.
        counter = new MyCount(60000, 1000);
        path = sanitizePath("kids/storyfirstday");
		// Screen size in pixels; the sizes and margins below are whole-number percentages of it,
		// so a width of 800 gives 80-pixel arrows.
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height= display.getHeight();
        // The XML layout is set first so that findViewById can reach its drawers, gallery and
        // timer label; relativeLayout replaces it as the content view at the end.
        setContentView(R.layout.gesture);
		LinearLayout ll1 = (LinearLayout) findViewById(R.id.linearBaseLayout);
		RelativeLayout relativeLayout = new RelativeLayout(this);			
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams
		(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);		
		Resources res = getResources(); //resource handle
		Drawable drawable = res.getDrawable(R.drawable.pagef);
		relativeLayout.setBackgroundDrawable(drawable);		
		
		// A full-screen, imageless view added first, so it lies under everything added later; a
		// tap that no other view takes lands here and closes any open drawer.
		ImageView vwBlankSection = new ImageView(this);
		RelativeLayout.LayoutParams lpBlankSection = new RelativeLayout.LayoutParams
		(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		vwBlankSection.setLayoutParams(lpBlankSection);
		relativeLayout.addView(vwBlankSection);		
		// Next-page arrow, 10% of the screen wide and high, in the top right corner; the
		// previous-page arrow below takes the top left.
		ImageView vwNextPage = new ImageView(this);
		RelativeLayout.LayoutParams lpNextPage = new RelativeLayout.LayoutParams
		(width*10/100, height*10/100);
		lpNextPage.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpNextPage.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		vwNextPage.setLayoutParams(lpNextPage);		
		vwNextPage.setImageResource(R.drawable.next);
		relativeLayout.addView(vwNextPage);
		ImageView vwPreviousPage = new ImageView(this);
		RelativeLayout.LayoutParams lpPreviousPage = new RelativeLayout.LayoutParams
		(width*10/100, height*10/100);
		lpPreviousPage.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpPreviousPage.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		vwPreviousPage.setLayoutParams(lpPreviousPage);
		vwPreviousPage.setImageResource(R.drawable.previous);
		relativeLayout.addView(vwPreviousPage);		
		final Gallery ga = (Gallery) findViewById(R.id.Gallery01);
		
		final SlidingDrawer slidingDrawer = (SlidingDrawer) findViewById(R.id.SlidingDrawer12);
		// A view can have only one parent, so each borrowed view is removed from the XML layout
		// before it is added to relativeLayout; removeView expects it to be a direct child of ll1.
		ll1.removeView(slidingDrawer);
	    RelativeLayout.LayoutParams lpSlidingDrawer = new RelativeLayout.LayoutParams
	    (RelativeLayout.LayoutParams.WRAP_CONTENT, height*25/100);
	    lpSlidingDrawer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    slidingDrawer.setLayoutParams(lpSlidingDrawer);
	    relativeLayout.addView(slidingDrawer);

	    final SlidingDrawer pagesDrawer = (SlidingDrawer) findViewById(R.id.PagesDrawer);
	    ll1.removeView(pagesDrawer);
	    RelativeLayout.LayoutParams lppagesDrawer = new RelativeLayout.LayoutParams
	    (RelativeLayout.LayoutParams.WRAP_CONTENT, height*26/100);
	    lppagesDrawer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    pagesDrawer.setLayoutParams(lppagesDrawer);
	    // Set on the params object already attached, so it still applies at layout: with a height
	    // of 1000 the pages drawer is 260 high and lifted 210 from the bottom, overlapping the
	    // tool drawer's 250.
	    lppagesDrawer.setMargins(0, 0, 0, height*21/100);
	    relativeLayout.addView(pagesDrawer);
	    
		final ImageButton Pages = (ImageButton) slidingDrawer.findViewById(R.id.Pages);
		Pages.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
    			// The pages menu is closed first if it is already open, then gets a fresh adapter
    			// and is reopened only if it no longer reports open; closePages shuts it only
    			// after its fade ends.
    			if(pagesDrawer.isOpened() && IsPagesMenu==0){
					closePages(pagesDrawer);
				}

    			IsPagesMenu = 0;
    			ga.setAdapter(new ImageAdapter(fSix.this));
    		    if (!pagesDrawer.isOpened()){
    		    	openPages(pagesDrawer);
    		    }
			}
			
		});

		slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
	        public void onDrawerOpened() {
	    		// Fades the tool drawer in as it opens.
	    		Alpha(slidingDrawer);
	        }
	    });
		slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
	        public void onDrawerClosed() {
	        	// Closing the tool drawer also fades and closes the pages drawer above it.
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

		ga.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// Turns gallery position 0 into page 1, position 4 into page 5, and so on.
            	currentPage = position+1;
    			TurnPage(view.getContext(),currentPage);
            }
        });   	
        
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
			public void onClick(View v) {
			    // The page finishes before the next one starts, so Back will not return to it;
			    // fade and reversealpha replace the default transition.
			    finish();
				Intent prefIntent = new Intent(fSix.this, gSeven.class);
				startActivityForResult(prefIntent,0);	
			    overridePendingTransition(R.anim.fade,R.anim.reversealpha); 
			}
			
		});	       

		vwPreviousPage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			    finish();
				Intent prefIntent = new Intent(fSix.this, eFive.class);
				startActivityForResult(prefIntent,0);	
			    overridePendingTransition(R.anim.fade,R.anim.reversealpha); 
			}
			
		});
        
		final ImageButton Paint = (ImageButton) slidingDrawer.findViewById(R.id.paint);
		Paint.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
		        // FingerPaint receives the page number as the string "6" under the key Page.
		        bundle.putString("Page", "6");
				Intent prefIntent = new Intent(fSix.this, FingerPaint.class);
				prefIntent.putExtras(bundle); 
				startActivityForResult(prefIntent,0);	
			}			
		});	
		
		
		
		////Recorder
		btnRecord = (ImageButton) slidingDrawer.findViewById(R.id.record);
		btnRecord.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
				try{
					// recordstate 0 means idle and 1 means recording; any exception resets it to
					// idle, lets the recorder go and stops the countdown, so the next tap tries a
					// fresh start.
					if(recordstate == 0) {
						// A fresh recorder each time, since stoprecording releases the previous
						// one.
						recorder = new MediaRecorder();
						startrecording();
						// Reached only when startrecording returns without throwing, so the
						// countdown runs only while recording.
						counter.start();
					}
					else if(recordstate == 1) {stoprecording(); counter.cancel();}
				}catch(Exception e){recordstate = 0; recorder.release(); counter.cancel();}
	        }
		});

        
		btnPlay = (ImageButton) slidingDrawer.findViewById(R.id.play);
		btnPlay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MediaPlayer mp = new MediaPlayer();
				// The player is let go, and the speakerphone turned off, once the recording has
				// played.
				mp.setOnCompletionListener(Common.releaseWhenPlayed(fSix.this));
				try {
				        // Plays the file written by startrecording; any failure, such as no
				        // recording yet, lets the player go silently.
				        mp.setDataSource(sanitizePath("kids/storyfirstdayf"));
				        mp.prepare();
				        mp.start();
				        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				        // Switched on after playback starts, routing the sound to the loudspeaker.
				        audioManager.setSpeakerphoneOn(true);		      
				}
				catch(Exception e) {mp.release();}
			}
		});	
        
		// Timer label: startrecording shows it, stoprecording hides and clears it, and MyCount
		// writes the seconds left into it.
		tv = (TextView)findViewById(R.id.tvTimer2);
		
		tv.setText("");
		tv.setTextSize(30);
        tv.setTextColor(Color.BLUE);
        RelativeLayout.LayoutParams rlpLabelTextAnim1 = new RelativeLayout.LayoutParams
        (RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Placed near the top left, 6% of the width and 2% of the height in from the corner.
        rlpLabelTextAnim1.setMargins(width*6/100, height*2/100, 0, 0);
    	tv.setLayoutParams(rlpLabelTextAnim1);
		ll1.removeView(tv);
    	relativeLayout.addView(tv);
		
		///Ads		
		adView = new AdView(this);
		// The ad unit id comes from a string resource; the banner is top-aligned with a top margin
		// equal to the arrows' height, 10% of the screen, and is 20% of the height tall.
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(getResources().getText(R.string.adId).toString());
		relativeLayout.addView(adView);
		RelativeLayout.LayoutParams lpAdView = new RelativeLayout.LayoutParams
        (RelativeLayout.LayoutParams.WRAP_CONTENT, height*20/100);
		lpAdView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		adView.setLayoutParams(lpAdView);
		lpAdView.setMargins(0, height*10/100, 0, 0);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		    
		// Replaces the XML layout with the one built here, filling the window.
		setContentView(relativeLayout,rlp);
   }
    
    /**
     * Finishes this page and starts the activity for page 1 to 17, with the same fade transition
     * as the arrows. The switch reads the field currentPage, which the gallery listener sets just
     * before the call, so it matches CurrentPage; tapping the fifth icon gives 5 and opens eFive.
     */
    private void TurnPage(Context context, int CurrentPage) {
    	Log.i("currentPage", "currentPage "+ currentPage);
	    Class ActivityName = null;
	    switch(currentPage){
		case 1 : ActivityName = aOne.class;   
					break;
		case 2 : ActivityName = bTwo.class;
					break;
		case 3 : ActivityName = cThree.class;   
					break;
		case 4 : ActivityName = dFour.class;
					break;
		case 5 : ActivityName = eFive.class;   
					break;
		case 6 : ActivityName = fSix.class;
					break;
		case 7 : ActivityName = gSeven.class;   
					break;
		case 8 : ActivityName = iEight.class;
					break;
		case 9 : ActivityName = jNine.class;   
					break;
		case 10 : ActivityName = kTen.class;
					break;
		case 11 : ActivityName = lEleven.class;   
					break;
		case 12 : ActivityName = mTwelve.class;
						break;
		case 13 : ActivityName = nThirteen.class;   
						break;
        case 14 : ActivityName = oFourteen.class;
	        			break;
        case 15 : ActivityName = pFifteen.class;   
                		break;
        case 16 : ActivityName = qSixteen.class;
            	    	break;
        case 17 : ActivityName = rSeventeen.class;   
                		break;
        }
        finish();
		Intent prefIntent = new Intent(context, ActivityName);
		startActivityForResult(prefIntent,0);	
	    overridePendingTransition(R.anim.fade,R.anim.reversealpha);         
    }
    /**
     * Plays the alpha animation on the view from its start, clearing any animation still running.
     */
    private void Alpha(View view){
    	Animation reverseAlpha = AnimationUtils.loadAnimation(this, R.anim.alpha);
    	view.clearAnimation();
    	view.startAnimation(reverseAlpha);
    }

    /**
     * Fades the drawer in while it slides open; both run together.
     */
    public void openPages(SlidingDrawer sd) {
		Animation animation = AnimationUtils.loadAnimation(this,R.anim.alpha);
        sd.clearAnimation();
		sd.startAnimation(animation);
        sd.animateOpen();          	
    }
    /**
     * Fades the drawer out with reversealpha and closes it only when the fade ends, so isOpened
     * still reports true during the fade.
     */
    public void closePages(SlidingDrawer sd) {
		Animation animation = AnimationUtils.loadAnimation(this,R.anim.reversealpha);
        sd.clearAnimation();
		sd.startAnimation(animation);
		// Set right after starting, still before the first animation frame is drawn, so the end is
		// not missed.
		animation.setAnimationListener(new Animation.AnimationListener()
		{
			public void onAnimationEnd(Animation anim)
			{
				sd.close();
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});        	
    }

    MyCount counter;
	/**
	 * Recording countdown: each tick shows whole seconds left, so 42500 ms shows "Left: 42", and
	 * the finish stops the recording.
	 */
	public class MyCount extends CountDownTimer{
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			// stoprecording resets the button and state in its finally block even when stop
			// throws, so the exception is dropped here.
			try {stoprecording();}
			catch (Exception e) {}
		}
		@Override
		public void onTick(long millisUntilFinished) {
			tv.setText("Left: "+millisUntilFinished/1000);
		}
	}
    
	/**
	 * Configures and starts the recorder created by the caller, writing AMR narrowband audio into
	 * a 3GP file. Throws IOException when external storage is not mounted or the folder cannot be
	 * made; on any failure recordstate is left at 0 and the exception goes to the caller.
	 */
	public void startrecording() throws IOException {
        // Points to the storyfirstdayf file, the same one the play button reads.
        path = sanitizePath("kids/storyfirstdayf");
        String state = android.os.Environment.getExternalStorageState();
        if(!state.equals(android.os.Environment.MEDIA_MOUNTED))  {
            throw new IOException("SD Card is not mounted.  It is " + state + ".");
        }
        
        try{
        	File filename = new File(path);
        // Removes the previous recording; failures here are ignored.
        filename.delete(); 
        }
        catch(Exception e) {}
        // make sure the directory we plan to store the recording in exists
        File directory = new File(path).getParentFile();
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("Path to file could not be created.");
        }
        try{
        // MediaRecorder must be set up in this order, source, format, encoder, output file, then
        // prepare and start; another order raises IllegalStateException.
        recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(path);
        recorder.prepare();
        recorder.start();
		btnRecord.setBackgroundResource(R.drawable.stop);
		recordstate = 1;
		tv.setVisibility(View.VISIBLE);
        }catch(Exception e) {recordstate = 0; throw e;}
    }
	
	/**
	 * MediaRecorder.stop can throw, for instance when too little was recorded; the finally block
	 * still releases the recorder and sets the button and recordstate back to idle before the
	 * exception goes up.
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
		if (playerstate) {
			stopPlaying();
			playerstate = false;
		}
		playerstate = true;
	}

	public void stopPlaying() {}
	
    @Override
    public void onDestroy() {
		// A recording still running when the page closes ends with it, countdown and all.
		if (recordstate == 1) {
			counter.cancel();
			try {stoprecording();}
			catch (Exception e) {}
		}
		// Frees the ad view's resources along with the activity.
		adView.destroy();
		super.onDestroy();
		System.gc();
		finish();
	}
}
