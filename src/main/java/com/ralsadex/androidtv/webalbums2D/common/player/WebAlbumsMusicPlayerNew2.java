/*
 * Full-screen photo player that shows one photo of an album at a time, steps forward and back
 * through the list, runs a timed slideshow, and can drive a separate music playback service
 * alongside it. Three image views inside a three-view switcher hold the previous, current and next
 * photo. On every step their roles rotate, and a background thread fetches the metadata and bitmap
 * of the newly needed neighbour; the loader callback fills that view and sets a completion flag
 * under a shared lock. A step asked for before its neighbour is ready is stored as a deferred
 * runnable that the callback later runs, guarded by a loading dialog and a 60 s timeout in normal
 * mode, or by a 16 s watchdog in slideshow mode. Music follows an ownership flag, so stop and
 * volume actions act only on playback this activity started, and a preference file supplies slide
 * interval, order, animation style and music folder.
 */
package com.ralsadex.androidtv.webalbums2D.common.player;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.tcl.localMusicBox.IMediaPlaybackService;
import android.tclwidget.TCLDLabel;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralsadex.GestureJNIAPI.GestureJNI;
import com.ralsadex.GestureJNIAPI.RunTimeError;
import com.ralsadex.androidtv.albums.client.GetXmlRpcClientDataSource;
import com.ralsadex.androidtv.albums.view.ITabsMainStub;
import com.ralsadex.androidtv.albums.view.WebAlbumsMain;
import com.ralsadex.androidtv.albums.view.imagewall.Utils;
import com.ralsadex.androidtv.webalbums2D.R;
import com.ralsadex.androidtv.webalbums2D.albumspicwall.ImageAndTextPhotoID;
import com.ralsadex.androidtv.webalbums2D.common.player.ImageLoaderNoCache.Image;
import com.ralsadex.androidtv.webalbums2D.common.player.ImageLoaderNoCache.LoadedCallback;
import com.ralsadex.androidtv.webalbums2D.recommendAlbums.TabsActionHandleStrategy;
import com.ralsadex.gesture.EyeSightEngController;
import com.ralsadex.gesture.GestureEngineMode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class WebAlbumsMusicPlayerNew2 extends Activity implements ITabsMainStub	
{
	/**
	 * Message codes handled by tabHandler, each driving one test action on the gesture engine
	 * mode.
	 */
	private static final int eyeSightLeft = 0;
	private static final int eyeSightRight = 1;
	private static final int eyeSightCover = 2;
	private static final int eyeSightWave = 3;
    private GestureEngineMode mEngineMode;
	
    public static final String TAG = "WebAlbumsMusicPlayerNew2";
	//
	public static final int REQUEST_CODE = 1001;  //更改设置的返回值
	/**
	 * Delay before the volume panel hides itself; every volume key press restarts it.
	 */
	public static final int MUSIC_PANEL_TIME_OUT = 2000; // 2s
	/**
	 * Delay before the button bar slides away after postDismissMenu.
	 */
	public static final int PANEL_TIME_OUT = 2000; // 2s
	/**
	 * Delay before the details panel hides itself after being shown.
	 */
	public static final int DETAIL_PANEL_TIME_OUT = 5000; // 5s
	/**
	 * Delay used by triggerTimeOut: when a manual step is still waiting for its image after this
	 * long, the network error alert fires.
	 */
	public static final int CONNECTION_TIME_OUT = 60000; //60s
	/**
	 * Values of mMode; only MODE_SLIDESHOW changes behaviour, in getNextPosition, showNext,
	 * onKeyDown, onResume and onPause.
	 */
	public static final int MODE_NORMAL = 0;
    public static final int MODE_SLIDESHOW = 1;
    
    /**
     * Slideshow watchdog delay. keepAlive pushes it back on each shown slide, so 16 s with no new
     * slide cancels the slideshow with a network error toast.
     */
    private static final int TIME_OUT_DURATION = 16000;
    //music
    private String songsPath;
	private boolean isMusicStartByUs = false; // true: start music by us
    /**
     * Result of the last reloadQueue call for songsPath; startPlayMusic refuses to play while it
     * is false.
     */
    boolean isMusicDirAvailable;
    /**
     * Preference saved in onStop from the ownership flag, so music restarts on the next launch
     * only if this activity was playing it when it stopped.
     */
    private boolean needMusicAtFirst;
	/**
	 * Created once, in the first service connection, starting from the service's current volume
	 * scaled to 0..100.
	 */
	private MusicController musicController;
	private TextView volumTextView;
	private ProgressBar progressBar;
	
	//control
    private LinearLayout layoutDetails;
	private ViewGroup btnContainer;
	Animation menuInAnim;
	Animation menuOutAnim;
	private Animation fadeInAnimation;
	private Animation fadeOutAnimation;
	private ViewGroup musicPanel;
	
	//animation
	private int animStyle;
	/**
	 * Shared by the random animation style and the random slide order.
	 */
	private Random random;
	Animation prevInAnim;
	Animation outToPrevAnim;
	Animation nextInAnim;
	Animation outToNextAnim;
	
	//images
	ArrayList<ImageAndTextPhotoID> allPhotosArray;
	/**
	 * Raw strings read from the launching intent's extras; the two ids are parsed into the ints
	 * below.
	 */
	private String albumsIDStr = null;
	private String albumsPasswdStr = null;
	private String currentPhotoIDStr = null;
		
	/**
	 * Photo id looked up in allPhotosArray to find the starting currentPosition.
	 */
	private int albumsID = 0;
	private int currentId = 0;   
	
	/**
	 * Indices into allPhotosArray. They wrap around at both ends, and nextPosition may be random
	 * in a random-order slideshow.
	 */
	private int prevPosition;
	private int nextPosition;
	private int currentPosition;

	/**
	 * Metadata cache in step with the views: slot 0 previous, slot 1 current, slot 2 next. It
	 * shifts with the views on each step, and getPhotoUrl and refreshDetails read it.
	 */
	ImageInfo[] mImageInfo = new ImageInfo[3];
	
	//
	private boolean touchable = true;
	/**
	 * Tracks the button bar; the arrow keys page or adjust volume only while it is hidden.
	 */
	private boolean isMenuShown;

	
	//
	private boolean isNextComplete;
	/**
	 * Together with isNextComplete above, it tells whether the neighbour view already holds its
	 * bitmap. The loader callbacks set them true under lock, and each step resets the flag of the
	 * side it is now loading.
	 */
	private boolean isPrevComplete;
	/**
	 * Set in onDestroy so late loader callbacks recycle their bitmaps instead of drawing into
	 * views that are being torn down.
	 */
	private boolean isQuit;
	/**
	 * Random order applies only in slideshow mode; manual steps stay sequential even when this is
	 * set.
	 */
	private boolean isSlideRandom;
	
	/**
	 * Guards the completion flags and the deferred step runnables, so a step cannot miss a
	 * callback that lands between its check and its arming.
	 */
	Object lock = new Object();
	/**
	 * Milliseconds between slides; the preference holds seconds.
	 */
	private int slideInterval = 5000;
    private int mMode;   
    
	/**
	 * Roles that rotate over mImageView1..3 on each step, so no view is refilled when it moves
	 * into the current role.
	 */
	ViewImageView currImageView;
    ViewImageView prevImageView;
    ViewImageView nextImageView;
	
	private Handler mHandler;
	ImageLoaderNoCache mLoader;
	/**
	 * Fixed view objects found in the layout. Note the crosswise id mapping in initViewHandle:
	 * image1 goes to mImageView2, image2 to mImageView3, image3 to mImageView1.
	 */
	ViewImageView mImageView1;
	ViewImageView mImageView2;
	ViewImageView mImageView3;
	private Button btnPrev, btnNext, btnRotateLeft, btnRotateRight, btnZoomIn, btnZoomOut, btnDetails, btnMusic, btnPlay,
    btnPref;
	/**
	 * Plays the in and out animations and switches which of its three children is visible;
	 * showNext and showPrevious must stay in step with the role rotation.
	 */
	ThreeViewSwitcher mSwitcher;
	NotePopupWindow popupWindow;

	/**
	 * Mirrors the details panel state so clearPanels can hide it without reading view visibility.
	 */
	private boolean isDetailsVisible;
	
	private TextView textCreatedTime;
	private TextView textDescription;
	private TextView textName;
	private TextView textSize;
	private TextView textSourceFrom;
	private TextView textResolution;
	
	Handler mGestureEngineHandler;	
	private GestureJNI eyeSightEngine;
	private TCLDLabel m_Login;	 
	
	// gesture engine test messages
	Handler tabHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The left case reposts itself every 30 s and the right case schedules a wave test 30
			// s later; cover and wave run once.
			switch (msg.what) {
			case eyeSightLeft:
				mEngineMode.testLeft();
				sendMessageDelayed(obtainMessage(eyeSightLeft), 30000);
				break;
			case eyeSightRight:
				mEngineMode.testRight();
				sendMessageDelayed(obtainMessage(eyeSightWave), 30000);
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
	
	/**
	 * Creates a fresh label dialog on each call and keeps it in m_Login, which other methods
	 * dismiss.
	 */
	private void showLoadingDialog(String result){
		m_Login = TCLDLabel.makeTCLDLabel(WebAlbumsMusicPlayerNew2.this);
		m_Login.show();	
		// Dismissal, whether from a loaded image, an error path or the user, drops both pending
		// deferred steps, restores input and stops the 60 s timeout, so a late image load no
		// longer triggers a switch.
		m_Login.setOnDismissListener(
				new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface arg0) {
						setNextImageCallback = null;
						setPrevImageCallback = null;
						touchable = true;
						
						cancelTimeOut();	
					}			
				}
		);
	}
	
    /**
     * Order matters here. The window flags must be set before setContentView, the views must exist
     * before the loader and the animations, and the settings must be read before the worker thread
     * starts loading the first three photos. The music service is bound asynchronously; its
     * connection callback may start music. When gesture recognition is enabled, an engine error
     * turns the shared flag off and shuts the engine down.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {     
        super.onCreate(savedInstanceState);
        // A translucent window format, applied before content is set.
        this.getWindow().setFormat(PixelFormat.TRANSPARENT);  
        setFullscreen();
        setContentView(R.layout.image_view);
      	// Throws if the extras lack the ids or if the current id is not in the list, so the
      	// activity cannot start without a valid current photo.
      	initGetIntentData();
      	
        mHandler = new Handler();
        // The popup and the loader post onto this same main-thread handler, which also runs every
        // timer in this class.
        popupWindow = new NotePopupWindow(this,mHandler);
    	initViewHandle();
		
        random = new Random();
        
        mLoader = new ImageLoaderNoCache(this, mHandler);
        // Source of per-photo metadata, queried through getPhotoInfo on worker threads.
        commonXmlRpcClientDataSource = new GetXmlRpcClientDataSource(getContentResolver());
        mMode = MODE_NORMAL;
        isMenuShown = true;
        
        //panel
        menuInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_vertical);
        menuOutAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_vertical);
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		
		// Loads the four switcher animations for the saved style now, so getAnimation(boolean)
		// never applies unloaded animations.
		getAnimation();
		needMusicAtFirst = Utils.getBooleanFromPref(this, PlaySettingParams.PREFERENCE_NAME, PlaySettingParams.KEY_PREF_START_MUSIC_FIRST);
        //music
        getMusicDir();
        
        //set slide interval
        getSlideInterval();
        
        getSlideOrder();
		// Starts the service and then binds; the connection callback arrives later, which is why
		// onResume may have to defer the music folder check.
		bindPlayMusicService();
        
        // The dialog stays up until the current photo loads or a load error or timeout dismisses
        // it.
        showProgressDialog();
        
        // Network metadata calls cannot run on the main thread, so the first three photos are
        // loaded from here.
        Thread thread = new Thread(new Runnable(){

			@Override
			public void run() {
				startInitImages();
			}    	
        	
        });
        thread.start();
        // Gesture control is a static flag shared with the rest of the app; key presses and engine
        // errors both switch it off.
        if(WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE){
        	mGestureEngineHandler = new Handler();
    		mEngineMode = new GestureEngineMode(this,mGestureEngineHandler);
            eyeSightEngine = GestureJNI.getInstance();
            EyeSightEngController.ActionHandleStrategy actionStrategy1 = new TabsActionHandleStrategy(this);
            mEngineMode.setOnErrorListener(new EyeSightEngController.OnErrorListener() {
    			
    			@Override
    			public void onError(RunTimeError errorCode) {
    				Log.v("图片播放", "mEngineMode.setOnErrorListener" + errorCode);
    				// Any state other than OK disables gesture control for the whole app and stops
    				// the engine; the toast is posted because this listener may run off the main
    				// thread.
    				if (errorCode != RunTimeError.STATE_OK) {
    					mGestureEngineHandler.post(new Runnable(){
    						public void run(){
    							ShowCameraErrorToast();
    						}
    					});
    					WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE = false;
    					if (mEngineMode != null) {
    						mEngineMode.close();
    					}
	    	            eyeSightEngine.StopGetProcessAction();	    	            
    				}
    			}
    		});

    		mEngineMode.addMode(eyeSightEngine, actionStrategy1);
        }
    }

	
	/**
	 * Reloads the music folder into the service queue, now if the service is connected, otherwise
	 * through musicDirCheckCallback, which startPlayMusic runs once connected. It also restarts
	 * gesture control and resumes a slideshow that onPause held back.
	 */
	@Override
    protected void onResume() {
        super.onResume();
        
        if (musicPlayService == null) {
            musicDirCheckCallback = new Runnable() {
                public void run() {
                    if (musicPlayService != null) {
                        try {
                            // Skips reloading when another app's music is playing, so its queue is
                            // left as it is.
                            if (isMusicStartByUs || !musicPlayService.isPlaying()) {
                                checkMusicDirAvailable();
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
        } else {
            try {
                if (isMusicStartByUs || !musicPlayService.isPlaying()) {
                    checkMusicDirAvailable();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            musicDirCheckCallback = null;
        }
        
        if(WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE){
        	mEngineMode.startControl();
        }
        // A slideshow held by onPause goes on with its next slide after one interval.
        if (mMode == MODE_SLIDESHOW) {
            keepAlive();
            mHandler.postDelayed(slideShowRunnable, slideInterval);
        }
    }

    /**
     * Asks the service to queue the songs of songsPath and records whether any were found, then
     * sets the service's repeat mode.
     */
    private void checkMusicDirAvailable() {         
        try {
            Log.v(TAG, "isMusicDirAvailable songsPath: "+songsPath);
            isMusicDirAvailable = musicPlayService.reloadQueue("dirPath", songsPath, 0);
            Log.v(TAG, "isMusicDirAvailable: "+isMusicDirAvailable);
            musicPlayService.setRepeatMode(4);
        } catch (RemoteException e) {
            e.printStackTrace();
            Log.e(TAG, "startPlayMusic " + e.toString());
        }
    }
	
	/**
	 * A missing preference reads as -1 and falls back to 5 s; for example a stored 8 gives 8 *
	 * 1000 = 8000 ms.
	 */
	private void getSlideInterval(){
		int interval = Utils.getIntFromPref(this, PlaySettingParams.PREFERENCE_NAME, PlaySettingParams.KEY_PREF_SLIDE_INTERVAL);
		if(interval != -1){
			slideInterval = interval * 1000;
		}else{
			slideInterval = 5000;
		}
	}
    
    /**
     * The default folder applies only when no path was ever saved.
     */
    private void getMusicDir(){
		songsPath = Utils.getStrFromPref(this, PlaySettingParams.PREFERENCE_NAME, PlaySettingParams.KEY_PREF_MUSIC_DIRS);
		if(songsPath == null){
			songsPath = "/mnt/sdcard";
		}
		Log.v("Player", "songsPath" + songsPath);
	}
	
	/**
	 * Reads the saved style, defaulting to left-right, and loads that style's animations.
	 */
	private void getAnimation(){
		animStyle = Utils.getIntFromPref(this, PlaySettingParams.PREFERENCE_NAME, PlaySettingParams.KEY_PREF_ANIM_STYLE);
		if(animStyle == -1){
			animStyle = PlaySettingParams.ANIM_LEFT_RIGHT;
		}
		
		getAnimationForStyle(animStyle);
	}
	
	/**
	 * Loads the four switcher animations for a style: the in and out pair used when stepping
	 * forward, and the pair used when stepping back. The random style picks one of nextInt(3)
	 * values and recurses with it; any other value leaves the current animations as they were.
	 */
	private void getAnimationForStyle(int style){
		int randomStyle = 0;
		switch(style){
		case PlaySettingParams.ANIM_LEFT_RIGHT:
			nextInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_right); 
			outToPrevAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_left); 
			prevInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_left); 
			outToNextAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_right); 
			break;
		case PlaySettingParams.ANIM_UP_DOWN:
			nextInAnim = AnimationUtils.loadAnimation(this, R.anim.push_up_in);
			outToPrevAnim = AnimationUtils.loadAnimation(this, R.anim.push_up_out);
			prevInAnim = AnimationUtils.loadAnimation(this, R.anim.push_down_in);
			outToNextAnim = AnimationUtils.loadAnimation(this, R.anim.push_down_out);
			break;
		case PlaySettingParams.ANIM_IN_OUT:
			nextInAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in); 
			outToPrevAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out); 
			prevInAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in); 
			outToNextAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out); 
			break;
		case PlaySettingParams.ANIM_RANDOM:
			
			randomStyle = random.nextInt(3);
			getAnimationForStyle(randomStyle);
			break;
		default:
			
		}
	}
	
	/**
	 * Any saved order other than PLAY_ORDER_RANDOM, including a missing one, means sequential.
	 */
	private void getSlideOrder(){
		int order = Utils.getIntFromPref(this, PlaySettingParams.PREFERENCE_NAME, PlaySettingParams.KEY_PREF_PLAY_ORDER);
		if(order == PlaySettingParams.PLAY_ORDER_RANDOM){
			isSlideRandom = true;
		}else{
			isSlideRandom = false;
		}	
		Log.v("isSlideRadom", "" + isSlideRandom);
	}
	
	/**
	 * Runs on the worker thread started in onCreate. It sets the initial view roles, computes both
	 * neighbours of currentPosition, fetches metadata for all three, and then requests three
	 * bitmaps. A metadata failure reports a connection error on the main thread, closes the
	 * loading dialog and loads nothing.
	 */
	private void startInitImages(){
		currImageView = mImageView2;
		nextImageView = mImageView3;
		prevImageView = mImageView1;
		// mMode is still normal here, so the first neighbours are sequential; for a 5-photo list
		// starting at 0, prev is 4 and next is 1.
		getPrevPosition();
		getNextPosition();
		
		try {
			// The three lookups run one after another, so the first failing one stops the whole
			// setup.
			mImageInfo[0] = getPhotoInfo(prevPosition);
			mImageInfo[1] = getPhotoInfo(currentPosition);
			mImageInfo[2] = getPhotoInfo(nextPosition);
		} catch (IOException e) {
			e.printStackTrace();
			
			mHandler.post(new Runnable(){

				@Override
				public void run() {
					if(WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE)
					{
						Utils.showToast(WebAlbumsMusicPlayerNew2.this, getString(R.string.connection_error_label));
					}
					else
					{
						Utils.showDialog(WebAlbumsMusicPlayerNew2.this, getString(R.string.connection_error_label));
					}
					m_Login.dismiss();
				}
				
			});
			
			return;
		}
		
		// URLs come from mImageInfo, so they can only be read after all three lookups succeeded.
		final String url = getPhotoUrl(currentPosition);
		String prevUrl = getPhotoUrl(prevPosition);
		String nextUrl = getPhotoUrl(nextPosition);
		LoadedCallback currentCB = new LoadedCallback(){

			@Override
			public void onBitmapLoaded(final Image loadedImage, int index) {
				// Handles the current photo only: it draws it, closes the loading dialog and
				// schedules the button bar to hide, or raises the network alert when the loader
				// marked the load as timed out.
				if(isQuit){

			        if (loadedImage != null && loadedImage.bitmap != null) {
			            loadedImage.bitmap.recycle();
			        }
				}else{
					if (loadedImage != null
							&& isImageLoadTimeOut(loadedImage)) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								alertTimeOut.run();
							}

						});
					} else {

						setCurrentImage(loadedImage, index);
						m_Login.dismiss();
						postDismissMenu();
					}
				}
			}
				
		};
		// The current photo is queued first, then the previous and the next one, which go through
		// the shared callbacks that also serve later steps.
		mLoader.getBitmap(currentPosition, url, currentCB, false);
    	mLoader.getBitmap(prevPosition, prevUrl, prevCallback, false);
    	mLoader.getBitmap(nextPosition, nextUrl, nextCallback, false);
	}
	
    private boolean isImageLoadTimeOut(Image image) {
		return image.isTimeOut;
	}


	/**
	 * Paging needs at least two photos; with one, both steps are ignored.
	 */
	private boolean hasOneMoreBitmap() {
		return allPhotosArray.size() > 1;
	}
	
	/**
	 * Shown either from a timed-out load or from the 60 s timer in triggerTimeOut. In both cases
	 * it closes the loading dialog, and that dismissal clears the deferred steps.
	 */
	private Runnable alertTimeOut = new Runnable() {

		@Override
		public void run() {

			if(WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE){
				Utils.showToast(WebAlbumsMusicPlayerNew2.this, getString(R.string.network_error_label));
			}else{
				Utils.showDialog(WebAlbumsMusicPlayerNew2.this, getString(R.string.network_error_label));
			}			
			m_Login.dismiss();
		}

	};
	
	 /**
	  * Only one pending alert matters, because cancelTimeOut removes all posts of this runnable.
	  */
	 private void triggerTimeOut() {
			mHandler.postDelayed(alertTimeOut, CONNECTION_TIME_OUT);
		}
	    
	    private void cancelTimeOut() {
			mHandler.removeCallbacks(alertTimeOut);
		}
	 
	 
	 /**
	  * Shared by every request for the next neighbour. A result whose index no longer equals
	  * nextPosition belongs to a photo the user already moved past and is recycled. A matching one
	  * is drawn into nextImageView, then the completion flag is set and any deferred forward step
	  * runs once.
	  */
	 LoadedCallback nextCallback = new LoadedCallback(){

		@Override
		public void onBitmapLoaded(Image loadedBitmap, int index) {
			if(isQuit){

		        if (loadedBitmap != null && loadedBitmap.bitmap != null) {
		            loadedBitmap.bitmap.recycle();
		        }
			}else{
				if (nextPosition != index){
					Utils.log(TAG, "onBitmapLoaded index is not correct");
					if (loadedBitmap != null)
						loadedBitmap.bitmap.recycle();
				} else{
					setNextImage(loadedBitmap, index);
			        
			        // Flag set and callback run share the lock with playToNextPage, so a step
			        // either sees the flag or has armed the callback before it is read here.
			        synchronized (lock) {
					    isNextComplete = true;
			            if (setNextImageCallback != null) {
			            	Log.v("setImageCallback", "setImageCallback is called.");
			                setNextImageCallback.run();
			                setNextImageCallback = null;
			            }
			        }
				}
			}
		}
		 
	 };
	 
	 /**
	  * Mirror of nextCallback for the previous neighbour, prevPosition and the deferred backward
	  * step.
	  */
	 LoadedCallback prevCallback = new LoadedCallback(){

		@Override
		public void onBitmapLoaded(Image loadedBitmap, int index) {
			if(isQuit){

		        if (loadedBitmap != null && loadedBitmap.bitmap != null) {
		            loadedBitmap.bitmap.recycle();
		        }
			}else{
				if (prevPosition != index){
					Utils.log(TAG, "onBitmapLoaded index is not correct");
					if (loadedBitmap != null)
						loadedBitmap.bitmap.recycle();
				} else{
					setPrevImage(loadedBitmap, index);
					synchronized (lock) {
			            isPrevComplete = true;
			            if (setPrevImageCallback != null) {
			                setPrevImageCallback.run();
			                setPrevImageCallback = null;
			            }
			        }
				}
			}
		}
		 
	 };
	 
	 /**
	  * Deferred steps armed when the needed neighbour was not yet loaded; cleared by the loading
	  * dialog dismissal, by cancelSlideShow and, for forward steps in slideshow mode, by onPause.
	  */
	 private Runnable setNextImageCallback;
	 
	 private Runnable setPrevImageCallback;
	  
	 /**
	  * Steps forward at once when the next view is filled. Otherwise it arms setNextImageCallback
	  * to step when the load finishes; in normal mode it also shows the loading dialog, blocks
	  * further input and starts the 60 s timeout. Panels are cleared and forward animations set
	  * before either path.
	  */
	 public void playToNextPage() {

	        if (touchable && hasOneMoreBitmap()) {                       
	            clearState();
	            getAnimation(true);
	            Log.v("isNextComplete:", "" + isNextComplete);
	            // The unlocked check is a fast path; it is repeated under the lock because the
	            // callback may set the flag in between.
	            if(!isNextComplete){
	                synchronized (lock) {
	                	Log.v("enter in lock","isNextComplete:" + isNextComplete);
	                	Log.v("isNextComplete:", "" + isNextComplete);
	                    if (!isNextComplete) {
	                        // During a slideshow no dialog is shown; the watchdog from keepAlive
	                        // handles a stalled load instead.
	                        if (mMode != MODE_SLIDESHOW) {
	                            showLoadingDialog("waiting for connection...");
	                            touchable = false;
	                            triggerTimeOut();
	                        }
	                        
	                        setNextImageCallback = new Runnable() {

	                            @Override
	                            public void run() {
	                                if (m_Login.isShowing())
	                                	m_Login.dismiss();
	                                
	                                showNext();
	                            }
	                            
	                        };
	                    } else {
	                    	showNext();
	                    }
	                }
	            }//end if(!isNextComplete)
	            else
	            	showNext();
	        }
	    }

	 /**
	  * Hides the details panel and calls clearSupply on the view that is about to move out.
	  */
	 private void clearState() {

		 clearPanels();
	        currImageView.clearSupply();
	    }
	 
	 private void clearPanels() {
		 if (isDetailsVisible())
	            setDetailsVisible(false);
	 }

	  /**
	   * Completes a forward step: refreshes the timers, optionally re-picks animations, switches
	   * the view, moves the positions one step forward and starts loading the new next neighbour.
	   */
	  private void showNext() {        
	        // In a slideshow each shown slide pushes back the 16 s watchdog; in normal mode the
	        // step arrived, so the 60 s alert is cancelled.
	        if (mMode == MODE_SLIDESHOW) {
	            keepAlive();
	        } else {
	            cancelTimeOut();
	        }
	        
	        // With the random style a new style is chosen for every step, then applied to the
	        // switcher.
	        if (animStyle == PlaySettingParams.ANIM_RANDOM) {
	            getAnimationForStyle(animStyle);
	            getAnimation(true);
	        }
	        
	        mSwitcher.showNext();
	        prevPosition = currentPosition;
	        currentPosition = nextPosition;
	        // The random factor is re-drawn before getNextPosition uses it.
	        if (mMode == MODE_SLIDESHOW) {
	            if(isSlideRandom){
	            	refreshRandomFactor();
	            }
	        }
	        getNextPosition();
	        
	        // The new next view is empty until loaded, while the old current image now sits in the
	        // previous role, so the previous side counts as ready.
	        isNextComplete = false;
	        isPrevComplete = true;
	        touchable = true;       
	        loadNextImage();
	        
	    }
	  
	  private int randomFactor;
	  
	  /**
	   * Draws an offset in [0, size) and retries while it lands back on the current photo, which
	   * happens only for offset 0; with one photo the loop is skipped.
	   */
	  private void refreshRandomFactor(){
		  randomFactor = random.nextInt(allPhotosArray.size());
		  if(allPhotosArray.size() > 1){
			  while(getRandomPosition() == currentPosition){
				  randomFactor = random.nextInt(allPhotosArray.size());
			  }
		  }
	  }
	  
	  /**
	   * The metadata fetch for the new neighbour runs on a new thread; a failure shows a
	   * connection error, and the next view stays empty with its flag false.
	   */
	  private void loadNextImage() {
		    // Rotates the three views so the shown one becomes current and the old prev view
		    // is reused for the next image. This happens on the main thread, before the
		    // background fetch, because nextCallback draws into nextImageView and the buttons
		    // act on currImageView. mImageInfo shifts the same way.
		    ViewImageView tmp = prevImageView;
	        prevImageView = currImageView;
	        currImageView = nextImageView;
	        nextImageView = tmp;      
	        
	        // Slot 2 keeps its old entry until the thread replaces it, and getPhotoUrl for
	        // nextPosition reads slot 2 only after that.
	        mImageInfo[0] = mImageInfo[1];
	        mImageInfo[1] = mImageInfo[2];
		  
		  Thread thread = new Thread(new Runnable(){

			@Override
			public void run() {
		        try {
					mImageInfo[2] = getPhotoInfo(nextPosition);
				} catch (IOException e) {
					e.printStackTrace();
					mHandler.post(new Runnable(){

						@Override
						public void run() {
							if(WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE)
							{Utils.showToast(WebAlbumsMusicPlayerNew2.this, getString(R.string.connection_error_label));}
							else{
							Utils.showDialog(WebAlbumsMusicPlayerNew2.this, getString(R.string.connection_error_label));
							}
						}
						
					});
					
					return;
				}
		        
		        String nextUrl = getPhotoUrl(nextPosition);
		        Log.v("我要抓一个URL", "URL = " + nextUrl);
		        // Passes nextCallback, which ignores this result if the user has already stepped
		        // again and nextPosition changed.
		        mLoader.getBitmap(nextPosition, nextUrl, nextCallback ,false);
		        }
        
        });
        thread.start();
       
    }
	 
	  /**
	   * Reposts itself every slideInterval until cancelSlideShow or onPause removes it. If the next
	   * image is still loading, playToNextPage only arms the deferred callback, and the watchdog
	   * decides when to give up.
	   */
	  Runnable slideShowRunnable = new Runnable() {
			
			@Override
			public void run() {
				playToNextPage();
	            mHandler.postDelayed(slideShowRunnable, slideInterval);
			}
		};
		
	  /**
	   * Mirror of playToNextPage for the backward direction, using isPrevComplete,
	   * setPrevImageCallback and the backward animations.
	   */
	  public void playToPrevPage() {


	        if (touchable && hasOneMoreBitmap()) {
	            
	            clearState();
	            getAnimation(false);
	            if(!isPrevComplete){
	                synchronized(lock){
	                    if (!isPrevComplete) {
	                        if (mMode != MODE_SLIDESHOW) {
	                            showLoadingDialog("waiting for connection...");
	                            touchable = false;
	                            triggerTimeOut();
	                        }

	                        setPrevImageCallback = new Runnable() {

	                            @Override
	                            public void run() {
	                                if (m_Login.isShowing())
	                                	m_Login.dismiss();
	                                
	                                showPrev();
	                            }
	                        };
	                    } else {
	                        showPrev();
	                    }
	                }//end if(!isPrevComplete)
	            }
	            else 
	            	showPrev();
	        }//end if(touchable && hasOneMoreBitmap())
	    }
		
	  /**
	   * Completes a backward step: the positions move back one, the old current becomes next, and
	   * the new previous neighbour starts loading.
	   */
	  private void showPrev() {
	      // Unlike showNext, this does not push back the slideshow watchdog.
	      cancelTimeOut();
	        
	        if (animStyle == PlaySettingParams.ANIM_RANDOM) {
	            getAnimationForStyle(animStyle);
	            getAnimation(false);
	        }
	        
	        // Must match the role rotation in loadPrevImage, or the switcher shows a different
	        // view than currImageView.
	        mSwitcher.showPrevious();
	        nextPosition = currentPosition;
	        currentPosition = prevPosition;
	        getPrevPosition();
	        // The old current image now fills the next role, so the forward side counts as ready.
	        isPrevComplete = false;
	        isNextComplete = true;
	        touchable = true;
	        loadPrevImage();
	    }
	  
	  /**
	   * Rotates the views and metadata slots one way back, then fetches the new previous
	   * neighbour's metadata and bitmap on a new thread.
	   */
	  private void loadPrevImage() {
	        ViewImageView tmp = nextImageView;
	        nextImageView = currImageView;
	        currImageView = prevImageView;
	        prevImageView = tmp;
	        mImageInfo[2] = mImageInfo[1];
	        mImageInfo[1] = mImageInfo[0];
	        Thread thread = new Thread(new Runnable(){

				@Override
				public void run() {
					
		        try {
					mImageInfo[0] =getPhotoInfo(prevPosition);
				} catch (IOException e) {
					e.printStackTrace();
					mHandler.post(new Runnable(){

						@Override
						public void run() {
								if(WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE)
									{Utils.showToast(WebAlbumsMusicPlayerNew2.this, getString(R.string.connection_error_label));}

									else{
									Utils.showDialog(WebAlbumsMusicPlayerNew2.this, getString(R.string.connection_error_label));
									}
							}
						
					});
					
					return;
				}

		        String prevUrl = getPhotoUrl(prevPosition);
		        mLoader.getBitmap(prevPosition, prevUrl, prevCallback, false);
		        }
	        
	    });
	        thread.start();
	        
	    }
	  
	  /**
	   * Applies the loaded animation pair to the switcher: forward uses next-in with out-to-prev,
	   * backward uses prev-in with out-to-next.
	   */
	  private void getAnimation(boolean toRight) {
	        if(toRight){
	        	mSwitcher.setInAnimation(nextInAnim);
				mSwitcher.setOutAnimation(outToPrevAnim);
	        }else{
	        	mSwitcher.setInAnimation(prevInAnim);
				mSwitcher.setOutAnimation(outToNextAnim);
	        }
	    }
	  /**
	   * Draws the loaded current photo only if its index still matches currentPosition, and
	   * records its byte size on the list entry for the details panel. A null image only shows the
	   * network error toast.
	   */
	  private boolean setCurrentImage(Image loadedImage, int index){
	    	boolean result = false;
	    	if(loadedImage == null){
	    		Utils.showToast(WebAlbumsMusicPlayerNew2.this, getString(R.string.network_error_label));
	    		
	    	}else{
	    		if(index == currentPosition){
	    			currImageView.setImageRotateBitmapResetBase(loadedImage.bitmap, true, true);
	    			// The stored size is what refreshDetails later shows in kilobytes.
	    			ImageAndTextPhotoID imageAndText = allPhotosArray.get(currentPosition);
	    			imageAndText.setSize(loadedImage.size);
	    			
	    			result = true;
	    		}
	    	}
	    	return result;
	    }
	  
	  /**
	   * Same as setCurrentImage but for nextImageView and nextPosition.
	   */
	  private boolean setNextImage(Image loadedImage, int index){
	    	boolean result = false;
	    	Log.v("player", "setNextImage be set");
	    	if(loadedImage == null){
	    		Utils.showToast(WebAlbumsMusicPlayerNew2.this, getString(R.string.network_error_label));
	    	}else{
	    		if(index == nextPosition){
	    			nextImageView.setImageRotateBitmapResetBase(loadedImage.bitmap, true, true);
	    			ImageAndTextPhotoID imageInfo = allPhotosArray.get(index);
	    			imageInfo.setSize(loadedImage.size);
	    			result = true;
	    		}
	    	}
	    	return result;
	    }
	    
	    /**
	     * Same as setCurrentImage but for prevImageView and prevPosition.
	     */
	    private boolean setPrevImage(Image loadedBitmap, int index){
	    	boolean result  = false;
	    	Log.v("player", "setPrevImage be set");
	    	if(loadedBitmap == null){
	    		Utils.showToast(WebAlbumsMusicPlayerNew2.this, getString(R.string.network_error_label));
	    	}else{
	    		if(index == prevPosition){
	    			prevImageView.setImageRotateBitmapResetBase(loadedBitmap.bitmap, true, true);
	    			ImageAndTextPhotoID imageInfo = allPhotosArray.get(index);
	    			imageInfo.setSize(loadedBitmap.size);
	    			result  = true;
	    		}
	    	}
	    	return result;
	    }
	  
	  /**
	   * Switches to slideshow mode, arms the watchdog and shows the first slide at once; the
	   * slideshow runnable then repeats every slideInterval.
	   */
	  public void startSlideShow() {
	       
	        mMode = MODE_SLIDESHOW;
	        keepAlive();
	        mHandler.post(slideShowRunnable);
	        dismissMenu();
	    }
	    
	    /**
	     * Replaces any pending watchdog with a fresh 16 s one.
	     */
	    private void keepAlive() {
			mHandler.removeCallbacks(canelSlideRunnable);
			mHandler.postDelayed(canelSlideRunnable, TIME_OUT_DURATION);
		}

	    /**
	     * Watchdog: fires only if no slide was shown for TIME_OUT_DURATION, then ends the
	     * slideshow and reports a network error.
	     */
	    Runnable canelSlideRunnable = new Runnable(){

			@Override
			public void run() {
				cancelSlideShow();
				Utils.showToast(WebAlbumsMusicPlayerNew2.this, getString(R.string.network_error_label));
			}
	    	
	    };
	    
	    /**
	     * Back to normal mode: drops a pending forward step, shows the button bar and removes both
	     * slideshow timers. The bar is then scheduled to hide after 2 s.
	     */
	    public void cancelSlideShow() {
	        mMode = MODE_NORMAL;
	        
	        if (setNextImageCallback != null) {
	            setNextImageCallback = null;
	        }
	        showMenu();
	        // Removing the repeating runnable stops the slideshow; it reposts itself only when it
	        // runs.
	        mHandler.removeCallbacks(slideShowRunnable);
	        mHandler.removeCallbacks(canelSlideRunnable);
	        postDismissMenu();
	    }

	    /**
	     * Does not remove an earlier pending hide, so two calls post two runs; willDismissMenu
	     * lets cancelDismissMenu remove them all.
	     */
	    public void postDismissMenu() {
	        mHandler.postDelayed(autoDismissMenuRunnable, PANEL_TIME_OUT);
	        willDismissMenu = true;
	    }

	    private Runnable autoDismissMenuRunnable = new Runnable() {
	        public void run() {
	            dismissMenu();
	            willDismissMenu = false;
	        }
	    };

	    /**
	     * Removes every pending hide of the button bar; onKeyDown calls it first so a key press
	     * keeps the bar up.
	     */
	    public void cancelDismissMenu() {
	        if (willDismissMenu) {
	            mHandler.removeCallbacks(autoDismissMenuRunnable);
	            willDismissMenu = false;
	        }
	    }

	    boolean willDismissMenu = false;

	    public void showMenu() {
	        isMenuShown = true;
	        btnContainer.setVisibility(View.VISIBLE);
	        btnContainer.startAnimation(menuInAnim);
	    }

	    /**
	     * The guard keeps a second call from replaying the slide-out animation on a bar that is
	     * already hidden.
	     */
	    public void dismissMenu() {
	        if (isMenuShown) {
	            isMenuShown = false;
	            btnContainer.startAnimation(menuOutAnim);
	            btnContainer.setVisibility(View.INVISIBLE);
	        }
	    }

	    public boolean isMenuShown() {
	        return isMenuShown;
	    }
	    
    
    // bind to the music playback service to start music	
    private IMediaPlaybackService musicPlayService = null;
    private Runnable musicDirCheckCallback;
    
    /**
     * Runs when the bind completes. It turns the binder into the service interface, builds the
     * volume controller once from the current volume, and connects the controller to the volume
     * bar, label and service. It then starts music if the saved preference asks for it and nothing
     * else is playing.
     */
    private ServiceConnection musicConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName classname, IBinder obj) {
            Log.e(TAG, "ServiceConnection onServiceConnected");
            // musicPlayService stays null until this point, so every music method checks for null
            // first.
            musicPlayService = IMediaPlaybackService.Stub.asInterface(obj);
            
            int volume = 0;
    		try {
    			volume = musicPlayService.getCurVolum();
    		} catch (RemoteException e1) {
    			e1.printStackTrace();
    		}			
    		// Service volume 0..15 is scaled to 0..100 by integer math; for example 15 gives 100
    		// and 10 gives 66.
    		if (musicController == null) {
    			musicController = new MusicController(volume * 100 / 15);
    		}
    		// The progress bar always shows the current service volume, even when the controller
    		// already existed.
    		progressBar.setProgress(volume * 100 / 15);
            
    		musicController.setOnVolumeListener(new MusicController.OnVolumeChangeListener() {
    			
    			@Override
    			public void onVolumeChange(int curVolume) {
    				// The controller reports 0..100 and the service takes 0..15; for example 66
    				// becomes 66 * 15 / 100 = 9.
    				progressBar.setProgress(curVolume);
    				volumTextView.setText(""+curVolume);
    				try {
    					musicPlayService.setVolum(curVolume * 15 / 100);
    				} catch (RemoteException e) {
    					e.printStackTrace();
    				}
    			}
    		});
            
            // checkMusicEnable is false when another app is already playing, so that music is
            // never replaced at start.
            if(checkMusicEnable() && needMusicAtFirst){
            	playMusic(false);
            }

        }

        public void onServiceDisconnected(ComponentName classname) {
            musicPlayService = null;
        }
    };
    
    /**
     * Starts the service explicitly and then binds with flags 0. Without BIND_AUTO_CREATE the bind
     * only attaches to a service that is running, so startService must come first.
     */
    private void bindPlayMusicService() {
		Intent serviceIntent = new Intent();
		serviceIntent.setAction("android.tcl.localMusicBox.MediaPlaybackService");
		serviceIntent.setPackage("android.tcl.localMusicBox");
		Log.i(TAG, "playMusic to bind service");
		startService(serviceIntent);
		// 该函数让包含在指定参数intent中的配置与中指定conn的服务建立连接。
		boolean bRet = bindService(
				serviceIntent, musicConnection, 0);
		if (!bRet) {
			Log.e(TAG, "playMusic bindService fail");
		}
	}
    
    /**
     * Overloads Context.unbindService: stops playback only when this activity started it and it is
     * still playing, forgets the interface, then releases the connection.
     */
    private void unbindService() {
        if (musicPlayService != null) {
            try {
                if (musicPlayService.isPlaying() && isMusicStartByUs) {
                    musicPlayService.stop();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                Log.e(TAG, "unbindService " + e.toString());
            }
            
            musicPlayService = null;
        }
        // The connection is released whether or not the service is connected now.
        unbindService(musicConnection);
    }
    
    /**
     * Does nothing but log while the service is not connected.
     */
    public void playMusic(final boolean needToast) {    
    	if (musicPlayService == null) {
			Log.e(TAG, "startPlayMusic musicPlayService is null");
		} else {
            startPlayMusic(needToast);
		}
    }
    
    
    /**
     * Leaves music started by others alone; for its own music it resets the button look, stops the
     * service and gives up ownership.
     */
    public void stopMusic() {
    	
    	if (musicPlayService == null) {
			Log.e(TAG, "stopPlayMusic musicPlayService is null");
		} else {
			if (isMusicStartByUs) {
				try {			
					btnMusic.setBackgroundResource(R.drawable.slideshowbutton9selector);
					musicPlayService.stop();
				} catch (RemoteException e) {
					e.printStackTrace();
				}			
				isMusicStartByUs = false;
			}
		}

    }
    
    /**
     * True when the service is connected and nothing is playing, or when the playing check fails
     * with RemoteException. When another app is playing, it disables the music button and returns
     * false.
     */
    public boolean checkMusicEnable(){
    	boolean result = false;
    	if(musicPlayService != null){
    		try {
				if(musicPlayService.isPlaying()){
					if(!isMusicStartByUs){
						btnMusic.setEnabled(false);
						btnMusic.setFocusable(false);
					}	
					return result;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			result = true;
    	}
        
        return result;
    }

    /**
     * Checks run in order: a set path, an existing directory, a pending folder check run once, and
     * songs found in the folder. Only then is play called. The first two failures show a toast
     * only when needToast is true; an empty folder always shows one.
     */
    private void startPlayMusic(boolean needToast) {
    	if (songsPath == null){
    		 Log.e(TAG, "The songsPath is null");
    		 if(needToast){
    			 Utils.showToast(this, getString(R.string.path_is_not_exist));
    		 }
    		 
          return; 
    	}
        
        // The path from the preferences is checked on the local file system before the service is
        // asked to queue it.
        File file = new File(songsPath);
        if (!file.isDirectory() || !file.exists()) {
            if(needToast){
            	Utils.showToast(this, getString(R.string.path_is_not_exist));
            }            
            Log.e(TAG, "Directory is not exist");
            return;
        } 
        
        // Runs the folder reload that onResume could not do before the service connected.
        if (musicDirCheckCallback != null) {
            musicDirCheckCallback.run();
            musicDirCheckCallback = null;
        }
        
        if(!isMusicDirAvailable){
            Utils.showToast(this, getString(R.string.music_file_not_found_label));
            return;
        }
         
        try {        	
            musicPlayService.play();
            btnMusic.setBackgroundResource(R.drawable.slideshowbutton9unselector);           
            // Ownership flag read by stopMusic, unbindService, onStop and the volume keys; set
            // only when play succeeded.
            isMusicStartByUs = true;
        } catch (RemoteException e) {
            e.printStackTrace();
            Log.e(TAG, "startPlayMusic " + e.toString());
        }
    }

	private GetXmlRpcClientDataSource commonXmlRpcClientDataSource;	
    public void showProgressDialog(){
    	String msgstr = getString(R.string.loading_data);
		showLoadingDialog(msgstr);
    }
    
    /**
     * Reads the album id, password, current photo id and photo list from the launch extras and
     * finds the index of the current photo. An empty list or an unknown id throws
     * RuntimeException; missing extras fail earlier with a null or parse error.
     */
    public void initGetIntentData() {
      	
      	Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		albumsIDStr = bundle.getString ("AlbumsID");
		albumsPasswdStr = bundle.getString ("AlbumsPasswd");
		currentPhotoIDStr = bundle.getString ("CurrentPhototID");
		allPhotosArray = bundle.getParcelableArrayList ("photosArray");
		
		albumsID = Integer.parseInt (albumsIDStr.toString());
		currentId = Integer.parseInt (currentPhotoIDStr);
		int i = 0;
		// Linear search; with duplicate ids the first match wins.
		for(ImageAndTextPhotoID photo : allPhotosArray){
			if(photo.getPhoto_ID() == currentId){
				currentPosition = i;
				break;
			}
			i++;
		}
		// After a full loop with no match, i equals the list size; an empty list gives 0 >= 0 and
		// also throws.
		if (i >= allPhotosArray.size()) {
			throw new RuntimeException("the id passed by \"CurrentPhototID\" is not in the photosArray");
		}
	}
    
    /**
     * Toggles music: stops it when owned, starts it with toasts when the service is idle, and does
     * nothing when the service is missing or another app is playing.
     */
    class MusicBtnListener implements View.OnClickListener
	{		
		@Override
		public void onClick(View v) {			
			clearPanels();
			
            if (isMusicStartByUs) {
                stopMusic();              
            }else{
            	try {
					if (musicPlayService == null || musicPlayService.isPlaying()) {
					  
					} else {
						Log.v("player", "start play music");
						playMusic(true);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
            	
            }
		}
	}
    
    private int getPhotoId(int position){
    	return allPhotosArray.get(position).getPhoto_ID();
    }
    
    /**
     * Picks the metadata slot by matching the position against prevPosition, then nextPosition,
     * and otherwise uses slot 1; it returns null when that slot has not been filled.
     */
    private String getPhotoUrl(int position){
    	String url = null;
    	if(position == prevPosition){
    		if(mImageInfo[0] != null){
    			url = mImageInfo[0].photoUrl;
    		}
    		
    	}else if(position == nextPosition){
    	
    		if(mImageInfo[2] != null){
    			url = mImageInfo[2].photoUrl;
    		}
    	}else{
    		if(mImageInfo[1] != null){
    			url = mImageInfo[1].photoUrl;
    		}
    	}
    	return url;
    }
    
    /**
     * Blocking network call that must run off the main thread. It fetches the photo record by id
     * and reads the name, description, url and created_at fields. A null reply becomes
     * IOException, which callers turn into a connection error.
     */
    private ImageInfo getPhotoInfo(int position) throws IOException{
    	
    	String name;
    	String des;
    	String url;
    	String created;
 
    	int id = allPhotosArray.get(position).getPhoto_ID();
    	
    	 HashMap photo = commonXmlRpcClientDataSource.getPhoto(id, "");
    	 if(photo == null){
    		 throw new IOException("Player network occurs error.");
    	 }
    	 
    	 // A missing key here throws NullPointerException, not IOException.
    	 name = photo.get("name").toString();
    	 des = photo.get("description").toString();
    	 url = photo.get("url").toString();
    	 created = photo.get("created_at").toString();
    	 
    	return new ImageInfo(name, url, created,des);
    }
    
    /**
     * Sets nextPosition from currentPosition: random offset in a random-order slideshow, otherwise
     * the following index, wrapping from the last photo to 0.
     */
    private void getNextPosition(){
    	
    	if(mMode == MODE_SLIDESHOW  && isSlideRandom){
    		nextPosition = getRandomPosition();
    	}else {
    		// For example, with 4 photos and current 3 the next is 0.
    		if(currentPosition >= allPhotosArray.size() - 1){
        		nextPosition = 0;
        	}else{
        		nextPosition = currentPosition + 1;
        	}
    	}
    	
    }
    
    /**
     * Adds the random offset to the current index and wraps it by the list size; with 5 photos,
     * current 3 and offset 4, pos = 7 and 7 % 5 = 2.
     */
    private int getRandomPosition(){
    	int pos = randomFactor + currentPosition;
    	if(pos > allPhotosArray.size() - 1){
			pos = pos % allPhotosArray.size();
		}
    	return pos;
    }

    /**
     * Always sequential, even in random slideshows; current 0 wraps to the last index.
     */
    private void getPrevPosition(){
    	if(currentPosition <= 0){
    		prevPosition = allPhotosArray.size() - 1;
    	}else{
    		prevPosition = currentPosition - 1;
    	}
    }
    
    /**
     * Finds every view, wires the ten buttons to their click and focus listeners, and sets focus
     * to wrap between the first and the last button.
     */
    public void initViewHandle(){
    	layoutDetails = (LinearLayout) findViewById(R.id.LinearLayoutbutton8);
        progressBar = (ProgressBar) findViewById(R.id.volumProgress);
        volumTextView = (TextView) findViewById(R.id.volumMinNum);
        musicPanel = (ViewGroup) findViewById(R.id.musicController);
        
    	mSwitcher = (ThreeViewSwitcher) findViewById(R.id.switcher);
        mImageView2 = (ViewImageView) findViewById(R.id.image1);
        mImageView3 = (ViewImageView) findViewById(R.id.image2);
        mImageView1 = (ViewImageView) findViewById(R.id.image3);
    	btnContainer = (ViewGroup)findViewById(R.id.buttonContainer);
		btnPlay = (Button) findViewById(R.id.Button01);
		btnPrev = (Button) findViewById(R.id.Button02);		
		btnNext = (Button) findViewById(R.id.Button03);		
		btnRotateRight = (Button) findViewById(R.id.Button04);
		btnRotateLeft = (Button) findViewById(R.id.Button05);
		btnZoomIn = (Button) findViewById(R.id.Button06);
		btnZoomOut = (Button) findViewById(R.id.Button07);
		btnDetails = (Button) findViewById(R.id.Button08);
		btnMusic = (Button) findViewById(R.id.Button09);
		btnPref = (Button) findViewById(R.id.Button10);
		btnPlay.setOnClickListener(new PlayBtnListener());
		btnPrev.setOnClickListener(new PrevBtnListener());
		btnNext.setOnClickListener(new NextBtnListener());
		btnRotateRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearPanels();
				currImageView.rotate(true);
			}
		});
		btnRotateLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearPanels();
				currImageView.rotate(false);
			}
		});
		btnZoomIn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearPanels();
				currImageView.zoomIn();
			}
		});
		btnZoomOut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearPanels();
				currImageView.zoomOut();
			}
		});
		btnDetails.setOnClickListener(new DetailsBtnListener());
        btnMusic.setOnClickListener(new MusicBtnListener());
        btnPref.setOnClickListener(new SettingsBtnListener());
        textName = (TextView) findViewById(R.id.TextView01);
        
        textSize = (TextView) findViewById(R.id.TextView02);
        textResolution = (TextView) findViewById (R.id.TextView03);
        textCreatedTime = (TextView) findViewById(R.id.TextView04);
        textDescription = (TextView) findViewById(R.id.TextView05);
        textSourceFrom = (TextView) findViewById(R.id.TextView06);
    
		// wrap focus between the first and the last button
		btnPref.setNextFocusRightId(R.id.Button01);
		btnPlay.setNextFocusLeftId(R.id.Button10);
		
		registerFocusListener();
    }
    
    /**
     * Each button shows its label popup on focus and hides it on blur; losing focus on the details
     * button also closes the details panel.
     */
    private void registerFocusListener() {
    	btnDetails.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					clearPanels();
					popupWindow.dismiss();
				}else{
					popupWindow.showText(v, R.string.btn_detail_label);
				}
			}
		});
    	
    	btnPlay.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					popupWindow.dismiss();
				}else{
					popupWindow.showText(v, R.string.btn_play_label);
				}
			}
		});
    	
    	btnPrev.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					popupWindow.dismiss();
				}else{
					popupWindow.showText(v, R.string.btn_prev_label);
				}
			}
		});
    	
    	btnNext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					popupWindow.dismiss();
				}else{
					popupWindow.showText(v, R.string.btn_next_label);
				}
			}
		});
    	btnRotateRight.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					popupWindow.dismiss();
				}else{
					popupWindow.showText(v, R.string.btn_rotate_right_label);
				}
			}
		});
    	btnRotateLeft.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					popupWindow.dismiss();
				}else{
					popupWindow.showText(v, R.string.btn_rotate_left_label);
				}
			}
		});
    	btnZoomIn.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					popupWindow.dismiss();
				}else{
					popupWindow.showText(v, R.string.btn_zoom_in_label);
				}
			}
		});
    	btnZoomOut.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					popupWindow.dismiss();
				}else{
					popupWindow.showText(v, R.string.btn_zoom_out_label);
				}
			}
		});
    	btnMusic.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					popupWindow.dismiss();
				}else{
					popupWindow.showText(v, R.string.btn_music_label);
				}
			}
		});
    	btnPref.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					popupWindow.dismiss();
				}else{
					popupWindow.showText(v, R.string.btn_setting_label);
				}
			}
		});
    }
    class PlayBtnListener implements View.OnClickListener
	{		
		@Override
		public void onClick(View v) {			
			clearPanels();
			startSlideShow();
		}
	}
    
    class PrevBtnListener implements View.OnClickListener
	{		
		@Override
		public void onClick(View v) {			
			clearPanels();
			playToPrevPage();
		}
	}
    
    class NextBtnListener implements View.OnClickListener
	{		
		@Override
		public void onClick(View v) {			
			clearPanels();
			playToNextPage();
		}
	}
    
    /**
     * Toggles the details panel; showing it refreshes the text and starts its own 5 s auto hide.
     */
    class DetailsBtnListener implements View.OnClickListener
	{		
		@Override
		public void onClick(View v) {			
			if (isDetailsVisible()) {			
                clearPanels();
            } else {
                setDetailsVisible(true);
            }
		}
	}
    
    /**
     * Opens the settings screen; onActivityResult reloads the preferences when it returns OK.
     */
    class SettingsBtnListener implements View.OnClickListener
	{		
		@Override
		public void onClick(View v) {			
			clearPanels();
			Intent intent = new Intent();
	        intent.setClass(WebAlbumsMusicPlayerNew2.this, SetPlayParameters.class);
	        startActivityForResult(intent, REQUEST_CODE);
		}
	}
    
    private Runnable dismisDetailRunnable = new Runnable() {

		@Override
		public void run() {
			setDetailsVisible(false);
		}
    	
    };
    
    private Runnable dismissMusicRunnable = new Runnable() {

		@Override
		public void run() {
			setMusicPanelVisible(false);
			
		}
    	
    };
    
    /**
     * Showing refreshes the text first so the fade-in shows current data, and it restarts the 5 s
     * auto hide. Hiding removes any pending auto hide.
     */
    private void setDetailsVisible(boolean visible){
    	isDetailsVisible = visible;
    	if(visible){
    		refreshDetails();
    		layoutDetails.startAnimation(fadeInAnimation);
        	layoutDetails.setVisibility(View.VISIBLE);
        	mHandler.removeCallbacks(dismisDetailRunnable);
        	mHandler.postDelayed(dismisDetailRunnable, DETAIL_PANEL_TIME_OUT);
    	}else{
    		mHandler.removeCallbacks(dismisDetailRunnable);
    		layoutDetails.startAnimation(fadeOutAnimation);
        	layoutDetails.setVisibility(View.INVISIBLE);  		
    	}
    }
    
    private boolean isDetailsVisible(){
    	return isDetailsVisible;
    }
    
    /**
     * Shows the volume panel with a fade-in only if it was hidden, and restarts the 2 s auto hide
     * either way, so repeated volume presses keep it visible.
     */
    private void setMusicPanelVisible(boolean visible){
    	if(visible){
    		boolean isVisible = (musicPanel.getVisibility() == View.VISIBLE);
            if (!isVisible) {
                musicPanel.setVisibility(View.VISIBLE);
                musicPanel.startAnimation(
                        AnimationUtils.loadAnimation(this, R.anim.fade_in)
                        );
            }            
            mHandler.removeCallbacks(dismissMusicRunnable);
            mHandler.postDelayed(dismissMusicRunnable, MUSIC_PANEL_TIME_OUT);
    	}else{
    		mHandler.removeCallbacks(dismissMusicRunnable);
    		musicPanel.setVisibility(View.INVISIBLE);
            musicPanel.startAnimation(
                    AnimationUtils.loadAnimation(this, R.anim.fade_out)
                    );
    	}
    }
    
    private boolean isMusicPanelVisible(){
    	return (musicPanel.getVisibility() == View.VISIBLE);
    }
    
    /**
     * Fills the details panel from slot 1 of mImageInfo. When that slot is empty it shows grey
     * placeholders, otherwise black text with name, size, resolution, creation time and
     * description.
     */
    public void refreshDetails(){
    	if(mImageInfo[1] == null){
    		setDetailEnable(false);
    		textName.setText(getString(R.string.name_label) + ":  " + "****");
    		textSize.setText(getString(R.string.size_label) + ":  " + "0" + "K" );
    		textResolution.setText(getString(R.string.resolution_label) +":  " + "****");
    		textCreatedTime.setText(getString(R.string.time_label) + ":  " + "****");
    		textDescription.setText(getString(R.string.path_label)+ ":  " );
    	}else{
    		setDetailEnable(true);
    		textName.setText(getString(R.string.name_label) + ":  " + mImageInfo[1].photoName);
    		int size = allPhotosArray.get(currentPosition).getSize();
    		// Bytes to kilobytes rounded to two decimals; for example 123456 bytes gives 120.5625,
    		// which rounds to 120.56.
    		float sizeK = size/1024.0F;
    		sizeK = Math.round(100 * sizeK)/100.0f ;
    		textSize.setText(getString(R.string.size_label) + ":  " + sizeK + "K");
    		// Printed as height * width, read from the bitmap in the current view.
    		textResolution.setText(getString(R.string.resolution_label) +":  " + currImageView.getBitmapHeight() + "*"+ currImageView.getBitmapWidth());
    		textCreatedTime.setText(getString(R.string.time_label) + ":  " + mImageInfo[1].photoCreatedAt);
    		String des = mImageInfo[1].photoDescription;
    		if(des == null){
    			des = "";
    		}
    		textDescription.setText(getString(R.string.path_label)+ ":  " + des);
    	}
    }
    private void setDetailEnable(boolean enable){
    	if(enable){
    		textName.setTextColor(Color.BLACK);
    		textSize.setTextColor(Color.BLACK);
    		textResolution.setTextColor(Color.BLACK);
    		textCreatedTime.setTextColor(Color.BLACK);
    		textDescription.setTextColor(Color.BLACK);
    		textSourceFrom.setTextColor(Color.BLACK);
    	}else{
    		textName.setTextColor(Color.GRAY);
    		textSize.setTextColor(Color.GRAY);
    		textResolution.setTextColor(Color.GRAY);
    		textCreatedTime.setTextColor(Color.GRAY);
    		textDescription.setTextColor(Color.GRAY);
    		textSourceFrom.setTextColor(Color.GRAY);
    	}
    }
    /**
     * Every key first turns off gesture control and keeps the button bar from hiding. In a
     * slideshow any key except left and right ends the slideshow and is consumed. Otherwise, with
     * the bar hidden, up and down page back and forward and left and right change the volume of
     * owned music; Menu toggles the bar. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean result = true;
    	
    	SetGestureEngineClose();
    	cancelDismissMenu();
    	// Left and right stay out of the slideshow check so the volume can be changed without
    	// stopping the slides.
    	if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
		}else{
			
			if(mMode == MODE_SLIDESHOW){
				cancelSlideShow();
				// cancelSlideShow has just scheduled the bar to hide; for Menu that hide is
				// removed so the bar stays up.
				if(keyCode == KeyEvent.KEYCODE_MENU){
					cancelDismissMenu();
				}
				return result;
			}
		}
    	
    	
      switch(keyCode){ 
      
		case KeyEvent.KEYCODE_DPAD_UP:
          if(!isMenuShown()){
            playToPrevPage();
            return result;
          }
          break;
        case KeyEvent.KEYCODE_DPAD_DOWN:
          if (!isMenuShown()) {
              playToNextPage();
              return result;
          }
          break;
        case KeyEvent.KEYCODE_DPAD_LEFT:
          if (!isMenuShown()) {
              //adjust volume
				if (musicPlayService != null && isMusicStartByUs) {
	              // Show the panel first so the check below sees it visible and the first press
	              // already changes the volume.
	              setMusicPanelVisible(true);
	              
	        	  if(isMusicPanelVisible()){
	        		  musicController.down();
	        	  }
	              return result;
				}
          }
          break;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
          if (!isMenuShown()) {              
              if (musicPlayService != null && isMusicStartByUs) {
	              setMusicPanelVisible(true);
	              if(isMusicPanelVisible()){
	        		  musicController.up();
	        	  }
	              return result;
				}
          }
          break;
          case KeyEvent.KEYCODE_MENU:
          {
              if (isMenuShown()) {
                  dismissMenu();
              } else {
                  showMenu();
              }
          }
          return result;

        default:
          break;
         }
      
      // Unhandled keys, including Back, go to the default handling.
      return super.onKeyDown(keyCode, event);
    }
        
    /**
     * Reloads interval, order, animations and music folder after the settings screen returns OK.
     * The onResume that follows reloads the music queue with the new folder.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {            
            //set slide interval
            getSlideInterval();
            getSlideOrder();
            //random or normal            
            getAnimation();           
            
            getMusicDir();
        }
    }
    
	/**
	 * Must run before setContentView, because window features cannot be requested after content is
	 * set.
	 */
	public  void setFullscreen() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public void setNoTitle() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

    /**
     * Closes the loading dialog and saves whether this activity owned the playing music, which
     * becomes the start-music preference for the next launch.
     */
    @Override
    protected void onStop() {
        if(m_Login.isShowing())
        	{m_Login.dismiss();}
		boolean needStart = isMusicStartByUs;
		Utils.saveBooleanInPref(this, PlaySettingParams.PREFERENCE_NAME, PlaySettingParams.KEY_PREF_START_MUSIC_FIRST, needStart);
		System.gc();
        super.onStop();
    }
	
    /**
     * Marks the activity as quitting before anything else, so loader callbacks that arrive during
     * teardown recycle their bitmaps. It then releases the music service, clears the three views,
     * stops the loader and closes the gesture mode.
     */
    @Override
	protected void onDestroy() {
    	if(m_Login.isShowing())
    		{m_Login.dismiss();}
    	cancelTimeOut();
			
		isQuit = true;
		unbindService();

	    // Clearing the views lets their bitmaps be freed.
	    currImageView.setImageBitmap(null);
	    prevImageView.setImageBitmap(null);
	    nextImageView.setImageBitmap(null);
    	mLoader.stopLoad();
    	super.onDestroy();
    	System.gc();
    	if(mEngineMode != null)
    		mEngineMode.close();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The slideshow, its watchdog and a slide waiting for its photo stop while the screen is
		// away; onResume starts the slideshow again.
		mHandler.removeCallbacks(slideShowRunnable);
		mHandler.removeCallbacks(canelSlideRunnable);
		if (mMode == MODE_SLIDESHOW) setNextImageCallback = null;
		if (WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE && mEngineMode != null)
			mEngineMode.close();
	}
	

	/**
	 * Shared by the gesture callbacks: left pages back and right pages forward.
	 */
	private void selectLeftOrRight(boolean right) {
		clearPanels();
		if (right) {
			playToNextPage();
		} else {
			playToPrevPage();
		}
	}

	/**
	 * Interface callbacks with no effect in this player.
	 */
	@Override
	public void loseFocus() {

	}

	@Override
	public void getFocus() {

	}

	@Override
	public void selectLeft() {
		selectLeftOrRight(false);
	}

	@Override
	public void selectRight() {

		selectLeftOrRight(true);
	}

	/** Tells the photo wall (LayoutTest.onActivityResult) whether gesture control is still on. */
	@Override
	public void finish() {
		setResult(RESULT_OK, new Intent().putExtra("isGestureWork", WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE));
		super.finish();
	}

	/**
	 * Goes through finish so the gesture flag result is always set.
	 */
	@Override
	public void finishSelf() {

		finish();
	}

	@Override
	public void logout() {

	}

	@Override
	public void login(Bundle data) {

	}

	/**
	 * Turns gesture control off for the whole app once; later calls see the flag false and do
	 * nothing.
	 */
	private void SetGestureEngineClose() {
		if (WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE) {
			WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE = false;
			if (mEngineMode != null)
				mEngineMode.close();
			eyeSightEngine.StopGetProcessAction();

		}
	}
	private void ShowCameraErrorToast() {
		Utils.showToast(this, getString(R.string.check_camera_label));
	}
	
	/**
	 * Metadata of one photo as read by getPhotoInfo; these objects fill the mImageInfo slots.
	 */
	class ImageInfo {
	    
	    public String photoUrl;
	    public String photoName;
	    public String photoDescription;
	    public String photoCreatedAt;
	    
	    public ImageInfo(String name, String url, String createAt, String description) {
	        photoName = name;
	        photoUrl = url;
	        photoCreatedAt = createAt;
	        photoDescription = description;
	    }
	}
}
