package com.ralsadex.androidtv.webalbums2D.common.Random;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ralsadex.androidtv.webalbums2D.R;

/**
 * Hands out the start animations by index. It is built before its Activity is attached, so it touches no
 * resource until an animation is loaded.
 */
public class RandomAnimation {
	private final int start_Animation_ID[] = {R.anim.fade_in, R.anim.push_up_in, R.anim.zoom_enter};
	private Context mContext;

	public RandomAnimation(Context context) {
		mContext = context;
	}

	public Animation load_start_Animation(int i) {
		return AnimationUtils.loadAnimation(mContext, start_Animation_ID[i]);
	}
}
