/*
 * Gesture strategy that moves a cursor over the grid currently shown by a GridViewSwitcher. Left
 * and right gestures step mCurrposition within 0 to count-1 and push it to the grid as its
 * selection. Cover clicks the item at a given position, and wave resets the cursor to 0. Left,
 * right and cover do nothing, and return false, until setCurrentActionState(true) has been called.
 * onGetControl focuses the grid and restores the saved cursor as its selection.
 */
package com.ralsadex.androidtv.webalbums2D.recommendAlbums;

import android.util.Log;

import com.ralsadex.gesture.EyeSightEngController;

public class GridActionHandleStrategy implements EyeSightEngController.ActionHandleStrategy {
    private GridViewSwitcher mSwitcher;
    private boolean isExecuteCurrAction;
    private int mCurrposition=0;
    /**
     * Static, so all instances share it. handleCover sets it to true just before clicking an item,
     * and nothing in this class clears it.
     */
    public static boolean isPerformByGestureFlag=false;

    public GridActionHandleStrategy(GridViewSwitcher viewSwitcher) {
        mSwitcher = viewSwitcher;
    }
    public void setPerformByGestureFlag(boolean flag){
        this.isPerformByGestureFlag= flag;
    }
    
    public boolean getPerformByGestureFlag(){
        return isPerformByGestureFlag;
    }    

    public void setCurrentActionState(boolean flag) {
        this.isExecuteCurrAction = flag;
    }

    public boolean getCurrentActionState() {
        return isExecuteCurrAction;
    }

    @Override
    public int getCurrentPosition() {
        return mCurrposition;
    }

    @Override
    public boolean handleCover(int position) {
        // The return value is the action state, so it is false and no click happens while the
        // state is off.
        if (getCurrentActionState()) {
            setPerformByGestureFlag(true);
            mSwitcher.getCurrentGridView().performItemClick(null, position, 0);
        }
        return getCurrentActionState();
    }

    @Override
    public boolean handleLeft() {

        if (false == getCurrentActionState()) {
            return false;
        }
        // Clamped at 0: a left gesture at position 0 leaves cursor and selection unchanged but
        // still returns true.
        if (getCurrentPosition() > 0) {
            mCurrposition--;
            mSwitcher.getCurrentGridView().setSelection(getCurrentPosition());
        }
        return true;
    }

    @Override
    public boolean handleWave() {
        // Only the counter is reset; the grid's selection follows on the next onGetControl or
        // left/right step.
        mCurrposition = 0;
        return true;
    }

    @Override
    public boolean handleRight() {
        Log.v("GridActionHandleStrategy", "handleRight");
        if (false == getCurrentActionState()) {
            return false;
        }
        // Upper bound is read from the current grid each time, so it follows adapter swaps; e.g.
        // with 10 items the cursor stops at 9.
        if (getCurrentPosition() < mSwitcher.getCurrentGridView().getCount() - 1) {
            mCurrposition++;
            mSwitcher.getCurrentGridView().setSelection(getCurrentPosition());
        }
        return true;
    }

    @Override
    public void onGetControl() {
        Log.v("GridActionHandleStrategy", "onGetControl");
        mSwitcher.getCurrentGridView().requestFocus();
        mSwitcher.getCurrentGridView().setSelection(getCurrentPosition());
    }

    @Override
    public void onLoseControl() {
        Log.v("GridActionHandleStrategy", "onLoseControl");
    }

}
