/*
 * Moves an album image in horizontally from one parent width away to its final spot in 800 ms,
 * accelerating, and keeps the end frame. initialize fixes the offsets and builds the camera pose
 * once; applyTransformation then runs per frame, sending the current offset, the frame's matrix,
 * the camera and tag 3 to the MyAlbumImageView from the constructor.
 */
package com.ralsadex.androidtv.webalbums2D.login;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.ralsadex.androidtv.webalbums2D.R;

public class animation3 extends Animation{

    float mFromXDelta;
    float mToXDelta;
    float mFromYDelta;
    float mToYDelta;
    private int mCenterX;
    private int mCenterY;
    private Camera camera = new Camera();
    MyAlbumImageView mImageView;
    Context mContext;

    public animation3(Context c,MyAlbumImageView imageView){
        mContext=c;
        mImageView=imageView;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);

        mCenterX = width/ 2;
        mCenterY = height / 2;

        setDuration(800);
        setFillAfter(true);

        setInterpolator(new AccelerateInterpolator());

        mFromXDelta =resolveSize(RELATIVE_TO_PARENT, 1, width, parentWidth);
        mToXDelta   = resolveSize(RELATIVE_TO_PARENT, 0, width, parentWidth);

        mFromYDelta = resolveSize(RELATIVE_TO_PARENT, 0, height, parentHeight);
        mToYDelta   = resolveSize(RELATIVE_TO_PARENT, 0, height, parentHeight);

        float x = mContext.getResources().getDimension(R.dimen.login_anim3_x);
        float y = mContext.getResources().getDimension(R.dimen.login_anim3_y);
        // Negates the resource X shift as well as the Y shift, then turns by a fixed 20 degrees
        // about Y, composed onto the translated pose.
        camera.translate(-x, -y, -155);
        camera.rotateY( 20);

    }

    /**
     * Interpolates the offset and lets the image view build the frame matrix with this animation's camera.
     */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final Matrix matrix = t.getMatrix();

        float x = mFromXDelta;
        float y = mFromYDelta;

        // interpolatedTime has already passed through AccelerateInterpolator, which squares
        // elapsed time: halfway through it is 0.25, so on a 1920-wide parent x = 1920 - 1920 *
        // 0.25 = 1440.
        if (mFromXDelta != mToXDelta) {
            x = mFromXDelta + ((mToXDelta - mFromXDelta) * interpolatedTime);
        }
        if (mFromYDelta != mToYDelta) {
            y = mFromYDelta + ((mToYDelta - mFromYDelta) * interpolatedTime);
        }


        mImageView.setMatrix(x, y, matrix, camera,3);
    }
}
