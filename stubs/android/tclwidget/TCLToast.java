// Stand-in for the TV maker's platform class android.tclwidget.TCLToast (a prompt Toast of the
// TV's firmware, not available off the TV): a plain text Toast.
package android.tclwidget;

import android.content.Context;
import android.widget.Toast;

public class TCLToast extends Toast {

    public TCLToast(Context context) {
        super(context);
    }

    /**
     * A Toast showing msg. style picks the firmware's prompt look (one look here);
     * longOrShort is 1 for a long prompt, 0 for a short one.
     */
    public static TCLToast makePrompt(Context context, CharSequence msg, int style, int longOrShort) {
        TCLToast toast = new TCLToast(context);
        toast.setText(msg);
        toast.setDuration(longOrShort == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        return toast;
    }
}
