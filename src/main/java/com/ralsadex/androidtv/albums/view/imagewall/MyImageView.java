/*
 * Draws one photo tile of the image wall by hand instead of using ImageView's default drawing. It
 * paints a frame drawable first, then either the bitmap passed to setImageBitmap or a placeholder
 * that ImageGetter picks from the view's Integer tag. An unfocused tile draws through a
 * perspective matrix from MatrixGetter. That matrix is built once, on the first draw, from the
 * direction given to setDirection and from where the tile sits in its parent. A focused and
 * enabled tile instead uses ImageView's image matrix plus an offset from AnimationGetter.
 * setEnable and setDisableAlpha decide whether the frame, bitmap and placeholder are drawn opaque
 * or at a reduced alpha.
 */
package com.ralsadex.androidtv.albums.view.imagewall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ralsadex.androidtv.webalbums2D.common.Random.RandomPhotoDefaultBackground;
import com.ralsadex.gesture.R;

public class MyImageView extends ImageView {
	private Context mContext;

	ImageGetter imageGetter;

	/**
	 * Default for mDisableAlpha, on the 0 to 255 alpha scale used by Drawable.setAlpha.
	 */
	public static final int HALF_ALPHA = 100;
	/**
	 * Built lazily by getMyImageMatrix and then kept; while it is non-null, later changes to
	 * direction, tag or parent position do not rebuild it.
	 */
	private Matrix mMatrix;

	private Matrix displayMatrix;

	/**
	 * Starts false, so a tile draws at mDisableAlpha and never takes the focused look until
	 * setEnable(true).
	 */
	boolean mEnable;

	private int mDisableAlpha = HALF_ALPHA;

	int mDirection;

	/**
	 * Only setImageBitmap updates this flag; onDraw uses it to choose between the bitmap and the
	 * placeholder.
	 */
	private boolean hasBitmap;

	RandomPhotoDefaultBackground back;
	private Paint mBackPaint;
	private Paint mBitmapBackPaint;
	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		imageGetter = ImageGetter.getInstance(getResources());
		mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBitmapBackPaint = new Paint();
		mBitmapBackPaint.setColor(Color.LTGRAY);
		back = new RandomPhotoDefaultBackground();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getVisibility() == View.INVISIBLE) return;
		boolean isSelected;

		// The matrix needs the parent's width and top and this view's left, which are known only
		// after layout, so it is built on the first draw.
		if(mMatrix == null){
			getMyImageMatrix();
		}

		// The non-short-circuit & on two booleans gives the same result as &&.
		isSelected = isFocused() & mEnable;
		canvas.translate(getPaddingLeft(), getPaddingTop());

		// A focused tile is translated by the padding a second time plus the AnimationGetter
		// offset; with padding 4 and offset 10, the total x shift is 4 + 4 + 10 = 18.
		if(isSelected){
			AnimationGetter.setContext(mContext);
			int[] index = AnimationGetter.getTranslation(this);
			int x = getPaddingLeft() + index[0];
			int y = getPaddingTop() + index[1];
			canvas.translate(x, y);
		}
		// The photo rect sits inside the frame rect, from the num3 inset to num181/num133, against
		// the frame's 0 to num184/num136.
		Rect rect = getDrawnRect();
		Rect backRect = getBackgroundRect();
		Drawable back;
		if(isSelected){
			displayMatrix = getImageMatrix();
			// Each frame drawable is loaded once and its bounds are set only then, so later
			// changes to getBackgroundRect would not reach an already loaded frame.
			if(backDrawableSelected == null) {
				backDrawableSelected = getResources().getDrawable(R.drawable.photo_frame_focused);
				backDrawableSelected.setBounds(backRect);
			}
			back = backDrawableSelected;
		} else {
			displayMatrix = mMatrix;
			if(backDrawable == null) {
				backDrawable = getResources().getDrawable(R.drawable.photo_frame_default);
				backDrawable.setBounds(backRect);
			}
			back = backDrawable;
		}

		if(displayMatrix!=null) {
			canvas.concat(displayMatrix);
		}
		// disableAlpha is 255 when enabled, otherwise mDisableAlpha. It is also applied to the
		// bitmap and the placeholder below.
		int disableAlpha = -1;
		if (isEnable()) {
			mBitmapBackPaint.setAlpha(255);
			back.setAlpha(255);
			disableAlpha = 255;
		} else {
			mBitmapBackPaint.setAlpha(mDisableAlpha);
			back.setAlpha(mDisableAlpha);
			disableAlpha = mDisableAlpha;
		}
		// Anti-aliasing smooths the frame's edges when the canvas carries a scaling or perspective
		// matrix.
		if(back instanceof BitmapDrawable) {
			Paint p = ((BitmapDrawable)back).getPaint();
			p.setAntiAlias(true);
		}
		back.draw(canvas);

		if(hasBitmap) {
			// ImageView wraps a bitmap in a BitmapDrawable, so this cast holds while hasBitmap is
			// true; bounds are set to the photo rect, bypassing scaleType.
			BitmapDrawable d = (BitmapDrawable) getDrawable();
			d.setBounds(rect);
			d.getPaint().setAntiAlias(true);
			d.setAlpha(disableAlpha);
			d.draw(canvas);
		} else {
			// The placeholder is chosen by the tile's Integer tag, which must already be set when
			// no bitmap is present.
			Drawable back2 = imageGetter.getRandomBackgroundDrawable((Integer) getTag());
			back2.setBounds(rect);
			back2.setAlpha(disableAlpha);
			back2.draw(canvas);
		}

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		int num30 = (int) mContext.getResources().getDimension(R.dimen.num30);
		int num80 = (int) mContext.getResources().getDimension(R.dimen.num80);

		// Extends the frame past the laid-out size, to the right by the num40 dimension plus 100
		// pixels and at the bottom by num30, so drawing shifted right and down by onDraw stays
		// within the view.
		setFrame(getLeft(), getTop(), getRight() + (int) mContext.getResources().getDimension(com.ralsadex.androidtv.webalbums2D.R.dimen.num40) + 100, getBottom() + num30);
	}
	private Drawable backDrawable;
	private Drawable backDrawableSelected;
	private Rect getDrawnRect() {
		Rect rect = new Rect();
		rect.left = (int) mContext.getResources().getDimension(R.dimen.num3);
		rect.top = (int) mContext.getResources().getDimension(R.dimen.num3);
		rect.right = (int) mContext.getResources().getDimension(R.dimen.num181);
		rect.bottom = (int) mContext.getResources().getDimension(R.dimen.num133);

		return rect;
	}

	private Rect getBackgroundRect() {
		Rect rect = new Rect();
		rect.left = 0;
		rect.top = 0;
		rect.right = (int) mContext.getResources().getDimension(R.dimen.num184);
		rect.bottom = (int) mContext.getResources().getDimension(R.dimen.num136);

		return rect;
	}

	/**
	 * A CENTER tile passes its own tag as the matrix id. Other tiles pick one of three matrices by
	 * tag / 5, so tag 7 gives 7 / 5 = 1 and LEFT_MATRIX_2. Any direction that is neither CENTER
	 * nor LEFT, including the unset 0, takes the RIGHT branch. For CENTER, a parent width of 980
	 * and a left of 200 give translateX = 490 - 200 = 290.
	 */
	private void getMyImageMatrix() {
		MatrixGetter.setContext(mContext);
		if(mDirection==ScrollerHandler.CENTER){
			View viewParent = (View)getParent();
			int parentTop = viewParent.getTop();
			int parentWidth = viewParent.getWidth();
			int left = getLeft();

			int translateX = parentWidth / 2 - left;
			int translateY = (int) mContext.getResources().getDimension(R.dimen.num720) - parentTop;
			mMatrix = MatrixGetter.getMatrix((Integer)getTag(), translateX, translateY);
		} else {
			View viewParent = (View)getParent();
			int parentTop = viewParent.getTop();
			int parentWidth = viewParent.getWidth();
			int left = getLeft();
			int tag = (Integer)getTag();

			if (mDirection == ScrollerHandler.LEFT) {
				// The LEFT tile is offset by one and a half parent widths; RIGHT below negates the
				// CENTER offset.
				int translateX = parentWidth * 3 /  2 - left;
				int translateY = (int) mContext.getResources().getDimension(R.dimen.num720) - parentTop;
				if(tag / 5 == 0){
					mMatrix = MatrixGetter.getMatrix(MatrixGetter.LEFT_MATRIX_1, translateX, translateY);
				}else if(tag/5 == 1){
					mMatrix = MatrixGetter.getMatrix(MatrixGetter.LEFT_MATRIX_2, translateX, translateY);
				}else{
					mMatrix = MatrixGetter.getMatrix(MatrixGetter.LEFT_MATRIX_3, translateX, translateY);
				}
			} else {
				int translateX = -(parentWidth / 2 - left);
				int translateY = (int) mContext.getResources().getDimension(R.dimen.num720) - parentTop;
				if(tag / 5 == 0){
					mMatrix = MatrixGetter.getMatrix(MatrixGetter.RIGHT_MATRIX_1, translateX, translateY);
				}else if(tag/5 == 1){
					mMatrix = MatrixGetter.getMatrix(MatrixGetter.RIGHT_MATRIX_2, translateX, translateY);
				}else{
					mMatrix = MatrixGetter.getMatrix(MatrixGetter.RIGHT_MATRIX_3, translateX, translateY);
				}
			}
		}
	}

	public void setEnable(boolean enable) {
		this.mEnable = enable;
	}

	public boolean isEnable(){
		return mEnable;
	}

	public void setDirection(int direction){
		mDirection = direction;
	}

	/**
	 * Setting a disable alpha also disables the tile, so the new alpha takes effect on the next
	 * draw.
	 */
	public void setDisableAlpha(int disableAlpha) {
		this.setEnable(false);
		this.mDisableAlpha = disableAlpha;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		if (bm != null) {
			hasBitmap = true;
		} else {
			hasBitmap = false;
		}
	}
}
