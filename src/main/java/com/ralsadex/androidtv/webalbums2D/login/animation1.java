/*
 * Slides a MyAlbumImageView in from the right edge of its parent over 700 ms at an accelerating
 * pace, while a Camera holds a fixed tilt: turned 42 degrees about Y and pushed back by two
 * dimension resources. initialize sets the timing, the camera and the start and end offsets.
 * applyTransformation then interpolates the horizontal offset on each frame and hands it, with the
 * view's center, the camera and the frame's matrix, to the image view.
 */
package com.ralsadex.androidtv.webalbums2D.login;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.ralsadex.androidtv.webalbums2D.R;

public class animation1 extends Animation {
	Context mContext;
	MyAlbumImageView mImageView;
	private Camera camera = new Camera();

	public animation1(Context context, MyAlbumImageView imageView) {
		mContext = context;
		mImageView = imageView;
	}

	float mFromXDelta;
	float mToXDelta;
	float mFromYDelta;
	float mToYDelta;

	private int mCenterX;
	private int mCenterY;

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);

		Log.v("====Anim===", "++++++++animation1++++++width = " + width
				+ ", height = " + height);
		Log.v("====Anim===", "++++++++animation1++++++parentWidth = "
				+ parentWidth + ", parentHeight = " + parentHeight);

		// This is the center of the view itself, not of its parent; a 400x300 view gives (200,
		// 150).
		mCenterX = width / 2;
		mCenterY = height / 2;

		setDuration(700);
		setFillAfter(true);
		setInterpolator(new AccelerateInterpolator());

		float y = mContext.getResources()
				.getDimension(R.dimen.login_anim1_y);
		float z = mContext.getResources()
				.getDimension(R.dimen.login_anim1_z);

		camera.translate(0.0f, -y, -z);
		camera.rotateY(42);

		// RELATIVE_TO_PARENT multiplies by the parent size, so with a 1920-wide parent the view
		// starts 1920 px to the right and ends at 0. Both Y deltas are 0, so there is no vertical
		// movement.
		mFromXDelta = resolveSize(RELATIVE_TO_PARENT, 1.0f, width, parentWidth);
		mToXDelta = resolveSize(RELATIVE_TO_PARENT, 0.0f, width, parentWidth);
		mFromYDelta = resolveSize(RELATIVE_TO_PARENT, 0.0f, height, parentHeight);
		mToYDelta = resolveSize(RELATIVE_TO_PARENT, 0.0f, height, parentHeight);

		Log.v("=====Anim=====", "+++animation1 mFromXDelta = " + mFromXDelta
				+ ",mFromYDelta = " + mFromYDelta);

	}

	protected void applyTransformation(float interpolatedTime, Transformation t) {
		final Matrix matrix = t.getMatrix();

		float dx = mFromXDelta;
		float dy = mFromYDelta;
		// The offset is linear in the already-accelerated time; at 0.5 with the numbers above, dx
		// is 960.
		if (mFromXDelta != mToXDelta) {
			dx = mFromXDelta + ((mToXDelta - mFromXDelta) * interpolatedTime);
		}
		if (mFromYDelta != mToYDelta) {
			dy = mFromYDelta + ((mToYDelta - mFromYDelta) * interpolatedTime);
		}

		mImageView.setCenterXY(mCenterX, mCenterY, 1);
		mImageView.setMatrix(dx, dy, matrix, camera, 1);
	}

}
