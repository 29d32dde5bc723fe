/*
 * Hosts three switchable pages inside one ActivityGroup: each page is a child activity started
 * through the LocalActivityManager, and its decor view is placed in mainlayout according to
 * currentSelected (SELECT_TOP, SELECT_RECOMMAND or SELECT_MY_ALBUM). A five-button carousel drives
 * the choice: btn2 is the only focusable tab and carries the current label, btn1 and btn3 show its
 * neighbours, and btn4 or btn5 slide in during a switch. A left or right step moves
 * currentSelected with wrap-around and runs 400 ms slide animations. When btn2's animation ends,
 * the buttons are relabelled and the page loads 500 ms later through the handlers. At creation the
 * activity binds a remote gesture-control service once to switch it off, and its own gesture
 * recognition is closed on the first key or click. Login state, reported through the ITabsMainStub
 * callbacks, decides whether SELECT_MY_ALBUM shows albums or a login screen, and for logged-in
 * users the menu key opens a logout and sync menu.
 */
package com.ralsadex.androidtv.albums.view;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.Toast;

import com.ralsadex.GestureJNIAPI.GestureJNI;
import com.ralsadex.androidtv.albums.client.HttpPostXmldata.DeviceUser;
import com.ralsadex.androidtv.albums.view.imagewall.LayoutTest;
import com.ralsadex.androidtv.albums.view.imagewall.Utils;
import com.ralsadex.androidtv.albums.view.widget.TclStyleMenu;
import com.ralsadex.androidtv.webalbums2D.common.Random.RandomAnimation;
import com.ralsadex.androidtv.webalbums2D.login.WebAlbums_MyAlbums_Login;
import com.ralsadex.androidtv.webalbums2D.recommendAlbums.RecommendWebAlbums2D;
import com.ralsadex.androidtv.webalbums2D.syncAlbums.AppGlobleVariable;
import com.ralsadex.androidtv.webalbums2D.syncAlbums.UtilsSharedPreferences;
import com.ralsadex.androidtv.webalbums2D.syncAlbums.UtilsShowDialog;
import com.ralsadex.androidtv.webalbums2D.syncAlbums.WebAlbumsLoginSync;
import com.ralsadex.androidtv.webalbums2D.syncAlbums.WebAlbumsSyncManager;
import com.ralsadex.gesture.GestureEngineMode;
import com.ralsadex.gesture.R;
import com.ralsadex.gesturecontrolaidl.IGestureControl;

import java.lang.reflect.Field;
import java.util.Map;

public class WebAlbumsMain extends ActivityGroup implements Animation.AnimationListener,
        ITabsMainStub {

    public static final String TAG = "WebAlbumsMain";
    
    /**
     * Engine handed in through SetGestureEngineMode; being static, it is shared by every instance
     * and closed in SetGestureEngineClose.
     */
    private static GestureEngineMode mEngineMode;
    
    /**
     * Set in onCreate from the system locale before initButtuns runs, because initButtuns reads it
     * to choose the tab text sizes.
     */
    boolean isEnglish = false;
    
    /**
     * Static flag raised in onCreate and cleared by the first SetGestureEngineClose call, so the
     * engine is closed at most once per raise.
     */
    public static boolean IS_GESTURE_RECOGNITION_ENABLE = false;
    
    /**
     * Set true only when the remote gesture service was found running and accepted the request to
     * close.
     */
    public static boolean isGestureControlOn = false;
    
    //Random 动画
    private RandomAnimation randomanim = new RandomAnimation(this);
    private Animation anim;
    private ViewGroup mainlayout;
    private Thread updataMainViewThread;
    /**
     * Step used to wrap currentSelected: moving right from SELECT_MY_ALBUM (2) gives 2 - 2 = 0,
     * and moving left from SELECT_TOP (0) gives 0 + 2 = 2.
     */
    private final int num = 2;
    /**
     * Three labels for the ImageAdapter buttons, picked by position modulo their count.
     */
    private final String[] resIdt = new String[] {
        "\u672c\u5468\u70ed\u699c",
        "\u7cbe\u54c1\u63a8\u8350",
        "\u6211\u7684\u76f8\u518c"
    };

    private ImageAdapter buttonAdapter;

    Gallery gallery;

    private int FOCUS_FLAG = 2;

    private int FOCUS_CONTROL_FLAG = 0;

    private String switchTxtFlag = "";

    // Animations.
    private Animation mPlayForward1;
    private Animation mPlayForward2;
    private Animation mPlayForward3;
    private Animation mPlayBackward1;
    private Animation mPlayBackward2;
    private Animation mPlayBackward3;
    private Animation mPlayLeftIn;
    private Animation mPlayRightIn;

    private ViewGroup btnsContainer;
    /**
     * Holds the most recent button built by ImageAdapter.getView; each call replaces it.
     */
    private Button btn;
    /**
     * btn2 is the centre tab showing the current page, btn1 and btn3 show the previous and next
     * pages, and btn4 and btn5 are hidden spares that slide in from the left and the right during
     * a switch.
     */
    private Button btn1;
    private Button btn2;
    private Button btn3;
    private Button btn4;
    private Button btn5;

    public static final int MENU_ITEM_LOGOUT = Menu.FIRST;
    /**
     * Changed only by the login and logout callbacks; it decides which page getmainlayout3 starts
     * and whether the menu key opens mMenu.
     */
    private boolean isUserLogin;

    /**
     * isInAnimation is true between the start and the end of btn2's slide and makes
     * selectLeftOrRight ignore further steps; isTabSelected follows btn2's focus.
     */
    private boolean isInAnimation, isTabSelected;

    public static final int SELECT_TOP = 0;
    public static final int SELECT_RECOMMAND = 1;
    public static final int SELECT_MY_ALBUM = 2;

    /**
     * Index of the page on show, 0 to 2; onCreate sets it to SELECT_RECOMMAND and onStop saves it
     * under KEY_PREF_SELECTED.
     */
    private int currentSelected = SELECT_RECOMMAND;

    /**
     * Local-activity ids for the logged-in album page and for the login page, both shown on the
     * SELECT_MY_ALBUM tab.
     */
    public static final String ID_FOR_LOGIN = "login";
    public static final String ID_FOR_LOGOUT = "logout";

    public static final String PREFERENCE_NAME = "albums_main";
    public static final String KEY_PREF_SELECTED = "selected";

    private ViewGroup mainframlayout_mainbutton;
    /**
     * Decor view of the child activity now in mainlayout; onKeyDown checks the focus inside it to
     * let focus move down to the button row.
     */
    private View childView;
    private TclStyleMenu mMenu;
    private Context mContext;
    
    /**
     * Posted 500 ms after a switch animation ends and removed at every new step, so quick repeated
     * steps load only the last chosen page.
     */
    private Runnable mGetActivityRunnable = new Runnable() {

        @Override
        public void run() {
            getViewActivity();
        }

    };
    
    /**
     * Replaces the content of mainlayout with LayoutTest started under a fixed id; clearing the
     * old views first keeps only one page attached.
     */
    private void getmainlayout1(){
        mainlayout.removeAllViews();  
        childView= this.getLocalActivityManager().startActivity(  
                "LOGIN_ModuleID1",  
                new Intent(this, LayoutTest.class))  
                .getDecorView();
        mainlayout.addView(childView);
    }
    /**
     * Works like getmainlayout1 but starts RecommendWebAlbums2D without extras, the
     * SELECT_RECOMMAND page.
     */
    private void getmainlayout2(){
        mainlayout.removeAllViews();  
        childView= this.getLocalActivityManager().startActivity(  
                "LOGIN_ModuleID2",  
                new Intent(this, RecommendWebAlbums2D.class)) //新建这个Activity来显示下一个该Activity
                .getDecorView();
        mainlayout.addView(childView);
    }
    
    /**
     * Shows the SELECT_MY_ALBUM page: RecommendWebAlbums2D with request_myalbum set to true when
     * logged in, otherwise the login activity under ID_FOR_LOGOUT.
     */
    private void getmainlayout3(){
        if (isUserLogin) {
            mainlayout.removeAllViews();
            Intent intent = new Intent(this, RecommendWebAlbums2D.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("request_myalbum", true);
            intent.putExtras(bundle);
            childView = this.getLocalActivityManager()
                    .startActivity(ID_FOR_LOGIN, intent)
                    .getDecorView();
            mainlayout.addView(childView);
        } else {
            Intent intent = new Intent(this, WebAlbums_MyAlbums_Login.class);
            mainlayout.removeAllViews();
            childView = this.getLocalActivityManager()
                    .startActivity(ID_FOR_LOGOUT, intent).getDecorView();
            mainlayout.addView(childView);
            
            // Destroys the album activity kept under ID_FOR_LOGIN without finishing it; the
            // reflection below then deletes its record, so a later login starts a new album
            // activity under the same id instead of finding the old entry.
            this.getLocalActivityManager().destroyActivity(ID_FOR_LOGIN, false);
            // Drop the destroyed activity from the manager's private map
            Field mActivitiesField;
            // Every reflection failure is only logged; the login page stays on show either way.
            try
            {
                mActivitiesField = this.getLocalActivityManager().getClass()
                        .getDeclaredField("mActivities");
                mActivitiesField.setAccessible(true);
                ((Map)mActivitiesField.get(this.getLocalActivityManager()))
                        .remove(ID_FOR_LOGIN);
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
            catch (SecurityException e)
            {
                e.printStackTrace();
            }
            catch (NoSuchFieldException e)
            {
                e.printStackTrace();
            }
        }
        
    }
        
    /**
     * Single-use connection: once the gesture-control service connects, it is asked to stop if it
     * is running, and then the connection unbinds.
     */
    ServiceConnection gesture_serviceConnection = new ServiceConnection() {
        // 与服务器端交互的接口方法 绑定服务的时候被回调，在这个方法获取绑定Service传递过来的IBinder对象，
        // 通过这个IBinder对象，实现宿主和Service的交互。
        @Override
        public void onServiceDisconnected(ComponentName name) {

            Log.i(TAG, "onServiceDisconnected");

        }

        // 获取远程AIDL服务的回调。接收Service传过来的onBind()方法返回的对象，当Android系统启动了这个service组件
        // 并且调用它的onBind()方法时，这个IBinder作为参数将被传入。
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            Log.i(TAG, "onServiceConnected");

            // AIDL
            remote_gesture = IGestureControl.Stub.asInterface(service);
            // Returns here without reaching the unbindService call at the end.
            if (remote_gesture == null) {
                Log.i(TAG, "remote_gesture == null return");
                return;
            }
            try {
                // Only a running control is asked to close, and isGestureControlOn and the toast
                // follow only when that close reports success.
                if (remote_gesture.b_gestureControlRun()) {
                    if (!remote_gesture.b_closeGestureControl()) {
                        Log.i(TAG, "remote_gesture close failed!");
                    } else {
                        isGestureControlOn = true;
                        // Posted through mHandler as a runnable, so it runs directly and never
                        // reaches mHandler's handleMessage.
                        mHandler.post(new Runnable() {
                            
                            @Override
                            public void run() {
                                Utils.showToast(WebAlbumsMain.this, getString(R.string.check_gesture_control_on));    
                            }
                        });
                    }
                    Log.i(TAG, "gesture close success!");
                } else {
                    Log.i(TAG, "gesture not run!");
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            // Unbinding right after the single check means the service is used only once per
            // onCreate.
            unbindService(gesture_serviceConnection);
        }
    };

    // AIDL服务接口
    IGestureControl remote_gesture;
    private String HomeAction = "android.intent.action.ENTER_HOME";

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "-----android.intent.action.ENTER_HOME----");

            // On a matching action the receiver first unregisters itself and then kills the whole
            // process, so nothing after killSelf runs.
            if (intent.getAction().equals(HomeAction)) {
                Log.d(TAG, "-----android.intent.action.ENTER_HOME 11----");
                unRegisterHomeKeyBC();
                killSelf();
            }
        }
    };

    /**
     * Called from onResume, so the receiver is registered every time the activity resumes.
     */
    private void registerHomeKeyCB() {
        IntentFilter mFilter = new IntentFilter(HomeAction);
        registerReceiver(mBroadcastReceiver, mFilter);
    }

    private void unRegisterHomeKeyBC() {
        // unregisterReceiver throws when the receiver is not registered; the catch logs the error
        // and carries on.
        try {
            unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 服务绑定
        Intent gesture_service = new Intent(
                "com.ralsadex.gesturecontrolaidl.IGestureControlService");
        gesture_service.setPackage("com.ralsadex.gesturecontrolaidl");
        // Binds by action and package; BIND_AUTO_CREATE starts the service if needed, and the
        // connection unbinds itself after acting once.
        bindService(gesture_service, gesture_serviceConnection,
                Context.BIND_AUTO_CREATE);

        // Must run before the findViewById calls here and in initButtuns, which would otherwise
        // find no views.
        setContentView(R.layout.webalbums2d_mainframlayout);
        mainlayout = (ViewGroup) findViewById(R.id.main_layout);
        mainframlayout_mainbutton = (ViewGroup) findViewById(R.id.mainframlayout_mainbutton);

        buttonAdapter = new ImageAdapter(this);
        anim = randomanim.load_start_Animation(num);
        currentSelected = SELECT_RECOMMAND;

        // 端智能提取语言
        if ("en".equals(getResources().getConfiguration().locale.getLanguage())) {// 取出android系统的语言设置

            // Must be set before initButtuns, which reads isEnglish.
            this.isEnglish = true;

        }
        initButtuns();

        // 默认开启手势识别
        IS_GESTURE_RECOGNITION_ENABLE = true;

        // With a connected network the current page (SELECT_RECOMMAND) loads at once. Otherwise
        // the network guide starts with request code 0, and its result reloads the page in
        // onActivityResult. If the guide is not installed, an error dialog is shown instead.
        if (getNetworkStates(this)) {
            getViewActivity();
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setClassName("com.ralsadex.common.guide", 
                    "com.ralsadex.common.guide.NetworkConnectGuide");
            // resolveActivity returns null when no installed activity matches, which selects the
            // dialog path.
            if(getPackageManager().resolveActivity(intent, 0) != null){
                ComponentName cn = new ComponentName("com.ralsadex.common.guide", 
                                    "com.ralsadex.common.guide.NetworkConnectGuide");
                intent.putExtra("out", true);
                intent.setComponent(cn);
                startActivityForResult(intent, 0);
            }else{
                String msgstr = getString(R.string.connection_error_label);
                // showDialog can throw BadTokenException while the window token is not valid; the
                // exception is swallowed, so no message appears in that case.
                try{
                    Utils.showDialog(this, msgstr);
                } catch (WindowManager.BadTokenException e){
                    // do nothing
                } 
            }
        }
        
        printVersion();
        
        // Assigned last; addSync and getSync use mContext, and they are only reached from menu
        // clicks after creation.
        mContext = this;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The focus request is posted so that it runs after attachment; the focus listener on
        // btnsContainer then hands focus to btn2.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                btnsContainer.requestFocus();

            }
        });

    }

    /**
     * Builds the slide animations, looks up the five tab buttons and wires their focus, key and
     * click handlers as well as the menu actions; setContentView and isEnglish must already be in
     * place.
     */
    private void initButtuns() {
        
        // Offsets are fractions of each button's own size. In the forward set (a step right), btn1
        // moves a full width left, btn2 moves 0.85 width left and 0.2 height up, and btn3 moves
        // 0.85 width left and 0.2 height down; the backward set moves right instead, with btn3
        // moving a full width.
        mPlayForward1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.00f, Animation.RELATIVE_TO_SELF, -1.00f,
                Animation.RELATIVE_TO_SELF, 0.00f, Animation.RELATIVE_TO_SELF,
                0.00f);
        mPlayForward2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.00f, Animation.RELATIVE_TO_SELF, -0.85f,
                Animation.RELATIVE_TO_SELF, 0.00f, Animation.RELATIVE_TO_SELF,
                -0.20f);
        mPlayForward3 = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.00f, Animation.RELATIVE_TO_SELF, -0.85f,
                Animation.RELATIVE_TO_SELF, 0.00f, Animation.RELATIVE_TO_SELF,
                0.20f);
        mPlayBackward1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.00f, Animation.RELATIVE_TO_SELF, 0.85f,
                Animation.RELATIVE_TO_SELF, 0.00f, Animation.RELATIVE_TO_SELF,
                0.20f);
        mPlayBackward2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.00f, Animation.RELATIVE_TO_SELF, 0.85f,
                Animation.RELATIVE_TO_SELF, 0.00f, Animation.RELATIVE_TO_SELF,
                -0.20f);
        mPlayBackward3 = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.00f, Animation.RELATIVE_TO_SELF, 1.00f,
                Animation.RELATIVE_TO_SELF, 0.00f, Animation.RELATIVE_TO_SELF,
                0.00f);

        // LeftIn brings btn4 from one width to the left into place, and RightIn brings btn5 from
        // one width to the right.
        mPlayLeftIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                -1.00f, Animation.RELATIVE_TO_SELF, 0.00f,
                Animation.RELATIVE_TO_SELF, 0.00f, Animation.RELATIVE_TO_SELF,
                0.00f);
        mPlayRightIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.00f,
                Animation.RELATIVE_TO_SELF, 0.00f, Animation.RELATIVE_TO_SELF,
                0.00f, Animation.RELATIVE_TO_SELF, 0.00f);

        // Only btn2's animations report to this activity, so onAnimationStart and onAnimationEnd
        // fire once per switch rather than once per button.
        mPlayForward2.setAnimationListener(this);
        mPlayBackward2.setAnimationListener(this);

        mPlayForward1.setDuration(400);
        mPlayForward2.setDuration(400);
        mPlayForward3.setDuration(400);
        mPlayBackward1.setDuration(400);
        mPlayBackward2.setDuration(400);
        mPlayBackward3.setDuration(400);
        mPlayLeftIn.setDuration(400);
        mPlayRightIn.setDuration(400);

        btnsContainer = (ViewGroup) findViewById(R.id.buttonCotainer);
        btn1 = (Button) findViewById(R.id.button1);
        btn2 = (Button) findViewById(R.id.button2);
        btn3 = (Button) findViewById(R.id.button3);
        btn4 = (Button) findViewById(R.id.button4);
        btn5 = (Button) findViewById(R.id.button5);

        mMenu = new TclStyleMenu(this);
        // Only btn2 stays focusable, so D-pad focus in the row always lands on it.
        btn1.setFocusable(false);
        btn3.setFocusable(false);
        btn4.setFocusable(false);
        btn5.setFocusable(false);
        // In non-English locales the side labels get size 28 and the centre label size 30, and
        // btn2 is pushed down by the num18 dimension.
        if(!isEnglish){
        	float num18 = getResources().getDimension(com.ralsadex.androidtv.webalbums2D.R.dimen.num18);
        	btn1.setTextSize(28);
        	btn3.setTextSize(28);
        	btn2.setTextSize(30);
        	btn2.setPadding(0, (int)num18, 0, 0);
        }
        // The first labels come from currentSelected, which is already SELECT_RECOMMAND at this
        // point.
        refreshBtnText();
        // Hands any focus given to the container on to btn2; this is how getFocus and
        // onAttachedToWindow put focus on the centre tab.
        btnsContainer.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    btn2.requestFocus();
                }
            }
        });
        // When focused, btn2 gets btn_selector and black text; when unfocused, it gets btn_pressed
        // and white text; isTabSelected mirrors the focus.
        btn2.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    isTabSelected = true;
                    btn2.setBackgroundResource(R.drawable.btn_selector);
                    btn2.setTextColor(Color.BLACK);
                } else {
                    isTabSelected = false;
                    v.setBackgroundResource(R.drawable.btn_pressed);
                    btn2.setTextColor(Color.WHITE);
                }
            }
        });

        // Applies the unfocused look now, because the listener fires only on a later focus change.
        if (!btn2.isFocused()) {
            btn2.setBackgroundResource(R.drawable.btn_pressed);
            btn2.setTextColor(Color.WHITE);
        }

        // Reacts to ACTION_DOWN only: any key closes gesture recognition, left and right change
        // the tab and are consumed, and every other key returns false to keep its normal handling.
        btn2.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.d(TAG, "btn2 key event--key down 0");
                Log.d(TAG, "btn2 key event--key up 1");
                Log.d(TAG, "btn2 key event--key now " + event.getAction());
                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    if (IS_GESTURE_RECOGNITION_ENABLE) {
                        SetGestureEngineClose();
                    }

                    switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        Log.d(TAG, "" + event.getAction());
                        selectLeftOrRight(false);
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        selectLeftOrRight(true);
                        return true;
                    }
                }
                return false;
            }

        });

        btn2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (IS_GESTURE_RECOGNITION_ENABLE) {
                    SetGestureEngineClose();
                }
            }

        });

        // btn1 and btn3 are not focusable but still accept clicks, which step left and right
        // respectively.
        btn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (IS_GESTURE_RECOGNITION_ENABLE) {
                    SetGestureEngineClose();
                }
                selectLeftOrRight(false);
            }

        });

        btn3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (IS_GESTURE_RECOGNITION_ENABLE) {
                    SetGestureEngineClose();
                }
                selectLeftOrRight(true);
            }

        });

        // The menu item logs out, sync163 adds a sync with type true, syncqq adds one with type
        // false, and syncman opens the sync manager.
        mMenu.setOnMenuClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch(v.getId()){
                case R.id.menu:
                    logout();
                    break;
                case R.id.sync163:
                    addSync(true);
                    break;
                case R.id.syncqq:
                	addSync(false);
                    break;
                case R.id.syncman:
                    getSync();
                    break;
                }
            }
        });

    }
    
    /**
     * Stores the chosen sync type in preferences before starting the sync login for a result;
     * onActivityResult treats request code 1 as REQUEST_LOGIN and shows the returned username.
     */
    private void addSync(boolean type){
        UtilsSharedPreferences.saveBooleanInPref(mContext, 
                AppGlobleVariable.PREFERENCE_SYNC_TYPE_TAG,
                AppGlobleVariable.PREFERENCE_SYNC_TYPE, type);
        // Must equal REQUEST_LOGIN in onActivityResult for the success dialog to appear.
        final int REQUEST_SYNC_LOGIN = 1;
        Intent intent = new Intent(mContext, WebAlbumsLoginSync.class);
        startActivityForResult(intent, REQUEST_SYNC_LOGIN);
    }
    
    private void getSync(){
        Intent intent = new Intent(mContext, WebAlbumsSyncManager.class);
        startActivity(intent);
    }
    
    /**
     * Result codes are ignored; only the request code decides what happens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        final int REQUEST_LOGIN = 1;
        final int REQUEST_NETWORK_CONNECTION = 0;   

        switch (requestCode) {
        case REQUEST_LOGIN:
            String username = null;
            // Without result data, no dialog is shown.
            if(data != null){
                username = data.getStringExtra("username");
                UtilsShowDialog.getInstance().showDialog(this, getString(R.string.login_sync_add_success, username),
                        1);
            }
            break;
        case REQUEST_NETWORK_CONNECTION:
            // Returning from the network guide reloads the current page whatever the guide's
            // outcome.
            getViewActivity();
            break;
        default:
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns false only when there is no active network; an active network that is not yet
     * connected still counts as true.
     */
    public static boolean getNetWorkConnectionStates(Context mContext) {
        boolean resultConnection = true;
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo Network = cm.getActiveNetworkInfo();
        if(Network == null){
        	resultConnection = false;
        	
        }
        return resultConnection;

    }

    /**
     * Returns true as soon as any network reports itself both available and connected; a missing
     * ConnectivityManager or network list gives false.
     */
    public boolean getNetworkStates(Context mContext) {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm!=null) {
            NetworkInfo[] allinfo = cm.getAllNetworkInfo();
            if(allinfo != null){
                for (NetworkInfo info : allinfo) {
                    if (info.isAvailable() && info.isConnected()) {
                        return true;
                    }
                }
            }
            
        }
        return result;
    }

    /**
     * Loads the page for currentSelected by sending an empty message to the matching handler, so
     * the switch runs later on the main looper instead of inside this call; an out-of-range value
     * does nothing.
     */
    private void getViewActivity() {
        switch (currentSelected) {
        case SELECT_TOP:
            mHandler1.sendMessage(mHandler1.obtainMessage());
            break;
        case SELECT_RECOMMAND:
            mHandler2.sendMessage(mHandler2.obtainMessage());
            break;
        case SELECT_MY_ALBUM:
            mHandler3.sendMessage(mHandler3.obtainMessage());
            break;
        default:
            break;
        }
    }

    private void selectLeftOrRight(boolean isRight) {
        // Cancels any pending delayed page load, so only the final step of a quick series loads.
        mHandler.removeCallbacks(mGetActivityRunnable);
        if (!isInAnimation) {
            if (isRight) {
                // Runs before currentSelected changes, so the spares get their labels for the
                // incoming side: from SELECT_RECOMMAND a right step gives btn5 week_top_label,
                // which btn3 then shows after the move.
                refreshOutBtnText();
                // Wraps around: from SELECT_MY_ALBUM (2) a right step gives 0; below, from
                // SELECT_TOP (0) a left step gives 2.
                if (currentSelected >= SELECT_MY_ALBUM) {
                    currentSelected -= num;
                } else {
                    currentSelected++;
                }
                startSelect(true);
            } else {
                refreshOutBtnText();
                if (currentSelected <= SELECT_TOP) {
                    currentSelected += num;
                } else {
                    currentSelected--;
                }
                startSelect(false);
            }
        }

    }

    /**
     * A forward step shifts the row left and brings btn5 in from the right; a backward step shifts
     * it right and brings btn4 in from the left. The spare is shown here and hidden again in
     * onAnimationEnd.
     */
    protected void startSelect(boolean isForward) {
        if (isForward) {
            btn1.startAnimation(mPlayForward1);
            btn2.startAnimation(mPlayForward2);
            btn3.startAnimation(mPlayForward3);
            btn5.startAnimation(mPlayRightIn);
            btn5.setVisibility(View.VISIBLE);
        } else {
            btn1.startAnimation(mPlayBackward1);
            btn2.startAnimation(mPlayBackward2);
            btn3.startAnimation(mPlayBackward3);
            btn4.startAnimation(mPlayLeftIn);
            btn4.setVisibility(View.VISIBLE);
        }
    }

    /**
     * btn2 always gets the label of currentSelected, btn1 the previous page and btn3 the next page
     * in the cycle TOP, RECOMMAND, MY_ALBUM.
     */
    private void refreshBtnText() {
        switch (currentSelected) {
        case SELECT_TOP:
            btn2.setText(R.string.week_top_label);
            btn3.setText(R.string.recommend_label);
            btn1.setText(R.string.myalbum_label);
            break;
        case SELECT_RECOMMAND:
            btn1.setText(R.string.week_top_label);
            btn2.setText(R.string.recommend_label);
            btn3.setText(R.string.myalbum_label);
            break;
        case SELECT_MY_ALBUM:
            btn3.setText(R.string.week_top_label);
            btn1.setText(R.string.recommend_label);
            btn2.setText(R.string.myalbum_label);
            break;
        }
    }

    /**
     * btn4 gets the label btn1 will show after a left step, and btn5 the label btn3 will show
     * after a right step; for SELECT_TOP that is recommend and myalbum.
     */
    private void refreshOutBtnText() {
        switch (currentSelected) {
        case SELECT_TOP:
            btn4.setText(R.string.recommend_label);
            btn5.setText(R.string.myalbum_label);
            break;
        case SELECT_RECOMMAND:
            btn4.setText(R.string.myalbum_label);
            btn5.setText(R.string.week_top_label);
            break;
        case SELECT_MY_ALBUM:
            btn4.setText(R.string.week_top_label);
            btn5.setText(R.string.recommend_label);
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
       // The normal handling runs first, and its result is returned unchanged.
       boolean handled = super.onKeyDown(keyCode, event);

		Log.d(TAG,"onKeyDown");
		if(IS_GESTURE_RECOGNITION_ENABLE){
				SetGestureEngineClose();
		}
        // Only an unhandled DPAD_DOWN whose focused view in childView has nothing below it moves
        // focus to the main button frame, so focus can leave the page downward.
        if(!handled&&event.getAction() == KeyEvent.ACTION_DOWN&&event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (childView != null && childView.hasFocus() && 
                    childView.findFocus().focusSearch(View.FOCUS_DOWN) == null) {
                mainframlayout_mainbutton.requestFocus();
            }
        }
        return handled;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = super.dispatchKeyEvent(event);
        // Shows the menu after normal dispatch on a MENU press, and only when the user is logged
        // in.
        if(event.getAction() == KeyEvent.ACTION_DOWN&&event.getKeyCode() == KeyEvent.KEYCODE_MENU && isUserLogin) {
            mMenu.show();
        }

        return handled;
    }

    /**
     * In the shown code this handler is used to post runnables for focus, toasts and the delayed
     * page load; posted runnables run directly and bypass handleMessage.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getmainlayout2();
        }
    };
    /**
     * One handler per page: getViewActivity sends an empty message, and the handler runs the
     * matching getmainlayout method on the main thread.
     */
    private Handler mHandler1 = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getmainlayout1();
         
        }
    };    
    
    private Handler mHandler2 = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getmainlayout2();
         

        }
    };
    
    private Handler mHandler3 = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getmainlayout3();  
        }
    };
    /**
     * Reloads the current page and logs any exception instead of letting it escape the runnable.
     */
    private Runnable mTasks = new Runnable() {
        public void run()
        {
            try
            {
                 updateView();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    };

	 private void updateView(){
	      getViewActivity();
	 }

   
    private void viewToast(String string) {
        Toast toast = Toast.makeText(this, string, Toast.LENGTH_LONG);
        // Places a long toast from the top-left corner with pixel offsets of 500 and 350.
        toast.setGravity(Gravity.TOP | Gravity.LEFT, 500, 350);
        toast.show();

    }

    // 设置无标题栏
    public void setNoTitle() {
        // Must be called before any content is set; Android rejects window features requested
        // afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    // 显示全屏
    public void setFullscreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerHomeKeyCB();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // System.gc is only a hint that the runtime may ignore.
        System.gc();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves the tab index so it outlasts this activity instance.
        Utils.saveIntInPref(this, PREFERENCE_NAME, KEY_PREF_SELECTED,
                currentSelected);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Refreshes the device user token, then ends the whole process through killSelf.
        DeviceUser.refreshTokenFromDevice(getContentResolver());
        killSelf();
        mEngineMode = null;
        Log.d(TAG,"onDestroy");
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Set by btn2's animation only, since that is the sole animation with this listener.
        isInAnimation = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
    
    @Override
    public void onAnimationEnd(Animation animation) {
        // Runs once per switch: it clears the three transforms, relabels from the new
        // currentSelected, hides the spares, releases the animation lock and schedules the page
        // load 500 ms later.
        btn1.clearAnimation();
        btn2.clearAnimation();
        btn3.clearAnimation();
        refreshBtnText();
        btn4.setVisibility(View.INVISIBLE);
        btn5.setVisibility(View.INVISIBLE);
        isInAnimation = false;
        mHandler.postDelayed(mGetActivityRunnable, 500);
    }

    /**
     * Supplies an endless run of label buttons: getCount is Integer.MAX_VALUE and each position
     * folds onto the three labels; for example, position 4 gives 4 % 3 = 1, the second label.
     */
    public class ImageAdapter extends BaseAdapter {
        int mGalleryItemBackground;
        private Context mContext;

        public ImageAdapter(Context context) {
            mContext = context;

        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;// 这里其实是个幻想。

        }

        @Override
        public Object getItem(int position) {
            return position;

        }

        @Override
        public long getItemId(int position) {
            return position;

        }

        @Override
        public View getView(final int position, View contentView, ViewGroup parent) {
        	int num10 = (int) getResources().getDimension(com.ralsadex.androidtv.webalbums2D.R.dimen.num10);
        	float num25 = getResources().getDimension(R.dimen.num25);
        	int num180 = (int) getResources().getDimension(R.dimen.num180);
        	int num100 = (int) getResources().getDimension(R.dimen.num100);
            btn = new Button(mContext);
            btn.setPadding(num10, num10, num10, num10);
            btn.setTextSize(num25);
            btn.setTextColor(Color.rgb(255, 255, 255));
            btn.setText(resIdt[position % resIdt.length]);
            btn.setBackgroundResource(R.drawable.btn_selector);
            btn.setLayoutParams(new Gallery.LayoutParams(num180, num100));
            btn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        ((Button) v).setTextColor(Color.rgb(0, 0, 0));;
                    } else {
                        ((Button) v).setTextColor(Color.rgb(255, 255, 255));
                    }
                }
            });
            return btn;
        }
    }

    /**
     * Called through ITabsMainStub; it reloads only while SELECT_MY_ALBUM is on show, so
     * getmainlayout3 swaps the login page for the album page.
     */
    @Override
    public void login(Bundle savedInstanceState) {
        isUserLogin = true;
        if (currentSelected == SELECT_MY_ALBUM) {
            getViewActivity();
        }

    }

    /**
     * Clears the stored user name and password, marks the user as logged out and refreshes the
     * device token; on the SELECT_MY_ALBUM tab it reloads, so the login page replaces the album
     * page.
     */
    @Override
    public void logout() {
        isUserLogin = false;
        Utils.saveStrInPref(this, WebAlbums_MyAlbums_Login.PRE_USER_INFO_NAME,
                WebAlbums_MyAlbums_Login.KEY_USER_NAME, null);
        Utils.saveStrInPref(this, WebAlbums_MyAlbums_Login.PRE_USER_INFO_NAME,
                WebAlbums_MyAlbums_Login.KEY_USER_PASSWORD, null);
        Utils.saveBooleanInPref(this, WebAlbums_MyAlbums_Login.PRE_USER_INFO_NAME,
                WebAlbums_MyAlbums_Login.KEY_IS_LOGOUT, true);
        DeviceUser.refreshTokenFromDevice(getContentResolver());

        if (currentSelected == SELECT_MY_ALBUM) {
            getViewActivity();
        }
    }

    /**
     * Same path as a left D-pad press, including the animation lock.
     */
    @Override
    public void selectLeft() {
        selectLeftOrRight(false);
    }

    @Override
    public void selectRight() {
        selectLeftOrRight(true);

    }

    @Override
    public void finishSelf() {

        finish();
    }

    @Override
    public void getFocus() {
        // The container's focus listener passes this focus on to btn2.
        btnsContainer.requestFocus();
    }

    @Override
    public void loseFocus() {

    }

    /**
     * Static setter, so the engine set here is the one every instance closes.
     */
    public static void SetGestureEngineMode(GestureEngineMode EngineMode) {
        mEngineMode = EngineMode;
    }

    /**
     * Acts only while the flag is set and clears it first, so repeated presses close the engine
     * and stop native action processing only once; a missing engine is skipped, but the native
     * stop still runs.
     */
    public void SetGestureEngineClose() {
        if (IS_GESTURE_RECOGNITION_ENABLE) {
            IS_GESTURE_RECOGNITION_ENABLE = false;
            if (mEngineMode != null) {
                mEngineMode.close();
            }
            GestureJNI.getInstance().StopGetProcessAction();
        }

    }

    public void killSelf() {
        // Kills this process outright; no lifecycle callbacks run after it.
        android.os.Process.killProcess(android.os.Process.myPid());

    }
    
    /**
     * Logs the version code and then the version name of this package.
     */
    public void printVersion(){
        Log.d(TAG,"start print version info");
        int versionCode = getVerCode();
        Log.d(TAG,""+versionCode);
        String versionName = getVerName();
        Log.d(TAG,versionName);
    }

    public int getVerCode() {
        // A value of -1 means the package info could not be read.
        int verCode = -1;
        try {
            verCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verCode;
    }

    public String getVerName() {
        // Stays at its initial value when the package lookup fails.
        String verName = "";
        try {
            verName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }
}
