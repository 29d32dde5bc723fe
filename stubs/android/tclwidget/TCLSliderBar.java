// Stand-in for the TV maker's platform class android.tclwidget.TCLSliderBar (the firmware's
// list scroll slider, not available off the TV): a View drawing a track and a slider placed at
// progress / max along its longer side.
package android.tclwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class TCLSliderBar extends View {

    private final Paint paint = new Paint();
    private int sliderWidth = 20;
    private int max = 100;
    private int progress;

    public TCLSliderBar(Context context) {
        super(context);
    }

    public TCLSliderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Length of the slider along the track, in pixels. */
    public void setSliderWidth(int width) {
        sliderWidth = width;
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        boolean vertical = h >= w;
        int length = vertical ? h : w;
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(0, 0, w, h, paint);
        int slider = Math.min(sliderWidth, length);
        int start = max > 0 ? (length - slider) * progress / max : 0;
        paint.setColor(Color.LTGRAY);
        if (vertical) {
            canvas.drawRect(0, start, w, start + slider, paint);
        } else {
            canvas.drawRect(start, 0, start + slider, h, paint);
        }
    }
}
