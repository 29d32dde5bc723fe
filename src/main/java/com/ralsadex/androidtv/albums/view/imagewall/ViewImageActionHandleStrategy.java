/*
 * Maps gesture events to focus moves and clicks over a wall of image views. setContainer flattens
 * the non-empty cells of the container's center scroll body into imageList in row order, and
 * currImageNum indexes that list. onGetControl, handleLeft and handleRight focus the view at that
 * index and keep it in v, which handleCover then clicks with the gesture flag raised. Moves and
 * clicks happen only while setCurrentActionState(true) is in effect.
 */
package com.ralsadex.androidtv.albums.view.imagewall;

import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.gesture.EyeSightEngController;

import java.util.ArrayList;
import java.util.List;

public class ViewImageActionHandleStrategy implements EyeSightEngController.ActionHandleStrategy {
	/**
	 * Static, so every instance shares the container last passed to setContainer.
	 */
	private static ScrollerHandler mContainer = null;
	private List<View> imageList = new ArrayList<View>();
	private int currImageNum = 0;
	private View v = null;
	private boolean isExecuteCurrAction = false;
	/**
	 * 判断是否可以执行当前action
	 * @param prepareOK
	 */
	public void setCurrentActionState(boolean prepareOK) {
		isExecuteCurrAction = prepareOK;
	}
	public boolean getCurrentActionState() {
		return isExecuteCurrAction;
	}
	
	/**
	 * Static and public, so it can be read without this instance; handleCover only ever sets it to
	 * true.
	 */
	public static boolean isPerformByGestureFlag = false;
	/**
	 * 判断是调用v的performClick方法后，OnClickListener是否是手势引起的
	 * @param flag
	 */ 
	public void setPerformByGestureFlag(boolean flag) {
		isPerformByGestureFlag = flag;
	}
	public boolean getPerformByGestureFlag() {
		return isPerformByGestureFlag;
	}
	
	public ViewImageActionHandleStrategy() {
		
	}
	
	/**
	 * Must run before onGetControl, or imageList is empty and get throws. currImageNum is kept
	 * here, only brought back to the last image when the rebuilt list is shorter; handleWave
	 * resets it.
	 */
	public void setContainer(ScrollerHandler container){
		mContainer = container;
		
		imageList.clear();
		ViewGroup vView = ((ViewGroup)mContainer.getScrollBody(ScrollerHandler.CENTER));
		for(int i=0;i<vView.getChildCount();i++){
			ViewGroup child_row = (ViewGroup)(vView.getChildAt(i));
			for(int j=0;j<child_row.getChildCount();j++) {
				
				// The cell index counts rows by the current row's width: with 3 views per row, i=1
				// and j=2 give 5.
				boolean isEmpty = mContainer.getScrollBody(ScrollerHandler.CENTER).getContent()
						.isEmpty(i * (child_row).getChildCount() + j);
				
				if (isEmpty == false) {
					imageList.add(child_row.getChildAt(j));
				}
			}			
		}
		if (currImageNum > imageList.size() - 1)
			currImageNum = Math.max(0, imageList.size() - 1);
		
	}
	
	public int getCurrentPosition() {
		return 0;
	}
	public void onGetControl() {
		v = imageList.get(currImageNum);
		v.requestFocus();
	}
	
	public void onLoseControl() {
		
	}
	/**
	 * Clicks v, the view last focused by onGetControl or a move; fist is not read. Returns whether
	 * the action was allowed.
	 */
	public boolean handleCover(int fist) {
		if (this.getCurrentActionState() == true) {
			this.setPerformByGestureFlag(true);
			v.performClick();
		}
		return this.getCurrentActionState();
	}
	
	public boolean handleLeft() {
		boolean result = false;
		if (this.getCurrentActionState() == true) {
			currImageNum = currImageNum - 1;
			// At the first image the step is undone and false returned, so the index never goes
			// below 0.
			if (currImageNum < 0)
				currImageNum = currImageNum + 1;
			else {
				v = imageList.get(currImageNum);
				v.requestFocus();
				result = true;
			}
		}
		return result;
	}
	
	public boolean handleRight() {
		boolean result = false;
		if (this.getCurrentActionState() == true) {
			currImageNum = currImageNum + 1;
			// At the last image the step is undone and false returned: in a list of 5, index 4
			// stays 4.
			if (currImageNum > imageList.size() - 1)
				currImageNum = currImageNum - 1;
			else {
				v = imageList.get(currImageNum);
				v.requestFocus();
				result = true;
			}
		}
		return result;
	}
	public boolean handleWave() {
		// Only resets the index; the first view is focused at the next onGetControl.
		currImageNum = 0;
		return true;
	}
}
