/*
 * Supplies animation and offset values for a wall of fifteen cells numbered 0–14, and an instance
 * also gives random settle-in animations. The static methods share one static Context set through
 * setContext. Until that context is set, getTranslation uses fixed pixel literals instead of
 * dimension resources. The cell index comes from the caller or, for a View, from its Integer tag,
 * which CellLayout's setup assigns as 0–14. Indices outside 0–14 get a null zoom animation and a
 * zero offset.
 */
package com.ralsadex.androidtv.albums.view.imagewall;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

import com.ralsadex.gesture.R;

import java.util.Random;

/**
 * Static helpers keyed by cell index 0–14, giving each image-wall cell its zoom animation and its
 * pixel offset; an instance also hands the album grid random settle-in animations.
 */
public class AnimationGetter {
	/**
	 * Shared by every static call and null until setContext runs; getTranslation reads dimension
	 * resources only once it is set.
	 */
	static Context mContext;
	private final Random mRandom = new Random();

	/**
	 * A short settle-in animation for a picture of the album wall: a tilt, a zoom or a fade,
	 * picked at random.
	 */
	public Animation getRandomAnimation() {
		Animation animation;
		// nextInt(3) yields 0, 1 or 2, so the default branch handles 2 and each of the three
		// effects is equally likely.
		switch (mRandom.nextInt(3)) {
		case 0:
			// Starts tilted 8 degrees one way or the other and rotates back to upright about the
			// view's centre.
			animation = new RotateAnimation(mRandom.nextBoolean() ? -8 : 8, 0,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			break;
		case 1:
			// Grows from 90% to full size about the view's centre.
			animation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			break;
		default:
			// Fades in from 30% opacity to fully opaque.
			animation = new AlphaAnimation(0.3f, 1.0f);
			break;
		}
		// All three variants run 500 ms and end at the view's normal state, so no fill-after is
		// set.
		animation.setDuration(500);
		return animation;
	}

	public static void setContext(Context context){
		mContext = context;
	}
	
	/**
	 * Every index 0–14 yields the same effect. It is a 500 ms zoom from 0.9 to 1.3 times size,
	 * pivoting on the absolute point (100, 0) in the view's own pixels. setFillAfter holds the
	 * view at 1.3 once the zoom finishes. Any other index returns null, so callers passing an
	 * unchecked index must handle that.
	 */
	public static Animation getZoomInAnimation(int index) {
		ScaleAnimation scaleAnimation;
		switch(index){
		case 0:
			scaleAnimation = new ScaleAnimation(0.9f, 1.3f, 0.9f, 1.3f, 100, 0);
			scaleAnimation.setDuration(500);
			scaleAnimation.setFillAfter(true);
			break;
		case 1:
			scaleAnimation = new ScaleAnimation(0.9f, 1.3f, 0.9f, 1.3f, 100, 0);
			scaleAnimation.setDuration(500);
			scaleAnimation.setFillAfter(true);
			break;
		case 2:
			scaleAnimation = new ScaleAnimation(0.9f, 1.3f, 0.9f, 1.3f, 100, 0);
			scaleAnimation.setDuration(500);
			scaleAnimation.setFillAfter(true);
			break;
		case 3:
			scaleAnimation = new ScaleAnimation(0.9f, 1.3f, 0.9f, 1.3f, 100, 0);
			scaleAnimation.setDuration(500);
			scaleAnimation.setFillAfter(true);
			break;
		case 4:
			scaleAnimation = new ScaleAnimation(0.9f, 1.3f, 0.9f, 1.3f, 100, 0);
			scaleAnimation.setDuration(500);
			scaleAnimation.setFillAfter(true);
			break;
		case 5:
			scaleAnimation = new ScaleAnimation(0.9f, 1.3f, 0.9f, 1.3f, 100, 0);
			scaleAnimation.setDuration(500);
			scaleAnimation.setFillAfter(true);
			break;
		case 6:
			scaleAnimation = new ScaleAnimation(0.9f, 1.3f, 0.9f, 1.3f, 100, 0);
			scaleAnimation.setDuration(500);
			scaleAnimation.setFillAfter(true);
			break;
		case 7:
			scaleAnimation = new ScaleAnimation(0.9f, 1.3f, 0.9f, 1.3f, 100, 0);
			scaleAnimation.setDuration(500);
			scaleAnimation.setFillAfter(true);
			break;
		case 8:
			scaleAnimation = new ScaleAnimation(0.9f, 1.3f, 0.9f, 1.3f, 100, 0);
			scaleAnimation.setDuration(500);
			scaleAnimation.setFillAfter(true);
			break;
		case 9:
			scaleAnimation = new ScaleAnimation(0.9f, 1.3f, 0.9f, 1.3f, 100, 0);
			scaleAnimation.setDuration(500);
			scaleAnimation.setFillAfter(true);
			break;
		case 10:
			scaleAnimation = new ScaleAnimation(0.9f, 1.3f, 0.9f, 1.3f, 100, 0);
			scaleAnimation.setDuration(500);
			scaleAnimation.setFillAfter(true);
			break;
		case 11:
			scaleAnimation = new ScaleAnimation(0.9f, 1.3f, 0.9f, 1.3f, 100, 0);
			scaleAnimation.setDuration(500);
			scaleAnimation.setFillAfter(true);
			break;
		case 12:
			scaleAnimation = new ScaleAnimation(0.9f, 1.3f, 0.9f, 1.3f, 100, 0);
			scaleAnimation.setDuration(500);
			scaleAnimation.setFillAfter(true);
			break;
		case 13:
			scaleAnimation = new ScaleAnimation(0.9f, 1.3f, 0.9f, 1.3f, 100, 0);
			scaleAnimation.setDuration(500);
			scaleAnimation.setFillAfter(true);
			break;
		case 14:
			scaleAnimation = new ScaleAnimation(0.9f, 1.3f, 0.9f, 1.3f, 100, 0);
			scaleAnimation.setDuration(500);
			scaleAnimation.setFillAfter(true);
			break;
		default:
				// Out-of-range indices, negatives included, fall through to null rather than
				// throwing.
				scaleAnimation = null;
			break;
		}
		return scaleAnimation;
	}

	/**
	 * The view's tag must be a non-null Integer, such as the 0–14 tags CellLayout sets. A missing
	 * tag throws NullPointerException on unboxing, and a tag of another type throws
	 * ClassCastException.
	 */
	public static int[] getTranslation(View v) {
		int id = (Integer) v.getTag();
		return getTranslation(id);
	}

	/**
	 * Returns a fresh two-element array {x, y} in whole pixels, with each sum truncated by the int
	 * cast. The values start as pixel literals and are replaced by dimension resources when a
	 * context is set. For example, with no context cell 0 gives x = 35 + 10 = 45 and y = 20, while
	 * cell 9 gives x = 5 + 5 = 10 and y = 10.
	 */
	public static int[] getTranslation(int id) {
		int[] xy = new int[2];
		float num5 = 5;
		float num10 = 10;
		float num15 = 15;
		float num20 = 20;
		float num25 = 25;
		float num35 = 35;
		if (mContext != null) {
			num5 = mContext.getResources().getDimension(R.dimen.num5);
			// This dimension is read from a different package's R class than the other five.
			num10 = mContext.getResources().getDimension(com.ralsadex.androidtv.webalbums2D.R.dimen.num10);
			num15 = mContext.getResources().getDimension(R.dimen.num15);
			num20 = mContext.getResources().getDimension(R.dimen.num20);
			num25 = mContext.getResources().getDimension(R.dimen.num25);
			num35 = mContext.getResources().getDimension(R.dimen.num35);
		}
		switch (id) {
		// Cases 0–4 share y = num20 and cases 5–14 share y = num10; only x varies within each
		// group.
		case 0:
			xy[0] = (int) (num35 + num10);
			xy[1] = (int) (num20);
			break;
		case 1:
			xy[0] = (int) (num25 + num10);
			xy[1] = (int) (num20);
			break;
		case 2:
			xy[0] = (int) (num10 + num10);
			xy[1] = (int) (num20);
			break;
		case 3:
			xy[0] = (int) (num10 + num10);
			xy[1] = (int) (num20);
			break;
		case 4:
			xy[0] = (int) (num10);
			xy[1] = (int) (num20);
			break;
		case 5:
			xy[0] = (int) (num25 + num10);
			xy[1] = (int) (num10);
			break;
		case 6:
			xy[0] = (int) (num15 + num10);
			xy[1] = (int) (num10);
			break;
		case 7:
			xy[0] = (int) (num10 + num10);
			xy[1] = (int) (num10);
			break;
		case 8:
			xy[0] = (int) (num10 + num10);
			xy[1] = (int) (num10);
			break;
		case 9:
			xy[0] = (int) (num5 + num5);
			xy[1] = (int) (num10);
			break;
		case 10:
			xy[0] = (int) (num15 + num10);
			xy[1] = (int) (num10);
			break;
		case 11:
			xy[0] = (int) (num5 + num10);
			xy[1] = (int) (num10);
			break;
		case 12:
			xy[0] = (int) (num10 + num10);
			xy[1] = (int) (num10);
			break;
		case 13:
			xy[0] = (int) (num10 + num10);
			xy[1] = (int) (num10);
			break;
		case 14:
			xy[0] = (int) (num5 + num10);
			xy[1] = (int) (num10);
			break;
		// Unknown ids leave both entries at 0, so the cell gets no offset.
		default:
			break;
		}
		return xy;
	}

}
