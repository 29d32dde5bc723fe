// Stand-in for the TV maker's platform class android.tclwidget.TCLDLabel (the firmware's
// "loading" label, not available off the TV): a Dialog with a spinning ProgressBar and a message.
package android.tclwidget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class TCLDLabel extends Dialog {

    private final TextView message;

    private TCLDLabel(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(20, 20, 20, 20);
        layout.addView(new ProgressBar(context));
        message = new TextView(context);
        message.setPadding(20, 0, 0, 0);
        layout.addView(message);
        setContentView(layout);
    }

    public static TCLDLabel makeTCLDLabel(Context context) {
        return new TCLDLabel(context);
    }

    public void setMessage(CharSequence msg) {
        message.setText(msg);
    }
}
