/*
 * Brings an album image in from one parent width to the right to its place over 800 ms with
 * acceleration, keeping the end frame. initialize resolves the offsets, records the view's center
 * and poses a camera once; per frame, applyTransformation first sends that center and then the
 * interpolated offset, frame matrix and camera to the image view, both calls tagged 5.
 */
package com.ralsadex.androidtv.webalbums2D.login;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.ralsadex.androidtv.webalbums2D.R;

public class animation5 extends Animation {

    float mFromXDelta;
    float mToXDelta;
    float mFromYDelta;
    float mToYDelta;
    private int mCenterX;
    private int mCenterY;
    private Camera camera = new Camera();
    MyAlbumImageView mImageView;
    Context mContext;

    public animation5(Context c,MyAlbumImageView imageView){
        mContext=c;
        mImageView=imageView;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);

        // Integer division drops the half pixel on odd sizes: a 301-wide view gives a center of
        // 150.
        mCenterX = width/ 2;
        mCenterY = height / 2;

        setDuration(800);
        setFillAfter(true);

        setInterpolator(new AccelerateInterpolator());

        mFromXDelta =resolveSize(RELATIVE_TO_PARENT, 1, width, parentWidth);
        mToXDelta   = resolveSize(RELATIVE_TO_PARENT, 0, width, parentWidth);

        mFromYDelta = resolveSize(RELATIVE_TO_PARENT, 0, height, parentHeight);
        mToYDelta   = resolveSize(RELATIVE_TO_PARENT, 0, height, parentHeight);

        float x = mContext.getResources().getDimension(R.dimen.login_anim5_x);
        float y = mContext.getResources().getDimension(R.dimen.login_anim5_y);
        float z = mContext.getResources().getDimension(R.dimen.login_anim5_z);
        camera.translate(-x, -y, -z);
        // The 86-degree turn about Y is applied after the translation, and Camera composes it onto
        // that already moved pose.
        camera.rotateY(86);


    }

    /**
     * Interpolates the offset and lets the image view build the frame matrix with this animation's camera.
     */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final Matrix matrix = t.getMatrix();

        float x = mFromXDelta;
        float y = mFromYDelta;

        if (mFromXDelta != mToXDelta) {
            x = mFromXDelta + ((mToXDelta - mFromXDelta) * interpolatedTime);
        }
        if (mFromYDelta != mToYDelta) {
            y = mFromYDelta + ((mToYDelta - mFromYDelta) * interpolatedTime);
        }


        // Runs on every frame ahead of setMatrix, passing the center computed in initialize.
        mImageView.setCenterXY(mCenterX, mCenterY, 5);
        mImageView.setMatrix(x, y, matrix, camera,5);
    }
}
