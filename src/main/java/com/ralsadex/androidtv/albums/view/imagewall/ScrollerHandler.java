/*
 * Lays out five ScrollBody children side by side and pages between them by animating its own
 * horizontal scroll. setup must run before the first layout, because it fills the body array that
 * onLayout, center and the other helpers read. The indexes 1, 2 and 3 match LEFT, CENTER and
 * RIGHT, and center() scrolls back to the rest offset mLeftPadding. playScrollTo starts an
 * animation driven by drawing: each dispatchDraw calls applyTransformation, which scrolls by an
 * interpolated share of animationDistance and invalidates until the duration ends. An
 * OnAnimationListener is told when the animation starts and ends. getViewDirection maps a focused
 * tile to a side, and startLayoutAnim slides the center body's tiles into place.
 */
package com.ralsadex.androidtv.albums.view.imagewall;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.ralsadex.gesture.R;

public class ScrollerHandler extends LinearLayout{
	private static final String TAG = "ScrollerHandler";

	/**
	 * The size of mScrollBodies; bodies 0 and 4 lie outside the three that LEFT, CENTER and RIGHT
	 * index.
	 */
	public static final int SCREEN_COUNT = 5;

	private ScrollBody[] mScrollBodies = new ScrollBody[SCREEN_COUNT];

	Handler mHandler;

	int mLeftPadding;

	Context mContext;

	Matrix matrix = new Matrix();

	private long startTime = 0;
	/**
	 * Overwritten by startAnimation; playScrollTo always passes 1500 ms.
	 */
	private int duration = 1000;
	private int animationDistance = 980;
	/**
	 * True from startAnimation until the first frame whose elapsed time reaches the duration.
	 */
	boolean animating;

	private boolean forward;

	public static final int LEFT = 1;
	public static final int CENTER = 2;
	public static final int RIGHT = 3;

	Interpolator mInterpolator;

	/**
	 * Static, so every constructor call rewrites these values for all instances from the current
	 * resources.
	 */
	public static int CONTENT_GAP;
	public static int LAYOUT_TILE;
	public static int CONTENT_LENGTH;

	int num30;
	int num1280;
	int num300;
	int num980;
	int num20;

	public ScrollerHandler(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;


		CONTENT_GAP = (int) mContext.getResources().getDimension(R.dimen.num20);
		LAYOUT_TILE = (int) mContext.getResources().getDimension(R.dimen.num70);
		num980 = (int) mContext.getResources().getDimension(R.dimen.num980);
		CONTENT_LENGTH = num980;
		num1280 = (int) mContext.getResources().getDimension(R.dimen.num1280);
		num300 = (int) mContext.getResources().getDimension(R.dimen.num300);
		num30 = (int) mContext.getResources().getDimension(R.dimen.num30);
		num20 = (int) mContext.getResources().getDimension(R.dimen.num20);


		// The pixel distance one page animation travels; it is recomputed from resources,
		// replacing the field's initial 980.
		animationDistance = num1280 - num300;

		bringToFront();

		setInterpolator(new AccelerateDecelerateInterpolator());
		setChildrenDrawingOrderEnabled(true);
	}

	public ScrollerHandler(Context context) {
		super(context);
		mContext = context;

		CONTENT_GAP = (int) mContext.getResources().getDimension(R.dimen.num20);
		LAYOUT_TILE = (int) mContext.getResources().getDimension(R.dimen.num70);
		num980 = (int) mContext.getResources().getDimension(R.dimen.num980);
		CONTENT_LENGTH = num980;
		num1280 = (int) mContext.getResources().getDimension(R.dimen.num1280);
		num300 = (int) mContext.getResources().getDimension(R.dimen.num300);
		num30 = (int) mContext.getResources().getDimension(R.dimen.num30);
		num20 = (int) mContext.getResources().getDimension(R.dimen.num20);

		animationDistance = num1280 - num300;
		setInterpolator(new AccelerateDecelerateInterpolator());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if(animating){
			// Each frame advances the scroll and invalidates, which schedules the next frame.
			applyTransformation(AnimationUtils.currentAnimationTimeMillis());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Utils.log("layout", "layout");
		Utils.log("bottom:", b + "");
		Utils.log("top:", t + "");

		// super.onLayout is never called, so LinearLayout's own placement is replaced entirely by
		// the loop below.
		int width = getContentWidth();

		int left = 0;

		int initViewTop = (int) mContext.getResources().getDimension(R.dimen.num45);
		for(ScrollBody vp : mScrollBodies){
			Log.d(TAG, "++++++ScrollerHandler width = " + width);

			// Each body is wider than the step between bodies, so neighbours overlap. With
			// CONTENT_LENGTH 980, LAYOUT_TILE 70 and num20 20, body 0 spans 0 to 1110 while body 1
			// starts at 1020.
			int right = left + width + LAYOUT_TILE + num20 + num20 + num20;
			((ViewGroup) vp).layout(left, 0, right, b);
			vp.layoutSelf(width, b);
			left += width + num20 + num20;
		}
		Utils.log("width:", getWidth() + "");
	}

	public void setup(Handler handler){
		mHandler = handler;

		// Each of these ids must resolve to a ScrollBody in this view's subtree; a missing one
		// leaves null and fails in setupSelf below.
		mScrollBodies[0] = (ScrollBody)findViewById(R.id.layout1);
		mScrollBodies[1] = (ScrollBody)findViewById(R.id.layout2);
		mScrollBodies[2] = (ScrollBody)findViewById(R.id.layout3);
		mScrollBodies[3] = (ScrollBody)findViewById(R.id.layout4);
		mScrollBodies[4] = (ScrollBody)findViewById(R.id.layout5);

		for(ScrollBody vp : mScrollBodies){
			vp.setupSelf();
		}

		// With a gap of 20, a length of 980 and a screen width of 1280, this passes 20 + 980 + 20
		// + 980 + 20 - 150 = 1870, which setLeftPadding turns into 1940.
		setLeftPadding(
				CONTENT_GAP+
						CONTENT_LENGTH +
						CONTENT_GAP +
						CONTENT_LENGTH +
						CONTENT_GAP -
						(num1280 - CONTENT_LENGTH)/2);
	}

	public void setLeftPadding(int leftPadding){
		// The result is both the rest scroll x used by center and the base that
		// applyTransformation adds the animated offset to.
		mLeftPadding = num30 + leftPadding + num20 + num20;
	}

	public void playScrollTo(boolean forward){

		Utils.log("play scroll to", "forward:" + forward);

		startAnimation(1500, forward);
	}

	public ScrollBody getScrollBody(int i){
		return mScrollBodies[i];
	}
	/**
	 * contents needs at least SCREEN_COUNT entries, since one is read for every body.
	 */
	public void setScrollContent(ScrollContent[] contents){
		int count = mScrollBodies.length;
		for(int i = 0; i < count; i++){
			mScrollBodies[i].setContent(contents[i]);
		}
	}

	public void setScrollContent(int count, ScrollContent content) {
		mScrollBodies[count].setContent(content);
	}

	OnAnimationListener mAnimationListener;
	private int getContentWidth() {
		return CONTENT_LENGTH;
	}

	public void center(){

		Utils.log("center", "been center");
		scrollTo(mLeftPadding, 0);

		for(ScrollBody v : mScrollBodies){
			((View) v).invalidate();
		}
	}

	public void dispatchFocus(){
		// CENTER is used as the array index, so focus goes to body 2.
		mScrollBodies[CENTER].dispatchFocus(mHandler);
	}

	public void setOnFocusListener(View.OnFocusChangeListener listener) {
		for(ScrollBody vp : mScrollBodies){
			vp.setFocusListener(listener);
		}
	}

	public void setOnClickListener(ScrollBody.OnCenterBodyClickListener listener) {
		for(ScrollBody vp : mScrollBodies){
			vp.setOnClickListener(listener);
		}
	}

	/**
	 * The listener hears the start before any state changes. The first frame runs at once with
	 * zero elapsed time, and dispatchDraw drives every frame after it.
	 */
	private void startAnimation(int len, boolean b){

		if(mAnimationListener != null)
			mAnimationListener.onAnimationStart(b);

		startTime = AnimationUtils.currentAnimationTimeMillis();
		duration = len;
		animating = true;
		forward = b;

		applyTransformation(startTime);
	}

	private void applyTransformation(long currentTime){
		// Example with a duration of 1500 and an animationDistance of 980: at 750 ms the fraction
		// is 0.5, the accelerate-decelerate curve returns 0.5, and dis is 490, or -490 when not
		// moving forward.
		long dtime = currentTime - startTime;

		// The raw fraction passes 1 once the duration is over; it is held at 1 so the last frame
		// lands on the full distance, and the Math.min below keeps the offset within it.
		float interpolatedTime = Math.min((float)dtime / (float)duration, 1f);

		if(mInterpolator != null) {
			interpolatedTime = mInterpolator.getInterpolation(interpolatedTime);
			Log.d(TAG, "interpolatedTime: " + interpolatedTime);
		}

		int dis = (int)(animationDistance * interpolatedTime);
		dis = Math.min(dis, animationDistance);
		if(!forward) {
			dis = -dis;
		}
		Utils.log("dis:", dis + "");
		// The final frame scrolls to the full offset and clears animating before calling
		// onAnimationEnd. The view stays at mLeftPadding plus or minus the distance until
		// something calls center.
		if(dtime >= duration) {
			Log.d(TAG, "animating false");
			animating = false;
			scrollTo(mLeftPadding + dis, 0);
			if(mAnimationListener != null) {
				Utils.log("play callback", "animation");
				mAnimationListener.onAnimationEnd(forward);
			}
		} else {
			// scrollTo to an unchanged position does not redraw, so invalidate keeps frames coming
			// while the interpolated offset is still 0 or the same as in the last frame.
			if(dis == 0){
				invalidate();
			}else{
				scrollTo(mLeftPadding + dis, 0);
				invalidate();
			}
		}
	}

	public static interface OnAnimationListener{
		public void onAnimationStart(boolean forward);
		public void onAnimationEnd(boolean forward);
	}

	public void setInterpolator(Interpolator interpolator) {
		this.mInterpolator = interpolator;
	}

	public void setAnimationListener(
			OnAnimationListener onAnimationListener) {
		this.mAnimationListener = onAnimationListener;
	}

	boolean mTouchable;
	public void setTouchable(boolean touchable) {
		this.mTouchable = touchable;
	}

	public boolean isTouchable(){
		return mTouchable;
	}

	// 根据View判断出所属的方向
	public int getViewDirection(View v){
		//遍历排除第一个和第五个
		for(int i=1;i<SCREEN_COUNT-1;i++){
			boolean b = mScrollBodies[i].contain(v);
			if(b){
				if(i==1){
					return LEFT;
				}
				if(i==2){
					return CENTER;
				}
				if(i==3){
					return RIGHT;
				}
			}
		}
		// Reached only when none of bodies 1 to 3 holds v. Edge bodies map to the nearer side, and
		// a view held by no body ends in IndexOutOfBoundsException.
		boolean b = mScrollBodies[0].contain(v);
		if(b){
			Log.e(TAG,"the first scrollbody get focus is there get something wrong?");
			return LEFT;
		}
		b = mScrollBodies[SCREEN_COUNT-1].contain(v);
		if(b){
			Log.e(TAG,"the last scrollbody get focus is there get something wrong?");
			return RIGHT;
		}
		throw new IndexOutOfBoundsException();
	}

	Animation.AnimationListener mAnimListener;
	public void setLayoutAnimListner(Animation.AnimationListener listner){
		mAnimListener = listner;
	}

	/**
	 * The right body slides in from one width to the right over 1500 ms. Each row of the center
	 * body gets per-tile animations lasting 1000 ms, so a listener set through
	 * setLayoutAnimListner fires on the last filled tile before the right body's slide ends.
	 */
	public void startLayoutAnim(){
		ViewGroup vgRight = (ViewGroup)getScrollBody(ScrollerHandler.RIGHT);
		vgRight.startAnimation(getRightAnimation());

		ViewGroup vgCenter = (ViewGroup)getScrollBody(ScrollerHandler.CENTER);

		int[] lastij = getLastij(vgCenter);
		for(int i=0;i<vgCenter.getChildCount();i++){
			ViewGroup vgInCenter = (ViewGroup)vgCenter.getChildAt(i);
			for(int j=0;j<vgInCenter.getChildCount();j++){
				// A tile's position is row size times row index plus column; in rows of five, row
				// 1 column 2 is 7. Empty slots get no animation.
				if((getScrollBody(ScrollerHandler.CENTER).getContent()).isEmpty(vgInCenter.getChildCount()*i+j)){
					continue;
				}
				View param = vgInCenter.getChildAt(j);

				Animation anim = getLayoutAnimation(vgInCenter.getChildCount()*i+j);
				if(anim!=null){
					if(j==lastij[LAST_J_INDICATE]
							&&i==lastij[LAST_I_INDICATE]){
						if(mAnimListener!=null){
							anim.setAnimationListener(mAnimListener);
						}
					}
					param.startAnimation(anim);
				}
			}
		}
	}

	/**
	 * Indexes into the {row, column} pair returned by getLastij.
	 */
	private static final int LAST_J_INDICATE = 1;
	private static final int LAST_I_INDICATE = 0;
	/**
	 * Walks the rows until the first empty slot and returns the last filled one. In rows of five
	 * with slot 7 empty it returns {1, 1}, and with slot 5 empty it returns {0, 4}. With slot 0
	 * empty it returns {0, 0}, which startLayoutAnim skips, so the listener is never attached.
	 */
	private int[] getLastij(ViewGroup vgCenter) {
		int lasti = 0;
		int lastj = 0;
		int i,j;
		boolean b = false;
		for(i=0;i<vgCenter.getChildCount();i++){
			ViewGroup vgInCenter = (ViewGroup)vgCenter.getChildAt(i);
			for(j=0;j<vgInCenter.getChildCount();j++){
				b = (getScrollBody(ScrollerHandler.CENTER).getContent()).isEmpty(vgInCenter.getChildCount()*i+j);
				if(b){
					break;
				}
				lastj = j;
			}
			if(b){
				if(lastj!=vgInCenter.getChildCount()-1){
					lasti = i;
				}
				break;
			}
			lasti = i;
		}
		int[] ij = {lasti,lastj};
		return ij;
	}
	public void setScrollBodyClip(boolean clip){
		setClipChildren(clip);
		ViewGroup vg1 = ((ViewGroup)getScrollBody(ScrollerHandler.LEFT));
		ViewGroup vg2 = ((ViewGroup)getScrollBody(ScrollerHandler.CENTER));
		ViewGroup vg3 = ((ViewGroup)getScrollBody(ScrollerHandler.RIGHT));

		vg1.setClipChildren(clip);
		vg2.setClipChildren(clip);
		vg3.setClipChildren(clip);

		// vg1's row count bounds the loop for all three bodies, so each is expected to have at
		// least as many row ViewGroups.
		for(int i=0;i<vg1.getChildCount();i++){
			ViewGroup vgg1 = (ViewGroup)vg1.getChildAt(i);
			vgg1.setClipChildren(clip);
			ViewGroup vgg2 = (ViewGroup)vg2.getChildAt(i);
			vgg2.setClipChildren(clip);
			ViewGroup vgg3 = (ViewGroup)vg3.getChildAt(i);
			vgg3.setClipChildren(clip);
		}
	}
	Animation getLeftAnimation(){
		Animation anim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, -1f,//from x
				Animation.RELATIVE_TO_SELF, 0,//to x
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0
		);
		anim.setDuration(1500);
		return anim;
	}

	Animation getRightAnimation(){
		Animation anim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1f,//from x
				Animation.RELATIVE_TO_SELF, 0,//to x
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0
		);
		anim.setDuration(1500);
		return anim;
	}

	/**
	 * Positions 0 to 14 form three rows of five. Each column starts the tile 0, 0.8, 1.6, 2.5 or
	 * 3.5 of its own widths to the left, and each row starts it 0, 1 or 2 of its own heights up.
	 * Tile 7, for example, starts 1.6 widths left and 1 height up. Positions past 14 return null
	 * and do not animate.
	 */
	Animation getLayoutAnimation(int position){
		Animation anim = null;
		switch(position){
			// Position 0 gets an animation that does not move, so it can still carry the listener
			// when it is the last filled slot.
			case 0:
				anim = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0,//from x
						Animation.RELATIVE_TO_SELF,0,//to x
						Animation.RELATIVE_TO_SELF, 0,//from y
						Animation.RELATIVE_TO_SELF, 0//to y
				);
				break;
			case 1:
				anim = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, -0.8f,//from x
						Animation.RELATIVE_TO_SELF,0,//to x
						Animation.RELATIVE_TO_SELF, 0,//from y
						Animation.RELATIVE_TO_SELF, 0//to y
				);
				break;
			case 2:
				anim = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, -1.6f,//from x
						Animation.RELATIVE_TO_SELF, 0,//to x
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0
				);
				break;
			case 3:
				anim = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, -2.5f,//from x
						Animation.RELATIVE_TO_SELF, 0,//to x
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0
				);
				break;
			case 4:
				anim = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, -3.5f,//from x
						Animation.RELATIVE_TO_SELF, 0,//to x
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0
				);
				break;
			case 5:
				anim = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0,//from x
						Animation.RELATIVE_TO_SELF,0,//to x
						Animation.RELATIVE_TO_SELF, -1f,
						Animation.RELATIVE_TO_SELF, 0
				);
				break;
			case 6:
				anim = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, -0.8f,//from x
						Animation.RELATIVE_TO_SELF, 0,//to x
						Animation.RELATIVE_TO_SELF, -1,
						Animation.RELATIVE_TO_SELF, 0
				);
				break;
			case 7:
				anim = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, -1.6f,//from x
						Animation.RELATIVE_TO_SELF, 0,//to x
						Animation.RELATIVE_TO_SELF, -1f,
						Animation.RELATIVE_TO_SELF, 0
				);
				break;
			case 8:
				anim = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, -2.5f,//from x
						Animation.RELATIVE_TO_SELF, 0,//to x
						Animation.RELATIVE_TO_SELF, -1f,
						Animation.RELATIVE_TO_SELF, 0
				);
				break;
			case 9:
				anim = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, -3.5f,//from x
						Animation.RELATIVE_TO_SELF, 0,//to x
						Animation.RELATIVE_TO_SELF, -1f,
						Animation.RELATIVE_TO_SELF, 0
				);
				break;
			case 10:
				anim = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0,//from x
						Animation.RELATIVE_TO_SELF,0,//to x
						Animation.RELATIVE_TO_SELF, -2f,
						Animation.RELATIVE_TO_SELF, 0
				);
				break;
			case 11:
				anim = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, -0.8f,//from x
						Animation.RELATIVE_TO_SELF, 0,//to x
						Animation.RELATIVE_TO_SELF, -2f,
						Animation.RELATIVE_TO_SELF, 0
				);
				break;
			case 12:
				anim = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, -1.6f,//from x
						Animation.RELATIVE_TO_SELF, 0,//to x
						Animation.RELATIVE_TO_SELF, -2f,
						Animation.RELATIVE_TO_SELF, 0
				);
				break;
			case 13:
				anim = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, -2.5f,//from x
						Animation.RELATIVE_TO_SELF, 0,//to x
						Animation.RELATIVE_TO_SELF, -2f,
						Animation.RELATIVE_TO_SELF, 0
				);
				break;
			case 14:
				anim = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, -3.5f,//from x
						Animation.RELATIVE_TO_SELF, 0,//to x
						Animation.RELATIVE_TO_SELF, -2f,
						Animation.RELATIVE_TO_SELF, 0
				);
				break;
			default:
				break;
		}
		if(anim!=null){
			anim.setDuration(1000);
		}
		return anim;
	}
}
