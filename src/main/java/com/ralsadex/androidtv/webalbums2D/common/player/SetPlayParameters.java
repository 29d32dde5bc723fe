/*
 * List screen where the slideshow interval, picture order, animation style and music directory are
 * changed with the left and right keys, then saved when Back is pressed. onCreate first collects
 * the directories of audio files found in the media store under each media device. It then loads
 * the saved values into the select* indexes and builds the adapter, so both see the final
 * directory list. processKey steps the index of the focused row with wrap-around and redraws the
 * rows, and getView renders each row from those indexes. setData maps the indexes back to values,
 * writes them to preferences and sets RESULT_OK.
 */
package com.ralsadex.androidtv.webalbums2D.common.player;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextPaint;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsadex.androidtv.albums.view.imagewall.Utils;
import com.ralsadex.androidtv.webalbums2D.R;
import com.ralsadex.mediadevice.MediaDevice;
import com.ralsadex.mediadevice.MediaDevicesManager;

import java.util.ArrayList;
import java.util.List;

public class SetPlayParameters extends ListActivity {

	private final String TAG = "setPlayParameters";
	/**
	 * These four fields are positions in intervalSet, playOrderSet, playAnimSet and mMusicDirs,
	 * not the stored values themselves.
	 */
	private int selectInterval;
	private int selectOrder;
	private int selectAnimStyle;
	private int selectMusicDirs;
	private ListSettingAdapter2 mAdapter;
	private TextView mTitle;
	/**
	 * Distinct directories that hold audio files; rebuilt by genDirList after each device query
	 * that returns rows.
	 */
	private List<String> mMusicDirs;
	
	
	/**
	 * Row labels from R.array.playTags; the music row uses the label at index 4 (see getView).
	 */
	String[] playtags;
	//设置可选择参数
	public int[] intervalSet = {3, 5, 8, 15};//Seconds
	public int[] playOrderSet = {PlaySettingParams.PLAY_ORDER_NORMAL, PlaySettingParams.PLAY_ORDER_RANDOM};
	public int[] playAnimSet ={PlaySettingParams.ANIM_LEFT_RIGHT, PlaySettingParams.ANIM_UP_DOWN, PlaySettingParams.ANIM_IN_OUT, PlaySettingParams.ANIM_RANDOM};
	/**
	 * Paths of every audio file found across all devices, collected by checkMusicDirs.
	 */
	private  List<String> mMediaItemList =  new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setplayparameters);
		
		mMusicDirs = new ArrayList<String>();
		mTitle = (TextView) findViewById(R.id.setParaTitle);
		mTitle.setText(getResources().getString(R.string.playparameter));
		TextPaint tp = mTitle.getPaint();  
		tp.setFakeBoldText(true);  
		
		playtags = getResources().getStringArray(R.array.playTags);
		
		// Must run before getPreference, which looks up the saved music directory in mMusicDirs.
		getLocalMusicDirs();
		
        getPreference();
        
        
		mAdapter = new ListSettingAdapter2(this);
		// With one directory or none there is nothing to choose, so the music row's arrows are
		// hidden.
		if (mMusicDirs.size() <= 1) {
			mAdapter.setMusicSelectorVisible(false);
		}
		setListAdapter(mAdapter);
	}
	
	
	private void getPreference(){
        int interval = Utils.getIntFromPref(this, PlaySettingParams.PREFERENCE_NAME, PlaySettingParams.KEY_PREF_SLIDE_INTERVAL);
        int playorder = Utils.getIntFromPref(this, PlaySettingParams.PREFERENCE_NAME, PlaySettingParams.KEY_PREF_PLAY_ORDER);
        String musicDirs = Utils.getStrFromPref(this, PlaySettingParams.PREFERENCE_NAME, PlaySettingParams.KEY_PREF_MUSIC_DIRS);
        int animstyle=Utils.getIntFromPref(this, PlaySettingParams.PREFERENCE_NAME, PlaySettingParams.KEY_PREF_ANIM_STYLE);
        
        // -1 counts as no saved value and leaves the index at 0; any other value maps to its
        // position in the set. Example: a saved interval of 8 gives selectInterval 2.
        if (	interval != -1) {		
			selectInterval = getSelectPosition(interval, intervalSet);
		}
		if (playorder != -1) {
			selectOrder = getSelectPosition(playorder, playOrderSet);
		}
		if (animstyle != -1) {
			selectAnimStyle = getSelectPosition(animstyle, playAnimSet);
		}
		// The directory is matched as an exact string; an unknown or missing path selects the
		// first directory.
		selectMusicDirs = getSelectPathsPostion(musicDirs);
	}
	
	// returns 0 when the value is not in the set
 	private int getSelectPosition(int param, int[] iSet) {
		for (int i = 0; i < iSet.length; i++) {
			if (param == iSet[i]) return i;
		}
		return 0;
	}
	
	// returns 0 when the path is not in the list
	private int getSelectPathsPostion(String musicDirs) {
		for (int i = 0; i < mMusicDirs.size(); i++) {
			if (mMusicDirs.get(i).equals(musicDirs)) return i;
		}
		return 0;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i(TAG, "onKeyDown " + String.valueOf(keyCode));
		
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// On Back the values are saved and the result set, and the key still goes on to the
			// default handling below.
			setData();
			break;
			
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:{ 
			processKey(keyCode);
			}
			break;
			
		default: ;
		}
		// Every key, including those handled above, is also passed to the superclass.
		return super.onKeyDown(keyCode, event);
	}
	
	private void setData() {
		Intent data = new Intent();
		// Each index maps back to its value; for example selectInterval 1 saves 5 seconds.
		int interval = intervalSet[selectInterval];
		int playorder = playOrderSet[selectOrder];
		int animstyle= playAnimSet[selectAnimStyle];
		String path;
		
		// When no directories were found, a fixed default path is stored instead of looking up an
		// index in the empty list.
		if (mMusicDirs.size() != 0) {
			 path = mMusicDirs.get(selectMusicDirs);
			Utils.saveStrInPref(this, PlaySettingParams.PREFERENCE_NAME, PlaySettingParams.KEY_PREF_MUSIC_DIRS, path);
			
		} else {
			Utils.saveStrInPref(this, PlaySettingParams.PREFERENCE_NAME, PlaySettingParams.KEY_PREF_MUSIC_DIRS, "/mnt/sdcard");
			Log.d(TAG, "music dir reset to default /mnt/sdcard.");
		}
		
        Utils.saveIntInPref(this, PlaySettingParams.PREFERENCE_NAME, PlaySettingParams.KEY_PREF_SLIDE_INTERVAL, interval);
        Utils.saveIntInPref(this, PlaySettingParams.PREFERENCE_NAME, PlaySettingParams.KEY_PREF_PLAY_ORDER, playorder);
        Utils.saveIntInPref(this, PlaySettingParams.PREFERENCE_NAME, PlaySettingParams.KEY_PREF_ANIM_STYLE, animstyle);
		
		// Only the result code is returned; the values themselves travel through the preference
		// file.
		setResult(RESULT_OK);		
	}
	
	public void processKey(int keyCode)
	 {
	 	// The focused row chooses which setting changes; rows 0 to 3 match getView's positions.
	 	int listFocus = getSelectedItemPosition();
	 	// Right steps forward and left steps back, each wrapping around: with four intervals,
	 	// right from index 3 goes to 0 and left from 0 goes to 3.
	 	boolean rightPressed = (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) ? true : false;
	 	
		switch(listFocus) {
			case 0://set interval
			{
				if (rightPressed) {
					selectInterval ++;
					if(selectInterval > (intervalSet.length - 1)) {
						selectInterval = 0;
					}
				} else {
					selectInterval --;
					if(selectInterval < 0) {
						selectInterval = (intervalSet.length - 1);
					}
				}
				
			}				
				break;				
			case 1://set picture order
			{
				if (rightPressed) {
					selectOrder++;
					if(selectOrder > (playOrderSet.length - 1)) {
						selectOrder = 0;
					}
				} else {
					selectOrder --;
					if(selectOrder < 0) {
						selectOrder = (playOrderSet.length - 1);
					}
				}
				
			}	
				break;
				case 2://set picture anim style
			{
				if (rightPressed) {
					selectAnimStyle++;
					if(selectAnimStyle > (playAnimSet.length - 1)) {
						selectAnimStyle = 0;
					}
				} else {
					selectAnimStyle--;
					if(selectAnimStyle < 0) {
						selectAnimStyle= (playAnimSet.length - 1);
					}
				}
			}
				break;
			case 3:// select music dir
			{
				// Wraps over mMusicDirs; with a single directory, both keys leave the index at 0.
				if (rightPressed) {
					selectMusicDirs += 1;
					if (selectMusicDirs > mMusicDirs.size() - 1) {
						selectMusicDirs = 0;
					}
					
				} else {
					selectMusicDirs -= 1;
					if (selectMusicDirs < 0) {
						selectMusicDirs = mMusicDirs.size() - 1;
					}
				}
			}	
				break;			
			default:
				Log.e(TAG, "processLeftKey invalid focus id");
		}
		// Redraws the visible rows so that getView shows the new choice.
		getListView().invalidateViews();
	}
	
	/**
	 * Shows one row fewer than there are playTags labels; row 3 takes its label and value from
	 * index 4, so label index 3 is never shown.
	 */
	public class ListSettingAdapter2 extends BaseAdapter{
		private final String TAG = "myAdapter";
		private boolean musicSelectorVisible = true;
		private LayoutInflater mInflater;
		/**
		 * Display names indexed by the stored code values (PLAY_ORDER_* and ANIM_*), not by the
		 * select* positions.
		 */
		public String[] playOrderSetNames;
        public String[] playAnimSetNames;

        public ListSettingAdapter2(Context context){
			Log.i(TAG, "myAdapter entry");
			mInflater = LayoutInflater.from(context);
			playOrderSetNames = getResources ().getStringArray(R.array.play_mode_array);
            playAnimSetNames = getResources ().getStringArray(R.array.anim_style_mode);
		}
		
		@Override
		public int getCount() {
			return playtags.length - 1;
		}
	
		@Override
		public Object getItem(int position) {
			return position;
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public void setMusicSelectorVisible(boolean visible) {
			musicSelectorVisible = visible;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			
			// Recycled rows keep their TextViews in a ViewHolder tag, so they are not looked up
			// again.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.setparameteritem, null);
				holder = new ViewHolder();
				holder.textTag = (TextView) convertView.findViewById(R.id.paraTag);
				holder.textSelect = (TextView) convertView.findViewById(R.id.paraSelect);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			if (position == 3) {//music item
				holder.textTag.setText(playtags[position + 1]);
				holder.textSelect.setText(getItemSelectText(position + 1));
			} else {
				holder.textTag.setText(playtags[position].toString());
				holder.textSelect.setText(getItemSelectText(position));
			}
			// Visibility is set on every bind because a recycled row may previously have had its
			// arrows hidden.
			if (position == 3 && musicSelectorVisible == false) {
				refreshSelectorVisible(convertView, false);
			} else {
				refreshSelectorVisible(convertView, true);
			}
			return convertView;
		}
		
		/**
		 * Takes the playTags index, not the row number: 4 means the music directory, and 3 gives
		 * null.
		 */
		private String getItemSelectText(int position) {
			String ret = null;
			switch(position) {
				case 0:
					// For example, selectInterval 2 shows 8S.
					ret = String.valueOf(intervalSet[selectInterval]) + "S";
					break;
	
				case 1:
					ret = playOrderSetNames[playOrderSet[selectOrder]];
					break;
				case 2:
					ret = playAnimSetNames[playAnimSet[selectAnimStyle]];
					break;                    
				case 4: {
							if (mMusicDirs.size() != 0) {
								ret = mMusicDirs.get(selectMusicDirs);
							} else {
								ret = "/mnt/sdcard";
							}
						}               
						break;
			}
			return ret;
		}
		
		private void refreshSelectorVisible(View view, boolean visible) {
			if (visible) {
				view.findViewById(R.id.left).setVisibility(View.VISIBLE);
				view.findViewById(R.id.right).setVisibility(View.VISIBLE);
			} else {
				view.findViewById(R.id.left).setVisibility(View.INVISIBLE);
				view.findViewById(R.id.right).setVisibility(View.INVISIBLE);
			}
		}
	
		private class ViewHolder {
			TextView textTag;
			TextView textSelect;
		}
	}
	
	
	// query music dirs on all media devices
	public void getLocalMusicDirs() {
		
		List<MediaDevice> mds;
		// Each device path is queried in turn, and all results add to the same mMediaItemList.
		MediaDevicesManager deviceManager = MediaDevicesManager.obtinInstance();
		mds = deviceManager.getDeviceList();
		
		for (MediaDevice md : mds) {
			Log.d(TAG, "mds.size() " + mds.size());
			checkMusicDirs(md.path());
		}
	}
	
	/**
	 * Finds media-store audio whose file path contains the device path anywhere, adds each path to
	 * mMediaItemList and rebuilds mMusicDirs from the whole list.
	 */
	public void checkMusicDirs(String path) {
		
		Log.d(TAG, "checkMusicDirs " + path);  

		Uri AUDIO_URL = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI; 
		String[] clos = { MediaStore.Audio.AudioColumns._ID, 
						  MediaStore.Audio.AudioColumns.DISPLAY_NAME,
						  MediaStore.Audio.AudioColumns.SIZE,
						  MediaStore.Audio.AudioColumns.DATA}; 
		String condition = MediaStore.Audio.Media.DATA + " LIKE ?"; 
		// The path is passed as a bound argument, but % or _ inside it still act as LIKE
		// wildcards.
		String[] conditionArgs = { "%" + path + "%" };
		Log.d(TAG, "Condition: " + condition);
        Cursor mCur =  getContentResolver().query(AUDIO_URL, clos, condition, conditionArgs, null); 
        
        if (null == mCur) {
        	Log.d(TAG, "checkMusicDirs  mCur is null************");
        } else {
        	Log.d(TAG, "checkMusicDirs  mCur count is " + mCur.getCount());
        }
        
        if (null != mCur && mCur.moveToFirst()) 
        { 
	        	do { 
		            int title_cols = mCur.getColumnIndex(MediaStore.Audio.AudioColumns.DISPLAY_NAME);        
		            int id_cols = mCur.getColumnIndex(MediaStore.Audio.AudioColumns._ID); 
		            int data_cols = mCur.getColumnIndex(MediaStore.Audio.AudioColumns.DATA); 
		
		            @SuppressWarnings("unused")
					String titles = mCur.getString(title_cols);
		            String downloadPath = mCur.getString(data_cols);
		   
		            Log.d(TAG, "dataSource: " + downloadPath); 
		            @SuppressWarnings("unused")
		            long id = mCur.getLong(id_cols);
		            
		            mMediaItemList.add(downloadPath);
	            } while (mCur.moveToNext()); 	            
	            
	            // Rebuilt from every path seen so far, so directories from earlier devices stay in
	            // the list.
	            mMusicDirs = genDirList();
        } 
                
        // The cursor is closed whether or not rows were found.
        if (mCur != null) {
        	mCur.close();
        }
	}
	
	/**
	 * Takes the part of each file path before its last slash as the directory and keeps the first
	 * occurrence of each, in discovery order. Example: /a/b/x.mp3 and /a/b/y.mp3 give the single
	 * entry /a/b.
	 */
	private List<String> genDirList() {
	
		List<String> dirlist = new ArrayList<String>();
		String songName;
		String dataSource;
		
        //收集音乐文件所在的目录，不重复
        for(int i=0;i<mMediaItemList.size();i++)
        {
        	songName = mMediaItemList.get(i);
        	Log.i(TAG, "dev---songName: " + songName);
        	int index = songName.lastIndexOf("/");
			dataSource = songName.substring(0, index);
			Log.i(TAG, "dev---dataSource: " + dataSource);
			
			if (findDir(dirlist, dataSource) == false) {
				Log.i(TAG, "dev---new dataSource: " + dataSource);
				dirlist.add(dataSource);
			}
        }
		return dirlist;
	}
	
	/**
	 * Linear exact-match search over the distinct directories collected so far.
	 */
	private boolean findDir(List<String> dirlist, String dir) {
		boolean ret = false;
		for (int i = 0; i < dirlist.size(); i++) {
			String item = dirlist.get(i);
			if (item.equals(dir)) {
				ret = true;
				break;
			}
		}
		return ret;
	}
	
}
