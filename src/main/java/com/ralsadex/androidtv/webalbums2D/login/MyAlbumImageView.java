/*
 * Image view that draws its bitmap through one of six per-slot transforms, the slot chosen by the
 * view's tag. All slot state lives in static arrays, so every instance with the same tag shares
 * one matrix, camera, offset and center. Callers store a camera and offset with setMatrix, and a
 * pivot with setCenterXY, before the view draws; onDraw then rebuilds the matrix from the camera
 * on each frame.
 */
package com.ralsadex.androidtv.webalbums2D.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class MyAlbumImageView extends ImageView {

    private Context mContext;
    private Bitmap mBitmap;
    private static Matrix [] mMatrix = new Matrix[6];
    static float []mDx = new float[6];
    static float []mDy = new float[6];
    static Camera []mCamera = new Camera[6];
    
    static float []mCenterX = new float[6];
    static float []mCenterY = new float[6];

    public MyAlbumImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.v("======Kovo=====", "+++++++MyAlbumImageView OnDraw");
        // Nothing is drawn until a bitmap is set, and the tag must be a String holding 0 to 5 for
        // the slot lookup.
        if (mBitmap != null) {
            if (mMatrix[Integer.parseInt((String)getTag())] != null) {
                canvas.concat(getMatrix(Integer.parseInt((String)getTag())));
                Log.v("======Kovo=====", "+++++++MyAlbumImageView OnDraw 1111 tag = " + Integer.parseInt((String)getTag()));
            }
            super.onDraw(canvas);
        }
    }

    public void setCenterXY(int centerX, int cnterY, int tag) {
        mCenterX[tag] = centerX;
        mCenterY[tag] = cnterY;
    }
    
    public void setMatrix(float dx, float dy, Matrix matrix, Camera camera, int tag) {
        // Tags above 5 are ignored because the arrays hold six slots.
        if (tag > 5) {
            return;
        } else  {
            Log.v("=====Kovo====", "matrix:" + matrix);
            mMatrix[tag] = new Matrix(matrix);
            mDx[tag] = dx;
            mDy[tag] = dy;
            mCamera[tag] = camera;
        }
    }

    public static Matrix getMatrix(int tag) {
        mCamera[tag].save();
        Log.v("====kovo====", "tag = " + tag);
        // The camera's matrix overwrites the stored copy, so the values passed to setMatrix are
        // replaced on each call.
        mCamera[tag].getMatrix(mMatrix[tag]);
        mCamera[tag].restore();
        // Only slots 1 and 5 pivot: shifting by the negated center before and back after makes the
        // camera's transform act around (centerX, centerY) instead of the top-left corner.
        if ((tag == 1) || (tag ==5)) {
            mMatrix[tag].preTranslate(-mCenterX[tag], -mCenterY[tag]);
            mMatrix[tag].postTranslate(mCenterX[tag], mCenterY[tag]);
        }
        mMatrix[tag].postTranslate(mDx[tag], mDy[tag]);
        Log.v("=====Kovo====", "mMatrix:" + mMatrix[tag]);
        return mMatrix[tag];
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (bm != null) {
            mBitmap = bm;
        } else {
            mBitmap = null;
        }
    }

}
