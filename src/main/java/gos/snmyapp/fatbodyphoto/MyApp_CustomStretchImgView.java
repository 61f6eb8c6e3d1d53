/*
 * A custom View that draws a picture centred in itself and reshapes it by stretching strips of it.
 * setBitmap scales the picture to fit 75% of the view, records its on-screen bounds in rectimg,
 * stores it under "original" in the shared cache along with a blank bitmap of the same size under
 * "temp", and builds a matrix from view to picture coordinates. setStretchType must follow
 * setBitmap because it hands rectimg to the notch and circle controls. setStretchFactor then takes
 * strip rectangles from the notch control, maps them into picture space and rebuilds the shown
 * bitmap from the cached original. Touches go to the controls and each change redraws; saveChanges
 * makes the current result the new original.
 */
package gos.snmyapp.fatbodyphoto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import gos.snmyapp.util.MyApp_CustomCacheControl;
import gos.snmyapp.util.MyApp_CustomCirControl;
import gos.snmyapp.util.MyApp_CustomNotchControl;
import gos.snmyapp.util.MyApp_CustomScalingHelper;

public class MyApp_CustomStretchImgView extends View {

	private MyApp_CustomCirControl cirobj;

	/**
	 * Bitmap currently drawn; holds the hand drawable decoded in init until setBitmap replaces it.
	 */
	private Bitmap bitmp1;
	private float fatfactor;
	private MyApp_CustomCacheControl CacheControlobj;
	private boolean ismarker;
	/**
	 * Translation by minus rectimg's left and top: with the picture at (60,100), view point
	 * (160,150) maps to picture point (100,50).
	 */
	private Matrix customMatrix;
	private MyApp_CustomNotchControl Notchobj;

	/**
	 * On-screen bounds of the scaled picture; null until setBitmap runs.
	 */
	private RectF rectimg;
	private RectF[] rectarr;
	private int cirsize =200, tmpwid, tmphei;
	private Paint rectpaint;
	/**
	 * Zero until setStretchType is called, and zero matches none of the constants below, so no
	 * circle is drawn or touched.
	 */
	private int fattype;

	/**
	 * Values for fattype, chosen through setStretchType. proghori stretches horizontally, progveri
	 * vertically, and circle turns on the circle control.
	 */
	public static final int progveri=301;
	public static final int proghori=302;
	public static final int circle=303;
	
	
	/**
	 * Cache keys: mainimg holds the committed picture and sttmp the blank same-size bitmap made by
	 * setBitmap.
	 */
	public static final String sttmp="temp";
	public static final String mainimg="original";

	public MyApp_CustomStretchImgView(Context context) {
		super(context);
		init(context);

	}

	public MyApp_CustomStretchImgView(Context context, AttributeSet attrs) {

		super(context, attrs);
		init(context);
	}

	public MyApp_CustomStretchImgView(Context context, AttributeSet attrs,
			int defStyle) {

		super(context, attrs, defStyle);
		init(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The measured size is kept so onDraw and setBitmap can use it; onSizeChanged refreshes it
		// after layout.
		tmpwid = getMeasuredWidth();
		tmphei = getMeasuredHeight();

		setMeasuredDimension(tmpwid, tmphei);
	}

	private void init(Context ct) {

		bitmp1 = BitmapFactory.decodeResource(ct.getResources(),
				R.drawable.myapp_hand);

		rectpaint = new Paint();
		rectpaint.setColor(Color.parseColor("#FF6767"));
		rectpaint.setStrokeWidth(5);
		rectpaint.setStyle(Paint.Style.STROKE);

		CacheControlobj = MyApp_CustomCacheControl.getInstance();

	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (bitmp1 != null) {
			// Centres with integer division: a 400-wide view and 300-wide bitmap give x = 200 -
			// 150 = 50.
			canvas.drawBitmap(bitmp1, tmpwid / 2 - bitmp1.getWidth() / 2,
					tmphei / 2 - bitmp1.getHeight() / 2, null);
		}
		if (rectimg != null && ismarker) {
			canvas.drawRect(rectimg, rectpaint);
		}

		// Only circle mode draws the circle control.
		switch (fattype) {

		case circle:
			if (cirobj != null)
				cirobj.draw(canvas);
			break;
		}

		// The notch handles are drawn only while markers are enabled.
		if (Notchobj != null && ismarker) {
			Notchobj.drawHandler(canvas);
		}

		super.onDraw(canvas);
	}

	@Override
	protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {

		super.onSizeChanged(xNew, yNew, xOld, yOld);
		tmpwid = xNew;
		tmphei = yNew;
	}

	public int getViewWidth() {
		return tmpwid;
	}

	public int getViewHeight() {
		return tmphei;
	}

	public void setBitmap(Bitmap bmp) {

		// Fits the picture into 75% of the cached view size, so this needs the view measured
		// first: an 800x1200 view gives a 600x900 box.
		bitmp1 = MyApp_CustomScalingHelper.createScaledBitmap(bmp,
				(int) (tmpwid * .75f), (int) (tmphei * .75f),
				MyApp_CustomScalingHelper.ScalingLogic.FIT);

		Bitmap temp = Bitmap.createBitmap(bitmp1.getWidth(),
				bitmp1.getHeight(), Bitmap.Config.ARGB_8888);

		// Uses the same centring as onDraw, so rectimg lies exactly over the drawn picture.
		int picleft = getWidth() / 2 - bitmp1.getWidth() / 2;
		int picTop = getHeight() / 2 - bitmp1.getHeight() / 2;

		rectimg = new RectF(picleft, picTop, picleft + bitmp1.getWidth(),
				picTop + bitmp1.getHeight());
		CacheControlobj.addBitmapToMemoryCache(mainimg, bitmp1);
		CacheControlobj.addBitmapToMemoryCache(sttmp, temp);

		customMatrix = new Matrix();
		customMatrix.setTranslate(-rectimg.left, -rectimg.top);

	}

	/**
	 * Keeps the first and last parts at their width and scales each middle part by stretchFactor
	 * horizontally, then joins them left to right in array order at full source height. With
	 * widths 100, 200, 100 and factor 1.25 the result is 100 + 250 + 100 = 450 wide. Parts are in
	 * picture coordinates and must lie inside src.
	 */
	public Bitmap getHorizontalStretchedPicture(Bitmap src, RectF[] parts,
			float stretchFactor) {

		int srcH = src.getHeight();
		Bitmap result = null;
		Matrix mat = new Matrix();
		RectF[] scaledParts = new RectF[parts.length];
		for (int i = 0; i < parts.length; i++) {
			// The last index also matches here, so a single part is both first and last and stays
			// unscaled.
			if (i == 0 || i >= parts.length - 1) {
				mat.setScale(1, 1);
			} else {
				mat.setScale(stretchFactor, 1);
			}

			RectF srcR = parts[i];

			RectF dstR = new RectF();
			mat.mapRect(dstR, srcR);
			scaledParts[i] = dstR;
		}

		float targetWidth = 0;
		for (RectF width : scaledParts) {
			targetWidth += width.width();
		}
		// An empty parts array gives width 0, which Bitmap.createBitmap rejects with
		// IllegalArgumentException.
		result = Bitmap.createBitmap((int) targetWidth, srcH, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		Bitmap temp = null;
		int left = 0;
		for (int i = 0; i < scaledParts.length; i++) {

			if (i == 0 || i >= scaledParts.length - 1) {
				mat.setScale(1, 1);
			} else {
				mat.setScale(stretchFactor, 1);
			}

			RectF r = parts[i];
			temp = Bitmap.createBitmap(src, (int) r.left, (int) r.top,
					(int) r.width(), (int) r.height(), mat, true);

			canvas.drawBitmap(temp, left, 0, null);

			// Advances by the strip bitmap's actual width, which can differ by rounding from the
			// width computed above.
			left += temp.getWidth();
		}

		if (temp != null && !temp.isRecycled()) {
			temp.recycle();
		}
		System.gc();

		return result;
	}

	/**
	 * Vertical counterpart: first and last parts keep their height, middle parts are scaled by
	 * stretchFactor, and strips are stacked top to bottom in array order at full source width.
	 */
	public Bitmap getVerticalStretchedPicture(Bitmap src, RectF[] parts,
			float stretchFactor) {
		int srcW = src.getWidth();
		int targetHeight = 0;
		Bitmap result = null;
		Matrix mat = new Matrix();
		RectF[] scaledParts = new RectF[parts.length];

		mat.setScale(1, stretchFactor);
		for (int i = 0; i < parts.length; i++) {

			if (i == 0 || i >= parts.length - 1) {
				mat.setScale(1, 1);
			} else {
				mat.setScale(1, stretchFactor);
			}
			RectF srcR = parts[i];

			RectF dstR = new RectF();
			mat.mapRect(dstR, srcR);
			scaledParts[i] = dstR;
		}

		for (RectF height : scaledParts) {
			// The compound assignment truncates to int after each addition: heights 100 and 165.5
			// give 265, not 265.5.
			targetHeight += height.height();
		}

		result = Bitmap.createBitmap(srcW, targetHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		Bitmap temp = null;
		int top = 0;
		for (int i = 0; i < scaledParts.length; i++) {

			if (i == 0 || i >= scaledParts.length - 1) {
				mat.setScale(1, 1);
			} else {
				mat.setScale(1, stretchFactor);
			}

			RectF r = parts[i];
			temp = Bitmap.createBitmap(src, (int) r.left, (int) r.top,
					(int) r.width(), (int) r.height(), mat, true);
			canvas.drawBitmap(temp, 0, top, null);

			top += temp.getHeight();
		}

		if (temp != null && !temp.isRecycled()) {
			temp.recycle();
		}
		System.gc();

		return result;
	}

	/**
	 * Same layout as the vertical stretch, but the canvas is not cleared and each strip is placed
	 * at the computed scaled height rather than at the strip bitmap's height.
	 */
	public Bitmap getPageFoldPicture(Bitmap src, RectF[] parts,
			float stretchFactor) {
		int srcW = src.getWidth();
		int targetHeight = 0;
		Bitmap result = null;
		Matrix mat = new Matrix();
		RectF[] scaledParts = new RectF[parts.length];

		mat.setScale(1, stretchFactor);
		for (int i = 0; i < parts.length; i++) {

			if (i == 0 || i >= parts.length - 1) {
				mat.setScale(1, 1);
			} else {
				mat.setScale(1, stretchFactor);
			}
			RectF srcR = parts[i];

			RectF dstR = new RectF();
			mat.mapRect(dstR, srcR);
			scaledParts[i] = dstR;
		}

		for (RectF height : scaledParts) {
			targetHeight += height.height();
		}

		result = Bitmap.createBitmap(srcW, targetHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);

		Bitmap temp = null;
		int top = 0;
		for (int i = 0; i < scaledParts.length; i++) {

			if (i == 0 || i >= scaledParts.length - 1) {
				mat.setScale(1, 1);
			} else {
				mat.setScale(1, stretchFactor);
			}

			RectF r = parts[i];
			temp = Bitmap.createBitmap(src, (int) r.left, (int) r.top,
					(int) r.width(), (int) r.height(), mat, true);
			canvas.drawBitmap(temp, 0, top, null);

			// Adding a float to an int with += truncates the running offset after each strip.
			top += scaledParts[i].height();
		}

		if (temp != null && !temp.isRecycled()) {
			temp.recycle();
		}
		System.gc();

		return result;
	}

	/**
	 * Factors outside 0.75 to 1.25 are ignored but still trigger a redraw. Every call rebuilds
	 * from the cached original, so a factor of 1.2 followed by 1.1 gives a 1.1 stretch, not a
	 * compounded one. Notchobj and customMatrix must already exist, so setBitmap and
	 * setStretchType have to run first; in circle mode the bitmap is left as it is.
	 */
	public void setStretchFactor(float factor) {

		if (factor <= 1.25f && factor >= 0.75f) {
			fatfactor = factor;

			Bitmap bmp = CacheControlobj.getBitmapFromMemCache(mainimg);

			switch (fattype) {
			case proghori:
				rectarr = Notchobj.getImageParts();

				RectF[] mappedParts = new RectF[rectarr.length];
				for (int i = 0; i < rectarr.length; i++) {
					RectF dstF = new RectF();
					// The notch control's rectangles are in view coordinates; the matrix moves
					// them into the cached picture's coordinates.
					customMatrix.mapRect(dstF, rectarr[i]);
					mappedParts[i] = dstF;
				}
				bitmp1 = getHorizontalStretchedPicture(bmp, mappedParts,
						fatfactor);
				break;
			case progveri:

				rectarr = Notchobj.getImageParts();
				RectF[] mappedParts1 = new RectF[rectarr.length];
				for (int i = 0; i < rectarr.length; i++) {
					RectF dstF = new RectF();
					customMatrix.mapRect(dstF, rectarr[i]);
					mappedParts1[i] = dstF;
				}
				bitmp1 = getVerticalStretchedPicture(bmp, mappedParts1,
						fatfactor);

				break;
			}

		}
		invalidate();
	}

	/**
	 * Builds fresh controls on each call, dropping any earlier handle or circle position. The
	 * circle gets a cirsize square at the view centre: a 600x800 view gives Rect(200, 300, 400,
	 * 500).
	 */
	public void setStretchType(int type) {
		fattype = type;
		Notchobj = new MyApp_CustomNotchControl(getContext(), rectimg, fattype);
		cirobj = new MyApp_CustomCirControl(
				getContext(),
				new Rect(getWidth() / 2 - cirsize / 2, getHeight() / 2
						- cirsize / 2, getWidth() / 2 + cirsize / 2,
						getHeight() / 2 + cirsize / 2), rectimg
						);
		invalidate();
	}

	public int getStretchType() {
		return fattype;
	}

	public RectF getPicRect() {
		return rectimg;
	}

	/**
	 * Starts the stretch task on the cached original; whatever the task returns becomes the shown
	 * bitmap once it completes.
	 */
	public void setBuldgeFactor(float strength) {
		Bitmap bmp = CacheControlobj.getBitmapFromMemCache(mainimg);
		
		new stretch().execute(bmp);
		

	}

	/**
	 * Returns the committed picture, which only setBitmap and saveChanges update, so an unsaved
	 * stretch is not included.
	 */
	public Bitmap getResultBitmap() {
		return CacheControlobj.getBitmapFromMemCache(mainimg);
	}

	/**
	 * Always consumes the touch. The circle receives events only in circle mode; the notch control
	 * receives them whenever it exists.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (fattype) {
		case circle:
			if (cirobj != null)
				cirobj.dispatchTouchEvent(event);
			break;
		}
		if (Notchobj != null)
			Notchobj.onTouch(event);
		invalidate();
		return true;
	}

	/**
	 * Drops any unsaved stretch by showing the cached original again.
	 */
	public void resetOriginal() {
		bitmp1 = CacheControlobj.getBitmapFromMemCache(mainimg);
		invalidate();
	}

	/**
	 * Rescales the current result into the 75% box, re-centres it and replaces both cache entries
	 * and the matrix; the controls keep the rectangle they were given, and setStretchType is what
	 * passes them the new one.
	 */
	public void saveChanges() {
		setBitmap(bitmp1);
	}

	public void drawMarkers(boolean enabled) {
		ismarker = enabled;
		invalidate();
	}

	/**
	 * Needs rectimg and cirobj to be set; onPostExecute runs on the UI thread, so assigning the
	 * shown bitmap and invalidating there is allowed.
	 */
	class stretch extends AsyncTask<Bitmap, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(Bitmap... params) {

			Matrix mat = new Matrix();
			mat.setTranslate(-rectimg.left, -rectimg.top);

			RectF rect = cirobj.getRect();
			float po[] = { rect.centerX(), rect.centerY() };
			mat.mapPoints(po);
			// Returns the bitmap cached under the temporary key.
			return CacheControlobj.getBitmapFromMemCache(sttmp);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			bitmp1 = result;
			invalidate();
			super.onPostExecute(result);
		}

	}

}
