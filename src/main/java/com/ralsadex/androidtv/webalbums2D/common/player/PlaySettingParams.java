/*
 * Shared constants for the slideshow settings: the preference file name and the keys that
 * SetPlayParameters reads and writes, plus the int codes stored under the play-order and animation
 * keys. These codes also index the display-name arrays in the settings list, so their values must
 * stay in step with those arrays.
 */
package com.ralsadex.androidtv.webalbums2D.common.player;

public class PlaySettingParams {

	//perference file name	
	public static final String PREFERENCE_NAME = "image_player"; 
	//存放key值，通过key值，获取 存放的播放参数
	public static final String KEY_PREF_SLIDE_INTERVAL = "slideInterval";
	public static final String KEY_PREF_PLAY_ORDER = "playOrder"; 
	public static final String KEY_PREF_MUSIC_DIRS = "musicDirs"; 
	public static final String KEY_PREF_ANIM_STYLE = "animStyle"; 
	public static final String KEY_PREF_START_MUSIC_FIRST = "needStart";
	
	//顺序播放图片
	public static final int PLAY_ORDER_NORMAL = 0;
	//随机播放图片
	public static final int PLAY_ORDER_RANDOM = 1;
	//图片走向
	public static final int ANIM_LEFT_RIGHT = 0;
	public static final int ANIM_UP_DOWN = 1;
	public static final int ANIM_IN_OUT = 2;
	public static final int ANIM_RANDOM = 3;
	

}
