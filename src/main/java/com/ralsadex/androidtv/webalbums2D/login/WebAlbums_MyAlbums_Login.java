/*
 * Drives the login screen: it decodes six bitmaps on a worker thread, shows them on the main
 * thread and plays a staggered entrance animation. In it, image 1 slides in and images 2 to 6 are
 * revealed one after another through delayed runnables. A click on the login button shows a
 * waiting label and runs the portal login on another thread. The result comes back through
 * mHandler to checkUserLogin, which calls the parent tab host's login on success. Credentials live
 * in username and secrt, loaded from shared preferences and saved back after a login. When the
 * shared gesture flag is on, a gesture engine is set up, and any key press or click turns it off.
 */
package com.ralsadex.androidtv.webalbums2D.login;

import static com.ralsadex.androidtv.albums.view.WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.tclwidget.TCLDLabel;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralsadex.GestureJNIAPI.GestureJNI;
import com.ralsadex.GestureJNIAPI.RunTimeError;
import com.ralsadex.androidtv.albums.client.GetXmlRpcClientDataSource;
import com.ralsadex.androidtv.albums.client.HttpPostXmldata.DeviceUser;
import com.ralsadex.androidtv.albums.view.ITabsMainStub;
import com.ralsadex.androidtv.albums.view.WebAlbumsMain;
import com.ralsadex.androidtv.albums.view.imagewall.Utils;
import com.ralsadex.androidtv.webalbums2D.R;
import com.ralsadex.androidtv.webalbums2D.common.bitmap.HandleBitmap;
import com.ralsadex.androidtv.webalbums2D.common.debug.TclAppDebug;
import com.ralsadex.androidtv.webalbums2D.recommendAlbums.TabsActionHandleStrategy;
import com.ralsadex.gesture.EyeSightEngController.ActionHandleStrategy;
import com.ralsadex.gesture.EyeSightEngController.OnErrorListener;
import com.ralsadex.gesture.GestureEngineMode;

public class WebAlbums_MyAlbums_Login extends Activity
{
	private Button btn;
	
	/**
	 * Fallback credentials used when no saved pair exists or after a logout; a login with exactly
	 * this pair is accepted locally even without a token, see isDefaultMode.
	 */
	public final static String DEFAULT_USER_ID = "admin";
	public final static String DEFAULT_USER_PWD = "admin";

	private TCLDLabel m_Login;
	
	/**
	 * Shared preference file and keys for the saved user name, the saved password and the logout
	 * flag read in onResume.
	 */
	public static final String PRE_USER_INFO_NAME = "user_info";
	public static final String KEY_USER_NAME = "user_name";
	public static final String KEY_USER_PASSWORD = "user_passwork";
	public static final String KEY_IS_LOGOUT = "is_logout";
	
	private Bitmap bitmap1 = null;
	private Bitmap bitmap2 = null;
	private Bitmap bitmap3 = null;
	private Bitmap bitmap4 = null;
	private Bitmap bitmap5 = null;
	private Bitmap bitmap6 = null;
	private Thread updataLoginThread;
	/**
	 * Current credentials sent to the portal; getSavedUserInfo and setDefaultText replace both
	 * together, never one alone.
	 */
	private String username = DEFAULT_USER_ID;
	private String secrt = DEFAULT_USER_PWD;
	/**
	 * Last token returned by PhotoWebLogin, written on the login worker thread and read by
	 * checkUserLogin on the main thread; empty means no portal session.
	 */
	private String token = "";
	private HandleBitmap handletemp;		
	private GetXmlRpcClientDataSource commonXmlRpcClientDataSource;
	private final PaintFlagsDrawFilter mSetfil = new PaintFlagsDrawFilter(0,
			Paint.FILTER_BITMAP_FLAG);

	/**
	 * Static, so it is shared by every instance of this activity; set only when the last image's
	 * animation ends and reset in onCreate. onPause and onResume use it to decide whether the
	 * entrance animation must be stopped and replayed.
	 */
	public static boolean isAnimationFinish;
	/**
	 * True until the first onResume, so the replay branch there skips the first show, which
	 * onCreate already starts once the bitmaps are loaded.
	 */
	boolean firstIn;
	Camera camera = new Camera();

	private MyAlbumImageView mAnimImage1;
	private MyAlbumImageView mAnimImage2;
	private MyAlbumImageView mAnimImage3;
	private MyAlbumImageView mAnimImage4;
	private MyAlbumImageView mAnimImage5;
	private MyAlbumImageView mAnimImage6;

	Context mContext;

	Thread thread;
	
	/**
	 * Each runnable reveals the next hidden image and starts its own entrance animation;
	 * startanimationpic posts them with rising delays, so the images appear in order 2 to 6.
	 */
	Runnable mRunnable1 = new Runnable() {
		@Override
		public void run() {
			mAnimImage2.setVisibility(View.VISIBLE);
			mAnimImage2.startAnimation(new animation1(mContext, mAnimImage2));
		}
	};

	Runnable mRunnable2 = new Runnable() {
		@Override
		public void run() {
			mAnimImage3.setVisibility(View.VISIBLE);
			mAnimImage3.startAnimation(new animation2(mContext, mAnimImage3));
		}
	};
	Runnable mRunnable3 = new Runnable() {
		@Override
		public void run() {
			mAnimImage4.setVisibility(View.VISIBLE);
			mAnimImage4.startAnimation(new animation3(mContext, mAnimImage4));
		}
	};
	Runnable mRunnable4 = new Runnable() {
		@Override
		public void run() {
			mAnimImage5.setVisibility(View.VISIBLE);
			mAnimImage5.startAnimation(new animation4(mContext, mAnimImage5));
		}
	};
	/**
	 * The last step also marks the whole sequence finished when its animation ends, which stops
	 * onPause from cancelling it and onResume from replaying it.
	 */
	Runnable mRunnable5 = new Runnable() {
		@Override
		public void run() {
			final Animation anim = new animation5(mContext, mAnimImage6);
			anim.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					isAnimationFinish = true;
				}
			});
			mAnimImage6.setVisibility(View.VISIBLE);
			mAnimImage6.startAnimation(anim);
		}
	};
	/**
	 * Built on the main thread, so the worker in onCreate can hand over the decoded bitmaps and
	 * showPic then touches the views on the main thread.
	 */
	private Handler mHandler_LoadDefaultImage = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			showPic();
		}
	};

	/**
	 * Serves two uses: plain messages from updateView run checkUserLogin on the main thread, while
	 * the reveal runnables posted with postDelayed run their own code, since a message carrying a
	 * callback goes to that callback instead of handleMessage.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			checkUserLogin();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		
		handletemp = new HandleBitmap(mContext);
		commonXmlRpcClientDataSource = new GetXmlRpcClientDataSource(getContentResolver());
		setContentView(R.layout.webalbums2d_login);
		
		ImageView view = (ImageView) findViewById(R.id.anim_image1);
		ImageView view1 = (ImageView) findViewById(R.id.anim_image6);
				
		// Must run before any login click, as it fills username and secrt from preferences.
		getSavedUserInfo();
		
		btn = (Button) findViewById(R.id.userloginbt);
		// Any key on the button turns the gesture engine off; DPAD_RIGHT is consumed so focus
		// cannot move right from the button, and other keys fall through to normal handling.
		btn.setOnKeyListener(new OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(IS_GESTURE_RECOGNITION_ENABLE){
					SetGestureEngineClose();
				}
				if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
					return true;
				}else{
					return false;
				}
			}
		});
		
		mAnimImage1 = (MyAlbumImageView) findViewById(R.id.anim_image1);
		mAnimImage2 = (MyAlbumImageView) findViewById(R.id.anim_image2);
		mAnimImage3 = (MyAlbumImageView) findViewById(R.id.anim_image3);
		mAnimImage4 = (MyAlbumImageView) findViewById(R.id.anim_image4);
		mAnimImage5 = (MyAlbumImageView) findViewById(R.id.anim_image5);
		mAnimImage6 = (MyAlbumImageView) findViewById(R.id.anim_image6);

		// Reset here because the field is static and may still be true from an earlier instance.
		isAnimationFinish = false;
		firstIn = true;
		// Decoding six resources runs off the main thread; the message sent afterwards means
		// showPic reads the bitmap fields only after all six are set.
		thread = new Thread(){
            @Override
            public void run(){
            	loadImage();            	
            	mHandler_LoadDefaultImage.sendMessage(mHandler_LoadDefaultImage.obtainMessage());
            }
        };
        thread.start();
        
		registerLoginButton();
		if (IS_GESTURE_RECOGNITION_ENABLE) {
			mGestureEngineHandler = new Handler();
			mEngineMode = new GestureEngineMode(this, mGestureEngineHandler);
			eyeSightEngine = GestureJNI.getInstance();
			// getParent() is cast to ITabsMainStub, so this activity must be hosted inside a tab
			// container implementing it.
			ActionHandleStrategy actionStrategy = new TabsLoginActionHandleStrategy((ITabsMainStub) getParent());
			mEngineMode.setOnErrorListener(new OnErrorListener() {

				@Override
				public void onError(final RunTimeError errorCode) {
					Log.v("我的相册", "mEngineMode.setOnErrorListener" + errorCode);
					// On any error other than STATE_OK, the toast is posted to the main thread,
					// gesture control is turned off by clearing the shared static flag, and the
					// engine is stopped and closed.
					if (errorCode != RunTimeError.STATE_OK)
					{
						mGestureEngineHandler.post(new Runnable() {
							@Override
							public void run() {								
								Utils.showToast(WebAlbums_MyAlbums_Login.this,getString(R.string.check_camera_label));
							}
						});
						IS_GESTURE_RECOGNITION_ENABLE = false;
						eyeSightEngine.StopGetProcessAction();	
						mEngineMode.close();	
					}
				}

			});
			mEngineMode.addMode(eyeSightEngine, actionStrategy);
		}
	}
    
	@Override
	protected void onResume() {

		// Replays the entrance only when returning after an interrupted sequence: image 1 is shown
		// and the rest hidden again so the reveal starts from its first state. The thread only
		// posts startanimationpic back to the UI thread.
		if (!firstIn && !isAnimationFinish) {
			mAnimImage1.setVisibility(View.VISIBLE);
			mAnimImage2.setVisibility(View.INVISIBLE);
			mAnimImage3.setVisibility(View.INVISIBLE);
			mAnimImage4.setVisibility(View.INVISIBLE);
			mAnimImage5.setVisibility(View.INVISIBLE);
			mAnimImage6.setVisibility(View.INVISIBLE);
			thread = new Thread(){
	            @Override
	            public void run(){
	            	runOnUiThread(new Runnable() {
	            		public void run() {
	            			startanimationpic();
	            		}
	            	});
				}
			};
			thread.start();
		}

		firstIn = false;

		super.onResume();
		//用于判断返回自需要初始化用户名和密码
		boolean fromLogout = Utils.getBooleanFromPref(this, PRE_USER_INFO_NAME,
				KEY_IS_LOGOUT);
		// If the logout flag is set, the credentials revert to the defaults; the flag is then
		// cleared, so it takes effect on one resume only.
		if (fromLogout) {
			setDefaultText();
		}
		Utils.saveBooleanInPref(this, PRE_USER_INFO_NAME, KEY_IS_LOGOUT, false);

		// Registers this screen's engine mode with WebAlbumsMain and starts gesture control each
		// time the screen comes forward.
		if (IS_GESTURE_RECOGNITION_ENABLE == true) {
			WebAlbumsMain.SetGestureEngineMode(mEngineMode);
			mEngineMode.startControl();
		}
	}
	
	/**
	 * If either saved value is missing, both are reset to the defaults, so a saved name is never
	 * paired with the default password.
	 */
	private void getSavedUserInfo(){
		username = Utils.getStrFromPref(this, PRE_USER_INFO_NAME,KEY_USER_NAME);
		secrt = Utils.getStrFromPref(this, PRE_USER_INFO_NAME,KEY_USER_PASSWORD);	
		if(username == null || secrt == null){			
			setDefaultText();
		}
    }
    
	private void setDefaultText(){
		username = DEFAULT_USER_ID;
		secrt = DEFAULT_USER_PWD;			
    }
	
    /**
     * Stores both values under the keys that getSavedUserInfo reads back on the next start.
     */
    private void saveUserInfo(String userName,String password){
    	Utils.saveStrInPref(this, PRE_USER_INFO_NAME,KEY_USER_NAME,userName);
    	Utils.saveStrInPref(this, PRE_USER_INFO_NAME,KEY_USER_PASSWORD,password);		
    }
    
    private void loadIconImage(){
    	loadImage();
    	showPic();
    }	
    
    /**
     * Runs on the worker thread started in onCreate; each image is decoded and passed through
     * HandleBitmap.createpic before being kept in its field.
     */
    public void loadImage()
    {
    	bitmap1 = CreatImage2(R.drawable.loginphoto1);    	
    	bitmap2 = CreatImage2(R.drawable.loginphoto2);
    	bitmap3 = CreatImage2(R.drawable.loginphoto3);
    	bitmap4 = CreatImage2(R.drawable.loginphoto4);
    	bitmap5 = CreatImage2(R.drawable.loginphoto5);
    	bitmap6 = CreatImage2(R.drawable.loginphoto6);  	 
    	System.gc();	
    }
    
    /**
     * Must run on the main thread, as it touches views. Images 2 to 6 are hidden before the
     * animation so the delayed runnables can reveal them, while image 1 stays visible and animates
     * first.
     */
    public void showPic()
    {
    	mAnimImage1.setImageBitmap(bitmap1);
    	mAnimImage2.setImageBitmap(bitmap2);
        mAnimImage3.setImageBitmap(bitmap3);
        mAnimImage4.setImageBitmap(bitmap4);
        mAnimImage5.setImageBitmap(bitmap5);
        mAnimImage6.setImageBitmap(bitmap6);  
        
        mAnimImage2.setVisibility(View.INVISIBLE);
        mAnimImage3.setVisibility(View.INVISIBLE);
        mAnimImage4.setVisibility(View.INVISIBLE);
        mAnimImage5.setVisibility(View.INVISIBLE);
        mAnimImage6.setVisibility(View.INVISIBLE);  
        
        System.gc();
        startanimationpic();
    }
    
	public Drawable CreatImage(int bitAdress) {
		Bitmap bitmaptemp = BitmapFactory.decodeResource(getResources(),bitAdress);
		bitmaptemp = handletemp.createpic(bitmaptemp);
		Drawable d = new BitmapDrawable(bitmaptemp);
		handletemp.distoryBitmap(bitmaptemp);
		System.gc();
		return d;

	}
	
	/**
	 * Returns whatever createpic gives back for the decoded resource.
	 */
	public Bitmap CreatImage2(int bitAdress) {
		Bitmap bitmaptemp = BitmapFactory.decodeResource(getResources(),bitAdress);
		bitmaptemp = handletemp.createpic(bitmaptemp);
		System.gc();
		return bitmaptemp;
	}

	/**
	 * The reveal schedule is anchored to the start of image 1's animation: images 2 to 6 follow
	 * 80, 280, 480, 680 and 880 ms later, 200 ms apart.
	 */
	public void startanimationpic() {
		
		final Animation anim = new animation(mContext,mAnimImage1);
		mAnimImage1.startAnimation(anim);
		anim.setAnimationListener(new AnimationListener(){
			  @Override
			  public void onAnimationStart(Animation animation){
				  	mHandler.postDelayed(mRunnable1, 80);
					mHandler.postDelayed(mRunnable2, 280);
					mHandler.postDelayed(mRunnable3, 480);
					mHandler.postDelayed(mRunnable4, 680);
					mHandler.postDelayed(mRunnable5, 880);
			  }

			  @Override
			  public void onAnimationRepeat(Animation animation){
			  }

			  @Override
			  public void onAnimationEnd(Animation animation)
			  {
				
			  }
		});
	}
		
	public void showProgressDialog() {
		String msgstr = getString(R.string.wait_logining);
		showLoadingDialog(msgstr);
	}

	/**
	 * Returns true unconditionally, so this check never blocks a login in the click handler.
	 */
	public Boolean checkUserNameIsEmpty() {
		return true;
	}

	/**
	 * Also returns true unconditionally, so both checks in the click handler always pass.
	 */
	public Boolean checkUserPasswdIsEmpty() {
		return true;
	}

	public void registerLoginButton() {
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				// Clicking turns gesture control off before the login begins.
				SetGestureEngineClose();
				if (checkUserNameIsEmpty().booleanValue()
						&& checkUserPasswdIsEmpty().booleanValue()) {
					showProgressDialog();
					// The network login runs on its own thread so the main thread keeps drawing
					// the waiting label.
					updataLoginThread = new Thread(mTasks);
					updataLoginThread.start();
					
				}
			}
		});
	}
	
	private Runnable mTasks = new Runnable() {
		@Override
		public void run() {
			try {
				// A null token goes to the failure branch; an empty one is still passed on, and
				// checkUserLogin accepts it only for the default pair. Example: admin/admin with
				// an empty token saves the pair and logs in; any other pair with an empty token
				// ends with the password error toast.
				String strtoken = getTokenFromPortal();
				if (strtoken != null) {
					if (!strtoken.equals("")) {// 登入成功
						// set token
						DeviceUser.setToken(strtoken);
						// Credentials are saved only after a non-empty token or for the default
						// pair.
						saveUserInfo(username, secrt);
					}
					if(isDefaultMode()){//本地
						saveUserInfo(username, secrt);
					}
					// Hands the decision to checkUserLogin on the main thread through mHandler.
					updateView();

				} else {// 登入失败
					m_Login.dismiss();
					Utils.showToast(WebAlbums_MyAlbums_Login.this,getString(R.string.password_error_label));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * If PhotoWebLogin throws, the token field keeps its earlier value, which starts as empty, and
	 * that value is returned.
	 */
	private String getTokenFromPortal() {

		TclAppDebug.Global_DebugLog_Debug(
				"token=userlogin.tcl_login(username, secrt)",
				"before token.toString()");

		Log.e("WebAlbums", "start login!");
		try {
			token = commonXmlRpcClientDataSource.PhotoWebLogin(username, secrt);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		Log.e("after get token:", "token received:" + (token != null && !token.equals("")));
		TclAppDebug.Global_DebugLog_Debug(
				"token=userlogin.tcl_login(username, secrt)",
				"token=userlogin.tcl_login(");
		return token;
	}

	private void updateView() {
		mHandler.sendMessage(mHandler.obtainMessage());
	}

	/**
	 * Runs on the main thread, reached only after a non-null token. A non-empty token or the
	 * default pair leads to the tab host's login; otherwise the label is dismissed and the
	 * password error is shown.
	 */
	private void checkUserLogin() {
		TclAppDebug.checkCurrentMemory();
		TclAppDebug.Global_DebugLog_Debug("check Login token ",
				"check Login token received:" + !token.equals(""));

		if (!token.equals("")) {
			m_Login.dismiss();
			login();
		}else if(isDefaultMode()){ //本地用户登录
			m_Login.dismiss();
			login();
		} else {	
			m_Login.dismiss();
			Utils.showToast(this,getString(R.string.password_error_label));					
		}
	}
	
	/**
	 * True only when both fields equal the defaults exactly: admin/admin gives true, admin with
	 * any other password gives false.
	 */
	private boolean isDefaultMode(){
		if (username.equals(DEFAULT_USER_ID) && secrt.equals(DEFAULT_USER_PWD))
			return true;
		else{
			return false;
		}
	}
	
	private Handler mHandler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			checkLoginFaild();
		}
	};

	private void updateView1() {
		mHandler1.sendMessage(mHandler1.obtainMessage());
	}

	private void checkLoginFaild() {
		String msgStr = getString(R.string.portal_failed_info);
		showLoadingDialog(msgStr);
		try{
			Thread.sleep(3000);
		}catch(InterruptedException e){
			e.printStackTrace();
		}
		m_Login.dismiss();

	}
	
	private void viewToast(String string) {
		Toast toast = Toast.makeText(this, string, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.TOP | Gravity.LEFT, 500, 350);
		toast.show();
	}

	public void setFullscreen() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public void setNoTitle() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
       
	/**
	 * If the sequence is still running, the helper thread is interrupted, image 1 is hidden and
	 * every pending reveal is removed, so no image pops in while paused; onResume then replays the
	 * sequence from the start.
	 */
	@Override
	protected void onPause() {  
	    super.onPause();
	    if(isAnimationFinish){
	    }else{
			try {
				thread.interrupt();
				mAnimImage1.setVisibility(View.INVISIBLE);	
				mHandler.removeCallbacks(mRunnable1);
				mHandler.removeCallbacks(mRunnable2);
				mHandler.removeCallbacks(mRunnable3);
				mHandler.removeCallbacks(mRunnable4);
				mHandler.removeCallbacks(mRunnable5);
			} catch (Exception e) {
				e.printStackTrace();
			}

		 }
	    
        // The engine mode is closed on each pause while gestures are on, and onResume starts it
        // again.
        if(IS_GESTURE_RECOGNITION_ENABLE && mEngineMode != null){
        	mEngineMode.close();
        }

        System.gc();        
	} 
	
	@Override
	protected void onRestart() {
		super.onRestart();

		}

	@Override
	protected void onStop() {
		// The waiting label may still be up if the screen leaves in the middle of a login.
		if (m_Login != null && m_Login.isShowing()) {
			m_Login.dismiss();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (m_Login != null && m_Login.isShowing()) {
			m_Login.dismiss();
		}
		super.onDestroy();
		if(mEngineMode != null){
			mEngineMode.close();
		}
		
		System.gc();
	}

	/**
	 * Passes null to the tab host's login; the host is the same ITabsMainStub parent used by the
	 * gesture strategy.
	 */
	private void login() {
		((ITabsMainStub) getParent()).login(null);
	}

	/**
	 * Gesture strategy for this screen: a cover gesture only shows a hint toast and returns false.
	 */
	public class TabsLoginActionHandleStrategy extends TabsActionHandleStrategy {

		public TabsLoginActionHandleStrategy(ITabsMainStub tabsMainStub) {
			super(tabsMainStub);
		}

		@Override
		public boolean handleCover(int position) {
			Utils.showToast(WebAlbums_MyAlbums_Login.this,getString(R.string.eyesight_login_label));
			return false;
		}
	}

	/**
	 * Any key press turns gesture control off before normal key handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		SetGestureEngineClose();
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	/**
	 * Message codes for tabHandler, each mapped to one test call on mEngineMode.
	 */
	private final static int eyeSightLeft = 0;
	private final static int eyeSightRight = 1;
	private final static int eyeSightCover = 2;
	private final static int eyeSightWave = 3;
	
	/**
	 * Acts only while the flag shared through WebAlbumsMain is on; it clears the flag first, so
	 * later calls do nothing until the flag is set again.
	 */
	public void SetGestureEngineClose(){
		if(IS_GESTURE_RECOGNITION_ENABLE){ 
			IS_GESTURE_RECOGNITION_ENABLE = false;
			if(mEngineMode != null)
			{
				mEngineMode.close();		
			}
			if(eyeSightEngine != null)
			{
				eyeSightEngine.StopGetProcessAction();
			}
		}
	}

	private GestureJNI eyeSightEngine;
	
	private GestureEngineMode mEngineMode;

	/**
	 * Relies on mEngineMode, which exists only when gestures were enabled in onCreate.
	 */
	Handler tabHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case eyeSightLeft:
				mEngineMode.testLeft();
				break;
			case eyeSightRight:
				mEngineMode.testRight();
				break;
			case eyeSightCover:
				mEngineMode.testCover();
				break;
			case eyeSightWave:
				mEngineMode.testWave();
				break;
			default:
				break;
			}
		}
	};
	Handler mGestureEngineHandler;
    /**
     * Creates a new label on each call and keeps only the latest in m_Login, which is the one
     * later dismissed.
     */
    private void showLoadingDialog(String msgStr) {
    	m_Login = TCLDLabel.makeTCLDLabel(mContext);
    	m_Login.setMessage(msgStr);
		m_Login.show();
    }
}
