/*
 * Bottom-anchored dialog menu with four clickable entries that forwards any tap to one caller-set
 * listener and then closes itself. The listener may be set before or after showing; a tap with
 * none set only dismisses.
 */
package com.ralsadex.androidtv.albums.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import com.ralsadex.gesture.R;

/**
 * 自带样式的menu
 */
public class TclStyleMenu extends Dialog implements 
            View.OnClickListener {

    View.OnClickListener mListener;

    public TclStyleMenu(Context context) {
        super(context, R.style.Mymenu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.menu_dialog_layout);
        // Anchors the dialog window to the bottom edge of the screen.
        getWindow().setGravity(Gravity.BOTTOM);

        View quitMenu = findViewById(R.id.menu);
        quitMenu.setOnClickListener(this);
        
        View sync163Menu = findViewById(R.id.sync163);
        sync163Menu.setOnClickListener(this);
        
        View syncqqMenu = findViewById(R.id.syncqq);
        syncqqMenu.setOnClickListener(this);
        
        View syncManMenu = findViewById(R.id.syncman);
        syncManMenu.setOnClickListener(this);
    }
    
    public void setOnMenuClickListener(View.OnClickListener listener){
        mListener = listener;
    }
    
    @Override
    public void onClick(View v) {
        // The listener receives the tapped view, so it can tell the entries apart by the view's
        // id.
        if(mListener != null){
            mListener.onClick(v);
        }
        dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;//return true表明自己处理掉了这个事件
        // Menu and Back both close the menu; any other key returns false so the dialog's default
        // key handling still applies.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            dismiss();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        } else {
            handled = false;
        }
        return handled;
    }

}
