/*
 * Shows a coloring page full-screen, lets the user paint over it with finger strokes in one of ten
 * effect modes, and saves the painted page as a PNG. onCreate picks a pair of drawables (a color
 * page and a line page) from the "Page" extra, then builds MyView, a bottom sliding drawer of
 * buttons and an ad banner. The buttons change fields of the activity (porterEffects, rubberMode,
 * switchVar and the page drawables) that MyView reads on every draw and touch. The page button
 * calls onCreate again, which builds a new MyView from the new drawables, so strokes on the
 * previous page are not kept.
 */
package com.dalritix.firstday;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.LinearGradient;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dalritix.wisdomvibes.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

public class FingerPaint extends GraphicsActivity  {
	/**
	 * The one stroke paint shared by the buttons and MyView; onDraw, touch_start, Rubber and
	 * RemoveEraserMode change its color, width, shader, mask filter and xfermode in place.
	 */
	private Paint       mPaint;
	/**
	 * Template that RemoveEraserMode copies back into mPaint; touch_start and Rubber change its
	 * width together with mPaint's.
	 */
	private Paint       defaultPaint;
	private MaskFilter  mEmboss;
	private MaskFilter  mBlur;
	/**
	 * Starting width of both paints, and the width RemoveEraserMode restores after the eraser has
	 * set 35.
	 */
	private float mBrushSize = 20;
	/**
	 * Display size captured in onCreate before MyView is built; every MyView bitmap is scaled to
	 * it and applyMask loops over it, so the bitmap sizes and the loop bounds agree.
	 */
	public static int ScreenHeight;
	public static int ScreenWidth;
	public MyView myView;
	public int isFirstTime=0;
	/**
	 * 0 means no zoom; 1 to 4 pick a quadrant at 2x, and onDraw and onTouchEvent must apply
	 * matching transforms for strokes to land under the finger.
	 */
	public int ZoomIn=0;
	/**
	 * The color page is the shader source for effect 8; the line page becomes the backdrop, the
	 * bitmap strokes are painted into, the eraser shader and the save mask.
	 */
	public int ColorPageForDrawing=R.drawable.pagea;   
	public int PageForDrawing=R.drawable.linepagea;   
	/**
	 * Effect mode in the range 0 to 9, starting at 7; mode 7 gives a random color on each frame
	 * and commits each move segment at once.
	 */
	int porterEffects=7; 
	/**
	 * Start color of the gradients in effects 3 and 9; touch_start picks a new one for each stroke
	 * outside mode 7.
	 */
	int colorName=0xffff00ff;
	/**
	 * 1 while the eraser is active; onDraw then skips the effect setup, so the eraser shader set
	 * by Rubber stays on mPaint.
	 */
	int rubberMode=0;
	BitmapFactory.Options opt = new BitmapFactory.Options();
	int resumer =0;
	/**
	 * Index into the 13-color palette in RemoveEraserMode; values outside 0 to 12 leave the white
	 * from defaultPaint.
	 */
	int currentColorSelection=0;
	/**
	 * Index of the current page, 0 to 14, or -1 meaning the next press of the page button loads
	 * page index 0.
	 */
	int switchVar=0;
	/**
	 * Matches the fifteen drawable pairs chosen in onCreate and in the page button's switch.
	 */
	int totalPages=15;
	private static File APP_FILE_PATH = new File("/sdcard/Paint");
	Random randFile = new Random();
	/**
	 * Picked once per onCreate pass, so repeated saves on the same page overwrite the same file.
	 */
	String randomFileName;
	private AdView adView;
	private String IsPage;

	@Override protected void onCreate(Bundle savedInstanceState) {

		// The display size is read before MyView is created, because its constructor scales every
		// bitmap to it.
		Display display = getWindowManager().getDefaultDisplay();
		ScreenWidth=display.getWidth();  // deprecated
		ScreenHeight=display.getHeight();  // deprecated
		Bundle extras = getIntent().getExtras();     

		 // The launching intent must carry a "Page" string extra, since the page block below calls
		 // equalsIgnoreCase on it; a value other than "1" to "15" keeps the default pagea pair.
		 IsPage = extras.getString("Page");
		
		Log.i("IsPage","IsPage "+IsPage);
		
		// On the first pass the "Page" extra "N" selects drawable pair N and sets switchVar to N-1
		// ("1" leaves it at 0). When the page button calls onCreate again, isFirstTime is 1, so
		// this block is skipped and the pair chosen by the button is kept.
		if (switchVar<1 && isFirstTime==0)
		{
		isFirstTime=1;
		if (IsPage.equalsIgnoreCase("1"))
		{
			ColorPageForDrawing=R.drawable.pagea;   
		PageForDrawing=R.drawable.linepagea;      
		}
		if (IsPage.equalsIgnoreCase("2"))
		{
			ColorPageForDrawing=R.drawable.pageb;   
		PageForDrawing=R.drawable.linepageb;      
		switchVar=1;
		}
		if (IsPage.equalsIgnoreCase("3"))
		{
			ColorPageForDrawing=R.drawable.pagec;   
		PageForDrawing=R.drawable.linepagec;      
		switchVar=2;
		}
		if (IsPage.equalsIgnoreCase("4"))
		{
			ColorPageForDrawing=R.drawable.paged;   
		PageForDrawing=R.drawable.linepaged;  
		switchVar=3;
		}
		if (IsPage.equalsIgnoreCase("5"))
		{
			ColorPageForDrawing=R.drawable.pagee;   
		PageForDrawing=R.drawable.linepagee;      
		switchVar=4;
		}
		if (IsPage.equalsIgnoreCase("6"))
		{
			ColorPageForDrawing=R.drawable.pagef;   
		PageForDrawing=R.drawable.linepagef;    
		switchVar=5;
		}
		if (IsPage.equalsIgnoreCase("7"))
		{
			ColorPageForDrawing=R.drawable.pageg;   
		PageForDrawing=R.drawable.linepageg;      
		switchVar=6;
		}
		if (IsPage.equalsIgnoreCase("8"))
		{
			ColorPageForDrawing=R.drawable.pageh;    
		PageForDrawing=R.drawable.linepageh;    
		switchVar=7;
		}
		if (IsPage.equalsIgnoreCase("9"))
		{
			ColorPageForDrawing=R.drawable.pagei;   
		PageForDrawing=R.drawable.linepagei;    
		switchVar=8;
		}
		if (IsPage.equalsIgnoreCase("10"))
		{
			ColorPageForDrawing=R.drawable.pagej;   
		PageForDrawing=R.drawable.linepagej;      
		switchVar=9;
		}
		if (IsPage.equalsIgnoreCase("11"))
		{
			ColorPageForDrawing=R.drawable.pagek;   
		PageForDrawing=R.drawable.linepagek;        
		switchVar=10;
		}
		if (IsPage.equalsIgnoreCase("12"))
		{
			ColorPageForDrawing=R.drawable.pagel;   
		PageForDrawing=R.drawable.linepagel;     
		switchVar=11;
		}
		if (IsPage.equalsIgnoreCase("13"))
		{
			ColorPageForDrawing=R.drawable.pagem;    
		PageForDrawing=R.drawable.linepagem;     
		switchVar=12;
		}
		if (IsPage.equalsIgnoreCase("14"))
		{
			ColorPageForDrawing=R.drawable.pagen;    
		PageForDrawing=R.drawable.linepagen;      
		switchVar=13;
		}
		if (IsPage.equalsIgnoreCase("15"))
		{
			ColorPageForDrawing=R.drawable.pageo;    
		PageForDrawing=R.drawable.linepageo;        
		switchVar=14;
		}
		}
		
		// The last page index wraps to -1 on every entry. Example: page "15" sets switchVar to 14,
		// it becomes -1 here, and the next button press goes to 0 (pagea), so the button cycles
		// through all the pages.
		if (switchVar==totalPages-1)
		{
			switchVar=-1;
		}
		
		
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// The inflated layout is used only so the drawer and its buttons can be found; baseLayout
		// replaces it as the content view further down.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paint);

		 // nextInt(1000) gives 0 to 999, so the name is a number from 1 to 1000.
		 randomFileName =  Integer.toString(randFile.nextInt(1000)+1);

		LinearLayout ll1 = (LinearLayout) findViewById(R.id.linearBaseLayout);



		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(false);
		mPaint.setColor(0xffff00ff);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(mBrushSize);

		defaultPaint = new Paint();
		defaultPaint.setAntiAlias(true);
		defaultPaint.setDither(false);
		defaultPaint.setColor(Color.WHITE);
		defaultPaint.setStyle(Paint.Style.STROKE);
		defaultPaint.setStrokeJoin(Paint.Join.ROUND);
		defaultPaint.setStrokeCap(Paint.Cap.ROUND);
		defaultPaint.setStrokeWidth(mBrushSize);

		// The button listeners capture this local view, not the myView field.
		final MyView myView = new MyView(this);

		myView.requestFocus();

		// Children are stacked in the order they are added: the painting view, a full-size empty
		// ImageView, the drawer along the bottom, then the ad banner.
		RelativeLayout baseLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

		baseLayout.addView(myView);

		ImageView vwBlankSection = new ImageView(this);
		RelativeLayout.LayoutParams lpBlankSection = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		vwBlankSection.setLayoutParams(lpBlankSection);
		baseLayout.addView(vwBlankSection);

		final SlidingDrawer slidingDrawer = (SlidingDrawer) findViewById(R.id.SlidingDrawer12);
		// The drawer must leave its inflated parent before it is added to baseLayout, because
		// Android refuses to add a view that already has a parent.
		ll1.removeView(slidingDrawer);

		  // The drawer is 25% of the screen height, for example 200 px on an 800 px display.
		  RelativeLayout.LayoutParams lpSlidingDrawer = new
		  RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
		  ScreenHeight*25/100);
		  
		  lpSlidingDrawer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		 
		slidingDrawer.setLayoutParams(lpSlidingDrawer);
		baseLayout.addView(slidingDrawer);

		ImageButton Save = (ImageButton)slidingDrawer.findViewById(R.id.Save);
		// Closes the drawer with its fade-out first, then writes the file on the UI thread;
		// applyMask visits every screen pixel, so the save pauses the screen for a while.
		Save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				if(slidingDrawer.isOpened()){
					closePages(slidingDrawer);
				}

				Toast.makeText(getBaseContext(), "Please wait few seconds...", Toast.LENGTH_LONG).show();	
				if (myView.saveAsJpgWithRandomNumber(randomFileName))
				{
					ShowInfo(randomFileName);
				}
				else
				{
					Toast.makeText(getBaseContext(), "The drawing could not be saved.", Toast.LENGTH_LONG).show();
				}
				
			}
		});

		ImageButton btnBackgrounds = (ImageButton)slidingDrawer.findViewById(R.id.btnBackgrounds);
		// Leaves eraser mode before changing page, then steps switchVar and loads the matching
		// pair; -1 steps to 0, which is pagea.
		btnBackgrounds.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (rubberMode==1)
				{
					RemoveEraserMode(); 
					rubberMode=0; 
				}
				Log.i("switchVar","switchVar "+switchVar);
				switchVar++;
				Bundle extras = new Bundle();
				// This bundle reaches onCreate as its savedInstanceState; the page choice there
				// reads the activity's intent, not this bundle.
				extras.putString("Page","anything");
				
				switch(switchVar){
				case 0:
					ColorPageForDrawing=R.drawable.pagea;   
				PageForDrawing=R.drawable.linepagea;      
				break;
				case 1:
					ColorPageForDrawing=R.drawable.pageb;   
				PageForDrawing=R.drawable.linepageb;      
				break;
				case 2:
					ColorPageForDrawing=R.drawable.pagec;   
				PageForDrawing=R.drawable.linepagec;      
				break;
				case 3:
					ColorPageForDrawing=R.drawable.paged;   
				PageForDrawing=R.drawable.linepaged;      
				break;
				case 4:
					ColorPageForDrawing=R.drawable.pagee;   
				PageForDrawing=R.drawable.linepagee;      
				break;
				case 5:
					ColorPageForDrawing=R.drawable.pagef;   
				PageForDrawing=R.drawable.linepagef;      
				break;
				case 6:
					ColorPageForDrawing=R.drawable.pageg;   
				PageForDrawing=R.drawable.linepageg;      
				break;
				case 7:
					ColorPageForDrawing=R.drawable.pageh;   
				PageForDrawing=R.drawable.linepageh;      
				break;
				case 8:
					ColorPageForDrawing=R.drawable.pagei;   
				PageForDrawing=R.drawable.linepagei;      
				break;
				case 9:
					ColorPageForDrawing=R.drawable.pagej;   
				PageForDrawing=R.drawable.linepagej;      
				break;
				case 10:
					ColorPageForDrawing=R.drawable.pagek;   
				PageForDrawing=R.drawable.linepagek;      
				break;
				case 11:
					ColorPageForDrawing=R.drawable.pagel;   
				PageForDrawing=R.drawable.linepagel;      
				break;
				case 12:
					ColorPageForDrawing=R.drawable.pagem;   
				PageForDrawing=R.drawable.linepagem;       
				break;
				case 13:
					ColorPageForDrawing=R.drawable.pagen;   
				PageForDrawing=R.drawable.linepagen;       
				break;
				case 14:
					ColorPageForDrawing=R.drawable.pageo;   
				PageForDrawing=R.drawable.linepageo;       
				break;
				default:   //do nothing
				}
				
				// onCreate skips its page block on this second pass, so the drawables set by the
				// switch above are the ones that get loaded.
				onCreate(extras);

			}
		});

		// Each time the drawer opens, it replays the fade-in animation from Alpha.
		slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			public void onDrawerOpened() {
				Alpha(slidingDrawer);
			}
		});

		ImageButton Effects = (ImageButton)slidingDrawer.findViewById(R.id.Effects);
		// Leaves eraser mode, then cycles the effect 7, 8, 9, 0, 1 and so on, wrapping at 10, and
		// toasts the new number.
		Effects.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (rubberMode==1)
				{
					RemoveEraserMode(); 
					rubberMode=0; 
				}
				porterEffects++;
				if (porterEffects==10)
				{
					porterEffects=0;
				}
				Toast.makeText(getBaseContext(),((porterEffects)+""), Toast.LENGTH_SHORT).show();	
			}
		});

		ImageButton Rubber = (ImageButton)slidingDrawer.findViewById(R.id.Rubber);
		// rubberMode is set before Rubber() so the next onDraw keeps the eraser shader instead of
		// applying an effect.
		Rubber.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				rubberMode=1;
				myView.Rubber();
			}
		});


		// Create the adView
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		// The ad unit id comes from a string resource; the banner is added last, so it sits above
		// the other children.
		adView.setAdUnitId(getResources().getText(R.string.adId).toString());
		baseLayout.addView(adView);
		// Initiate a generic request to load it with an ad
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		setContentView(baseLayout, rlp);

		// The drawer starts open, so the buttons show as soon as the page appears.
		if(!slidingDrawer.isOpened()){
			openPages(slidingDrawer);
		}
	}
	/**
	 * reset followed by set clears the eraser shader, color filter and mask filter by copying
	 * defaultPaint; the width is set again afterwards, because Rubber changed defaultPaint's width
	 * to 35.
	 */
	public void RemoveEraserMode()
	{
		rubberMode=0;
		mPaint.reset();
		mPaint.set(defaultPaint);
		mPaint.setStrokeWidth(mBrushSize);
		switch(currentColorSelection){
		case 0:
			mPaint.setColor(Color.BLACK);    
		break;
		case 1:
			mPaint.setColor(Color.rgb(0x80,0x0,0x0));			
		break;
		case 2:
			mPaint.setColor(Color.BLUE);			
		break;
		case 3:
			mPaint.setColor(Color.GREEN);			
		break;	
		case 4:
			mPaint.setColor(Color.GRAY);			
		break;
		case 5:
			mPaint.setColor(Color.MAGENTA);			
		break;
		case 6:
			mPaint.setColor(Color.rgb(0xff,0x80,0x0));			
		break;
		case 7:
			mPaint.setColor(Color.rgb(0xff,0x0,0xff));			
		break;
		case 8:
			mPaint.setColor(Color.rgb(0xff,0x0,0x80));			
		break;
		case 9:
			mPaint.setColor(Color.RED);			
		break;
		case 10:
			mPaint.setColor(Color.rgb(0x80,0x0,0xff));			
		break;
		case 11:
			mPaint.setColor(Color.WHITE);			
		break;
		case 12:
			mPaint.setColor(Color.YELLOW);			
		break;	
		}
	}
	/**
	 * The ad view is destroyed before the activity's own teardown.
	 */
	@Override public void onDestroy() {

		adView.destroy();
		super.onDestroy();
	}

	/**
	 * The name shown must follow the same Drawing<number>.png pattern that
	 * saveAsJpgWithRandomNumber writes; the OK button only dismisses the dialog.
	 */
	public void ShowInfo(String randomFileName)
	{
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Drawing Saved...");
		alertDialog.setMessage("The image has been saved in the 'Paint' folder of your SDCard with the name "+ "Drawing"+randomFileName+".png");
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.show();
	}
	@Override 
	public void onResume()
	{
		super.onResume();
	}
	@Override 
	public void onPause()
	{	
		super.onPause();
	}

	public interface ICanvasCommand {
		void draw(Canvas canvas);

		void undo();
	}

	/**
	 * Holds four bitmaps scaled to the screen: full (color page), rubber (line page for the eraser
	 * and the save mask), mBitmap (line page drawn as the backdrop) and result (line page that
	 * strokes are committed into through mCanvas). Touch events build mPath, and onDraw shows it
	 * until a handler commits it to result.
	 */
	public class MyView extends View {
		public float oldX=0;
		public float oldY=0;
		/**
		 * Moves shorter than 4 px on both axes are ignored by touch_move.
		 */
		private static final float TOUCH_TOLERANCE = 4;
		Bitmap full = null;
		Bitmap _scratch;
		Bitmap rubber = null;

		Bitmap result = null;

		private Bitmap  mBitmap;
		private Canvas  mCanvas;
		private Path    mPath;
		private Paint   mBitmapPaint;

		public MyView(Context c) {
			super(c);
			full = BitmapFactory.decodeResource(getResources(), ColorPageForDrawing);  
			full = Bitmap.createScaledBitmap(full, ScreenWidth, ScreenHeight, false);	
			rubber = BitmapFactory.decodeResource(getResources(), PageForDrawing);  
			rubber = Bitmap.createScaledBitmap(rubber, ScreenWidth, ScreenHeight, false);	

			Configuration con=getResources().getConfiguration();
			if(con.orientation==Configuration.ORIENTATION_PORTRAIT)
			{
				mBitmap = Bitmap.createBitmap(400, 480, Bitmap.Config.ARGB_8888);
			}
			else if(con.orientation==Configuration.ORIENTATION_LANDSCAPE)
			{
				mBitmap = Bitmap.createBitmap(ScreenWidth, ScreenHeight, Bitmap.Config.ARGB_8888);
			}

			// mBitmap ends up as the line page at screen size in either orientation.
			mBitmap = BitmapFactory.decodeResource(getResources(), PageForDrawing);  
			mBitmap = Bitmap.createScaledBitmap(mBitmap, ScreenWidth, ScreenHeight, false);	

			mCanvas = new Canvas(mBitmap); //simple, just add the bitmap to canvas
			mPath = new Path();
			mBitmapPaint = new Paint();

			result = Bitmap.createBitmap(ScreenWidth, ScreenHeight, Bitmap.Config.ARGB_8888);

			result = BitmapFactory.decodeResource(getResources(), PageForDrawing);  
			result = Bitmap.createScaledBitmap(result, ScreenWidth, ScreenHeight, false);	

			// mCanvas is bound to result, so every committed stroke lands in result while mBitmap
			// stays as the plain page.
			mCanvas = new Canvas(result);
		}

		public void reset() {
			invalidate();
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
		}

		/**
		 * The zoom transform is applied first, so the backdrop, the live path and result are all
		 * drawn zoomed. result is drawn with mPaint in DARKEN mode, which keeps the darker value
		 * of each channel, so the page's dark lines stay visible over the paint.
		 */
		@Override 
		protected void onDraw(Canvas canvas) { 
			switch (ZoomIn)
			{
			case 1:
				canvas.translate(0, 0);
				canvas.scale(2, 2);
				break;
			case 2: //Top Right
				canvas.translate(-ScreenWidth, 0);
				canvas.scale(2, 2);
				break;
			case 3: //Bottom Left
				// The cast comes before the division, so for an 800 px screen 800*98.2 = 78560
				// gives -785; after scale(2) a page y maps to 2y - 785, and onTouchEvent inverts
				// this.
				canvas.translate(0,-(int)(ScreenHeight*98.2)/100);
				canvas.scale(2, 2);
				break;
			case 4: //Bottom Right
				canvas.translate(-ScreenWidth,-(int)(ScreenHeight*98.2)/100);
				canvas.scale(2, 2);
				break;
			default:

			}

			if (porterEffects==7)
			{
				Random rand = new Random();
				// Each channel is 1 to 254, because nextInt(254) gives 0 to 253.
				mPaint.setColor(Color.rgb(rand.nextInt(254) + 1, rand.nextInt(254) + 1, rand.nextInt(254) + 1));
			}
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN)); 
			if (rubberMode==0)
			{
				// Each case sets only what it changes; anything it leaves alone, such as the color
				// filter from case 8, stays on mPaint while the Effects button steps through the
				// later cases.
				switch(porterEffects){
				case 0:			
					mPaint.setShader(null); 
					// EmbossMaskFilter takes the light direction, ambient level, specular strength
					// and blur radius; case 5 uses the same values with full ambient light.
					mEmboss = new EmbossMaskFilter(new float[] { 1, 1, 1 }, 0.4f, 6, 3.5f);
					mPaint.setMaskFilter(mEmboss);	
					break;
				case 1:
					mBlur = new BlurMaskFilter( 15, BlurMaskFilter.Blur.INNER);
					mPaint.setMaskFilter(mBlur);
					break;
				case 2:
					mBlur = new BlurMaskFilter( 15, BlurMaskFilter.Blur.SOLID);
					mPaint.setMaskFilter(mBlur);
					break;
				case 3:			
					mPaint.setMaskFilter(null); 
					Random rand = new Random();
					// The gradient runs from the last touch point to twice the view size and
					// repeats, going from colorName to a random color.
					mPaint.setShader( new LinearGradient( mX, mY, getWidth()*2, getHeight()*2, colorName, Color.rgb(rand.nextInt(254) + 1, rand.nextInt(254) + 1, rand.nextInt(254) + 1), Shader.TileMode.REPEAT) );
					break;
				case 4:		
					mPaint.setShader(null);
					mBlur = new BlurMaskFilter( 5, BlurMaskFilter.Blur.NORMAL);
					mPaint.setMaskFilter(mBlur);
					break;
				case 5:
					mEmboss = new EmbossMaskFilter(new float[] { 1, 1, 1 }, 1, 6, 3.5f);
					mPaint.setMaskFilter(mEmboss);
					break;		
				case 6:
					mPaint.setShader(null);
					mPaint.setMaskFilter(null);	
					break;		
				case 7:
					mPaint.setShader(null);
					mPaint.setMaskFilter(null);	
					break;		
				case 8:
					// Strokes are filled from the color page, so painting reveals the colored
					// version under the finger; the DST filter leaves the paint's own colors
					// unchanged.
					mPaint.setShader(new BitmapShader(full, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)); 
					mPaint.setColorFilter( new PorterDuffColorFilter( 0xffff0000, PorterDuff.Mode.DST ));		
					
					break;	
				case 9:				
					mPaint.setMaskFilter(null); 
					Random rand1 = new Random();
					// The radial gradient is centered at (8, 80) with radius 90 and mirrors
					// outward.
					mPaint.setShader(new RadialGradient(8, 80, 90, colorName, Color.rgb(rand1.nextInt(254) + 1, rand1.nextInt(254) + 1, rand1.nextInt(254) + 1), Shader.TileMode.MIRROR)); 
				}
			}
			// The backdrop uses a plain paint, so no effect or xfermode alters the page
			// underneath.
			canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
			
			canvas.drawPath(mPath, mPaint);
			Matrix matrix = new Matrix(); 
						
			canvas.drawBitmap(result,matrix, mPaint);  //here draw
			
			// The xfermode is cleared, so strokes committed in the touch handlers draw into result
			// without DARKEN.
			mPaint.setXfermode(null); 
			
		} 
		//Special Effects
		private final void Full() {
			mPaint.setShader(new BitmapShader(full, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)); 
			mPaint.setColorFilter( new PorterDuffColorFilter( 0xffff0000, PorterDuff.Mode.DST ));
		}

		/**
		 * The eraser paints with the line page itself, so strokes restore the unpainted page; the
		 * width of 35 is set on both paints, and the mask filter is cleared so the edges stay
		 * sharp.
		 */
		private final void Rubber() { //create a eraser like effect
			mPaint.setStrokeWidth(35);
			defaultPaint.setStrokeWidth(35);
			mPaint.setShader(new BitmapShader(rubber, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)); 
			mPaint.setColorFilter( new PorterDuffColorFilter( 0xffffffff, PorterDuff.Mode.DST ));
			mPaint.setMaskFilter(null);
		}
		
		//Save as PNG to SDCARD
		public void saveAsJpg() {
			try
			{
				if(!APP_FILE_PATH.exists())
					APP_FILE_PATH.mkdirs();
				OutputStream os = new FileOutputStream(new File(String.valueOf(APP_FILE_PATH)+"/Drawing.png"));
				Bitmap b = applyMask(result, rubber);
				b.compress(Bitmap.CompressFormat.PNG, 100, os); 
				os.close();
				
			}
			catch (IOException e) {
				Log.e("combineImages", "problem combining images", e);
			}
		}
		
		/**
		 * The output file is Drawing<randomNumber>.png under /sdcard/Paint. ShowInfo reports the
		 * same name. Returns whether the file was written.
		 */
		public boolean saveAsJpgWithRandomNumber(String randomNumber) { 
			// PNG ignores the quality argument of 100; the result of compress is returned, so a
			// failed encode counts as not saved, just like an IOException.
			try
			{ 
				if(!APP_FILE_PATH.exists())
					APP_FILE_PATH.mkdirs();
				OutputStream os = new FileOutputStream(new File(String.valueOf(APP_FILE_PATH)+"/Drawing"+randomNumber+".png")); 
				Bitmap b = applyMask(result, rubber);
				boolean saved = b.compress(Bitmap.CompressFormat.PNG, 100, os); 
				os.close();
				return saved;
			}
			catch (IOException e) { 
				Log.e("combineImages", "problem combining images", e);
				return false;
			}
	}
		
		
		/**
		 * Output colors come from tileBitmap and alpha from the mask's red channel. For example, a
		 * white mask pixel (red 255) gives an opaque pixel, and a black line pixel (red 0) gives a
		 * fully transparent one. Both bitmaps must be at least ScreenWidth by ScreenHeight; a
		 * 480x800 screen needs 384,000 get/set pairs.
		 */
		private Bitmap applyMask(Bitmap tileBitmap, Bitmap maskBitmap) {
		    //declare a new bitmap that is of the same size as the tile
		    Bitmap workingBitmap = tileBitmap.copy(Bitmap.Config.ARGB_8888,
		                                                         true);
		    // alpha of each pixel comes from the red channel of the mask
		    for(int x=0; x<ScreenWidth; x++)
		    {
		    	for(int y=0; y<ScreenHeight; y++)
		    	{
		    		final int maskPixel = maskBitmap.getPixel(x,y);
		    		final int tilePixel = tileBitmap.getPixel(x,y);
		    		final int newPixel = Color.argb(Color.red(maskPixel), Color.red(tilePixel), Color.green(tilePixel), Color.blue(tilePixel));
		    		workingBitmap.setPixel(x, y, newPixel);
		    	}
		    }
		    return workingBitmap;
		}
		
		/**
		 * The last accepted touch point; it is also where the effect 3 gradient starts.
		 */
		private float mX, mY;

		private void touch_start(float x, float y) {
			// Outside mode 7 and the eraser, each new stroke gets a random width and color and a
			// new colorName.
			if (porterEffects!=7 && rubberMode==0)
			{
				Random rand = new Random();
				// Gives a stroke width from 1 up to just under 26, raised to at least 10. For
				// example, 4.2 becomes 10 and 17.5 stays 17.5. The eraser keeps its width 35.
				float i=rand.nextFloat()*25+1;
				if (i<10)
				{
					i=10;
				}
				mPaint.setStrokeWidth(i);
				defaultPaint.setStrokeWidth(i);

				colorName=Color.argb(0xff, rand.nextInt(254) + 1, rand.nextInt(254) + 1, rand.nextInt(254) + 1);
				mPaint.setColor(Color.rgb(rand.nextInt(254) + 1, rand.nextInt(254) + 1, rand.nextInt(254) + 1));
			} 
			mPath.reset();
			mPath.moveTo(x, y);
			mCanvas.drawPath(mPath, mPaint);
			mX = x;
			mY = y;

			invalidate();
		}

		/**
		 * The path curves to the midpoint between the last point and the new one, with the last
		 * point as control. For example, a move from (100,100) to (110,104) gives a curve ending
		 * at (105,102), which smooths the stroke.
		 */
		private void touch_move(float x, float y) {
			float dx = Math.abs(x - mX);
			float dy = Math.abs(y - mY);
			if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
				mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
				mX = x;
				mY = y;
			}   
		}       

		private void kidstouch_move(float x, float y) {
			float dx = Math.abs(x - mX);
			float dy = Math.abs(y - mY);
			// Absolute values are never negative, so every move event commits its segment into
			// result at once and starts a new path at the new point; in mode 7 each segment
			// therefore takes the random color chosen by the latest onDraw.
			if (dx >= 0 || dy >= 0) {
				mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
				mX = x;
				mY = y;
				mCanvas.drawPath(mPath, mPaint);
				mPath.reset(); 
				mPath.moveTo(x, y); 
				invalidate(); 
			}
		}  
		private void touch_up() {
			// The quadTo curves stop at midpoints, so this line reaches the last recorded point
			// before the stroke is committed to result.
			mPath.lineTo(mX, mY);

			mCanvas.drawPath(mPath, mPaint);

			mPath.reset();
		}            

		@Override 
		public boolean onTouchEvent(MotionEvent event) {

			// View coordinates are mapped back to page coordinates, the inverse of the onDraw
			// transform. For example, with ZoomIn 2 on a 480 px screen, a touch at x=100 maps to
			// (480+100)/2 = 290.
			float x = event.getX();
			float y = event.getY();
			switch(ZoomIn){
			case 1:
				x = event.getX()/2;
				y = event.getY()/2;
				break;
			case 2: //Top Right
				x = (ScreenWidth+event.getX())/2;
				y = event.getY()/2; 
				break;
			case 3: //Bottom Left
				x = event.getX()/2;
				y = (float) ((ScreenHeight*98.2/100.0+event.getY())/2); 
				break;
			case 4: //Bottom Right
				x = (ScreenWidth+event.getX())/2;
				y = (float) ((ScreenHeight*98.2/100.0+event.getY())/2); 
				break;
			default:

			}

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touch_start(x, y);
				invalidate(); 
				break;
			case MotionEvent.ACTION_MOVE:
				if (porterEffects==7)
				{
					kidstouch_move(x, y);
				}
				else
				{
					touch_move(x, y);
				}

				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				touch_up();
				invalidate();
				break; 
			}
			// Returning true keeps the move and up events coming for the current gesture.
			return true;
		}
	}

	public void openPages(SlidingDrawer slidingDrawer){
		slidingDrawer.open();
	}
	public void closePages(SlidingDrawer slidingDrawer){

		// Fades the drawer out and closes it only when the animation ends, so it stays visible
		// while it fades.
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.reversealpha);
		slidingDrawer.clearAnimation();
		slidingDrawer.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) { 
				slidingDrawer.close();
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});
	}


	private void Alpha(View v)
	{
		// Any running animation is cleared so the fade-in restarts from the beginning.
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha);
		v.clearAnimation();
		v.startAnimation(animation);
	}
}
