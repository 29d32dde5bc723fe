/*
 * Lays out a three-row table of fifteen image cells, fills them with bitmaps, and switches them
 * between an enabled look and a dimmed, lowered disabled look. setupSelf must run once the rows
 * are inflated and before any other method touches the cells. It collects the cells into mImages
 * row by row as row*5+column and tags each cell with that index, which click forwarding and
 * AnimationGetter.getTranslation rely on. Content arrives whole through setContent or per cell
 * through update. switchToEnableMode either applies the mode at once or starts a 500 ms transition
 * that dispatchDraw animates frame by frame.
 */
package com.ralsadex.androidtv.albums.view.imagewall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TableLayout;

import com.ralsadex.gesture.R;

public class CellLayout extends TableLayout implements ScrollBody, MyObserver {
	private final String TAG = "CellLayout";
	ScrollContent mContent;
	/**
	 * setup expects each of the three rows to hold five MyImageView children to fill these slots.
	 */
	MyImageView[] mImages = new MyImageView[15];
	int mWidth, mHeight;
	boolean mEnable = true;
	ScrollBody.OnEnableModeListener animCallback;
	int mDirection;
	
	Context mContext;
	
	/**
	 * Static, so the value the constructor reads from resources is shared by every instance.
	 */
	public static int PADDING_TOP = 100;

	public CellLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Both statics are overwritten from dimension resources on every construction.
		PADDING_TOP = (int) mContext.getResources().getDimension(R.dimen.num100);
		DISABLE_MARGIN_TOP = (int)mContext.getResources().getDimension(R.dimen.num30);
		// Makes the framework consult getChildDrawingOrder, which delegates the order to Utils.
		setChildrenDrawingOrderEnabled(true);
	}

	@Override
	public int getChildDrawingOrder(int childCount, int i) {
		return Utils.getDrawOrder(this, childCount, i);
	}

	/**
	 * Rows are children 0–2 of this table and cells are children 0–4 of each row; the casts
	 * require every cell to be a MyImageView.
	 */
	private void setup() {
		mImages[0] = (MyImageView) ((ViewGroup) getChildAt(0)).getChildAt(0);
		mImages[1] = (MyImageView) ((ViewGroup) getChildAt(0)).getChildAt(1);
		mImages[2] = (MyImageView) ((ViewGroup) getChildAt(0)).getChildAt(2);
		mImages[3] = (MyImageView) ((ViewGroup) getChildAt(0)).getChildAt(3);
		mImages[4] = (MyImageView) ((ViewGroup) getChildAt(0)).getChildAt(4);

		mImages[5] = (MyImageView) ((ViewGroup) getChildAt(1)).getChildAt(0);
		mImages[6] = (MyImageView) ((ViewGroup) getChildAt(1)).getChildAt(1);
		mImages[7] = (MyImageView) ((ViewGroup) getChildAt(1)).getChildAt(2);
		mImages[8] = (MyImageView) ((ViewGroup) getChildAt(1)).getChildAt(3);
		mImages[9] = (MyImageView) ((ViewGroup) getChildAt(1)).getChildAt(4);

		mImages[10] = (MyImageView) ((ViewGroup) getChildAt(2)).getChildAt(0);
		mImages[11] = (MyImageView) ((ViewGroup) getChildAt(2)).getChildAt(1);
		mImages[12] = (MyImageView) ((ViewGroup) getChildAt(2)).getChildAt(2);
		mImages[13] = (MyImageView) ((ViewGroup) getChildAt(2)).getChildAt(3);
		mImages[14] = (MyImageView) ((ViewGroup) getChildAt(2)).getChildAt(4);

		for (int i = 0; i < mImages.length; i++) {
			// The tag equals the array index; for example, row 1 column 2 is mImages[7] with tag
			// 7.
			mImages[i].setTag(i);
		}
	}

	Matrix matrix;
	/**
	 * True from startPlayEnable until dispatchDraw sees the transition reach its end.
	 */
	boolean startAnimation;
	long startTime;
	int duration = 500;
    /**
     * Vertical shift in pixels of the disabled wall, overwritten from resources in the
     * constructor.
     */
    public static int DISABLE_MARGIN_TOP = 30;
	@Override
	protected void dispatchDraw(Canvas canvas) {
		float interpolatorTime = -1;
		if (startAnimation) {
			long currentTime = AnimationUtils.currentAnimationTimeMillis();
			// Fraction of the 500 ms that has elapsed, clamped to 1, so a late frame jumps
			// straight to the end state.
			interpolatorTime = (float) (currentTime - startTime) / duration;
			if (interpolatorTime >= 1) {
				interpolatorTime = 1;
			}
			if (mEnable) {
				Log.d(TAG, "CellLayout interpolatorTime " + interpolatorTime);
				// Enabling slides the wall up from the full margin to 0 and raises alpha from 100
				// to 255. For example, at t = 0.5 with a 30 px margin, dis = 15 and alpha = 77 +
				// 100 = 177.
				float dis = DISABLE_MARGIN_TOP - DISABLE_MARGIN_TOP * interpolatorTime;
				Log.d(TAG, "CellLayout dis " + dis);
				int alpha = (int) (interpolatorTime * 155) + 100;
				setImagesAlpha(alpha);
				canvas.translate(0, dis);
			} else {
				Log.d(TAG, "interpolatorTime " + interpolatorTime);
				// Disabling runs in reverse: the shift grows to the full margin and alpha drops
				// from 255 to 100.
				float dis = interpolatorTime * DISABLE_MARGIN_TOP;
				Log.d(TAG, "CellLayout dis " + dis);
				int alpha = 255 - (int) (interpolatorTime * 155);
				setImagesAlpha(alpha);
				canvas.translate(0, dis);
			}
		} else {
			// Outside a transition, a disabled wall stays drawn one margin lower.
			if(!mEnable)
				canvas.translate(0, DISABLE_MARGIN_TOP);
		}
		super.dispatchDraw(canvas);
		// Checked after drawing, so the final frame is painted at t = 1 before the cell states
		// change. Until then, invalidate requests the next frame, and that is what drives the
		// animation.
		if (startAnimation) {
			if (interpolatorTime >= 1) {
				setImagesEnable(mEnable);
				startAnimation = false;
				// The callback receives true when a transition starts and false when it ends.
				if(animCallback!= null)
					animCallback.onEnableMode(false);
				mImages[0].invalidate();
			} else {
				invalidate();
			}
		}
	}

	@Override
	public void layoutSelf(int width, int height) {
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		mWidth = r - l;
		mHeight = b - t;
		int count = getChildCount();
		View v;
		
		int timesPaddingTop = (int) mContext.getResources().getDimension(R.dimen.num20);
		int exceptTop = (int) mContext.getResources().getDimension(R.dimen.num80);
		// Each row spans the full width and is mHeight/3 + PADDING_TOP tall, starts PADDING_TOP
		// down and moves up by exceptTop per row, so rows may overlap. For example, with height
		// 900, padding 100 and step 80, row 1 spans 320 to 720.
		for (int i = 0; i < count; i++) {
			v = getChildAt(i);
			v.layout(0, mHeight*i/3 + PADDING_TOP - i*exceptTop,
					mWidth, mHeight*(i+1)/3 + PADDING_TOP + PADDING_TOP - i*exceptTop);
		}
	}

	@Override
	public void recycle(){

	}
	
	@Override
	public void switchToEnableMode(boolean enable, boolean hasanimation,
			OnEnableModeListener callback) {
		// Mode and callback are stored first because startPlayEnable and dispatchDraw read them.
		mEnable = enable;
		animCallback = callback;
		// Both modes take the same path: with animation the cells change only when the transition
		// ends, and without it they change immediately.
		if (enable) {
			if (hasanimation) {
					startPlayEnable(enable);
			} else {
				setImagesEnable(enable);
			}
		} else {
			if(hasanimation) {
					startPlayEnable(enable);
			} else {
				setImagesEnable(enable);
			}
		}

		// Redraws so dispatchDraw starts the transition or applies the new margin.
		invalidate();
	}

	private void startPlayEnable(boolean enable) {
		if(animCallback!=null)
			animCallback.onEnableMode(true);
		// Uses the same animation clock that dispatchDraw reads, so elapsed time is measured
		// consistently.
		startTime = AnimationUtils.currentAnimationTimeMillis();
		startAnimation = true;
	}

	private void setImagesAlpha(int alpha) {
		for (int i = 0; i < mImages.length; i++) {
			mImages[i].setDisableAlpha(alpha);
		}
	}

	private void setImagesEnable(boolean enable) {
		for (int i = 0; i < mImages.length; i++) {
			mImages[i].setEnable(enable);
		}
	}
	

	@Override
	public boolean isEnable() {
		return mEnable;
	}

	@Override
	public void dispatchFocus(Handler handler) {
		// Posted rather than run directly, so the first cell of the first row takes focus later on
		// the handler's thread instead of inside this call.
		handler.post(new Runnable() {

			@Override
			public void run() {
				View v = ((ViewGroup) getChildAt(0)).getChildAt(0);
					if(v.hasFocus())
						Log.e(TAG,"the view has focus,be called requstFocus again. listener will not be called.");
					v.requestFocus();
			}
		});
	}

	@Override
	public int getBodyWidth() {
		return mWidth;
	}

	@Override
	public void setContent(ScrollContent content) {
		Utils.log("setContent", "start");
		mContent = content;
		for (int i = 0; i < mImages.length; i++) {
			Utils.log("content.isEmpty(i)","" + content.isEmpty(i));
			// Empty slots are hidden and their bitmap is dropped; filled slots are shown and given
			// the content's bitmap, which may still be null.
			if (content.isEmpty(i)) {
				mImages[i].setVisibility(View.INVISIBLE);
				mImages[i].setImageBitmap(null);
			} else {
				if (mImages[i].getVisibility() != View.VISIBLE) {
					mImages[i].setVisibility(View.VISIBLE);
				}
				if (mContent.getContent(i) == null)
					Log.e("CellLayout", "content is null--drawable in imageview should be null!");
				mImages[i].setImageBitmap(mContent.getContent(i));
			}
		}
		
		Utils.log("setContent", "end");
	}

	@Override
	public ScrollContent getContent() {
		return mContent;
	}

	@Override
	public void setupSelf() {
		setup();
	}

	@Override
	public void setFocusListener(OnFocusChangeListener listener) {
		for (int i = 0; i < mImages.length; i++) {
			mImages[i].setOnFocusChangeListener(listener);
		}
	}

	@Override
	public boolean contain(View v) {
		boolean exist = false;
		// Compares by identity, so only the exact cell view objects match.
		for (View temp : mImages) {
			if (temp == v) {
				exist = true;
				break;
			}
		}
		return exist;
	}

	@Override
	public int getDirection() {
		return mDirection;
	}

	@Override
	public void setDirection(int direction) {
		mDirection = direction;
		for(int i=0; i<mImages.length; i++) {
			// Each cell's alpha is reset to fully opaque whenever the direction changes.
			mImages[i].setAlpha(255);
			mImages[i].setDirection(direction);
		}
	}
	
	@Override
	public void update(Bitmap b, int i) {
		if(b != null)
			Utils.log("celllayout", "getted content");
		// i indexes mImages directly, so it must lie in 0–14.
		mImages[i].setImageBitmap(b);
		invalidate();
	}

	OnCenterBodyClickListener mOnClickListener;

	@Override
	public void setOnClickListener(OnCenterBodyClickListener listener) {
		mOnClickListener = listener;
		for(ImageView image: mImages){
			// Clicks are forwarded as the cell's tag index and only while the wall is enabled; in
			// disabled mode they are dropped.
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mEnable)
						mOnClickListener.onClick((Integer)v.getTag());
				}
			});
		}
	}
}
