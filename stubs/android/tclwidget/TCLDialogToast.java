// Stand-in for the TV maker's platform class android.tclwidget.TCLDialogToast (a prompt dialog
// of the TV's firmware, not available off the TV): a Dialog with an icon and a message.
package android.tclwidget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TCLDialogToast extends Dialog {

    private final ImageView icon;
    private final TextView message;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public TCLDialogToast(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(30, 20, 30, 20);
        icon = new ImageView(context);
        message = new TextView(context);
        message.setPadding(20, 0, 0, 0);
        layout.addView(icon);
        layout.addView(message);
        setContentView(layout);
    }

    /** iconType: 0 information, 1 warning, 2 question. */
    public static TCLDialogToast makePrompt(Context context, CharSequence msg, int iconType) {
        TCLDialogToast toast = new TCLDialogToast(context);
        toast.message.setText(msg);
        toast.icon.setImageResource(iconType == 1 ? android.R.drawable.ic_dialog_alert
                : iconType == 2 ? android.R.drawable.ic_menu_help : android.R.drawable.ic_dialog_info);
        return toast;
    }

    public static TCLDialogToast makePrompt(Context context, int resId, int iconType) {
        return makePrompt(context, context.getText(resId), iconType);
    }

    /** Dismisses the prompt the given milliseconds from now. */
    public void dismissToast(int millis) {
        handler.postDelayed(this::dismiss, millis);
    }
}
