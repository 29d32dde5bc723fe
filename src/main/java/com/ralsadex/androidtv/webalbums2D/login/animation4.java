/*
 * Slides an album image leftward from one parent width out to its resting place over 800 ms under
 * an accelerating curve, holding the last frame. In initialize the offsets are resolved and a
 * camera is moved and turned once using three dimension resources; each applyTransformation call
 * interpolates the offset and hands it with the frame matrix, the camera and tag 4 to the image
 * view.
 */
package com.ralsadex.androidtv.webalbums2D.login;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.ralsadex.androidtv.webalbums2D.R;

public class animation4 extends Animation {
    float mFromXDelta;
    float mToXDelta;
    float mFromYDelta;
    float mToYDelta;
    private int mCenterX;
    private int mCenterY;
    private Camera camera = new Camera();
    MyAlbumImageView mImageView;
    Context mContext;

    public animation4(Context c,MyAlbumImageView imageView){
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

        // Start and end Y both resolve to 0, so the Y branch in applyTransformation is skipped and
        // y stays 0 on every frame.
        mFromYDelta = resolveSize(RELATIVE_TO_PARENT, 0, height, parentHeight);
        mToYDelta   = resolveSize(RELATIVE_TO_PARENT, 0, height, parentHeight);

        float x = mContext.getResources().getDimension(R.dimen.login_anim4_x);
        float y = mContext.getResources().getDimension(R.dimen.login_anim4_y);
        float z = mContext.getResources().getDimension(R.dimen.login_anim4_z);
        // All three resource distances are negated and the turn is -30 degrees about Y; the pose
        // composes on the camera's current state and nothing here resets it.
        camera.translate(-x, -y, -z);
        camera.rotateY(-30);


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


        mImageView.setMatrix(x, y, matrix, camera,4);
    }
}
