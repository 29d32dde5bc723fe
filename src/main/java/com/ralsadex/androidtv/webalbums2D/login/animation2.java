/*
 * Slides an album image in from the right edge of its parent to its resting place over 800 ms with
 * an accelerating curve, keeping the final frame. initialize resolves the offsets and poses a
 * camera once from dimension resources; each frame, applyTransformation interpolates the
 * horizontal offset and passes it, the frame matrix, that camera and tag 2 to the image view given
 * to the constructor.
 */
package com.ralsadex.androidtv.webalbums2D.login;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.ralsadex.androidtv.webalbums2D.R;

public class animation2 extends Animation{

    float mFromXDelta;
    float mToXDelta;
    float mFromYDelta;
    float mToYDelta;
    private int mCenterX;
    private int mCenterY;
    private Camera camera = new Camera();
    MyAlbumImageView mImageView;
    Context mContext;

    public animation2(Context c,MyAlbumImageView imageView){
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

        // RELATIVE_TO_PARENT scales the value by parentWidth, so x starts at one full parent width
        // (1920 px on a 1920-wide parent) and ends at 0.
        mFromXDelta =resolveSize(RELATIVE_TO_PARENT, 1, width, parentWidth);
        mToXDelta   = resolveSize(RELATIVE_TO_PARENT, 0, width, parentWidth);

        mFromYDelta = resolveSize(RELATIVE_TO_PARENT, 0, height, parentHeight);
        mToYDelta   = resolveSize(RELATIVE_TO_PARENT, 0, height, parentHeight);

        float x = mContext.getResources().getDimension(R.dimen.login_anim2_x);
        float y = mContext.getResources().getDimension(R.dimen.login_anim2_y);
        // Camera calls compose onto its existing pose, so translating before rotating shapes the
        // result, and a second initialize on the same instance would stack both again.
        camera.translate(x, -y, -155);
        float rotate = mContext.getResources().getDimension(R.dimen.login_anim2_rotate);
        camera.rotateY(rotate);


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



        mImageView.setMatrix(x, y, matrix, camera,2);
    }
}
