// Stand-in for the TV maker's platform class android.tclwidget.TCLAlertDialog (the firmware's
// alert dialog, not available off the TV): a Dialog with a title bar above custom content.
package android.tclwidget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TCLAlertDialog extends Dialog {

    private TextView title;
    private FrameLayout content;

    public TCLAlertDialog(Context context) {
        super(context);
    }

    /** A dialog without buttons: a title bar and a content area. style: one look here. */
    public static TCLAlertDialog makeNoButton(Context context, int style) {
        TCLAlertDialog dialog = new TCLAlertDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout titleBar = new RelativeLayout(context);
        dialog.title = new TextView(context);
        dialog.title.setPadding(20, 10, 20, 10);
        titleBar.addView(dialog.title);
        dialog.content = new FrameLayout(context);
        layout.addView(titleBar);
        layout.addView(dialog.content);
        dialog.setContentView(layout);
        return dialog;
    }

    /** Puts text in the title bar of dialog, laid out with params. style: one look here. */
    public void setTitle(Context context, TCLAlertDialog dialog, int style, String text,
            RelativeLayout.LayoutParams params) {
        dialog.title.setText(text);
        dialog.title.setLayoutParams(params);
    }

    public void setCustomContentView(View view) {
        content.removeAllViews();
        content.addView(view);
    }
}
