/*
 * Shows page sixteen of a picture book as a full-screen Android screen. onCreate inflates a layout
 * only to borrow its two sliding drawers, page gallery and timer label, then moves them into a
 * RelativeLayout built in code with a background, a tap-to-dismiss area, corner arrows and an ad
 * banner, and makes that the content view. The arrows and gallery picks finish this activity
 * before starting another page, while the paint button opens a drawing screen on top of it. The
 * mic button toggles recording to a 3GP file on external storage, tracked by recordstate, while
 * MyCount counts down sixty seconds on the tv label and stops the recording when time runs out.
 * The play button plays that same file back.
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

public class qSixteen extends Activity {

    /**
     * Created fresh on each record tap and released by stoprecording, so a released instance is
     * never restarted.
     */
    MediaRecorder recorder;
    ImageButton btnPlay;
    // this holds the path to the recording
    String path;


    final long start = 0;
    TextView tv;
    /**
     * Shared by the record button, stoprecording's callers and onDestroy; it must be cancelled
     * whenever recording stops early, or its onFinish would stop an already released recorder.
     */
    MyCount counter;
    private AdView adView;
    private boolean playerstate = false;
    /**
     * 0 selects the page-icon gallery; ImageAdapter.getView only sets an image while it is 0.
     */
    private int IsPagesMenu = 0;
    private int currentPage = 1;
    /**
     * 0 means idle and 1 means recording; the record button reads it to decide whether a tap
     * starts or stops.
     */
    private int recordstate = 0;
    Integer[] PagesIcons = Common.PagesIcons;

    ImageButton btnRecord;

    /**
     * Adds a leading slash if missing and appends .3gp only when the path holds no dot anywhere,
     * then prefixes the external storage root. For example "kids/storyfirstdayq" becomes root +
     * "/kids/storyfirstdayq.3gp".
     */
    private String sanitizePath(String path) {
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        String s;
        if (!path.contains(".")) {
            s = path + ".3gp";
        } else {
            s = path;
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath() + s;


    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sixty seconds in total, ticking once a second to refresh the timer label.
        counter = new MyCount(60000, 1000);
        // Only a starting value; startrecording reassigns path to the "q" file before each
        // recording.
        path = sanitizePath("kids/storyfirstday");
        final Display display = getWindowManager().getDefaultDisplay();
        final int width = display.getWidth();
        final int height = display.getHeight();
        // Inflated first so findViewById can reach the drawers, gallery and label, which are then
        // moved into relativeLayout below.
        setContentView(R.layout.gesture);

        // Create the background page layout that will house all other items
        LinearLayout ll1 = (LinearLayout) findViewById(R.id.linearBaseLayout);
        RelativeLayout relativeLayout = new RelativeLayout(this);

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);

        // Define the drawable materials - text, images, etc.
        Resources res = getResources();
        Drawable drawable = res.getDrawable(R.drawable.pagea);
        // Every view added below sits on top of this page image.
        relativeLayout.setBackgroundDrawable(drawable);


        // Create blank section above menus; tapping it closes open drawers
        ImageView vwBlankSection = new ImageView(this);
        RelativeLayout.LayoutParams lpBlankSection = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        vwBlankSection.setLayoutParams(lpBlankSection);
        // Added first and filling the whole parent, so every later view draws above it and it only
        // receives taps that miss them.
        relativeLayout.addView(vwBlankSection);


        // Create next page view
        ImageView vwNextPage = new ImageView(this);
        // Each arrow takes a tenth of the screen in each direction; on an 800x480 display that
        // gives 80x48 pixels.
        RelativeLayout.LayoutParams lpNextPage = new RelativeLayout.LayoutParams(
                width * 10 / 100,
                height * 10 / 100);
        lpNextPage.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lpNextPage.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        vwNextPage.setLayoutParams(lpNextPage);
        vwNextPage.setImageResource(R.drawable.next);
        relativeLayout.addView(vwNextPage);


        // Create previous page view
        ImageView vwPreviousPage = new ImageView(this);
        RelativeLayout.LayoutParams lpPreviousPage = new RelativeLayout.LayoutParams(
                width * 10 / 100,
                height * 10 / 100);
        lpPreviousPage.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lpPreviousPage.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        vwPreviousPage.setLayoutParams(lpPreviousPage);
        vwPreviousPage.setImageResource(R.drawable.previous);
        relativeLayout.addView(vwPreviousPage);

        final Gallery ga = (Gallery) findViewById(R.id.Gallery01);

        // Pull in Defined Sliding Drawer Options Menu
        final SlidingDrawer slidingDrawer = (SlidingDrawer) findViewById(R.id.SlidingDrawer12);
        // A view may have only one parent, so each borrowed view is detached from the inflated
        // layout before being added to relativeLayout.
        ll1.removeView(slidingDrawer);
        final RelativeLayout.LayoutParams lpSlidingDrawer =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        height * 25 / 100);
        lpSlidingDrawer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        slidingDrawer.setLayoutParams(lpSlidingDrawer);
        relativeLayout.addView(slidingDrawer);

        // Pull in Defined Sliding Drawer Pages Menu
        final SlidingDrawer pagesDrawer = (SlidingDrawer) findViewById(R.id.PagesDrawer);
        ll1.removeView(pagesDrawer);
        final RelativeLayout.LayoutParams lppagesDrawer =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        height * 26 / 100);
        lppagesDrawer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        pagesDrawer.setLayoutParams(lppagesDrawer);
        // Lifts the pages drawer 21% of the height off the bottom, so it opens just above the
        // 25%-high options drawer.
        lppagesDrawer.setMargins(0, 0, 0, height * 21 / 100);
        relativeLayout.addView(pagesDrawer);

        ImageButton Pages = (ImageButton) slidingDrawer.findViewById(R.id.Pages);
        Pages.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                // closePages only closes the drawer once its fade ends, so isOpened() stays true
                // through the check below; a tap while the drawer is open therefore closes it
                // rather than reopening it.
                if (pagesDrawer.isOpened() && IsPagesMenu == 0) {
                    closePages(pagesDrawer);

                }

                // set the menu to the Gallery of Pages and make open just like an animated drawer
                IsPagesMenu = 0;
                // A new adapter on each tap rebuilds the icon views for the current IsPagesMenu
                // value.
                ga.setAdapter(new ImageAdapter(qSixteen.this));
                if (!pagesDrawer.isOpened()) {
                    openPages(pagesDrawer);
                }
            }
        });

        // Fades the options drawer in each time it opens.
        slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            public void onDrawerOpened() {
                Alpha(slidingDrawer);
            }

        });

        // Closing the options drawer also closes the pages drawer that sits above it.
        slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            public void onDrawerClosed() {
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
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // set the OnItemClickListener to the Gallery and listen to see when a page is "clicked"
                currentPage = position + 1;
                TurnPage(v.getContext(), currentPage);
            }
        });

        vwBlankSection.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (slidingDrawer.isOpened()) {
                    closePages(slidingDrawer);
                }
                if (pagesDrawer.isOpened()) {
                    closePages(pagesDrawer);
                }
            }
        });


        vwNextPage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                // Finishing before starting the next page keeps pages from piling up on the back
                // stack.
                finish();
                Intent prefIntent = new Intent(qSixteen.this, aOne.class);
                startActivityForResult(prefIntent, 0);
                overridePendingTransition(R.anim.fade,
                        R.anim.reversealpha);


            }
        });

        vwPreviousPage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                finish();
                Intent prefIntent = new Intent(qSixteen.this, pFifteen.class);
                startActivityForResult(prefIntent, 0);
                overridePendingTransition(R.anim.fade,
                        R.anim.reversealpha);

            }
        });


        // Paintbrush button
        ImageButton Paint = (ImageButton) slidingDrawer.findViewById(R.id.paint);
        Paint.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Bundle bundle = new Bundle();

                // Tells FingerPaint which page it was opened from; this page is not finished, so
                // it remains underneath.
                bundle.putString("Page", "16");
                Intent prefIntent = new Intent(qSixteen.this, FingerPaint.class);
                prefIntent.putExtras(bundle);
                startActivityForResult(prefIntent, 0);
            }
        });

        // Mic button
        btnRecord = (ImageButton) slidingDrawer.findViewById(R.id.record);
        // Record and play share one listener, which branches on the view id.
        btnRecord.setOnClickListener(TouchListener);

        btnPlay = (ImageButton) slidingDrawer.findViewById(R.id.play);
        btnPlay.setOnClickListener(TouchListener);

        tv = (TextView) findViewById(R.id.tvTimer2);
        tv.setText("");
        tv.setTextSize(30);
        tv.setTextColor(Color.BLUE);
        RelativeLayout.LayoutParams rlpLabelTextAnim1 =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Places the countdown 6% in from the left and 2% down from the top.
        rlpLabelTextAnim1.setMargins(width * 6 / 100, height * 2 / 100, 0, 0);
        tv.setLayoutParams(rlpLabelTextAnim1);
        ll1.removeView(tv);
        relativeLayout.addView(tv);


        // Create Ad View
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getResources().getText(R.string.adId).toString());
        relativeLayout.addView(adView);
        // The banner is a fifth of the screen tall, and its 10% top margin places it just below
        // the 10%-high arrow row.
        RelativeLayout.LayoutParams lpAdView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height * 20 / 100);
        lpAdView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        adView.setLayoutParams(lpAdView);
        lpAdView.setMargins(0, height * 10 / 100, 0, 0);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Show the assembled page layout
        this.setContentView(relativeLayout, rlp);

    }

    /**
     * The switch reads the currentPage field, not the CurrentPage argument; the gallery handler
     * sets the field to the same value just before calling.
     */
    private void TurnPage(Context context, int CurrentPage) {
        Log.i("currentPage", "currentPage " + currentPage);
        Class ActivityName = null;
        // Pages 1 to 17 each map to one activity, and case 16 reopens this same screen.
        switch (currentPage) {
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

        // The current page closes first, and the fade and reverse-alpha pair animates the switch.
        finish();
        Intent prefIntent = new Intent(context, ActivityName);
        startActivityForResult(prefIntent, 0);
        overridePendingTransition(R.anim.fade,
                R.anim.reversealpha);
    }


    /**
     * Clearing first drops any running animation so the fade always restarts from its first frame.
     */
    private void Alpha(View v) {

        final Animation reverseAlpha = AnimationUtils.loadAnimation(qSixteen.this, R.anim.alpha);

        v.clearAnimation();
        v.startAnimation(reverseAlpha);
    }


    /**
     * The fade-in and the drawer's own slide-open run at the same time.
     */
    public void openPages(final SlidingDrawer sd) {
        final Animation alpha = AnimationUtils.loadAnimation(this, R.anim.alpha);

        sd.clearAnimation();
        sd.startAnimation(alpha);
        sd.animateOpen();
    }

    /**
     * Used for both drawers, so tapping the blank area or closing the options drawer gives the
     * same fade-out.
     */
    public void closePages(final SlidingDrawer sd) {
        final Animation reverseAlpha = AnimationUtils.loadAnimation(this, R.anim.reversealpha);

        sd.clearAnimation();
        sd.startAnimation(reverseAlpha);

        /* this is the call to wait for the animation to end before closing the drawer!!! */
        reverseAlpha.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                // close() snaps the drawer shut with no slide, since the fade has already hidden
                // it.
                sd.close();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

        });

    }


    /**
     * Any exception that escapes the inner handlers ends here and is ignored, so a failed tap
     * leaves the screen as it was.
     */
    private ImageButton.OnClickListener TouchListener = new ImageButton.OnClickListener() {
        public void onClick(View v) {


            try {

                switch (v.getId()) {
                    case R.id.play:


                        // Play back the recorded file through the speakerphone. The player is
                        // let go, and the speakerphone turned off, once the recording has played.
                        MediaPlayer mp = new MediaPlayer();
                        mp.setOnCompletionListener(Common.releaseWhenPlayed(qSixteen.this));
                        try {

                            // Playback reads the same file that startrecording writes. When no
                            // recording exists, prepare throws and the player is let go, so
                            // nothing plays.
                            mp.setDataSource(sanitizePath("kids/storyfirstdayq"));

                            mp.prepare();
                            mp.start();
                            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                            am.setSpeakerphoneOn(true);
                        } catch (Exception e) {
                            mp.release();
                        }

                        break;

                    case R.id.record:

                        try {
                            if (recordstate == 0) {
                                // The recorder must be assigned before startrecording, which
                                // configures it but does not create it.
                                recorder = new MediaRecorder();


                                startrecording();
                                // The countdown starts only after a successful start; if
                                // startrecording throws, control goes to the catch and the
                                // countdown is not started.
                                counter.start();
                            } else if (recordstate == 1) {
                                stoprecording();
                                // If stoprecording throws, this line is skipped, but the catch
                                // below cancels the countdown anyway.
                                counter.cancel();
                            }

                        } catch (Exception e) {
                            // Any failure while starting or stopping returns the button to the
                            // idle state, lets the recorder go and stops the countdown, so the
                            // next tap tries to record again.
                            recordstate = 0;
                            recorder.release();
                            counter.cancel();
                        }
                        break;
                }


            } catch (Exception e) {


            }
        }
    };


    /**
     * Throws IOException when external storage is not mounted or the parent folder cannot be
     * created. In either case recordstate is left unchanged. A failed prepare or start is thrown
     * on too.
     */
    public void startrecording() throws IOException {
        // make sure the storage is mounted
        path = sanitizePath("kids/storyfirstdayq");
        String state = android.os.Environment.getExternalStorageState();
        if (!state.equals(android.os.Environment.MEDIA_MOUNTED)) {
            throw new IOException("SD Card is not mounted.  It is " + state + ".");
        }

        // File.delete returns false rather than throwing when the file is missing, so a first
        // recording goes on normally.
        try {
            File filename = new File(path);
            filename.delete();
        } catch (Exception e) {
        }

        // make sure it exists
        File directory = new File(path).getParentFile();
        // mkdirs makes every missing folder along the path; the check fails only when the folder
        // is still absent afterwards.
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("Path to file could not be created.");
        }

        try {

            // MediaRecorder needs this order: source, then format, then encoder and output file,
            // then prepare and start. Calling them out of order throws IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);

            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(path);

            recorder.prepare();
            recorder.start();

            // The button shows a stop icon while recording and gets the record icon back in
            // stoprecording.
            btnRecord.setBackgroundResource(R.drawable.stop);

            // set the record state
            recordstate = 1;
            tv.setVisibility(View.VISIBLE);
        } catch (Exception e) {

            recordstate = 0;
            // Rethrown so the listener's catch also releases the recorder and cancels the
            // countdown.
            throw e;
        }
    }


    // Stop recording. -----------------------------------------------------------
    public void stoprecording() throws IOException {
        tv.setVisibility(View.INVISIBLE);
        try {
            // stop() throws a RuntimeException when no usable audio was captured, for example on a
            // very short take; the finally block still resets everything and the exception still
            // reaches the caller.
            recorder.stop();
        } finally {
            // Once released, the recorder cannot be reused, which is why each new recording
            // creates a new one.
            recorder.release();

            btnRecord.setBackgroundResource(R.drawable.record);
            recordstate = 0;

            tv.setText("");
        }


    }


    // Marks the player as playing, stopping it first if it already was
    public void startPlaying(int currentPage) {

        // check to see if the playerstate is true, and if it is, stop playing
        if (playerstate) {
            stopPlaying();
            playerstate = false;
        }

        // set the playerstate to true
        playerstate = true;


    }

    // Currently does nothing.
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
        this.finish();
    }


    /**
     * Supplies the page-picker gallery with one square icon per entry in PagesIcons.
     */
    public class ImageAdapter extends BaseAdapter {
        int imageBackground;
        private Context ctx;

        public ImageAdapter(Context c) {
            ctx = c;
        }

        public int getCount() {
            // One item per icon; an empty array gives an empty gallery.
            return PagesIcons.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            // A new view is built on every call; convertView is not reused.
            ImageView iv = new ImageView(ctx);
            if (IsPagesMenu == 0) {
                iv.setImageResource(PagesIcons[position]);
            }


            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // A fixed 125 by 125 pixels, whatever the screen density.
            iv.setLayoutParams(new Gallery.LayoutParams(125, 125));
            return iv;
        }
    }


    /**
     * Counts down the recording time on tv and ends the recording when it reaches zero.
     */
    public class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

            try {
                // Stopping at zero resets recordstate and the button, so the next tap starts a new
                // recording.
                stoprecording();
            } catch (Exception e) {
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division shows whole seconds; 59980 ms left shows as "Left: 59".
            tv.setText("Left: " + millisUntilFinished / 1000);
        }
    }


}
