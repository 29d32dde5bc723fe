/*
 * Image view that draws its bitmap tilted by a small fixed angle about its own center, over a
 * filled rectangle that frames the picture by the padding width. A direction value chooses a
 * clockwise tilt, a counter-clockwise tilt or none. The tilt matrix is built lazily on the first
 * draw and then reused, so it depends on the direction and view size at that moment. The selected
 * flag switches the frame between white and a second opaque color, and follows the standard
 * selected state through the setSelected override.
 */
package com.ralsadex.androidtv.albums.view.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RotateImageView extends ImageView {
    public static final int NON_ROTATE = 0;
    public static final int CLOCK_WISE = 1;
    public static final int COUNTER_CLOCK_WISE = 2;

    /**
     * Built once by getRotateImageMatrix and never rebuilt, so later direction or size changes do
     * not alter the tilt.
     */
    Matrix mMatrix;
    Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint bgSelectedPaint;
    boolean mSelected;
    int mDirection;


    public RotateImageView(Context context) {
        super(context);
        bgPaint.setColor(Color.WHITE); 
        bgSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgSelectedPaint.setColor(0xFFFF9C00);
        
        // Only this constructor makes the view clickable and focusable and sets the 3-pixel
        // padding; the XML constructor leaves these to attributes.
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setBackgroundColor(0x00000000);
        setAdjustViewBounds(true);
        setPadding(3, 3, 3, 3);
    }
    
    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint.setColor(Color.WHITE); 
        bgSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgSelectedPaint.setColor(0xFFFF9C00);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // Runs before the first save so the tilt wraps both the frame and the bitmap drawn by
        // super.onDraw.
        getRotateImageMatrix();
        int count = canvas.save();
        if (mMatrix != null)
            canvas.concat(mMatrix);
        
        if (getDrawable() != null) {
            // Requires the drawable to be a BitmapDrawable; any other drawable type throws
            // ClassCastException here.
            Paint p = ((BitmapDrawable) getDrawable()).getPaint();
            p.setFlags(Paint.ANTI_ALIAS_FLAG);
            p.setDither(true);
            Rect r = getDrawable().getBounds();
            int c = canvas.save();
            Matrix m = getImageMatrix();
            canvas.concat(m);
            canvas.translate(getPaddingLeft(), getPaddingTop());
            // Grows the drawable bounds by the padding on every side, e.g. bounds 0,0,100,80 with
            // padding 3 give -3,-3,103,83, drawn after the same image matrix and padding shift the
            // bitmap gets.
            canvas.drawRect(r.left - getPaddingLeft(), r.top - getPaddingTop(), r.right + getPaddingRight(), r.bottom + getPaddingBottom(), mSelected? bgSelectedPaint : bgPaint);
            // Drops the image matrix and padding shift, so super.onDraw applies its own without
            // doubling them.
            canvas.restoreToCount(c);
            
            
        }
        super.onDraw(canvas);
        canvas.restoreToCount(count);
        
    }

    
    
    private void getRotateImageMatrix() {
        
        if (mMatrix == null) {
            Camera camera = new Camera();
            mMatrix = new Matrix();
            camera.save();
            camera.translate(0, 0, 120);
            if (mDirection == CLOCK_WISE) {
                camera.rotateZ(-10);
            } else if (mDirection == COUNTER_CLOCK_WISE) {
                camera.rotateZ(10);
            }
            
            camera.getMatrix(mMatrix);
            camera.restore();
            // With postTranslate this turns the rotation about the center, e.g. a 200x100 view
            // moves by -100,-50 before the tilt and +100,+50 after.
            mMatrix.preTranslate(-getWidth()/2, -getHeight()/2);
            mMatrix.postTranslate(getWidth()/2, getHeight()/2);
        }
        
    }
    
    public void setSelect(boolean selected) {
        mSelected = selected;
    }
    
    public void setDirection(int direction) {
        mDirection = direction;
    }
    
    /**
     * Keeps the frame color flag in step with the view's selected state; setSelect alone changes
     * only the flag and causes no redraw.
     */
    @Override
    public void setSelected(boolean selected) {
        setSelect(selected);
        super.setSelected(selected);
    }
}
