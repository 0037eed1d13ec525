/*
 * Shows story page 17 as a full-screen activity: a background image, top-corner buttons that swap
 * to the neighbouring page activities, a bottom drawer with pages, paint, record and play buttons,
 * and a second drawer holding a gallery of page icons for jumping to any page. Views are inflated
 * from the gesture layout, moved into a RelativeLayout built in code, and that layout then
 * replaces the content view. Recording shares recorder, recordstate, counter and tv: the record
 * button starts a MediaRecorder and a 60 second MyCount, whose ticks update tv and whose finish
 * stops recording. onDestroy stops a recording still running, and the play button reads back the
 * file the recording wrote.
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

public class rSeventeen extends Activity
{
	private final long		start				= 0;
	/**
	 * Absolute file path. onCreate sets it from "kids/storyfirstday", and startrecording replaces
	 * it with the recording file it is about to write.
	 */
	String					path;
	MediaRecorder			recorder;
	ImageButton				btnRecord, btnPlay;
	private boolean			playerstate			= false;
	/**
	 * While this is 0, ImageAdapter fills the gallery with page icons; every tap on the pages
	 * button sets it back to 0.
	 */
	private int				IsPagesMenu			= 0;
	/**
	 * One-based page number picked in the gallery and passed to TurnPage.
	 */
	private int				currentPage			= 1;
	/**
	 * 0 while idle and 1 while recording; only startrecording sets it to 1, and stoprecording and
	 * the error path reset it.
	 */
	private int				recordstate			= 0;
	MyCount					counter;
	TextView				tv;
	private AdView			adView;
	/**
	 * The length of this array sets the gallery item count, and an icon's position plus one is the
	 * page it opens.
	 */
	Integer[]				PagesIcons			= Common.PagesIcons;
	
	/**
	 * Adds a leading slash if missing and ".3gp" if the path has no dot anywhere, then prefixes
	 * the external storage root. For example, "kids/storyfirstday" becomes
	 * "/kids/storyfirstday.3gp" under that root. A dot in a folder name also stops the extension
	 * from being added.
	 */
	private String sanitizePath(String path)
	{
		if(!path.startsWith("/"))
		{
			path = "/" + path;
		}
		if(!path.contains("."))
		{
			path += ".3gp";
		}
		return Environment.getExternalStorageDirectory().getAbsolutePath() + path;
	}
	
	/** Called when the activity is first created. */

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Runs for 60000 ms and ticks every 1000 ms; onTick shows whole seconds left, and onFinish
		// ends the recording.
		counter = new MyCount(60000, 1000); // 60 secs

		path = sanitizePath("kids/storyfirstday");
		
		Display display = getWindowManager().getDefaultDisplay();
		// Pixel size of the display; every view size and margin below is a percentage of it. On an
		// 800 x 480 screen, for example, each page button is 80 x 48 px.
		final int width = display.getWidth();
		final int height = display.getHeight();
		// The layout is inflated first only so findViewById can reach the drawers, gallery and
		// timer text; they are then moved into relativeLayout, which replaces this layout at the
		// end.
		setContentView(R.layout.gesture);
		final LinearLayout ll1 = (LinearLayout)findViewById(R.id.linearBaseLayout);
		RelativeLayout relativeLayout = new RelativeLayout(this);
		//////// set the layout parameters and forward rlp ///////////////////////////
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		Resources res = getResources();
		//		////////////////// Set the layout as the combing pages's background ///////////////////
		Drawable drawable = res.getDrawable(R.drawable.pagea);
		relativeLayout.setBackgroundDrawable(drawable);
		//		////////////////////// Create a Image to cover the whole area //////////////////////////// 
		ImageView vwBlankSection = new ImageView(this);
		RelativeLayout.LayoutParams lpBlankSection = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		vwBlankSection.setLayoutParams(lpBlankSection);
		// Added first, so it sits beneath the other children and only catches taps on empty parts
		// of the page.
		relativeLayout.addView(vwBlankSection); // add to the overall layout
		
		///////////////////////////////// Create the next page button ////////////////////////////////////
		ImageView vwNextPage = new ImageView(this);
		RelativeLayout.LayoutParams lpNextPage = new RelativeLayout.LayoutParams(
				((10 * width) / 100), ((10 * height) / 100));
		lpNextPage.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpNextPage.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		vwNextPage.setLayoutParams(lpNextPage);
		vwNextPage.setImageResource(R.drawable.next);
		relativeLayout.addView(vwNextPage);
		
		///////////////////////////////// Create the previous page button ///////////////////////////////////
		ImageView vwPreviousPage = new ImageView(this);
		RelativeLayout.LayoutParams lpPreviousPage = new RelativeLayout.LayoutParams(
				((10 * width) / 100), ((10 * height) / 100));
		lpPreviousPage.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpPreviousPage.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		vwPreviousPage.setLayoutParams(lpPreviousPage);
		vwPreviousPage.setImageResource(R.drawable.previous);
		relativeLayout.addView(vwPreviousPage);
		
		////////////////////////////////// create the Gallary for Pages Menu /////////////////////////
		final Gallery ga = (Gallery)findViewById(R.id.Gallery01);
		
		///////////////////////// Create the SlidingDrawer present at the Bottom of the screen  
		final SlidingDrawer slidingDrawer = (SlidingDrawer)findViewById(R.id.SlidingDrawer12);
		// A view can have only one parent, so it must be removed from ll1 before
		// relativeLayout.addView, or addView throws.
		ll1.removeView(slidingDrawer);
		RelativeLayout.LayoutParams lpSlidingDrawer = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, ((25 * height) / 100));
		lpSlidingDrawer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		slidingDrawer.setLayoutParams(lpSlidingDrawer);
		
		relativeLayout.addView(slidingDrawer);
		
		///////////////////////// Create the Pages SlidingDrawer present in the Bottom of the screen  
		final SlidingDrawer pagesDrawer = (SlidingDrawer)findViewById(R.id.PagesDrawer);
		ll1.removeView(pagesDrawer);
		RelativeLayout.LayoutParams lppagesDrawer = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, ((26 * height) / 100));
		lppagesDrawer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		pagesDrawer.setLayoutParams(lppagesDrawer);
		// Bottom margin of 21% of height lifts the pages drawer (26% tall) to sit mostly above the
		// main drawer. On a 1000 px screen it is 260 px tall and starts 210 px above the bottom.
		// The margin goes into the same params object, so it applies at the next layout.
		lppagesDrawer.setMargins(0, 0, 0, ((21 * height) / 100));
		
		relativeLayout.addView(pagesDrawer);
		
		ImageButton Pages = (ImageButton)slidingDrawer.findViewById(R.id.Pages);
		Pages.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Works as a toggle. An open drawer starts its fade-out here, but closePages only
				// calls close() when the fade ends, so isOpened is still true below and it is not
				// reopened. A closed drawer is opened with a fresh adapter.
				if(pagesDrawer.isOpened() == true && IsPagesMenu == 0)
				{
					closePages(pagesDrawer);
				}
				IsPagesMenu = 0;
				ga.setAdapter(new ImageAdapter(rSeventeen.this));
				if(pagesDrawer.isOpened() == false)
				{
					openPages(pagesDrawer);
				}
			}
		});
		
		slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener()
		{
			@Override
			public void onDrawerOpened()
			{
				// Opening fades the main drawer in; closing it also closes the pages drawer.
				Alpha(slidingDrawer);
			}
		});
		
		slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener()
		{
			@Override
			public void onDrawerClosed()
			{
				closePages(pagesDrawer);
			}
		});
		
		pagesDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener()
		{
			@Override
			public void onDrawerOpened()
			{}
		});
		
		pagesDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener()
		{
			@Override
			public void onDrawerClosed()
			{}
		});
		
		ga.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Gallery positions count from 0. Position 16 gives page 17, which restarts this
				// same activity.
				currentPage = position + 1;
				TurnPage(view.getContext(), currentPage);
			}
		});
		
		vwBlankSection.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A tap on empty page space closes whichever drawers are open.
				if(slidingDrawer.isOpened() == true)
				{
					closePages(slidingDrawer);
				}
				if(pagesDrawer.isOpened() == true)
				{
					closePages(pagesDrawer);
				}
			}
		});
		
		vwNextPage.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// This page finishes before the next one starts, so pages replace each other
				// rather than stacking. Next from page 17 goes to aOne, page 1.
				finish();
				Intent prefIntent = new Intent(rSeventeen.this, aOne.class);
				rSeventeen.this.startActivityForResult(prefIntent, 0);
				overridePendingTransition(R.anim.fade, R.anim.reversealpha);
			}
		});
		
		vwPreviousPage.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
				Intent prefIntent = new Intent(rSeventeen.this, qSixteen.class);
				rSeventeen.this.startActivityForResult(prefIntent, 0);
				overridePendingTransition(R.anim.fade, R.anim.reversealpha);
			}
		});
		
		///////////////  Paint ///////////////////////
		ImageButton Paint = (ImageButton)slidingDrawer.findViewById(R.id.paint);
		Paint.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Bundle bundle = new Bundle();
				// Tells FingerPaint which page it was opened from, as the string "17" under key
				// "Page".
				bundle.putString("Page", "17");
				Intent prefIntent = new Intent(rSeventeen.this, FingerPaint.class);
				prefIntent.putExtras(bundle);
				rSeventeen.this.startActivityForResult(prefIntent, 0);
			}
		});
		
		///////////////  Record ///////////////////////
		btnRecord = (ImageButton)slidingDrawer.findViewById(R.id.record);
		// Toggles on recordstate: 0 creates a fresh recorder, since stoprecording releases the old
		// one, then starts recording and the 60 second countdown; 1 stops both. If startrecording
		// throws, the countdown never starts, the recorder is let go and the state falls back to 0.
		btnRecord.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					if(recordstate == 0)
					{
						recorder = new MediaRecorder();
						startrecording();
						counter.start();
					}
					else
						if(recordstate == 1)
						{
							stoprecording();
							counter.cancel();
						}
				} catch(Exception e)
				{
					recordstate = 0;
					recorder.release();
					counter.cancel();
				}
			}
		});
		
		///////////////  Play ///////////////////////
		btnPlay = (ImageButton)slidingDrawer.findViewById(R.id.play);
		btnPlay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MediaPlayer mp = new MediaPlayer();
				// The player is let go, and the speakerphone turned off, once the recording has
				// played.
				mp.setOnCompletionListener(Common.releaseWhenPlayed(rSeventeen.this));
				try
				{
					// Plays the file that startrecording writes; the name must match the one used
					// there. If no recording exists yet, prepare throws, the player is let go and
					// the tap does nothing.
					mp.setDataSource(sanitizePath("kids/storyfirstdayr"));
					mp.prepare();
					mp.start();
					AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
					audioManager.setSpeakerphoneOn(true);
				} catch(Exception e)
				{
					mp.release();
				}
			}
		});
		
		// Timer text starts empty; startrecording makes it visible, onTick fills it and
		// stoprecording hides and clears it.
		tv = (TextView)findViewById(R.id.tvTimer2);
		tv.setText("");
		tv.setTextSize(30);
		tv.setTextColor(Color.BLUE);
		RelativeLayout.LayoutParams rlpLabelTextAnim1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Placed 6% of width from the left and 2% of height from the top.
		rlpLabelTextAnim1.setMargins((6 * width) / 100, (2 * height) / 100, 0, 0);
		tv.setLayoutParams(rlpLabelTextAnim1);
		ll1.removeView(tv);
		relativeLayout.addView(tv);
		
		// Adview at top
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		// The ad unit id comes from a string resource.
		adView.setAdUnitId(getResources().getText(R.string.adId).toString());
		
		relativeLayout.addView(adView);
		RelativeLayout.LayoutParams lpAdView = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, ((20 * height) / 100));
		lpAdView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		adView.setLayoutParams(lpAdView);
		// Set 10% of height below the top, just under the 10% tall page buttons, with a height of
		// 20% of the screen.
		lpAdView.setMargins(0, ((10 * height) / 100), 0, 0);
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		adView.loadAd(adRequest);
		
		//////////////////////////////////////////////////////////////////////////////////////////////////////
		setContentView(relativeLayout, rlp);
	}
	
	@SuppressWarnings("rawtypes")
	private void TurnPage(Context context, int page)
	{
		Class ActivityName = null;
		Log.i("currentPage", "currentPage " + page);
		// Maps page numbers 1 to 17 to their activities; number 17 maps to this class.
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
		}
		// Same hand-over as the next and previous buttons: finish this page, start the chosen one
		// with the fade transition.
		finish();
		Intent prefIntent = new Intent(context, ActivityName);
		startActivityForResult(prefIntent, 0);
		overridePendingTransition(R.anim.fade, R.anim.reversealpha);
	}
	
	private void Alpha(View v)
	{
		Animation reverseAlpha = AnimationUtils.loadAnimation(this, R.anim.alpha);
		// Clearing first restarts the fade if a previous one is still running.
		v.clearAnimation();
		v.startAnimation(reverseAlpha);
	}
	
	public class ImageAdapter extends BaseAdapter
	{
		int			imageBackground;
		private Context	ctx;
		
		public ImageAdapter(Context c)
		{
			ctx = c;
		}
		
		public int getCount()
		{
			return PagesIcons.length;
		}
		
		public Object getItem(int position)
		{
			return position;
		}
		
		public long getItemId(int position)
		{
			return position;
		}
		
		/**
		 * Builds a new 125 x 125 px icon view on each call, centred inside without cropping. When
		 * IsPagesMenu is not 0, it has no image.
		 */
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ImageView iv = new ImageView(ctx);
			if(IsPagesMenu == 0) iv.setImageResource(PagesIcons[position]);
			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			iv.setLayoutParams(new Gallery.LayoutParams(125, 125));
			return iv;
		}
	}
	
	public void openPages(SlidingDrawer sd)
	{
		// The fade-in and the drawer's slide-open run together.
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha);
		sd.clearAnimation();
		sd.startAnimation(animation);
		sd.animateOpen();
	}
	
	/**
	 * Fades the drawer out and only calls close() when the fade ends. Until then isOpened stays
	 * true, which the pages button relies on.
	 */
	public void closePages(SlidingDrawer sd)
	{
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.reversealpha);
		sd.clearAnimation();
		sd.startAnimation(animation);
		
		animation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationEnd(Animation animation)
			{
				sd.close();
			}
			
			@Override
			public void onAnimationRepeat(Animation animation)
			{}
			
			@Override
			public void onAnimationStart(Animation animation)
			{}
		});
	}
	
	public void startrecording() throws IOException
	{
		// Resolves to ".../kids/storyfirstdayr.3gp" under the storage root, the same file the play
		// button reads.
		path = sanitizePath("kids/storyfirstdayr");
		String state = android.os.Environment.getExternalStorageState();
		// Recording needs mounted external storage; otherwise the IOException reaches the record
		// button's catch.
		if(!state.equals(android.os.Environment.MEDIA_MOUNTED)) { throw new IOException(
				"SD Card is not mounted.  It is " + state + "."); }
		try
		{
			File file = new File(path);
			// The earlier recording is removed first, and any failure to remove it is ignored.
			file.delete();
		} catch(Exception e)
		{
		}
		File directory = new File(path).getParentFile();
		// The parent folder is created if it does not exist; failure aborts with an IOException.
		if(!directory.exists() && !directory.mkdirs()) { throw new IOException(
				"Path to file could not be created."); }
		// The recorder setters must run in this order: source, format, encoder, output file, then
		// prepare and start. recordstate only becomes 1 once start succeeds; any failure leaves it
		// at 0 and goes on to the caller, so the next tap tries again.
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
		} catch(Exception e)
		{
			recordstate = 0;
			throw e;
		}
	}
	
	public void stoprecording() throws IOException
	{
		// The finally block lets the recorder go, resets the button icon, state and timer text
		// even if stop() throws. For example, MediaRecorder.stop throws when it is called so soon
		// after start that no data was captured.
		tv.setVisibility(View.INVISIBLE);
		try
		{
			recorder.stop();
		} finally
		{
			recorder.release();
			btnRecord.setBackgroundResource(R.drawable.record);
			recordstate = 0;
			tv.setText("");
		}
	}
	
	public void startPlaying(int whatToPlay)
	{
		// Always leaves playerstate true; a true value first passes through stopPlaying.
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
	
	// count down timer
	public class MyCount extends CountDownTimer
	{
		public MyCount(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onFinish()
		{
			try
			{
				stoprecording();
			} catch(Exception e)
			{
			}
		}
		
		@Override
		public void onTick(long millisUntilFinished)
		{
			// For example, 45300 ms left shows "Left: 45", since the division drops the remainder.
			tv.setText("Left: " + millisUntilFinished / 1000);
		}
	}
	
	@Override
	public void onDestroy()
	{
		// A recording still running when the page closes ends with it, countdown and all.
		if(recordstate == 1)
		{
			// The countdown is cancelled first so onFinish cannot call stoprecording again after
			// this call has let the recorder go.
			counter.cancel();
			try
			{
				stoprecording();
			} catch(Exception e)
			{
			}
		}
		// The banner is torn down before the activity itself is destroyed.
		adView.destroy();
		super.onDestroy();
		System.gc();
		finish();
	}
}
