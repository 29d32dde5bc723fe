/*
 * Holds a volume level and notifies a listener on each step. up and down move the level by one and
 * clamp it to 0..100 before calling onVolumeChange. setVolume stores any value without clamping or
 * notifying.
 */
package com.ralsadex.androidtv.webalbums2D.common.player;

/**
 * 音量调节类
 * 
 */

public class MusicController {

	private int mVolume;
	private OnVolumeChangeListener mListener;


	public MusicController() {
		this(0);
	}

	public MusicController(int volume) {
		setVolume(volume);
	}


	public void setOnVolumeListener(OnVolumeChangeListener listener) {
		mListener = listener;
	}
	
	
	public void setVolume(int vol){
		mVolume = vol;
	}
	/**
	 * 获取当前音量值
	 */
	public int getVolume(){
		return mVolume;
	}

	/**
	 * 提高音量,范围值为[0-100]，依次调节的时候，精度为1
	 */
	public void up() {
		mVolume++;
		if(mVolume >100){
			mVolume = 100;
		}
		
		listenerHandle();
	}

	/**
	 * 降低音量
	 */
	public void down() {
		mVolume--;
		if(mVolume < 0){
			mVolume = 0;
		}
		
		listenerHandle();
	}
	

	private void listenerHandle(){
		// Needs setOnVolumeListener to have been called first, because mListener is null until
		// then.
		mListener.onVolumeChange(mVolume);
	}

	/**
	 * 音量改变监听类
	 */
	public static interface OnVolumeChangeListener {
		/**
		 *@param volume当前音量值[0-100]
		 */
		abstract void onVolumeChange(int volume);
	}

}
