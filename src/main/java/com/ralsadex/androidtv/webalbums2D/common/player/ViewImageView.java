package com.ralsadex.androidtv.webalbums2D.common.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * One photo of the viewer. The base matrix fits the (rotated) bitmap into the view and centres it;
 * the supplementary state (rotation in quarter turns and zoom) is applied on top of it.
 */
public class ViewImageView extends ImageView {

	private static final float ZOOM_STEP = 1.25f;
	private static final float ZOOM_MIN = 0.5f;
	private static final float ZOOM_MAX = 4f;

	private Bitmap mBitmap;
	private int mRotation; // degrees: 0, 90, 180, 270
	private float mZoom = 1f;

	public ViewImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	/** Shows the bitmap; resetSupp drops the zoom, resetRotation the rotation. */
	public void setImageRotateBitmapResetBase(Bitmap bitmap, boolean resetSupp, boolean resetRotation) {
		mBitmap = bitmap;
		if (resetSupp) {
			mZoom = 1f;
		}
		if (resetRotation) {
			mRotation = 0;
		}
		setImageBitmap(bitmap);
		updateMatrix();
	}

	/** Turns the photo a quarter turn, clockwise when right is true. */
	public void rotate(boolean right) {
		mRotation = (mRotation + (right ? 90 : 270)) % 360;
		updateMatrix();
	}

	public void zoomIn() {
		mZoom = Math.min(mZoom * ZOOM_STEP, ZOOM_MAX);
		updateMatrix();
	}

	public void zoomOut() {
		mZoom = Math.max(mZoom / ZOOM_STEP, ZOOM_MIN);
		updateMatrix();
	}

	/** Back to the fitted photo: no zoom, no rotation. */
	public void clearSupply() {
		mZoom = 1f;
		mRotation = 0;
		updateMatrix();
	}

	public int getBitmapWidth() {
		return mBitmap == null ? 0 : mBitmap.getWidth();
	}

	public int getBitmapHeight() {
		return mBitmap == null ? 0 : mBitmap.getHeight();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateMatrix();
	}

	private void updateMatrix() {
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		Drawable drawable = getDrawable();
		if (drawable == null || viewWidth == 0 || viewHeight == 0) {
			return;
		}
		float bw = drawable.getIntrinsicWidth();
		float bh = drawable.getIntrinsicHeight();
		boolean sideways = mRotation % 180 != 0;
		float shownWidth = sideways ? bh : bw;
		float shownHeight = sideways ? bw : bh;
		float scale = Math.min(viewWidth / shownWidth, viewHeight / shownHeight) * mZoom;

		Matrix matrix = new Matrix();
		matrix.postTranslate(-bw / 2, -bh / 2);
		matrix.postRotate(mRotation);
		matrix.postScale(scale, scale);
		matrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
		setImageMatrix(matrix);
	}
}
