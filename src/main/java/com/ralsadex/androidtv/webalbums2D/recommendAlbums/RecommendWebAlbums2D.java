/*
 * Shows a paged grid of web albums, eight per page, for a TV activity, listing either recommended
 * albums or the user's own albums depending on the launching intent. onCreate builds the views and
 * starts MySetAlbumTask, which asks the server for a single album only to learn the total count;
 * its onPostExecute computes the page count and starts a MySetAdapterTask that fills the current
 * page's list, which is bound to a fresh MyAdapter inside the GridViewSwitcher. Flipping pages by
 * D-pad edge, arrow buttons or gesture repeats that last step behind a slide animation, and
 * isTouchable blocks further flips until the load and the slide end. MyAdapter draws up to three
 * cover images per album from ImageLoader, with random placeholder drawables while images are
 * missing. The optional camera gesture strategies share the isExecuteEyeSightAction flag, which
 * each load result sets.
 */
package com.ralsadex.androidtv.webalbums2D.recommendAlbums;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.ralsadex.GestureJNIAPI.GestureJNI;
import com.ralsadex.GestureJNIAPI.RunTimeError;
import com.ralsadex.androidtv.albums.client.GetXmlRpcClientDataSource;
import com.ralsadex.androidtv.albums.common.GetCommon2DData;
import com.ralsadex.androidtv.albums.view.imagewall.AnimationGetter;
import com.ralsadex.androidtv.albums.view.ITabsMainStub;
import com.ralsadex.androidtv.albums.view.WebAlbumsMain;
import com.ralsadex.androidtv.albums.view.imagewall.ImageLoader;
import com.ralsadex.androidtv.albums.view.imagewall.LayoutTest;
import com.ralsadex.androidtv.albums.view.imagewall.Utils;
import com.ralsadex.androidtv.albums.view.widget.RotateImageView;
import com.ralsadex.androidtv.webalbums2D.R;
import com.ralsadex.androidtv.webalbums2D.albumsfilewall.AlbumsTypeFlag;
import com.ralsadex.androidtv.webalbums2D.albumsfilewall.ThreeImageAlbumsID;
import com.ralsadex.androidtv.webalbums2D.common.DateUtils.HandleDate;
import com.ralsadex.androidtv.webalbums2D.common.Random.RandomPhotoDefaultBackground;
import com.ralsadex.androidtv.webalbums2D.common.customprogressdialog.CustomProgressDialog;
import com.ralsadex.androidtv.webalbums2D.common.debug.TclAppDebug;
import com.ralsadex.androidtv.webalbums2D.syncAlbums.AppGlobleVariable;
import com.ralsadex.androidtv.webalbums2D.syncAlbums.UtilsSharedPreferences;
import com.ralsadex.gesture.EyeSightEngController;
import com.ralsadex.gesture.GestureEngineMode;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * This is a view representing the Recommend Web Albums page.
 */
public class RecommendWebAlbums2D extends Activity implements
		ViewSwitcher.ViewFactory {

	public static final boolean IS_EYESIGHT_TEST_MODE = false;
	public static final String TAG = "RecommendWebAlbums2D";
	public static final int MODE_RECOMMEND = 0;
	public static final int MODE_MYALBUM = 1;
	/**
	 * Message codes for the three test handlers near the end of the class; each handler switches
	 * on these to pick which gesture to simulate.
	 */
	private static final int eyeSightLeft = 0;
	private static final int eyeSightRight = 1;
	private static final int eyeSightCover = 2;
	private static final int eyeSightWave = 3;
	/**
	 * Supplies the placeholder drawable ids drawn while an album has no cover url or its bitmap is
	 * not loaded yet.
	 */
	RandomPhotoDefaultBackground back;
	private final String KEYLABLE = "imageUrl";
	/**
	 * Albums per page; it drives the page count, the server offset and the cell count of a full
	 * page.
	 */
	private final int PER_ALBUMS_NUM = 8;
	/**
	 * One-based page index; the flip methods wrap it between 1 and pageCount, and the background
	 * task reads it to compute its offset.
	 */
	private int currentPage = 1;
	/**
	 * Total reported by the server, refreshed by initFirstPage and again by each page fetch.
	 */
	private int albums_count = 0;
	/**
	 * Number of pages, rounded up from albums_count; 0 when there are no albums, which leaves the
	 * arrow buttons hidden.
	 */
	private int pageCount = 0;
	private TextView text_page_num;
	private ProgressBar progress;
	private LayoutInflater mInflater;
	private String albums_name = "";
	private String photos_page_num = "";
	private int albums_offset = 0;
	private ImageLoader imageLoader;
	private HandleDate HandleDate = new HandleDate();
	private AlbumsTypeFlag AlbumsTypeFlag = new AlbumsTypeFlag();
	/**
	 * False from the start of a page flip until the page data has loaded and the incoming slide
	 * has ended; while false, onKeyDown consumes every key except BACK and the flip methods do
	 * nothing.
	 */
	boolean isTouchable = true;
	private GetCommon2DData comdata;
	private GetXmlRpcClientDataSource commonXmlRpcClientDataSource;
	GridViewSwitcher mSwitcher;
	MyAdapter currAdapter;
	/**
	 * List of the page being shown; each flip replaces it with a new list rather than clearing it,
	 * so an older task still holding the previous list cannot fill the new page.
	 */
	private List<ThreeImageAlbumsID> currAlbumsDataArray;
	private TextView text_title;
	private Button leftbt;
	private Button rightbt;
	private Animation leftbtandrightbt_animation;
	private CustomProgressDialog m_Login;
	private Thread updataAlbumsWallGridViewThread;
	AnimationGetter animationGetter;

	// indicate whether this is the first time the content page is loaded;
	// if yes then do not request focus, since it would take the highlighted
	// item away.
	boolean isFirstIn = true;

	/**
	 * total number of albums reported by the server, -1 until it is known.
	 * used to compute how many albums the current page shows.
	 */
	int albumCount = -1;

	boolean isLayoutAnimationEnable = true;

	/**
	 * used to identify the request source: MODE_RECOMMEND or MODE_MYALBUM,
	 * chosen from the launching intent.
	 */
	private int mMode;

	/**
	 * True only while mCameraListener is registered, so unRegisterCameraBC does not unregister
	 * twice.
	 */
	private boolean mBroadcastRegisterFlag;
	private Random random = new Random();
	private GestureJNI eyeSightEngine;
	private GestureEngineMode mEngineMode;
	/**
	 * False until the first onResume after onCreate, so that first resume does not restart gesture
	 * control already started here.
	 */
	private boolean mStartByResume = false;
	Handler mGestureEngineHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webalbums2d_filewall);
		comdata = new GetCommon2DData(getContentResolver());
		commonXmlRpcClientDataSource = new GetXmlRpcClientDataSource(
				getContentResolver());
		Bundle extras = getIntent().getExtras();
		albums_name = getString(R.string.recommend_label);
		// The my-album mode is chosen only when the extra is present and true; any other case
		// keeps the recommend mode and label.
		if (null != extras && extras.containsKey("request_myalbum")
				&& extras.getBoolean("request_myalbum")) {
			mMode = MODE_MYALBUM;
			albums_name = getString(R.string.myalbum_label);
		}

		// Created before showLoadingDialog is called below, since that method posts through this
		// handler.
		msgHandler = new Handler();
		progress = (ProgressBar) findViewById(R.id.progress);
		back = new RandomPhotoDefaultBackground();
		mInflater = getLayoutInflater();
		imageLoader = new ImageLoader(this, new Handler());
		text_title = (TextView) findViewById(R.id.filewall_albums_name);
		text_page_num = (TextView) findViewById(R.id.filewall_albums_page);
		text_title.setText(albums_name);
		leftbt = (Button) findViewById(R.id.filewall_slideleft);
		leftbt.setBackgroundResource(R.drawable.myleftslide_roundedcorners);
		leftbt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click on an arrow button turns gesture recognition off before flipping.
				RecommendWebAlbums2D.this.SetGestureEngineClose();
				leftPreviousPage();
			}
		});
		rightbt = (Button) findViewById(R.id.filewall_slideright);
		rightbt.setBackgroundResource(R.drawable.myrightslide_roundedcorners);
		rightbt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RecommendWebAlbums2D.this.SetGestureEngineClose();
				rightNextPage();
			}
		});

		animationGetter = new AnimationGetter();
		mSwitcher = (GridViewSwitcher) findViewById(R.id.listfilewall);
		mSwitcher.setFactory(this);
		gridViewBackgroudId = (LinearLayout) findViewById(R.id.GridViewBg);
		currAlbumsDataArray = new ArrayList<ThreeImageAlbumsID>();
		// Binding an empty adapter first gives currGirdView a value, which showLoadingDialog and
		// the tasks use before any data arrives.
		setAdapter();
		// Fetches the album total off the main thread; the first page is loaded only after it
		// succeeds.
		MySetAlbumTask task = new MySetAlbumTask();
		task.execute();
		showLoadingDialog(getResources().getString(R.string.loading));
		Log.d(TAG, "onCreate");

		// Gesture Recognition
		if (WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE) {
			mGestureEngineHandler = new Handler();
			mEngineMode = new GestureEngineMode(
					RecommendWebAlbums2D.this,
					mGestureEngineHandler);
			eyeSightEngine = GestureJNI.getInstance();
			// The parent activity is assumed to implement ITabsMainStub; the cast fails otherwise.
			actionStrategy1 = new TabsActionHandleStrategy(
					(ITabsMainStub) getParent());
			EyeSightEngController.ActionHandleStrategy actionStrategy2 = new ContainerActionHandleStrategy();
			actionStrategy3 = new GridActionHandleStrategy(
					mSwitcher);
			mEngineMode
					.setOnErrorListener(new EyeSightEngController.OnErrorListener() {
						public void onError(RunTimeError errorCode) {
							Log.d(TAG, "mEngineMode.setOnErrorListener"
									+ errorCode);
							// A non-OK error when gesture control was on only turns that flag off;
							// otherwise the camera toast is shown, focus returns to the first grid
							// cell if the gesture background is showing, and recognition is
							// stopped and disabled globally.
							if (RunTimeError.STATE_OK != errorCode) {
								Log.d(TAG,
										"---WebAlbumsMain.isGestureControlOn = "
												+ WebAlbumsMain.isGestureControlOn);
								if (WebAlbumsMain.isGestureControlOn) {

									WebAlbumsMain.isGestureControlOn = false;

								} else {
									mGestureEngineHandler.post(new Runnable() {
										@Override
										public void run() {
											Utils.showToast(
													RecommendWebAlbums2D.this,
													getString(R.string.check_camera_label));
											if (gridViewBackgroudId.isShown()) {
												mSwitcher
														.getCurrentGridView()
														.requestFocus();
												mSwitcher
														.getCurrentGridView()
														.setSelection(0);
											}
											if (null != mEngineMode) {
												mEngineMode.close();
											}
										}
									});
									mEngineMode.GestureDialogDismiss();
									WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE = false;
									RecommendWebAlbums2D.this.eyeSightEngine
											.StopGetProcessAction();
								}
							}
						}
					});
			// Three strategies are registered in this order: tabs, page container, grid.
			mEngineMode.addMode(eyeSightEngine, actionStrategy1);
			mEngineMode.addMode(eyeSightEngine, actionStrategy2);
			mEngineMode.addMode(eyeSightEngine, actionStrategy3);
			mStartByResume = false;
			mEngineMode.enableGestureManual(eyeSightEngine);
			// The camera receiver and notification dialog are set up after 1 s, and only if
			// recognition was not turned off in the meantime; onDestroy drops it if still due.
			mGestureEngineHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE) {
						registerCameraBC();
						mEngineMode
								.getNotificationDialog(RecommendWebAlbums2D.this);
					}
				}
			}, 1000);
			// The engine is initialised and started last, after every mode and listener is in
			// place.
			eyeSightEngine.InitGetProcessAction();
			eyeSightEngine.StartGetProcessAction();
			mEngineMode.startNoPopControl();
		}
	}

	/**
	 * Only ever shows the buttons, with a fade-in, the first time more than one page is known; it
	 * never hides them.
	 */
	private void invalideLeftRightButton() {
		Log.d(TAG, "albums_count: " + albums_count);
		if (isPageFlipable() && leftbt.getVisibility() != View.VISIBLE) {
			leftbt.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.fade_in));
			leftbt.setVisibility(View.VISIBLE);

			rightbt.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.fade_in));
			rightbt.setVisibility(View.VISIBLE);
		}
	}

	Animation leftToRightOut, leftToRightIn, rightToLeftOut, rightToLeftIn;

	/**
	 * Builds the four slides once and reuses them. With goRight the new grid enters from one
	 * parent width to the right (x from 1.0 to 0.0) while the old one leaves to the left (0.0 to
	 * -1.0); the other direction mirrors this. Each slide runs 2500 ms and decelerates.
	 */
	private void getSwitchAnimation(boolean goRight) {
		if (null == leftToRightOut) {
			leftToRightOut = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
					TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
					TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
					TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);

			leftToRightIn = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_PARENT, -1.0f,
					TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
					TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
					TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);

			rightToLeftOut = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
					TranslateAnimation.RELATIVE_TO_PARENT, -1.0f,
					TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
					TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);

			rightToLeftIn = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
					TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
					TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
					TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);

			rightToLeftIn.setDuration(2500);
			rightToLeftOut.setDuration(2500);
			leftToRightOut.setDuration(2500);
			leftToRightIn.setDuration(2500);

			rightToLeftIn.setInterpolator(new DecelerateInterpolator());
			rightToLeftOut.setInterpolator(new DecelerateInterpolator());
			leftToRightOut.setInterpolator(new DecelerateInterpolator());
			leftToRightIn.setInterpolator(new DecelerateInterpolator());

			// Only the incoming slides carry animListener, so isTouchable follows the grid that is
			// entering.
			rightToLeftIn.setAnimationListener(animListener);
			leftToRightIn.setAnimationListener(animListener);
		}

		if (goRight) {
			// Must be set before setAdapter switches grids, or the switch runs with the previous
			// direction.
			mSwitcher.setInAnimation(rightToLeftIn);
			mSwitcher.setOutAnimation(rightToLeftOut);
		} else {
			mSwitcher.setInAnimation(leftToRightIn);
			mSwitcher.setOutAnimation(leftToRightOut);
		}
	}

	/**
	 * Collects the cover urls of every grid the switcher still holds and lets ImageLoader recycle
	 * cached bitmaps down to CACHE_COUNT while keeping those urls. If any child has no adapter or
	 * no list, it returns without recycling anything.
	 */
	private void clearCacheExceptInUse() {
		ArrayList<String> urls = new ArrayList<String>();
		for (int i = 0; i < mSwitcher.getChildCount(); i++) {
			GridView gv = (GridView) mSwitcher.getChildAt(i);
			MyAdapter ma = (MyAdapter) gv.getAdapter();
			if (ma == null || ma.mAlbumInfoArray == null)
				return;
			getMyAdapterUrls(ma, urls);
		}

		String[] except = new String[urls.size()];
		urls.toArray(except);
		imageLoader.recycleExcept(ImageLoader.CACHE_COUNT, except);
	}

	/**
	 * Appends the non-null cover urls of each album in the adapter, up to three per album.
	 */
	private void getMyAdapterUrls(MyAdapter ma, ArrayList<String> urls) {
		for (ThreeImageAlbumsID si : ma.mAlbumInfoArray) {
			String _url = si.getImageUrl1();
			if (_url != null)
				urls.add(_url);
			_url = si.getImageUrl2();
			if (_url != null)
				urls.add(_url);
			_url = si.getImageUrl3();
			if (_url != null)
				urls.add(_url);
		}
	}

	/**
	 * Creates an adapter tied to the current page and list; the switcher returns the grid that now
	 * shows it, so the click listener is bound to that grid each time.
	 */
	private void setAdapter() {
		currAdapter = new MyAdapter(currentPage, currAlbumsDataArray);
		currGirdView = mSwitcher.setAdapter(currAdapter);
		registerGridListener();
	}

	private GridView currGirdView;
	private LinearLayout gridViewBackgroudId=null;

	/**
	 * Called by the switcher through ViewSwitcher.ViewFactory to inflate each of its grids.
	 */
	@Override
	public View makeView() {
		GridView v = (GridView) getLayoutInflater().inflate(
				R.layout.recommand_gridview, null);
		return v;
	}

	private void registerGridListener() {
		currGirdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// When the click was produced by the grid gesture strategy, only its flag is
				// cleared; a real key or touch click turns gesture recognition off.
				if (WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE) {
					if (actionStrategy3.getPerformByGestureFlag()) {
						actionStrategy3.setPerformByGestureFlag(false);
					} else {
						RecommendWebAlbums2D.this.SetGestureEngineClose();
					}
				}
				// Ignores clicks on cells that have no loaded album yet, since getCount can report
				// a full page before the list is filled.
				if (currAlbumsDataArray == null
						|| currAlbumsDataArray.size() == 0
						|| position > currAlbumsDataArray.size() - 1) {
					return;
				}
				ThreeImageAlbumsID tmpthreeimagealbumsid = null;
				// getItemAtPosition reaches MyAdapter.getItem, which indexes the list directly and
				// throws when the position is past the loaded items.
				try {
					tmpthreeimagealbumsid = (ThreeImageAlbumsID) currGirdView
							.getItemAtPosition(position);
				} catch (IndexOutOfBoundsException e) {
					Log.e(TAG, "attampt enter a unloaded folder.");
					e.printStackTrace();
					return;
				}

				if (tmpthreeimagealbumsid == null) {
					Log.e(TAG, "tmpthreeimagealbumsid is null");
				} else {
					// only albums that have at least one image can be opened
					if (tmpthreeimagealbumsid.getImageUrl1() != null) {
						int albumsID = tmpthreeimagealbumsid
								.getPhoto_album_id();
						String albumsName = tmpthreeimagealbumsid
								.getAlbumsName();
						String count = tmpthreeimagealbumsid.getAlbumsNum();

						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("AlbumsID", String.valueOf(albumsID));
						bundle.putString("AlbumsName", albumsName);
						bundle.putInt("ImageCount", Integer.valueOf(count));
						intent.setClass(RecommendWebAlbums2D.this,
								LayoutTest.class);
						intent.putExtras(bundle);
						startActivity(intent);
						// Zero resources on the parent tab activity suppress the transition
						// animation.
						getParent().overridePendingTransition(0, 0);
					}
				}
			}
		});
	}

	private void onRequestRight() {
		rightNextPage();
	}

	private void onRequestLeft() {
		leftPreviousPage();
	}

	/**
	 * True when some view in the grid has focus and nothing focusable lies to its right, that is
	 * the focused cell is in the last column; false when the grid holds no focus.
	 */
	private boolean isAtRightBound() {
		View focused = currGirdView.findFocus();
		if (null != focused && null == focused.focusSearch(View.FOCUS_RIGHT))
			return true;
		return false;
	}

	/**
	 * Mirror of isAtRightBound for the first column.
	 */
	private boolean isAtLeftBound() {
		View focused = currGirdView.findFocus();
		if (null != focused && null == focused.focusSearch(View.FOCUS_LEFT))
			return true;
		return false;
	}

	/**
	 * Returns false in the normal case so the default handling still moves focus inside the grid;
	 * a page flip happens only when the focus is already at the matching edge. While isTouchable
	 * is false every key except BACK is consumed by returning true.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Utils.log("dispatch key event", "key down 0");
		boolean ret = false;
		Utils.log("dispatch key event", "key up 1");
		Utils.log("dispatch key event", "key now " + event.getAction());
		if (isTouchable || keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_LEFT:
					if (isAtLeftBound())
						onRequestLeft();
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					if (isAtRightBound())
						onRequestRight();
					break;
				}
			}
		} else {
			ret = true;
		}
		return ret;
	}

	/**
	 * Cells on the current page: a full page while eight or more albums remain, else the
	 * remainder. Example with albumCount 19: page 1 gives 19, and 19/8 is 2, so 8; page 3 gives 19
	 * - 16 = 3, and 3/8 is 0, so 3. It returns 0 while the total is still unknown (-1).
	 */
	private int getAlbumCountInCurrPage() {
		int albumsLeft = 0;
		if (albumCount != -1) {
			albumsLeft = albumCount - (currentPage - 1) * PER_ALBUMS_NUM;
			if (albumsLeft / PER_ALBUMS_NUM > 0) {
				albumsLeft = PER_ALBUMS_NUM;
			} else {
				Log.d(TAG, "albumsLeft: " + albumsLeft);
			}
		}

		return albumsLeft;
	}

	/**
	 * Starts a random animation on the first two image views of each cell; the first needs at
	 * least two children in the inner group and the second at least three.
	 */
	private void playLayoutAnimaion(GridView gv) {
		int count = gv.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			ViewGroup vg = (ViewGroup) currGirdView.getChildAt(i);
			ViewGroup vg1 = (ViewGroup) vg.getChildAt(0);
			View child1 = null, child2 = null;
			if (vg1.getChildCount() > 1)
				child1 = vg1.getChildAt(0);
			if (vg1.getChildCount() > 2)
				child2 = vg1.getChildAt(1);
			if (child1 != null)
				child1.startAnimation(animationGetter.getRandomAnimation());
			if (child2 != null)
				child2.startAnimation(animationGetter.getRandomAnimation());
		}
	}

	/**
	 * Shows the loading spinner by way of showLoadingDialog.
	 */
	public void showProgressDialog() {
		String msgstr = getString(R.string.connection_error_label);
		showLoadingDialog(msgstr);
	}

	Handler msgHandler;

	/**
	 * Posted to msgHandler so it runs on the main thread: hides the grid and shows the spinner.
	 */
	private void showLoadingDialog(final String msgStr) {
		msgHandler.post(new Runnable() {
			public void run() {
				currGirdView.setVisibility(View.INVISIBLE);
				progress.setVisibility(View.VISIBLE);
				progress.invalidate();

				// Setting focus to progress bar can take over the focus of
				// gridview. so only do it not the first time.
				if (!isFirstIn) {
					progress.requestFocus();
				}

				isFirstIn = false;
			}
		});
	}

	/**
	 * Called from the tasks' onPostExecute, which runs on the main thread.
	 */
	private void dismissProgress() {
		currGirdView.setVisibility(View.VISIBLE);
		progress.setVisibility(View.INVISIBLE);
	}

	/**
	 * Reads the total for the current mode and rounds the page count up. Example: 19 albums give
	 * 19/8 = 2 with remainder 3, so 3 pages; 16 give exactly 2; 0 give 0, shown as "1/0".
	 */
	private void initFirstPage() {
		// clear page records
		currentPage = 1;
		if (mMode == MODE_RECOMMEND) {
			albums_count = commonXmlRpcClientDataSource.getRecommendedTotal();
		} else {
			albums_count = commonXmlRpcClientDataSource.getPhotoAlbumsTotal();
		}
		TclAppDebug.Global_DebugLog_Debug("GetRecommended total:",
				String.valueOf(albums_count));
		if ((albums_count % PER_ALBUMS_NUM) == 0) {
			pageCount = albums_count / PER_ALBUMS_NUM;
		} else {
			pageCount = (albums_count / PER_ALBUMS_NUM) + 1;
		}
		photos_page_num = String.valueOf(currentPage);
		text_page_num.setText(photos_page_num + "/" + pageCount);
	}

	/**
	 * check whether the albums span more than one page.
	 */
	public boolean isPageFlipable() {
		return pageCount > 1;
	}

	/** click left button to flip to the previous page */
	public void leftPreviousPage() {
		if (isTouchable && isPageFlipable()) {
			isTouchable = false;

			getSwitchAnimation(false);

			currentPage = currentPage - 1;
			if (currentPage == 0)
				currentPage = pageCount;

			currAlbumsDataArray = new ArrayList<ThreeImageAlbumsID>();
			setAdapter();

			photos_page_num = currentPage + "/" + pageCount;
			text_page_num.setText(photos_page_num);
			// Stays true until the new page's task finishes without being cancelled.
			isLoadingPageData = true;

			// cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, so the stale
			// task never refreshes the grid.
			if (null != readPageTask)
				readPageTask.cancel(true);
			readPageTask = new MySetAdapterTask(currAdapter, currAlbumsDataArray);
			readPageTask.execute();
		}
	}

	/** click right button to flip to next page */
	public void rightNextPage() {
		if (isTouchable && isPageFlipable()) {
			isTouchable = false;

			getSwitchAnimation(true);

			currentPage = currentPage + 1;
			if (currentPage == pageCount + 1)
				currentPage = 1;

			currAlbumsDataArray = new ArrayList<ThreeImageAlbumsID>();
			setAdapter();

			photos_page_num = currentPage + "/" + pageCount;
			text_page_num.setText(photos_page_num);
			isLoadingPageData = true;

			if (null != readPageTask)
				readPageTask.cancel(true);
			readPageTask = new MySetAdapterTask(currAdapter, currAlbumsDataArray);
			readPageTask.execute();

		}
	}

	/**
	 * Runs on the task's background thread. Clears listIn, fetches limit recommended albums from
	 * offset and returns null if the server returned null; otherwise it refreshes albums_count and
	 * adds one ThreeImageAlbumsID per returned map, read from its id, name, photo_count, access
	 * and created_at keys.
	 */
	public List<ThreeImageAlbumsID> getRecommendedAlbumsAdapterData(int offset,
			int limit, List<ThreeImageAlbumsID> listIn) {
		listIn.clear();
		ArrayList ret_arraylist = commonXmlRpcClientDataSource
				.getRecommended(offset, limit);
		if (ret_arraylist == null) {
			listIn = null;
		} else {
			int retarraysize = ret_arraylist.size();
			TclAppDebug.Global_DebugLog_Debug("arraysize:",
					String.valueOf(retarraysize));
			albums_count = commonXmlRpcClientDataSource.getRecommendedTotal();
			TclAppDebug.Global_DebugLog_Debug("GetRecommended total:",
					String.valueOf(albums_count));
			ThreeImageAlbumsID albumItem;
			for (int i = 0; i < retarraysize; i++) {
				HashMap tmpalbums = (HashMap) ret_arraylist.get(i);
				int albums_id = Integer.parseInt(tmpalbums.get("id").toString());
				String albums_name = tmpalbums.get("name").toString();
				String albums_num = tmpalbums.get("photo_count").toString();
				String tmp_albums_Type = tmpalbums.get("access").toString();
				String tmp_Updated_at = tmpalbums.get("created_at").toString();
				int albums_Type_Tag = albumsTypeTag(tmp_albums_Type,
						tmp_Updated_at);
				// Cover urls come from the local data source by album id; without a map all three
				// urls are null, so the cell shows placeholders and cannot be opened.
				HashMap<String, Object> retmap = comdata
						.getPhotosAdapterThreeData(albums_id);
				if (retmap == null) {
					albumItem = new ThreeImageAlbumsID(null, null, null,
							albums_name, albums_num, albums_id,
							albums_Type_Tag);
				} else {
					String imageUrl_01 = retmap.get(AppGlobleVariable.PHOTOTAG0)
							.toString();
					String imageUrl_02 = retmap.get(AppGlobleVariable.PHOTOTAG1)
							.toString();
					String imageUrl_03 = retmap.get(AppGlobleVariable.PHOTOTAG2)
							.toString();
					albumItem = new ThreeImageAlbumsID(imageUrl_01,
							imageUrl_02, imageUrl_03,
							albums_name, albums_num, albums_id,
							albums_Type_Tag);
				}
				listIn.add(albumItem);
			}
		}
		return listIn;
	}

	/**
	 * Same process as getRecommendedAlbumsAdapterData for the user's albums, except that the date
	 * passed to albumsTypeTag is read from updated_at; the caller passes 0 as user_id.
	 */
	public List<ThreeImageAlbumsID> getMyAlbumsAdapterData(int user_id,
			int offset, int limit, List<ThreeImageAlbumsID> listIn) {
		listIn.clear();
		ArrayList ret_arraylist = commonXmlRpcClientDataSource
				.getPhotoAlbums(user_id, offset, limit);
		if (ret_arraylist == null) {
			listIn = null;
		} else {
			albums_count = commonXmlRpcClientDataSource.getPhotoAlbumsTotal();
			int retarraysize = ret_arraylist.size();
			ThreeImageAlbumsID albumItem;
			for (int i = 0; i < retarraysize; i++) {
				HashMap tmpalbums = (HashMap) ret_arraylist.get(i);
				int albums_id = Integer.parseInt(tmpalbums.get("id").toString());
				String albums_name = tmpalbums.get("name").toString();
				String albums_num = tmpalbums.get("photo_count").toString();
				String tmp_albums_Type = tmpalbums.get("access").toString();
				String tmp_Updated_at = tmpalbums.get("updated_at").toString();
				int albums_Type_Tag = albumsTypeTag(tmp_albums_Type,
						tmp_Updated_at);
				HashMap<String, Object> retmap = comdata
						.getPhotosAdapterThreeData(albums_id);
				if (retmap == null) {
					albumItem = new ThreeImageAlbumsID(null, null, null,
							albums_name, albums_num, albums_id,
							albums_Type_Tag);
				} else {
					albumItem = new ThreeImageAlbumsID(retmap.get(AppGlobleVariable.PHOTOTAG0)
							.toString(), retmap.get(AppGlobleVariable.PHOTOTAG1).toString(),
							retmap.get(AppGlobleVariable.PHOTOTAG2).toString(), albums_name,
							albums_num, albums_id, albums_Type_Tag);
				}
				listIn.add(albumItem);
			}
		}
		return listIn;
	}

	/**
	 * Maps an album to a badge tag: access "protected", in any case, gives the lock tag; otherwise
	 * the value from HandleDate.getCompareDate3, comparing the album date with the system date,
	 * gives the new tag when at most 7 and the normal tag otherwise. A ParseException leaves the
	 * flag at 0.
	 */
	public int albumsTypeTag(String albumsAccessType, String albumsUpdateDate) {
		int typeTag = 0;
		long dateFlag = 0;
		int albumsTypeFlag = 0;
		if (albumsAccessType.equalsIgnoreCase("protected")) {
			albumsTypeFlag = AlbumsTypeFlag.ALBUMS_TYPE_LOCK;
		} else if (albumsUpdateDate != "") {
			String currentSystemDate = HandleDate.getSystemDate();
			TclAppDebug.Global_DebugLog_Debug("Get currentSystemDate: ",
					currentSystemDate);
			try {
				dateFlag = HandleDate.getCompareDate3(albumsUpdateDate,
						currentSystemDate);
				TclAppDebug.Global_DebugLog_Debug("Get dateFlag: ",
						String.valueOf(dateFlag));
				if (dateFlag <= 7) {
					albumsTypeFlag = AlbumsTypeFlag.ALBUMS_TYPE_NEW;
				} else {
					albumsTypeFlag = AlbumsTypeFlag.ALBUMS_TYPE_NORMAL;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

		} else {
			albumsTypeFlag = AlbumsTypeFlag.ALBUMS_TYPE_NORMAL;
		}

		// 0: common, 1: newly uploaded, 2: protected
		switch (albumsTypeFlag) {
		case 0:
			typeTag = 0;
			break;
		case 1:
			typeTag = 1;
			break;
		case 2:
			typeTag = 2;
			break;
		default:
			typeTag = 0;
			break;
		}
		return typeTag;
	}

	/**
	 * Long toast anchored at the top left, offset 500 by 350 pixels.
	 */
	private void viewToast(String string) {
		Toast toast = Toast.makeText(this, string, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.TOP | Gravity.LEFT, 500, 350);
		toast.show();
	}

	/**
	 * Kept as the tag of each cell view so a recycled cell reuses its three image views without
	 * another lookup.
	 */
	public class ViewHolder {
		public RotateImageView image1;
		public RotateImageView image2;
		public RotateImageView image3;
	}

	/**
	 * Fills the given list with the current page in the background, then refreshes the given
	 * adapter; the list is the same object the adapter reads, so notifyDataSetChanged shows the
	 * new data.
	 */
	public class MySetAdapterTask extends AsyncTask<Void, Void, Boolean> {
		BaseAdapter execAdapter;
		List<ThreeImageAlbumsID> execDataArray;
		boolean canceled = false;

		public MySetAdapterTask(BaseAdapter adapter,
				List<ThreeImageAlbumsID> list) {
			execAdapter = adapter;
			execDataArray = list;
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			// While true, getView draws only placeholders, since the list is being cleared and
			// refilled on this background thread.
			isInGetAlbumsArray = true;
			if (mMode == MODE_MYALBUM) {
				// The offset is read from currentPage when the task runs: page 3 gives (3 - 1) * 8
				// = 16.
				execDataArray = getMyAlbumsAdapterData(0, (currentPage - 1) * PER_ALBUMS_NUM,
						PER_ALBUMS_NUM, execDataArray);
			} else {
				execDataArray = getRecommendedAlbumsAdapterData((currentPage - 1)
						* PER_ALBUMS_NUM, PER_ALBUMS_NUM, execDataArray);
			}

			isInGetAlbumsArray = false;
			return execDataArray == null ? false : true;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// A toast is used while gesture recognition is on and a dialog otherwise;
			// BadTokenException is ignored for when the activity window is no longer valid. The
			// false flag stops the gesture strategies from acting on a page that failed.
			if (!success) {
				String msgstr = getString(R.string.connection_error_label);
				try {
					if (WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE) {
						Utils.showToast(RecommendWebAlbums2D.this, msgstr);
					} else {
						Utils.showDialog(RecommendWebAlbums2D.this, msgstr);
					}
				} catch (WindowManager.BadTokenException e) {
				}
				dismissProgress();
				setExecuteCurrentActionFlag(false);
			} else {
				setExecuteCurrentActionFlag(true);
				dismissProgress();
				// Drops pending loads and trims the bitmap cache before the new page asks for its
				// covers.
				imageLoader.clearLoadImage();
				clearCacheExceptInUse();
				// A task cancelled after its fetch still clears the progress and cache, but it
				// leaves the grid, the touch lock and the buttons to the task that replaced it.
				if (!canceled) {
					isTouchable = true;
					// page data has finished loading
					isLoadingPageData = false;
					execAdapter.notifyDataSetChanged();
					invalideLeftRightButton();
				}
			}
		}

		/**
		 * Marks the task so onPostExecute skips the refresh if it still runs.
		 */
		@Override
		public void onCancelled() {
			super.onCancelled();
			canceled = true;
		}
	}

	/**
	 * Requests one album (limit 1) only to make the server report the total, stored in albumCount
	 * for getAlbumCountInCurrPage. Any exception or a null list counts as failure.
	 */
	public class MySetAlbumTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... arg0) {
			Utils.log("MySetAlbumTask", "start");
			List<HashMap> list;

			if (mMode == MODE_MYALBUM) {
				try {
					list = commonXmlRpcClientDataSource.getPhotoAlbums(0, 0, 1);
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
				albumCount = commonXmlRpcClientDataSource.getPhotoAlbumsTotal();
			} else {
				try {
					list = commonXmlRpcClientDataSource.getRecommended(0, 1);
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
				albumCount = commonXmlRpcClientDataSource
						.getRecommendedTotal();
			}

			if (list == null) {
				return false;
			} else {
				Utils.log("MySetAlbumTask", "end");
				return true;
			}
		}

		@Override
		protected void onPostExecute(Boolean success) {
			if (!success) {
				dismissProgress();
				String msgstr = getString(R.string.connection_error_label);
				try {
					if (WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE) {
						Utils.showToast(RecommendWebAlbums2D.this, msgstr);
					} else {
						Utils.showDialog(RecommendWebAlbums2D.this, msgstr);
					}
				} catch (WindowManager.BadTokenException e) {
				}
				setExecuteCurrentActionFlag(false);
			} else {
				// initFirstPage must run first because the page task reads currentPage and the
				// button logic reads pageCount.
				initFirstPage();

				if (readPageTask != null)
					readPageTask.cancel(true);

				readPageTask = new MySetAdapterTask(currAdapter, currAlbumsDataArray);
				readPageTask.execute();
			}
		}
	}

	/**
	 * The page task in flight; each new one cancels the previous one so only one can refresh the
	 * grid.
	 */
	MySetAdapterTask readPageTask;

	private boolean isInGetAlbumsArray;
	boolean isLoadingPageData;

	/**
	 * Attached only to the incoming slides, so input stays locked for the whole slide.
	 */
	private Animation.AnimationListener animListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			isTouchable = false;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			isTouchable = true;
		}
	};

	/**
	 * Grid adapter for one page. mPage is fixed at construction, so image callbacks from the
	 * adapter of a page already left do not animate the grid now shown.
	 */
	public class MyAdapter extends BaseAdapter {
		private int mPage = -1;
		private List<ThreeImageAlbumsID> mAlbumInfoArray;
		private boolean doAnimation = true;

		public MyAdapter(int currentPage, List<ThreeImageAlbumsID> array) {
			mPage = currentPage;
			mAlbumInfoArray = array;
		}

		public void setDoAnimationAfterDone(boolean b) {
			doAnimation = b;
		}

		/**
		 * Counts from the album total and currentPage rather than the list size, so a full page of
		 * placeholder cells is shown before the data arrives; for example 8 cells on a middle page
		 * with an empty list.
		 */
		@Override
		public int getCount() {
			return mAlbumInfoArray == null ? 0 : getAlbumCountInCurrPage();
		}

		/**
		 * Indexes the list directly, so a position past the loaded items throws
		 * IndexOutOfBoundsException, which the click listener catches.
		 */
		@Override
		public Object getItem(int position) {
			return mAlbumInfoArray == null ? null : mAlbumInfoArray
					.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Log.d(TAG, "position " + position);
			final ViewHolder viewHolder;
			View v;
			// New cells turn off clipping on the cell and its first child so the rotated images
			// can draw outside their bounds; image1 turns clockwise and image2 counterclockwise.
			if (convertView == null) {
				v = mInflater.inflate(R.layout.image_and_text_row_3, null);
				((ViewGroup) v).setClipToPadding(false);
				((ViewGroup) v).setClipChildren(false);
				ViewGroup vg = (ViewGroup) ((ViewGroup) v).getChildAt(0);
				vg.setClipToPadding(false);
				vg.setClipChildren(false);
				((RotateImageView) v.findViewById(R.id.image1))
						.setDirection(RotateImageView.CLOCK_WISE);
				((RotateImageView) v.findViewById(R.id.image2))
						.setDirection(RotateImageView.COUNTER_CLOCK_WISE);

				viewHolder = new ViewHolder();

				viewHolder.image1 = (RotateImageView) v
						.findViewById(R.id.image1);
				viewHolder.image2 = (RotateImageView) v
						.findViewById(R.id.image2);
				viewHolder.image3 = (RotateImageView) v
						.findViewById(R.id.image3);
				v.setTag(viewHolder);
			} else {
				v = convertView;
				viewHolder = (ViewHolder) v.getTag();
			}

			final ImageView imageView1 = viewHolder.image1;
			final ImageView imageView2 = viewHolder.image2;
			final ImageView imageView3 = viewHolder.image3;
			final TextView textView = (TextView) v.findViewById(R.id.text);
			ImageView newIcon = (ImageView) v.findViewById(R.id.newAdd);
			// Cells beyond the loaded data, or drawn while a fetch is in progress, get the same
			// random placeholder in all three slots and an empty label.
			if (mAlbumInfoArray == null
					|| position > mAlbumInfoArray.size() - 1 || isInGetAlbumsArray) {
				int id = back.getRandomId(position);
				imageView1.setImageResource(id);
				imageView2.setImageResource(id);
				imageView3.setImageResource(id);
				textView.setText("");
				newIcon.setVisibility(View.GONE);
				return v;
			}
			final ThreeImageAlbumsID imagesAndId = mAlbumInfoArray
					.get(position);
			final String url1 = imagesAndId.getImageUrl1();
			final String url2 = imagesAndId.getImageUrl2();
			final String url3 = imagesAndId.getImageUrl3();
			textView.setText(imagesAndId.getAlbumsName() + "("
					+ imagesAndId.getAlbumsNum() + ")");
			// Covers fill from the first slot, placeholders take the rest, and isLastOne is set
			// only on the last real cover, so the layout animation waits for it. Example: two urls
			// load slots 1 and 2, slot 2 is marked last and slot 3 gets a placeholder.
			if (url1 == null) {
				int id = back.getRandomId(position);
				imageView1.setImageResource(id);
				imageView2.setImageResource(id);
				imageView3.setImageResource(id);
			} else if (url2 == null) {
				setBitmap(imageView1, url1, 0, position, true);
				int id = back.getRandomId(position);
				imageView2.setImageResource(id);
				imageView3.setImageResource(id);
			} else if (url3 == null) {
				setBitmap(imageView1, url1, 0, position, false);
				setBitmap(imageView2, url2, 1, position, true);
				int id = back.getRandomId(position);
				imageView3.setImageResource(id);
			} else {
				setBitmap(imageView1, url1, 0, position, false);
				setBitmap(imageView2, url2, 1, position, false);
				setBitmap(imageView3, url3, 2, position, true);
			}
			// The new-album icon is hidden in every case.
			newIcon.setVisibility(View.GONE);

			return v;
		}

		/**
		 * Shows the cached bitmap at once, or a placeholder while ImageLoader fetches it and later
		 * calls back.
		 */
		private void setBitmap(final ImageView imageView, String url,
				final int index, final int position, final boolean isLastOne) {
			Bitmap bitmap = imageLoader.getBitmap(url,
					new ImageLoader.LoadedCallback() {
						@Override
						public void onBitmapLoaded(Bitmap loadedBitmap) {
							Utils.log("loaded", "loaded");
							// A failed load (null) keeps the placeholder: refreshing the grid here
							// would ask for the same url again at once, and again after each failure.
							if (loadedBitmap == null)
								return;
							imageView.setImageBitmap(loadedBitmap);
							// Once loaded, the grid is redrawn, and the layout animation plays
							// only when no loads are queued, this is the cell's last cover, this
							// adapter still belongs to the current page and animation is allowed.
							notifyDataSetChanged();
							if (imageLoader.getQueueCount() == 0 && isLastOne
									&& mPage == currentPage && doAnimation) {
								playLayoutAnimaion(currGirdView);
							}

						}
					}, false);
			if (bitmap == null) {
				int id = back.getRandomId(position);
				imageView.setImageResource(id);

			} else {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * Makes the window fullscreen.
	 */
	public void setFullscreen() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * requestWindowFeature works only before setContentView.
	 */
	public void setNoTitle() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * Hands this activity's engine to WebAlbumsMain. On later resumes, a pending notification
	 * dialog that is no longer showing causes mode 0 to be removed and the flag to be cleared
	 * before control restarts.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");

		if (WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE) {
			WebAlbumsMain.SetGestureEngineMode(mEngineMode);
			if (mStartByResume) {
				if (!mEngineMode.NotificationDialogisShowing()
						&& mEngineMode.GetNotificationDialogFlag()) {
					mEngineMode.removeMode(0);
					mEngineMode.SetNotificationDialogFlag(false);
				}
				mEngineMode.startControl();

			} else
				mStartByResume = true;
		}
	}

	/**
	 * Closes gesture control while hidden; in recommend mode it also saves a cover url from the
	 * current page to preferences.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		if (WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE && null != mEngineMode)
			mEngineMode.close();
		if (mMode != MODE_MYALBUM)
			setMyAlbumsIcon();
		Log.d(TAG, "onPause");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG, "onStop");
	}

	/**
	 * Unregisters the camera receiver and drops the delayed setup runnable before releasing images
	 * and closing the engine.
	 */
	@Override
	protected void onDestroy() {
		unRegisterCameraBC();
		if (null != mGestureEngineHandler)
			mGestureEngineHandler.removeCallbacksAndMessages(null);
		imageLoader.recycleAll();
		imageLoader.stopLoad();
		System.gc();
		Log.d(TAG, "onDestroy");
		if (null != mEngineMode)
			mEngineMode.close();
		if (WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE)
			eyeSightEngine.StopGetProcessAction();
		super.onDestroy();
	}

	/**
	 * Any key moves focus back to the grid and turns gesture recognition off before normal
	 * dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Log.d(TAG, "dispatchKeyEvent");
		CloseGestureBigFocus();
		SetGestureEngineClose();
		return super.dispatchKeyEvent(event);
	}

	/**
	 * True after the last load succeeded; the gesture strategies act on page flips only while it
	 * is true.
	 */
	private boolean isExecuteEyeSightAction = false;
	private void setExecuteCurrentActionFlag(boolean isExecuteEyeSightActionPar) {
		isExecuteEyeSightAction = isExecuteEyeSightActionPar;
		if (null != actionStrategy1)
			actionStrategy1.setCurrentActionState(isExecuteEyeSightAction);
		if (null != actionStrategy3)
			actionStrategy3.setCurrentActionState(isExecuteEyeSightAction);
	}

	private boolean getExecuteCurrentActionFlag() {
		return isExecuteEyeSightAction;
	}

	private TabsActionHandleStrategy actionStrategy1 = null;
	private GridActionHandleStrategy actionStrategy3 = null;
	/**
	 * Test handlers that play simulated gestures one after another. Example: ContainerHandler
	 * left, then right 15 s later, then cover 30 s after that, which passes to GridHandler 10 s
	 * later only while the load flag is true.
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
				if (getExecuteCurrentActionFlag())
					ContainerHandler.sendMessageDelayed(ContainerHandler
							.obtainMessage(eyeSightCover), 10000);
				break;
			case eyeSightWave:
				mEngineMode.testWave();
				break;
			default:
				break;
			}
		}
	};
	Handler ContainerHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case eyeSightLeft:
				mEngineMode.testLeft();
				sendMessageDelayed(obtainMessage(eyeSightRight), 15000);
				break;
			case eyeSightRight:
				mEngineMode.testRight();
				sendMessageDelayed(obtainMessage(eyeSightCover), 30000);
				break;
			case eyeSightCover:
				mEngineMode.testCover();
				if (getExecuteCurrentActionFlag())
					GridHandler.sendMessageDelayed(GridHandler
							.obtainMessage(eyeSightCover), 10000);
				break;
			case eyeSightWave:
				mEngineMode.testWave();
				tabHandler.sendMessageDelayed(tabHandler.obtainMessage(eyeSightLeft),
						15000);
				break;
			default:

				break;
			}
		}
	};

	Handler GridHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case eyeSightLeft:
				mEngineMode.testLeft();
				sendMessageDelayed(obtainMessage(eyeSightWave), 10000);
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
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Gesture strategy for the page container: taking control shows the highlight background and
	 * moves focus to the page label. Left and right flip pages only while the last load succeeded,
	 * and they return that flag; cover returns it too, wave always reports handled, and the
	 * position is always 0.
	 */
	public class ContainerActionHandleStrategy implements
			EyeSightEngController.ActionHandleStrategy {

		public void onGetControl() {
			Log.d(TAG, "ContainerActionHandleStrategy onGetControl");
			setContainerBackground(true);
			text_page_num.setFocusable(true);
			text_page_num.requestFocus();
		}

		public void onLoseControl() {
			Log.d(TAG, "ContainerActionHandleStrategy onLoseControl");
			setContainerBackground(false);
			text_page_num.setFocusable(false);
		}

		public boolean handleLeft() {
			Log.d(TAG, "ContainerActionHandleStrategy handleLeft");
			if (getExecuteCurrentActionFlag()) {
				onRequestLeft();
			}
			return getExecuteCurrentActionFlag();
		}

		public boolean handleRight() {
			Log.d(TAG, "ContainerActionHandleStrategy handleRight");
			if (getExecuteCurrentActionFlag()) {
				onRequestRight();
			}
			return getExecuteCurrentActionFlag();
		}

		public boolean handleCover(int times) {
			Log.d(TAG, "ContainerActionHandleStrategy handleCover");
			return getExecuteCurrentActionFlag();
		}

		public boolean handleWave() {
			Log.d(TAG, "ContainerActionHandleStrategy handleWave");
			return true;
		}

		public int getCurrentPosition() {
			return 0;
		}
	}

	/**
	 * Shows or removes the highlight background behind the grid.
	 */
	public void setContainerBackground(boolean BG_Flag) {
		if (BG_Flag) {
			gridViewBackgroudId.setVisibility(View.VISIBLE);
		} else {
			gridViewBackgroudId.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears the recognition flag in WebAlbumsMain, which other screens read as well, then closes
	 * the engine and stops action processing.
	 */
	private void SetGestureEngineClose() {
		if (WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE) {
			WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE = false;
			if (null != mEngineMode)
				mEngineMode.close();
			eyeSightEngine.StopGetProcessAction();
		}
	}

	private void ShowCameraErrorToast() {
		Utils.showToast(RecommendWebAlbums2D.this,
				getString(R.string.check_camera_label));
	}

	/**
	 * While gesture recognition is on and the highlight background is showing, focus returns to
	 * the first cell of the current grid.
	 */
	private void CloseGestureBigFocus() {
		if (WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE) {
			if (gridViewBackgroudId.isShown()) {
				mSwitcher.getCurrentGridView().requestFocus();
				mSwitcher.getCurrentGridView().setSelection(0);
			}
		}
	}

	private String CameraIntent = "android.intent.action.UVCCAM_PLUG";
	/**
	 * Registered from the delayed runnable in onCreate; the flag records it for
	 * unRegisterCameraBC.
	 */
	private void registerCameraBC() {
		IntentFilter filter = new IntentFilter(CameraIntent);
		registerReceiver(mCameraListener, filter);
		mBroadcastRegisterFlag = true;
	}

	/**
	 * Clears the flag first and ignores an exception from unregisterReceiver, so this is safe to
	 * call from onDestroy in any case.
	 */
	private void unRegisterCameraBC() {
		if (mBroadcastRegisterFlag) {
			mBroadcastRegisterFlag = false;
			try {
				unregisterReceiver(mCameraListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private BroadcastReceiver mCameraListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(CameraIntent)) {
				// A missing state extra defaults to 0 and so counts as camera removal, which turns
				// recognition off.
				int state = intent.getIntExtra("state", 0);
				if (state == 0) {
					if (WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE)
						WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE = false;
					Log.d(TAG, "camera is out");
				}
			}
		}
	};

	private void setMyAlbumsIcon() {
		// Saves the first cover url of a random album on the current page; that url may be null
		// for an album without covers.
		if (null != currAlbumsDataArray && currAlbumsDataArray.size() > 0) {
			int RandomResid = getRandomCoverIconID();
			String coverIcon = currAlbumsDataArray.get(RandomResid).getImageUrl1();
			UtilsSharedPreferences.saveStrInPref(this, AppGlobleVariable.PREFERENCE_USER_LOGIN_INFO, AppGlobleVariable.KEY_PREF_LOGIN_COVER_ICON, coverIcon);
		}
	}

	/**
	 * picks a random index into the current page's albums, 0 if there are none.
	 */
	public int getRandomCoverIconID() {
		int theResId = 0;
		if (null != currAlbumsDataArray && currAlbumsDataArray.size() > 0) {
			try {
				// nextInt with the list size gives an index from 0 to size - 1.
				if (null != random)
					theResId = random.nextInt(currAlbumsDataArray.size());
			} catch (Exception e) {
				e.printStackTrace();
				theResId = 0;
			}
		}
		return theResId;
	}
}
