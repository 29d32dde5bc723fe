// Stand-in for the TV maker's platform class android.tclwidget.TCLSpinner (the firmware's
// spinner, not available off the TV): the stock Spinner.
package android.tclwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class TCLSpinner extends Spinner {

    public TCLSpinner(Context context) {
        super(context);
    }

    public TCLSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TCLSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
