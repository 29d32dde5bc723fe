/*
 * Supplies default background images for photos as drawable resource ids or loaded Drawables. A
 * table of 40 resource ids is the pool. Single picks draw fresh each call, while per-position
 * picks are remembered so a slot keeps its image. Drawables are loaded once into a 24-slot cache
 * through ImageGetter on first use and reused after that.
 */
package com.ralsadex.androidtv.webalbums2D.common.Random;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.ralsadex.androidtv.albums.view.imagewall.ImageGetter;
import com.ralsadex.androidtv.webalbums2D.R;

import java.util.Random;

public class RandomPhotoDefaultBackground {
	final int ID_1 = R.drawable.photo_default_1;
	final int ID_2 = R.drawable.photo_default_2;
	final int ID_3 = R.drawable.photo_default_3;
	final int ID_4 = R.drawable.photo_default_4;
	final int ID_5 = R.drawable.photo_default_5;
	final int ID_6 = R.drawable.photo_default_6;
	final int ID_7 = R.drawable.photo_default_7;
	final int ID_8 = R.drawable.photo_default_8;
	final int ID_9 = R.drawable.photo_default_9;
	final int ID_10 = R.drawable.photo_default_10;
	final int ID_11 = R.drawable.photo_default_11;
	final int ID_12 = R.drawable.photo_default_12;
	final int ID_13 = R.drawable.photo_default_13;
	final int ID_14 = R.drawable.photo_default_14;
	final int ID_15 = R.drawable.photo_default_15;
	final int ID_16 = R.drawable.photo_default_16;
	final int ID_17 = R.drawable.photo_default_17;
	final int ID_18 = R.drawable.photo_default_18;
	final int ID_19 = R.drawable.photo_default_19;
	final int ID_20 = R.drawable.photo_default_20;
	final int ID_21 = R.drawable.photo_default_21;
	final int ID_22 = R.drawable.photo_default_22;
	final int ID_23 = R.drawable.photo_default_23;
	final int ID_24 = R.drawable.photo_default_24;
	final int ID_25 = R.drawable.photo_default_25;
	final int ID_26 = R.drawable.photo_default_26;
	final int ID_27 = R.drawable.photo_default_27;
	final int ID_28 = R.drawable.photo_default_28;
	final int ID_29 = R.drawable.photo_default_29;
	final int ID_30 = R.drawable.photo_default_30;
	final int ID_31 = R.drawable.photo_default_31;
	final int ID_32 = R.drawable.photo_default_32;
	final int ID_33 = R.drawable.photo_default_33;
	final int ID_34 = R.drawable.photo_default_34;
	final int ID_35 = R.drawable.photo_default_35;
	final int ID_36 = R.drawable.photo_default_36;
	final int ID_37 = R.drawable.photo_default_37;
	final int ID_38 = R.drawable.photo_default_38;
	final int ID_39 = R.drawable.photo_default_39;
	final int ID_40 = R.drawable.photo_default_40;
	
	/**
	 * Not read or written by any method here.
	 */
	private int the_Animation_ID = 0;
	private ImageGetter imageGetter;
	/**
	 * Per-position memory of chosen ids; 0 marks a slot not yet chosen, and valid positions run 0
	 * to 39.
	 */
	private int[] randomIDs = new int[40];
	private Drawable[] randomDrawable;
	private final int photo_default_bg_ID[] = {ID_1,ID_2,ID_3,ID_4,ID_5,ID_6,ID_7,ID_8,ID_9,ID_10,ID_11,ID_12,ID_13,ID_14,ID_15,ID_16,ID_17,ID_18,ID_19,ID_20,ID_21,ID_22,ID_23,ID_24,ID_25,ID_26,ID_27,ID_28,ID_29,ID_30,ID_31,ID_32,ID_33,ID_34,ID_35,ID_36, ID_37,ID_38, ID_39,ID_40};
	public RandomPhotoDefaultBackground() {

	}

	/**
	 * Index i must be 0 to 39, or the array access throws.
	 */
	public int load_photo_default_background(int i) {
		return photo_default_bg_ID[i];

	}
	
	/**
	 * Makes a new Random each call and picks from all 40 ids with equal chance, so repeats between
	 * calls are possible.
	 */
	public int getRandomId() {
		// 生成下一个随机数
		Random rand = new Random();
		// Gives an index from 0 to 39.
		int randomNumber = rand.nextInt(40);
		return photo_default_bg_ID[ randomNumber ];
	}

	/**
	 * The first call for a position draws an id and keeps it, and later calls return that same id.
	 * Different positions can still hold the same id.
	 */
	public int getRandomId(int position) {
		if (randomIDs[position] == 0) {
			randomIDs[position] = getRandomId();
		}
		return randomIDs[position];
	}

	/**
	 * Picks one of slots 0 to 7, so over the life of an instance it returns at most 8 distinct
	 * ids.
	 */
	public int getMyRandomId() {
		// 生成下一个随机数
		Random rand = new Random();
		int randomNumber = rand.nextInt(8);
		return getRandomId(randomNumber);
	}
	
	/**
	 * The first call's Resources builds the ImageGetter and fills all 24 slots; Resources passed
	 * in later calls are not used. Position must be 0 to 23.
	 */
	public Drawable getRandomDrawableId(Resources res, int position) {
		if (imageGetter == null) {
			imageGetter = new ImageGetter(res);
		}
		
		if (randomDrawable == null) {
			randomDrawable = new Drawable[24];
			for (int i = 0; i < 24; i++) {
				randomDrawable[i] = imageGetter.getRandomBackgroundDrawable();
			}
		}
		
		return randomDrawable[position];
	}
}
