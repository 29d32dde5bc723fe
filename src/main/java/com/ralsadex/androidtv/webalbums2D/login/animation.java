/*
 * Slides a MyAlbumImageView in from one parent width to the right back to its own place over 500
 * ms with an accelerating curve, keeping its final position. On each frame, the interpolated
 * offsets and a Camera, set up in initialize with a translation and a 50 degree turn around the Y
 * axis, go to the view's setMatrix together with the frame's matrix.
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

public class animation extends Animation {
	public static final int ANIMATION_DURATION = 800; // 单位：ms
	private int mCenterX;
	private int mCenterY;
	public Matrix mMatrix;
	MyAlbumImageView mImageView;

	float mFromXDelta;
	float mFromYDelta;

	float mToXDelta;
	float mToYDelta;
	private Camera camera = new Camera();

	float num9;
	float num140;
	
	Context mContext;

	public animation(Context context, MyAlbumImageView view) {
		mContext = context;
		mImageView = view;
		num9 = mContext.getResources().getDimension(R.dimen.num9);
		num140 = mContext.getResources().getDimension(R.dimen.num140);

	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mCenterX = width / 2;
		mCenterY = height / 2;
		setDuration(500);
		setFillAfter(true);
		setInterpolator(new AccelerateInterpolator());
		// Offsets are resolved against the parent: X starts at one full parent width and ends at
		// 0, and Y stays at 0. For a parent 1280 pixels wide, X runs from 1280 to 0.
		mFromXDelta = resolveSize(RELATIVE_TO_PARENT, 1.0f, width, parentWidth);
		mToXDelta = resolveSize(RELATIVE_TO_PARENT, 0.0f, width, parentWidth);
		mFromYDelta = resolveSize(RELATIVE_TO_PARENT, 0.0f, height, parentHeight);
		mToYDelta = resolveSize(RELATIVE_TO_PARENT, 0.0f, height, parentHeight);

		float y = mContext.getResources().getDimension(
				R.dimen.login_anim_y);
		float x = mContext.getResources().getDimension(
				R.dimen.login_anim_x);
		// The camera is set up in initialize and reused unchanged for every frame.
		camera.translate(x, y, -100);
		camera.rotateY(50);

		Log.v("=====Alex=====", "+++animation mFromXDelta = " + mFromXDelta
				+ ",mFromYDelta = " + mFromYDelta);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		Matrix matrix = t.getMatrix();
		float dx = mFromXDelta;
		float dy = mFromYDelta;
		// Only axes whose start and end differ are interpolated. For example, at interpolatedTime
		// 0.25 with a parent 1280 wide, dx = 1280 + (0 - 1280) * 0.25 = 960, and dy stays 0.
		if (mFromXDelta != mToXDelta) {
			dx = mFromXDelta + ((mToXDelta - mFromXDelta) * interpolatedTime);
		}
		if (mFromYDelta != mToYDelta) {
			dy = mFromYDelta + ((mToYDelta - mFromYDelta) * interpolatedTime);
		}

		Log.v("=====Alex=====", "++++++ animateion interpolatedTime = "
				+ interpolatedTime + "dx = " + dx + "dy = " + dy);

		mImageView.setMatrix(dx, dy, matrix, camera, 0);
	}
}
