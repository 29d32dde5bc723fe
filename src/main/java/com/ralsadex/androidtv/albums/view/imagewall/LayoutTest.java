/*
 * Shows one album's photos as a paged wall of five scroll slots with 15 photos per page, where
 * slot 2 holds the current page and slot i holds page currentPage + i - 2. onCreate reads the
 * album from the intent, builds the slots, wires the listeners and starts SetPanelContentTask,
 * which fetches the first pages over XML-RPC and fills slots 2 to 4. When a scroll animation ends,
 * the slot arrays mPhotosArrays, mThreads and mContents all shift by one together. The slot that
 * falls off is cancelled and recycled, and a SetImagesThread fetches the new edge page and posts
 * it back to the UI thread. Clicking a centre cell opens a viewer with the photo list. When the
 * shared gesture flag is set, a GestureEngineMode drives the strategies defined here.
 */
package com.ralsadex.androidtv.albums.view.imagewall;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralsadex.GestureJNIAPI.GestureJNI;
import com.ralsadex.GestureJNIAPI.RunTimeError;
import com.ralsadex.androidtv.albums.client.GetXmlRpcClientDataSource;
import com.ralsadex.androidtv.albums.view.ITabsMainStub;
import com.ralsadex.androidtv.albums.view.WebAlbumsMain;
import com.ralsadex.androidtv.webalbums2D.albumspicwall.ImageAndTextPhotoID;
import com.ralsadex.androidtv.webalbums2D.common.debug.TclAppDebug;
import com.ralsadex.androidtv.webalbums2D.recommendAlbums.TabsActionHandleStrategy;
import com.ralsadex.gesture.EyeSightEngController;
import com.ralsadex.gesture.GestureEngineMode;
import com.ralsadex.gesture.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LayoutTest extends Activity {
    public static final boolean LOGV = false;
    public static final String TAG = "LayoutTest";
    public static final int TYPE_GET_CONTENT = 0;
    public static final int TYPE_CANCEL_CONTENT = 1;
    /**
     * Page size, and also the number of cells in one scroll content and the length of the zoom
     * arrays, which are indexed by cell tag.
     */
    public static final int IMAGES_COUNT_PRE_PAGE = 15;
    
    /**
     * Zero-based page shown in the centre slot; it changes by one each time a scroll animation
     * finishes, and the title shows it plus one.
     */
    private int currentPage;
    /**
     * Slot index of the centre body; the slot arrays are laid out around it.
     */
    private int centerPoint = 2;
    private String albums_ID = "";
    /**
     * Parsed from albums_ID in onCreate; with no extras it falls back to a fixed album.
     */
    private int albumsID = 0;
    private String albums_name = "";
    /**
     * Starts as the count passed in the extras and is overwritten with the server total after
     * every successful fetch, so page bounds follow the latest reply.
     */
    private int imageCount = 0;

    /**
     * Each of the three arrays has one entry per slot; a null photo list means the slot has no
     * page.
     */
    private ArrayList<ImageAndTextPhotoID>[] mPhotosArrays = new ArrayList[5];
    /**
     * Null when the slot's page is out of bounds or has not been fetched separately.
     */
    private SetImagesThread[] mThreads = new SetImagesThread[5];
    ScrollContent[] mContents = new ScrollContent[5];

    ScrollerHandler container;

    /**
     * Gates the focus listener; it is cleared while slots shift and set again by enable-mode
     * callbacks, so focus moves during a shift start no new scroll.
     */
    boolean focusChangeable = true;

    /**
     * Created lazily and reused per cell tag.
     */
    Animation[] zoomInAnims = new Animation[IMAGES_COUNT_PRE_PAGE];
    Animation[] zoomOutAnims = new Animation[IMAGES_COUNT_PRE_PAGE];

    boolean isLayoutAnimDisable;
    /**
     * True only when opened with extras under gesture control; a wave then finishes the activity
     * and the tab strategy is not added.
     */
    private boolean isNeedFinishActivity = false;
    boolean isLayoutAnimEnd = false;
    private LinearLayout imageWallBackground = null;
    

    /**
     * Set true only after the first content load succeeds; the handlers and strategies check it
     * before acting.
     */
    private boolean isExecuteEyeSightAction = false;
    private TabsActionHandleStrategy actionStrategy1 = null;
    private ViewImageActionHandleStrategy actionStrategy3;
    /**
     * These codes are both gesture message codes and the what values used by the three test
     * handlers.
     */
    private static final int eyeSightLeft = 0;
    private static final int eyeSightRight = 1;
    private static final int eyeSightCover = 2;
    private static final int eyeSightWave = 3;
    private GestureJNI eyeSightEngine;
    private GetXmlRpcClientDataSource commonXmlRpcClientDataSource;//connect to xml rpc
    /**
     * Either 3 or 4, depending on whether the tab strategy is added.
     */
    private int ModeTotalNum;
    
    private FirstWaveStrategy mFirstWaveStrategy;
    boolean flag;
    private GestureEngineMode mEngineMode; 
    Handler mGestureEngineHandler;
	ProgressBar mProgress;
	Context mContext;
	TextView titlePage;
	TextView titleName;
	ImageLoader imageLoader;
	
	View viewFocus;
	
    /**
     * Shared with the container and the ImageLoader, and also used to post runnables on the UI
     * thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case TYPE_CANCEL_CONTENT:
                // The slot index boxed by SetImagesThread.cancel when it builds the message.
                int index2 = (Integer) msg.obj;
                mContents[index2].recycle();
                break;
            }
        }
    };

    /**
     * X of the previous touch event, used to turn a drag into scroll deltas.
     */
    float lastX = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE = data.getBooleanExtra("isGestureWork", false);
            if (WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE) {
                eyeSightEngine.InitGetProcessAction();
                eyeSightEngine.StartGetProcessAction();
            }
        }
    }
    
    /**
     * Each message calls the matching test method; a cover, when actions are enabled, queues a
     * right on scrollHandler after 10 s, handing the chain on.
     */
    Handler tabHandler = new Handler(){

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
				if (getExecuteCurrentActionFlag())
					scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(eyeSightRight), 10000);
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
     * Continues the test chain: left repeats itself every 10 s, right leads to cover after 20 s,
     * and cover, when actions are enabled, queues a right on ViewImageHandler after 10 s.
     */
    Handler scrollHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case eyeSightLeft:
				mEngineMode.testLeft();
				sendMessageDelayed(obtainMessage(eyeSightLeft), 10000);
				break;
				
			case eyeSightRight:
				mEngineMode.testRight();
				sendMessageDelayed(obtainMessage(eyeSightCover), 20000);
				break;
				
			case eyeSightCover:
				mEngineMode.testCover();
				if (getExecuteCurrentActionFlag())
					ViewImageHandler.sendMessageDelayed(ViewImageHandler.obtainMessage(eyeSightRight), 10000);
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
     * Continues the chain: right leads to cover after 10 s, left leads to wave after 3 s, and wave
     * queues a wave on scrollHandler after 15 s.
     */
    Handler ViewImageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case eyeSightLeft:
				mEngineMode.testLeft();
				sendMessageDelayed(obtainMessage(eyeSightWave), 3000);
				break;
				
			case eyeSightRight:
				mEngineMode.testRight();
				sendMessageDelayed(obtainMessage(eyeSightCover), 10000);
				break;
				
			case eyeSightCover:
				mEngineMode.testCover();
				break;
				
			case eyeSightWave:
				mEngineMode.testWave();
				scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(eyeSightWave), 15000);
				break;
				

			default:
				break;
			}
		}
	};
	
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_wall);
        mContext = LayoutTest.this;
        mProgress = (ProgressBar) findViewById(R.id.progress);
        titlePage = (TextView) findViewById(R.id.title_page);
        titleName = (TextView) findViewById(R.id.title_name);
        if (WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE)
        	imageWallBackground = (LinearLayout) findViewById(R.id.imagewallbg);
        
        titleName.setFocusable(true);
        commonXmlRpcClientDataSource = new GetXmlRpcClientDataSource(getContentResolver());

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            albums_ID = bundle.getString("AlbumsID");
            // Integer.valueOf throws NumberFormatException when the extra is missing or not
            // numeric.
            albumsID = Integer.valueOf(albums_ID);
            albums_name = bundle.getString("AlbumsName");
            imageCount = bundle.getInt("ImageCount");
            
            if (WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE)
            	isNeedFinishActivity = true;
        } else {
            // Without extras the wall shows a fixed album titled from a string resource, skips the
            // intro layout animation and moves the progress bar up.
            albumsID = 26895;
            albums_name = getResources().getString(R.string.week_top_label);
            isLayoutAnimDisable = true;
            
            
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, -35, 0, 0);
            findViewById(R.id.progress).setLayoutParams(lp);
           
            
            if (WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE)
            	isNeedFinishActivity = false;
        }

        titleName.setText(albums_name);
        // With no extras imageCount is 0 here, so the page label is left unset until a fetch
        // reports the total.
        refreshTitleText();

        container = (ScrollerHandler) findViewById(R.id.linear);
        container.setup(mHandler);
        initContainer();
        registerListener();
        
        // Hidden again by SetPanelContentTask.onPostExecute, on both success and failure.
        setProgressVisible(true);

        if (isLayoutAnimDisable)
            titleName.setFocusable(false);
        
        SetPanelContentTask task = new SetPanelContentTask();
        task.execute();
        
        
        /* init gesture control */
        if (WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE) {
        	// mGestureEngineHandler is created on the UI thread, so runnables posted to it from
        	// the error listener run there.
        	mGestureEngineHandler = new Handler();
        	mEngineMode = new GestureEngineMode(this, mGestureEngineHandler);
        	eyeSightEngine = GestureJNI.getInstance();
        	
        	ModeTotalNum = 3;
	        if(!isNeedFinishActivity){
	        	actionStrategy1 = new TabsActionHandleStrategy((ITabsMainStub) this.getParent());
				mEngineMode.addMode(eyeSightEngine, actionStrategy1);
				ModeTotalNum = 4;
	        }
	        
	        EyeSightEngController.ActionHandleStrategy actionStrategy2 = new ScrollerActionHandleStrategy(isNeedFinishActivity);
	        actionStrategy3 = new ViewImageActionHandleStrategy();
	        
	        // ModeTotalNum - 1 equals the number of modes added in onCreate: 2 without the tab
	        // strategy, 3 with it.
	        mFirstWaveStrategy = new FirstWaveStrategy(mEngineMode, ModeTotalNum-1);
	        actionStrategy3.setContainer(container);
			
	        // On any state other than STATE_OK, the UI work is posted to the UI thread, while the
	        // global flag is cleared and processing stopped at once on the calling thread.
	        mEngineMode.setOnErrorListener(new EyeSightEngController.OnErrorListener() {
				
				@Override
				public void onError(RunTimeError errorCode) {
					Log.d(TAG, "mEngineMode.setOnErrorListener" + errorCode);
					if (errorCode != RunTimeError.STATE_OK) {
						mGestureEngineHandler.post(new Runnable(){
								public void run(){
								ShowCameraErrorToast();
								if(imageWallBackground.isShown())	
									container.dispatchFocus();
								if (null != mEngineMode) {
									mEngineMode.close();
								}
							}
						});
						WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE = false;
						eyeSightEngine.StopGetProcessAction();
					}
					
				}
			});
	        // Modes are registered in this order: tabs (if any), then scroller, then view image.
	        mEngineMode.addMode(eyeSightEngine, actionStrategy2);
			mEngineMode.addMode(eyeSightEngine, actionStrategy3);
        }
    }

    public void setProgressVisible(boolean visible) {
        if (visible)
            mProgress.setVisibility(View.VISIBLE);
        else
            mProgress.setVisibility(View.GONE);
    }
    

	@Override
	public void onResume() {
		super.onResume();
		if (WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE) {
			 if (!isNeedFinishActivity)
				 WebAlbumsMain.SetGestureEngineMode(mEngineMode);
			 
			 mEngineMode.startControl();
		}
		
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE) {
			if(mEngineMode != null)
				mEngineMode.close();
		}
	}
    
    /**
     * Ceiling division, e.g. 31 photos: 31 / 15 = 2 with remainder 1, so 3 pages, and page index 0
     * shows "1/3". A count of 0 leaves the label as it was.
     */
    private void refreshTitleText() {
        if (imageCount != 0) {
            int pageCount = imageCount / IMAGES_COUNT_PRE_PAGE;
            if (imageCount % IMAGES_COUNT_PRE_PAGE != 0)
                pageCount++;
            titlePage.setText((currentPage + 1) + "/" + pageCount);
        }
    }
    
    // Scroll body directions: 1 = left, 2 = center, 3 = right
    private void initContainer() {
    	// One loader is shared by every slot's content, so destroying it in onDestroy releases all
    	// of them.
    	imageLoader = new ImageLoader(this, mHandler);
        for (int i = 0; i < 5; i++) {
            if (i == centerPoint) {
                mContents[i] = new ScrollContent(getResources(), imageLoader, 
                        (MyObserver) container.getScrollBody(i));
                container.getScrollBody(i).switchToEnableMode(true, false, null);
                container.getScrollBody(i).setDirection(ScrollerHandler.CENTER);
            } else if (i < centerPoint) {
                mContents[i] = new ScrollContent(getResources(), imageLoader, 
                        (MyObserver) container.getScrollBody(i));
                container.getScrollBody(i).switchToEnableMode(false, false, null);
                container.getScrollBody(i).setDirection(ScrollerHandler.LEFT);
            } else {
                mContents[i] = new ScrollContent(getResources(), imageLoader,
                        (MyObserver) container.getScrollBody(i));
                container.getScrollBody(i).switchToEnableMode(false, false,new ScrollBody.OnEnableModeListener() {
					@Override
					public void onEnableMode(boolean beforeEnable) {
						if (!beforeEnable) {
							focusChangeable = true;
						}
					}
				});
                container.getScrollBody(i).setDirection(ScrollerHandler.RIGHT);
            }
        }
        container.setScrollContent(mContents);
        container.center();
        container.setScrollBodyClip(false);
    }
    
    /**
     * Gesture mode for paging: left and right move focus onto the neighbour body, which the focus
     * listener turns into a scroll, wave finishes the activity only when built with true, and
     * cover only reports the action flag.
     */
    public class ScrollerActionHandleStrategy implements EyeSightEngController.ActionHandleStrategy {
        private boolean mfinish = false;
        
		public ScrollerActionHandleStrategy(boolean mfinish) {
			this.mfinish = mfinish;
		}
        
		@Override
		public int getCurrentPosition() {
           return 0;
        }
        
        private void onRequestleftPage() {
            // Focus moves only when the neighbour's first cell has a photo, so a gesture never
            // scrolls onto an empty page; focusing the first child of the body's first child
            // triggers the focus listener.
            if (!container.getScrollBody(ScrollerHandler.LEFT).getContent().isEmpty(0)) {
                ViewGroup V = (ViewGroup)container.getScrollBody(ScrollerHandler.LEFT);
                V = (ViewGroup)V.getChildAt(0);
                V.getChildAt(0).requestFocus();
            }
        }
        
        private void onRequestRightPage() {
            if(!container.getScrollBody(ScrollerHandler.RIGHT).getContent().isEmpty(0)) {
                ViewGroup V = (ViewGroup)container.getScrollBody(ScrollerHandler.RIGHT);
                V = (ViewGroup)V.getChildAt(0);
                V.getChildAt(0).requestFocus();
            }
        }
        
        private void finishActivity(boolean mflag) {
        	if (mflag)
                finish();
        }
        
    	@Override
        public boolean handleLeft() {
    		// The return value tells the engine whether the gesture was acted on, which follows
    		// the shared action flag.
    		if (getExecuteCurrentActionFlag())
    			onRequestleftPage();
            return getExecuteCurrentActionFlag();
        }
    	
        @Override
        public boolean handleRight() {
        	if (getExecuteCurrentActionFlag())
        		onRequestRightPage();
            return getExecuteCurrentActionFlag();
        }

		@Override
		public boolean handleWave() {
			finishActivity(mfinish);
			return true;
		}
		  
		@Override
		public boolean handleCover(int position) {
			return getExecuteCurrentActionFlag();
		}

		@Override
		public void onGetControl() {
			// When the activity was opened to be finished by wave, the background waits until the
			// intro animation has ended.
			if (!isNeedFinishActivity || isLayoutAnimEnd) {
				setScrollerBackground(true);
			}
			titleName.setFocusable(true);
			titleName.requestFocus();
		}



		@Override
		public void onLoseControl() {
			setScrollerBackground(false);
		}


    }
    
    /**
     * Builds a fresh content bound to the body's observer for the slot and starts a fetch only for
     * an in-bounds page.
     */
    public void startLoadingPanel(int index, int page) {
        mContents[index] = new ScrollContent(getResources(), imageLoader, 
                (MyObserver) container.getScrollBody(index));
        container.setScrollContent(index, mContents[index]);
        // The slot's former page and fetch have moved on to its neighbour, so it starts with none.
        mPhotosArrays[index] = null;
        mThreads[index] = null;
        if (!isPageOutOfBounds(page)) {
            mThreads[index] = new SetImagesThread(page, index);
            mThreads[index].start();
        }
    }
    
    /**
     * Fetches one page off the UI thread; lock makes run and cancel agree: either run sees the
     * cancel and posts nothing, or cancel sees alreadyRead and recycles the slot's content itself.
     */
    class SetImagesThread extends Thread{
        int mPage;
        int mIndex;
        boolean mCancel = false;
        boolean alreadyRead = false;
        Object lock = new Object();
        public SetImagesThread(int excutePage, int index) {
            mPage = excutePage;
            this.mIndex = index;
        }
        
        @Override
        public void run() {
            // The page is stored on the UI thread, into the slot this thread has then: mIndex
            // moves with the slot when the wall shifts during the fetch. An out-of-bounds page
            // leaves the slot null, and refreshContentFromArray shows it as all empty.
            ArrayList<ImageAndTextPhotoID> photos = null;
            if (!isPageOutOfBounds(mPage)) {
                // Offset is page times 15, e.g. page 3 asks for 15 photos from offset 45.
                photos = getPhotosArray(albumsID, mPage * IMAGES_COUNT_PRE_PAGE, IMAGES_COUNT_PRE_PAGE);
                if (photos == null) {
                    // A null list means the request failed; the thread ends without posting, so
                    // the slot keeps no photos.
                    Log.e(TAG, "there is no content in page: " + currentPage);
                    return;
                }
            }
            synchronized(lock) {
                alreadyRead = true;
                if (mCancel)
                    return;
            }
            dispatchMsgToGetImages(this, photos);
        }
        
        /**
         * Called on the UI thread for the slot that is about to drop off, before the arrays shift,
         * so mIndex is still 0 or 4.
         */
        public void cancel() {
            boolean flag;
            synchronized(lock) {
                mCancel = true;
                flag = alreadyRead;
            }
            if (flag) {
                // dispatchMessage runs handleMessage at once on the calling thread instead of
                // queueing, so the content is recycled before the shift replaces it.
                mHandler.dispatchMessage(mHandler.obtainMessage(TYPE_CANCEL_CONTENT, mIndex));
            }
        }
    }
    /**
     * With 31 photos the last page is 30 / 15 = 2, so pages 0 to 2 are in bounds. With imageCount
     * 0, Java's truncating division gives -1 / 15 = 0, so page 0 still counts as in bounds.
     */
    private boolean isPageOutOfBounds(int page) {
        // The last page is (imageCount - 1) / 15, where imageCount is the total reported by the
        // server.
        return page < 0 || page > (imageCount - 1) / IMAGES_COUNT_PRE_PAGE;
    }


    /**
     * Wires three container listeners: scroll animation, cell focus and centre-cell click.
     */
    private void registerListener() {
        container.setAnimationListener(new ScrollerHandler.OnAnimationListener() {
            @Override
            public void onAnimationStart(boolean forward) {
                // Parking focus on the title keeps every cell unfocused while the scroll runs.
                titleName.setFocusable(true);
                titleName.requestFocus();
                if (WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE) {
            		setScrollerBackground(false);
            	}
            }

            @Override
            public void onAnimationEnd(boolean forward) {
                Utils.log("Layout animation", "end");
                // forward is true after a scroll to the right-hand page, matching
                // playScrollTo(true) in the focus listener.
                if (forward) {
                    focusChangeable = false;
                    currentPage++;
                    refreshTitleText();
                    // Slot 0's page leaves the wall, so its fetch is cancelled before the arrays
                    // shift.
                    if(null != mThreads[0])
                        mThreads[0].cancel();
                    Log.d(TAG, "forward--forward");
                    // Each content moves one slot left, so it takes the observer of the body it
                    // moves to. Descending order reads each neighbour's observer before it changes.
                    for (int i = 4; i > 0; i--) {
                        mContents[i].setOberver(mContents[i - 1].getObserver());
                        
                    }
                    // Slot i shows page currentPage + i - centerPoint. Slots 0 to 3 take the content
                    // of the slot to their right, and slot 4 loads the new page. For example, with
                    // currentPage 5, slot 4 loads page 7.
                    for (int i = 0; i < 5; i++) {
                        int page = currentPage + i - centerPoint;
                        if (i == 4) {
                            startLoadingPanel(i, page);
                        } else {
                            mPhotosArrays[i] = mPhotosArrays[i + 1];
                            // A fetch still running for the page moves on with it.
                            mThreads[i] = mThreads[i + 1];
                            if (mThreads[i] != null)
                                mThreads[i].mIndex = i;
                            // Slot 0's page drops off the wall, so its content is recycled before
                            // slot 1's content moves over it.
                            if(0 == i)
                                mContents[i].recycle();
                            mContents[i] = mContents[i + 1];
                            container.setScrollContent(i, mContents[i]);
                        }
                    }
                    // Re-centres only after every slot has its new content.
                    container.center();
                    // Focus and the title's focusability are restored only when called with
                    // beforeEnable false; the title change is posted so it runs after focus has
                    // moved.
                    container.getScrollBody(centerPoint).switchToEnableMode(true, true, new ScrollBody.OnEnableModeListener() {
                        @Override
                        public void onEnableMode(boolean beforeEnable) {
                            if(!beforeEnable) {
                                focusChangeable = true;
                               if (!WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE)
                            	   container.dispatchFocus();
                                ((View)container.getScrollBody(ScrollerHandler.CENTER)).invalidate();
                                
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE)
                                        	titleName.setFocusable(false);
                                    }
                                });
                            }
                        }
                    });
                } else {
                    // The backward shift cancels slot 4's fetch, because that page leaves the
                    // wall.
                    focusChangeable = false;
                    currentPage--;
                    refreshTitleText();
                    if(null != mThreads[4])
                        mThreads[4].cancel();
                    Log.d(TAG, "backward--backward");
                    // This mirrors the forward case: each content moves one slot right and takes the
                    // observer of the body it moves to.
                    for (int i = 0; i < 4; i++) {
                        mContents[i].setOberver(mContents[i + 1].getObserver());
                    }
                    // Slots 4 to 1 take the content of the slot to their left, and slot 0 loads page
                    // currentPage - 2.
                    for (int i = 4; i >= 0; i--) {
                        int page = currentPage + i - centerPoint;
                        if (i > 0) {
                            mPhotosArrays[i] = mPhotosArrays[i - 1];
                            mThreads[i] = mThreads[i - 1];
                            if (mThreads[i] != null)
                                mThreads[i].mIndex = i;
                            // Slot 4's page drops off, so it is recycled before slot 3's content
                            // moves over it.
                            if(4 == i)
                                mContents[i].recycle();
                            mContents[i] = mContents[i - 1];
                            container.setScrollContent(i, mContents[i]);
                        } else{
                            startLoadingPanel(i, page);
                        }
                    }
                    // Unlike the forward case, focus changes are allowed again at once rather than
                    // inside the enable callback.
                    focusChangeable = true;
                    container.center();
                    if (!WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE)
                    	container.dispatchFocus();
                    container.getScrollBody(centerPoint).switchToEnableMode(true, true, new ScrollBody.OnEnableModeListener() {
                        @Override
                        public void onEnableMode(boolean beforeEnable) {
							if (!beforeEnable && !WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE)
								titleName.setFocusable(false);
						}
					});
                }
                
                if (WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE) {
	                // The view-image strategy is given the container again so it sees the shifted
	                // slots.
	                actionStrategy3.setContainer(container);
	                setScrollerBackground(true);
                }
            }

        });
        // Focusing a cell in a side body first disables the centre body; when that finishes with
        // beforeEnable false the wall scrolls toward the side (false for left, true for right),
        // and otherwise focus changes are blocked.
        container.setOnFocusListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Utils.log("focus", "get focus: " + v.getTag());
                } else {
                    Utils.log("focus", "get loss focus" + v.getTag());
                }
                int direction = container.getViewDirection(v);
                // While focusChangeable is false, focus moves caused by the shift itself are
                // ignored.
                if (hasFocus && focusChangeable) {
                    Log.d(TAG, "focused direction: " + direction);
                    if (direction == ScrollerHandler.LEFT) {
                        container.getScrollBody(ScrollerHandler.CENTER).switchToEnableMode(false, true, new ScrollBody.OnEnableModeListener() {
                            @Override
                            public void onEnableMode(boolean beforeEnable) {
                                if(!beforeEnable) {
                                    container.playScrollTo(false);
                                }else {
                                    focusChangeable = false;
                                }
                            }
                        });
                    } else if (direction == ScrollerHandler.CENTER) {
                        Log.d(TAG, "center--get focus");
                        // Resets the cell's matrix before the zoom-in so the animation starts from
                        // the normal image.
                        MatrixGetter.setContext(mContext);
                        ((MyImageView)v).setImageMatrix(MatrixGetter.getMatrix(MatrixGetter.NORMAL_MATRIX));
                        if (focusChangeable) {
                            Log.d(TAG, "center--get animation");
                            v.startAnimation(getZoomInAnim(v));
                        }
                       
                    } else if (direction == ScrollerHandler.RIGHT) {
                        container.getScrollBody(ScrollerHandler.CENTER).switchToEnableMode(false, true, new ScrollBody.OnEnableModeListener() {
                            @Override
                            public void onEnableMode(boolean beforeEnable) {
                                if (!beforeEnable) {
                                    container.playScrollTo(true);
                                } else {
                                    focusChangeable = false;
                                }
                            }
                        });
                    }
                } else {
                    // Losing focus zooms the centre cell back out, unless a shift is under way.
                    if (direction == ScrollerHandler.CENTER && focusChangeable) {
                        v.startAnimation(getZoomOutAnim(v));
                    }
                }
            }
        });

        // index is the cell in the centre body, so the photo comes from slot 2's list.
        container.setOnClickListener(new ScrollBody.OnCenterBodyClickListener() {
            @Override
            public void onClick(int index) {
                Log.d(TAG, "clicked--" + index);
                
                // A click made by gesture only clears its marker, while a manual click turns
                // gesture control off.
                if (WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE) {
                	if (actionStrategy3.getPerformByGestureFlag()) {
						actionStrategy3.setPerformByGestureFlag(false);
					}else {
						SetGestureEngineClose();
					}
                }
                ImageAndTextPhotoID tmpimageandtextphoto = mPhotosArrays[2].get(index);
                int photoID = tmpimageandtextphoto.getPhoto_ID();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The viewer receives the album, an empty password and the clicked photo id as
                // strings.
                bundle.putString("AlbumsID", String.valueOf(albumsID));
                bundle.putString("AlbumsPasswd", "");
                bundle.putString("CurrentPhototID", String.valueOf(photoID));
                
                // If the full list is missing, the viewer gets the photos of all five slots,
                // joined in slot order. If every slot is empty, no photo list is sent.
                if (null == allPhotosArray) {
                    if (null == mPhotosArrays) {
                        return;
                    }
                    int length = 0;
                    for (int i = 0; i < 5; i++) {
                        if (mPhotosArrays[i] != null)
                            length += mPhotosArrays[i].size();
                    }
                    if (length != 0) {
                        // For example, slots 2 to 4 with 15, 15 and 1 photos give a list of 31 in
                        // slot order.
                        ArrayList<ImageAndTextPhotoID> ids = new ArrayList<ImageAndTextPhotoID>(length);
                        for (int i = 0, k = 0; i < 5; i++) {
                            if (mPhotosArrays[i] != null) {
                                // The k < length check keeps the list at the counted length even
                                // if a list grows after it was counted.
                                for (int j = 0; j < mPhotosArrays[i].size() && k < length; j++, k++) {
                                    ids.add(mPhotosArrays[i].get(j));
                                }
                            }
                        }
                        bundle.putParcelableArrayList("photosArray", ids);
                    }
                } else {
                    bundle.putParcelableArrayList("photosArray", allPhotosArray);
                }
                bundle.putBoolean("startGesture", WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE);
                // Launched with startActivityForResult so onActivityResult gets the viewer's
                // gesture state back.
                intent.setAction("android.intent.action.VIEWPORTAL");
                intent.putExtras(bundle);
                try {
                    startActivityForResult(intent, 10);
                } catch (ActivityNotFoundException e) {
                    Utils.showToast(LayoutTest.this,
                            getString(R.string.imageviewer_not_find));
                }
                
                if (WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE) {
                	// While the viewer runs, FirstWaveStrategy is added and mode 2 is selected,
                	// with processing stopped until onActivityResult starts it again.
                	mEngineMode.addMode(eyeSightEngine, mFirstWaveStrategy);
    				mEngineMode.setCurrentMode(2);
    				eyeSightEngine.StopGetProcessAction();
				}
                
            }
        });
        
        
    }

    /**
     * Filled by SetPanelContentTask with a request of limit 0; it stays null when that request
     * fails, and then the click builds the list from the slots.
     */
    ArrayList<ImageAndTextPhotoID> allPhotosArray;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        Log.d(TAG, "onKeyDown");
        closeGestureBigFouse();
    	SetGestureEngineClose();
        
        return super.onKeyDown(keyCode, event);
    }

   
    /**
     * Blocking network call made on background threads; it returns null when the source returns
     * null, otherwise one entry per map, taken from its "photo" and "id" values. As a side effect
     * it sets imageCount to the server's total.
     */
    public ArrayList<ImageAndTextPhotoID> getPhotosArray(int photo_album_id, int offset, int limit) {
        ArrayList<ImageAndTextPhotoID> tmplist = new ArrayList<ImageAndTextPhotoID>();
        ArrayList<HashMap> tmparraylist = new ArrayList<HashMap>();
        ArrayList<HashMap> ret_arraylist = commonXmlRpcClientDataSource.getPhotos(photo_album_id, "", offset, limit);
        if (ret_arraylist == null) {
            tmplist = null;
        } else {
            int tmparraysize = ret_arraylist.size();
            TclAppDebug.Global_DebugLog_Debug("tmparraysize:", String.valueOf(tmparraysize));
            imageCount = commonXmlRpcClientDataSource.getPhotosTotal();
            Log.d(TAG, "page_count: " + imageCount);
            TclAppDebug.Global_DebugLog_Debug("get photos_total:", String.valueOf(imageCount));
            for (int i = 0; i < tmparraysize; i++) {
                HashMap tmpphoto = ret_arraylist.get(i);
                String photos_url = tmpphoto.get("photo").toString();
                // parseInt throws NumberFormatException on an id that is not numeric.
                int phtots_ID = Integer.parseInt(tmpphoto.get("id").toString());
                ImageAndTextPhotoID test = new ImageAndTextPhotoID(photos_url, phtots_ID);
                tmplist.add(test);
            }
        }
        return tmplist;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastX = event.getX();
            handled = true;
            break;
        case MotionEvent.ACTION_MOVE:
            float x = event.getX();
            int distance = (int) (lastX - x);
            Log.d(TAG, "distance: " + distance);
            container.scrollBy(distance, 0);
            lastX = x;
            handled = true;
            flag = true;
            break;
        }
        return handled;
    }

    /**
     * requestWindowFeature must run before setContentView, or the platform throws.
     */
    private void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * One request asks for three pages (5 - 2) and splits them into slots 2, 3 and 4; slots 0 and
     * 1 are pages -2 and -1 and stay null.
     */
    public class SetPanelContentTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... v) {
            Log.d(TAG, "getting--photos array");
            int needPages = 5 - centerPoint;
            allPhotosArray = getPhotosArray(albumsID, 0, 0);
            ArrayList<ImageAndTextPhotoID> photosArray = getPhotosArray(albumsID, 0, IMAGES_COUNT_PRE_PAGE * needPages);
            if (photosArray != null) {
                int length = photosArray.size();
                // For example, 20 photos fill slot 2 with items 0 to 14 and slot 3 with 15 to 19,
                // and slot 4 stays null.
                mPhotosArrays[centerPoint] = new ArrayList<ImageAndTextPhotoID>();
                for (int i = 0; i < Math.min(IMAGES_COUNT_PRE_PAGE, length); i++) {
                    mPhotosArrays[centerPoint].add(photosArray.get(i));
                }
                if (length > IMAGES_COUNT_PRE_PAGE) {
                    mPhotosArrays[centerPoint + 1] = new ArrayList<ImageAndTextPhotoID>();
                    for (int i = IMAGES_COUNT_PRE_PAGE; i < Math.min(IMAGES_COUNT_PRE_PAGE * 2, length); i++) {
                        mPhotosArrays[centerPoint + 1].add(photosArray.get(i));
                    }
                }
                if (length > IMAGES_COUNT_PRE_PAGE * 2) {
                    mPhotosArrays[centerPoint + 2] = new ArrayList<ImageAndTextPhotoID>();
                    for (int i = IMAGES_COUNT_PRE_PAGE * 2; i < Math.min(IMAGES_COUNT_PRE_PAGE * 3, length); i++) {
                        mPhotosArrays[centerPoint + 2].add(photosArray.get(i));
                    }
                }
                Log.d(TAG, "getted--photos array");
                return true;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            setProgressVisible(false);
            if(success) {
                if (WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE) {
                    // Gesture actions are enabled only once content exists.
                    setExecuteCurrentActionFlag(true);
                }

                refreshTitleText();
                // Null slots are drawn as all empty, so every slot is refreshed.
                for (int i = 0; i < 5; i++) {
                    refreshContentFromArray(i);
                }

                if (WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE) {
                    actionStrategy3.setContainer(container);
                }
                if (!isLayoutAnimDisable) {
                    container.setLayoutAnimListner(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            if (WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE) {
                                setScrollerBackground(true);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // In gesture mode the end is only recorded, so onGetControl can show
                            // the background.
                            if (WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE) {
                                isLayoutAnimEnd = true;
                            } else {
                                container.dispatchFocus();
                                titleName.setFocusable(false);
                            }
                        }
                    });
                    container.startLayoutAnim();
                }
            } else {
                // On failure, gesture mode shows a toast and disables gesture actions, while key
                // mode shows a dialog.
                if (WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE) {
                    Utils.showToast(LayoutTest.this, getString(R.string.connection_error_label));
                    setExecuteCurrentActionFlag(false);
                } else {
                    Utils.showDialog(LayoutTest.this, getString(R.string.connection_error_label));
                }
                Log.e(TAG, "There is no content from server");
            }
        }
    }

    /**
     * thread.mIndex is read when the runnable runs, not when it is posted, so a shift in between
     * stores the page in the slot it has moved to.
     */
    private void dispatchMsgToGetImages(final SetImagesThread thread, final ArrayList<ImageAndTextPhotoID> photos) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A thread cancelled after posting has had its slot dropped already.
                if (thread.mCancel)
                    return;
                mPhotosArrays[thread.mIndex] = photos;
                refreshContentFromArray(thread.mIndex);
            }
        });

    }

    
    /**
     * Fills all 15 cells, e.g. a list of 4 sets URLs in cells 0 to 3 and marks 4 to 14 empty, then
     * hands the content back to the container.
     */
    private void refreshContentFromArray(int index) {
        if (mPhotosArrays[index] == null) {
            mContents[index].setAllIsEmpty(true);
        } else {
            for (int i = 0; i < IMAGES_COUNT_PRE_PAGE; i++) {
                if (i > (mPhotosArrays[index].size() - 1)) {
                    mContents[index].setIsEmpty(i, true);
                } else {
                    String url = mPhotosArrays[index].get(i).getImageUrl();
                    mContents[index].setContent(i, url);
                }
            }
        }
        container.setScrollContent(index, mContents[index]);
    }

    /**
     * The tag is the cell index 0 to 14; both branches build the same 500 ms scale from 0.95 to
     * 1.3 around pixel point (100, 100), with fill after so the cell stays enlarged, and it is
     * cached per cell.
     */
    private Animation getZoomInAnim(View v) {
        int index = (Integer)v.getTag();
        switch(index) {
        case 4:
        case 9:
        case 14:
            if (zoomInAnims[index] == null) {
                zoomInAnims[index] = new ScaleAnimation(0.95f, 1.3f, 0.95f, 1.3f, 100, 100);
                zoomInAnims[index].setDuration(500);
                zoomInAnims[index].setFillAfter(true);
            }
            break;
        default:
            if (zoomInAnims[index] == null) {
                zoomInAnims[index] = new ScaleAnimation(0.95f, 1.3f, 0.95f, 1.3f, 100, 100);
                zoomInAnims[index].setDuration(500);
                zoomInAnims[index].setFillAfter(true);
            }
            break;
        }
        return zoomInAnims[index];
    }

    /**
     * Mirrors getZoomInAnim, scaling from 1.3 back to 1.0 and keeping the end state.
     */
    private Animation getZoomOutAnim(View v) {
        int index = (Integer)v.getTag();
        switch(index) {
        case 4:
        case 9:
        case 14:
            if (zoomOutAnims[index] == null) {
                zoomOutAnims[index] = new ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f, 100, 100);
                zoomOutAnims[index].setDuration(500);
                zoomOutAnims[index].setFillAfter(true);
            }
            break;
        default:
            if (zoomOutAnims[index] == null) {
                zoomOutAnims[index] = new ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f, 100, 100);
                zoomOutAnims[index].setDuration(500);
                zoomOutAnims[index].setFillAfter(true);
            }
            break;
        }
        return zoomOutAnims[index];
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        imageLoader.clearLoadImage();
        imageLoader.recycleAll();
        imageLoader.stopLoad();
        if (mEngineMode != null) {
			mEngineMode.close();
		}
    }
    
    /**
     * Passing 0 and 0 removes the exit transition animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
    
    /**
     * Needs imageWallBackground, which onCreate looks up only when gesture recognition is enabled.
     */
    public void setScrollerBackground(boolean focused) {
	   	 if (focused) {
				imageWallBackground.setVisibility(View.VISIBLE);
			}else {
				imageWallBackground.setVisibility(View.GONE);
			}
    }

    /**
     * Keeps the activity's flag and the tab and view-image strategies in step, so all of them gate
     * actions alike.
     */
    private void setExecuteCurrentActionFlag(boolean isExecute) {
        isExecuteEyeSightAction = isExecute;
        if (actionStrategy1 != null) 
            actionStrategy1.setCurrentActionState(isExecuteEyeSightAction);
        if (actionStrategy3 != null)
            actionStrategy3.setCurrentActionState(isExecuteEyeSightAction);
    }
    
    private boolean getExecuteCurrentActionFlag() {
        return isExecuteEyeSightAction;
    }
    
    /**
     * The global flag is cleared first, so a second call does nothing.
     */
    private void SetGestureEngineClose() {
        if (WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE) {
            WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE = false;
            if (mEngineMode != null) {
                mEngineMode.close();
            }
            eyeSightEngine.StopGetProcessAction();
        }
    }
    
    private void ShowCameraErrorToast(){
    	Utils.showToast(LayoutTest.this, this.getString(R.string.check_camera_label));
    }
    
    /**
     * When the gesture background is showing, focus is handed back to the wall before a key is
     * handled.
     */
    private void closeGestureBigFouse(){
    	if (WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE) {
    		if(imageWallBackground.isShown())	
				container.dispatchFocus();	
		}
    }
}
