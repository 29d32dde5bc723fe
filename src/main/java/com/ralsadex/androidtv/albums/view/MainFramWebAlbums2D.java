/*
 * Hosts three album sections as embedded child activities on one screen and switches among them
 * with a three-slot button carousel moved by the remote's left and right keys. The centre button
 * btn2 is the only one that takes focus. Its key listener steps currentSelected around a ring and
 * slides the buttons with translate animations. When the centre animation ends, the buttons are
 * relabelled and a delayed load of the matching child activity is scheduled. Every load reaches
 * the UI thread through a handler and swaps the child's decor view into main_layout. At start, a
 * background thread triggers the my-album section, which matches the initial selection.
 */
package com.ralsadex.androidtv.albums.view;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.Toast;

import com.ralsadex.androidtv.albums.view.imagewall.LayoutTest;
import com.ralsadex.androidtv.webalbums2D.common.Random.RandomAnimation;
import com.ralsadex.androidtv.webalbums2D.recommendAlbums.RecommendWebAlbums2D;
import com.ralsadex.gesture.R;

public class MainFramWebAlbums2D extends ActivityGroup implements
		Animation.AnimationListener {

	public static final int MENU_ITEM_LOGOUT = Menu.FIRST;
	/**
	 * The three section indices run from 0 to num, and selectLeftOrRight treats them as a ring.
	 */
	public static final int SELECT_TOP = 0;	
	public static final int SELECT_RECOMMAND = 1;	
	public static final int SELECT_MY_ALBUM = 2;	
	private ViewGroup mainlayout;
	private ViewGroup mainframlayout_mainbutton;
	private Gallery gallery;
	private Button btn;
	private Button btn1;
	private Button btn2;
	private Button btn3;
	private Button btn4;
	private Button btn5;
	private ViewGroup btnsContainer;
	private RandomAnimation randomanim = new RandomAnimation(this);
	private Animation anim;
	private View childView;
	/**
	 * Highest section index, so selections stay within 0..num; it also starts currentSelected on
	 * SELECT_MY_ALBUM.
	 */
	final private int num = 2;
	/**
	 * Gallery labels, in the same order as the SELECT_ constants, picked by position modulo their
	 * count in ImageAdapter.
	 */
	private final String[] resIdt = { "本周热榜", "精品推荐", "我的相册" };
	private boolean isMenuAdd;
	private int FOCUS_FLAG = 3;
	private int FOCUS_CONTROL_FLAG = 0;
	private boolean isTabSelected;
	private String switchTxtFlag = "";
	/**
	 * Set when the centre button's animation starts and cleared when it ends; while it is true,
	 * left and right presses are ignored.
	 */
	private boolean isInAnimation;
	/**
	 * Index of the centred section; only selectLeftOrRight changes it, and it stays within 0..num.
	 */
	private int currentSelected=num;
	private Animation mPlayForward1;
	private Animation mPlayForward2;
	private Animation mPlayForward3;
	private Animation mPlayBackward1;
	private Animation mPlayBackward2;
	private Animation mPlayBackward3;
	private Animation mPlayLeftIn;
	private Animation mPlayRightIn;
	
	/**
	 * Posted with a delay after each carousel move and removed on the next press, so quick presses
	 * load only the section where the carousel stops.
	 */
	private Runnable mGetActivityRunnable=new Runnable(){
		
		@Override
		public void run() {
		
			getViewActivity();
			
		}};
	/**
	 * One handler per section, so a load can be requested from any callback and still runs on the
	 * thread that built the activity.
	 */
	private Handler mHandler1 = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			getmainlayout1();
		}
	};
	private Handler mHandler2 = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			getmainlayout2();
		}
	};
	private Handler mHandler3 = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			getmainlayout3();
		}
	};

	private void getmainlayout1() {
		
		// A view can have only one parent, so the previous child window is detached first; this
		// also covers re-adding the same decor view when a section is shown again.
		mainlayout.removeAllViews();
		// Each section has its own id in the local activity manager, so the sections stay separate
		// child activities.
		childView = getLocalActivityManager().startActivity(
				"LOGIN_ModuleID1",
				new Intent(MainFramWebAlbums2D.this,
						LayoutTest.class)).getDecorView();
				         
		mainlayout.addView(childView);
	}

	private void getmainlayout2() {
		
		mainlayout.removeAllViews();
		childView = getLocalActivityManager().startActivity(
				"ModuleID2",
				new Intent(MainFramWebAlbums2D.this,
						RecommendWebAlbums2D.class).addFlags(
						Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT))
				.getDecorView();
		mainlayout.addView(childView);
	}

	private void getmainlayout3() {
		
		mainlayout.removeAllViews();
		// This is the same class as the recommend section, but the request_myalbum extra and the
		// distinct ModuleID3 id make it a separate my-album instance.
		Intent intent = new Intent(MainFramWebAlbums2D.this,
				RecommendWebAlbums2D.class);
		Bundle b=new Bundle();
		b.putBoolean("request_myalbum", true);
		intent.putExtras(b);
		childView = getLocalActivityManager().startActivity(
				"ModuleID3",
				intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT))
				.getDecorView();
		mainlayout.addView(childView);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before content is set, so these calls run ahead of
		// setContentView.
		setFullscreen();
		setNoTitle();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webalbums2d_mainframlayout);
		mainlayout = (ViewGroup) this.findViewById(R.id.main_layout);
		mainframlayout_mainbutton = (ViewGroup) this
				.findViewById(R.id.mainframlayout_mainbutton);
		buttonAdapter = new ImageAdapter(this);
		anim = randomanim.load_start_Animation(num);
		// The thread only posts a message, so the first section is still built on the UI thread by
		// mHandler.
		updataMainViewThread = new Thread(mTasks);
		updataMainViewThread.start();
		initButtuns();
	}

	private void initButtuns() {

		// A forward move shifts every button one slot left: btn1 leaves, btn2 goes to the left
		// slot and btn3 to the centre, while btn5 enters from the right. A backward move mirrors
		// this, with btn4 entering from the left.
		mPlayForward1 = new TranslateAnimation(0, -130, 0, 0);
		mPlayForward2 = new TranslateAnimation(0, -110, 0, -20);
		mPlayForward3 = new TranslateAnimation(0, -110, 0, 20);
		
		mPlayBackward1 = new TranslateAnimation(0, 110, 0, 20);
		mPlayBackward2 = new TranslateAnimation(0, 110, 0, -20);
		mPlayBackward3 = new TranslateAnimation(0, 130, 0, 0);

		mPlayLeftIn = new TranslateAnimation(-130, 0, 0, 0);
		mPlayRightIn = new TranslateAnimation(130, 0, 0, 0);
		
		// Only the centre button's animations get the listener, so onAnimationStart and
		// onAnimationEnd fire once per move rather than once per button.
		mPlayForward2.setAnimationListener(this);
		mPlayBackward2.setAnimationListener(this);
		
		// All the animations share one 400 ms duration, so every button arrives when the centre
		// animation ends.
		mPlayForward1.setDuration(400);		
		mPlayForward2.setDuration(400);
		mPlayForward3.setDuration(400);	
		mPlayBackward1.setDuration(400);		
		mPlayBackward2.setDuration(400);
		mPlayBackward3.setDuration(400);
		mPlayLeftIn.setDuration(400);
		mPlayRightIn.setDuration(400);
		
		btnsContainer = (ViewGroup) this.findViewById(R.id.buttonCotainer);
		btn1 = (Button) this.findViewById(R.id.button1);
		btn2 = (Button) this.findViewById(R.id.button2);
		btn3 = (Button) this.findViewById(R.id.button3);
		btn4 = (Button) this.findViewById(R.id.button4);
		btn5 = (Button) this.findViewById(R.id.button5);
		// Only btn2 can take focus; the other buttons are moved and relabelled around it.
		btn1.setFocusable(false);
		btn3.setFocusable(false);
		btn4.setFocusable(false);
		btn5.setFocusable(false);
		refreshBtnText();
		// Focus that lands on the container is passed on to btn2.
		btnsContainer.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){					
					btn2.requestFocus();		
				}			
				
			}
		});

		btn2.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {
					isTabSelected = true;					
					
				} else {
					isTabSelected = false;

				}
			}
		});

		// Moves on the key-down of left and right and consumes both their down and up so focus
		// stays on btn2; other keys fall through.
		btn2.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				Log.v("key down","key down");
				boolean handled = true;				
				
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_LEFT: {
					
					if (event.getAction() == KeyEvent.ACTION_DOWN)
						selectLeftOrRight(false);	
					
					break;
				}
				case KeyEvent.KEYCODE_DPAD_RIGHT:

				{
					
					
					if (event.getAction() == KeyEvent.ACTION_DOWN)
						selectLeftOrRight(true);	
					
					break;
				}
	
				default:

				{
					handled = false;
					break;
				}
				}
				return handled;
			}

		});
		// A click loads the centred section at once, without the delay used after a move.
		btn2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				switch(currentSelected){
				case SELECT_TOP:
					mHandler1.sendMessage(mHandler1.obtainMessage());
					break;
				case SELECT_RECOMMAND:
					mHandler2.sendMessage(mHandler2.obtainMessage());
					break;
				case SELECT_MY_ALBUM:
					mHandler3.sendMessage(mHandler3.obtainMessage());
					break;
				}
				
			}
		});
	}
	/**
	 * Dispatches to the handler of the centred section; a value outside the three constants does
	 * nothing.
	 */
	private void getViewActivity(){
		switch (currentSelected) {
		case SELECT_TOP:
			mHandler1.sendMessage(mHandler1.obtainMessage());
			break;
		case SELECT_RECOMMAND:
			mHandler2.sendMessage(mHandler2.obtainMessage());
			break;
		case SELECT_MY_ALBUM:
			mHandler3.sendMessage(mHandler3.obtainMessage());
			break;
		default:
			break;
		}
	}
	private void selectLeftOrRight( boolean isForward) {
		Log.v("selectLeftOrRight", "selectLeftOrRight in ");
		// Cancels any pending delayed load, so only the section reached last gets loaded.
		mHandler.removeCallbacks(mGetActivityRunnable);
		if(!isInAnimation){		
			if(isForward){
				// The incoming off-screen buttons are labelled from the selection before it
				// changes, because they show the sections beyond the current neighbours.
				refreshOutBtnText();
				// Wraps forward: from 2 it goes to 2 - 2 = 0; otherwise it adds one, for example 0
				// to 1.
				if(currentSelected>=num){
					currentSelected=currentSelected-num;
				}else{
					currentSelected++;	
					}			
				startSelect(true);						
				
					
			}else{
				refreshOutBtnText();
				// Wraps backward: from 0 it goes to 0 + 2 = 2; otherwise it subtracts one.
				if(currentSelected<=SELECT_TOP){
					currentSelected=currentSelected+num;
				}else {
					currentSelected--;					
					}
			
				startSelect(false);			
					
			}
		}
	}

	/**
	 * The moves are not kept after they end, so the buttons snap back and onAnimationEnd relabels
	 * them for the new selection, which looks like the ring turning by one slot.
	 */
	protected void startSelect( boolean forward){
		
		if(forward){
			btn1.startAnimation(mPlayForward1);
			btn2.startAnimation(mPlayForward2);
			btn3.startAnimation(mPlayForward3);			
			
			btn5.startAnimation(mPlayRightIn);
			btn5.setVisibility(View.VISIBLE);	
		}else{
		
			btn1.startAnimation(mPlayBackward1);
			btn2.startAnimation(mPlayBackward2);
			btn3.startAnimation(mPlayBackward3);
			
			btn4.startAnimation(mPlayLeftIn);
			btn4.setVisibility(View.VISIBLE);	
		}	
		
	}
	/**
	 * Puts the selected section on btn2, the previous one in the ring on btn1 and the next on
	 * btn3; for SELECT_TOP that gives my albums, top and recommend.
	 */
	private void refreshBtnText() {		
		
			switch (currentSelected) {
			case SELECT_TOP:
				btn2.setText(R.string.week_top_label);
				btn3.setText(R.string.recommend_label);
				btn1.setText(R.string.myalbum_label);
				break;
			case SELECT_RECOMMAND:
				btn1.setText(R.string.week_top_label);
				btn2.setText(R.string.recommend_label);
				btn3.setText(R.string.myalbum_label);			
				break;			
			case SELECT_MY_ALBUM:
				btn3.setText(R.string.week_top_label);
				btn1.setText(R.string.recommend_label);
				btn2.setText(R.string.myalbum_label);				
				break;	
			}
		
		
	}

	/**
	 * Example: with SELECT_TOP centred, a forward move brings in btn5 labelled my albums, which
	 * becomes btn3's label once the new selection is recommend.
	 */
	private void refreshOutBtnText(){
		switch (currentSelected) {
		case SELECT_TOP:
			btn4.setText(R.string.recommend_label);
			btn5.setText(R.string.myalbum_label);
			break;
		case SELECT_RECOMMAND:
			btn4.setText(R.string.myalbum_label);
			btn5.setText(R.string.week_top_label);
			break;
		case SELECT_MY_ALBUM:
			btn4.setText(R.string.week_top_label);
			btn5.setText(R.string.recommend_label);
			break;		
		}
	}
	
	/**
	 * This only looks at keys the activity group did not handle.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = super.onKeyDown(keyCode, event);
		if ((!handled) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			switch (event.getKeyCode()) {

			case KeyEvent.KEYCODE_DPAD_DOWN:		
				// When focus is inside the embedded child and nothing lies below the focused view,
				// down moves focus to the button bar, so the carousel can be reached from the
				// content.
				if(childView != null){
					if(childView.hasFocus()){
						View v = childView.findFocus();	
						View  nextfocus = v.focusSearch(View.FOCUS_DOWN);
						if(nextfocus == null){
							mainframlayout_mainbutton.requestFocus();
							handled = true;
						}
					}
				}
				break;
			
			}
		}
		return handled;
	}

	

	// 更新图片
	private Thread updataMainViewThread;

	/**
	 * Any exception from posting is printed, and the thread then ends.
	 */
	private Runnable mTasks = new Runnable() {
		public void run() {
			try {

				updateView();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * This handler also runs the delayed mGetActivityRunnable posts; its own message, sent once by
	 * the start-up thread, loads the my-album section.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			getmainlayout3();
		}
	};

	private void updateView() {

		mHandler.sendMessage(mHandler.obtainMessage());
	}

	private ImageAdapter buttonAdapter;

	/**
	 * Serves an unbounded run of buttons that repeats the three labels, so a Gallery using it can
	 * scroll without reaching an end.
	 */
	public class ImageAdapter extends BaseAdapter {

		int mGalleryItemBackground;
		private Context mContext;

		public ImageAdapter(Context ctx) {

			mContext = ctx;
		}

		public int getCount() {
			// The count is effectively endless; a position only picks a label through position
			// modulo three.
			return Integer.MAX_VALUE;
		}

		public Object getItem(int position) {

			return position;
		}

		public long getItemId(int position) {

			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// A new button is made on every call and convertView is not reused; the field btn
			// holds the last one built.
			btn = new Button(mContext);
			btn.setPadding(10, 10, 10, 10);
			btn.setTextSize(25);
			btn.setTextColor(Color.rgb(255, 255, 255));
			// For example, position 4 gives 4 % 3 = 1, the second label.
			btn.setText(resIdt[position % resIdt.length]);
			btn.setBackgroundResource(R.drawable.btn_selector);
			btn.setLayoutParams(new Gallery.LayoutParams(180, 100));

			btn.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// The text turns black on focus and back to white when focus leaves.
					if (hasFocus) {
						((Button) v).setTextColor(Color.rgb(0, 0, 0));
					} else {
						((Button) v).setTextColor(Color.rgb(255, 255, 255));
					}
				}
			});

			return btn;
		}

	}
	private void viewToast(String suggest){
		
		Toast toast = Toast.makeText(this, suggest, Toast.LENGTH_LONG);		
		// Placed at an offset of 500 by 350 pixels from the top-left corner instead of the default
		// position.
		toast.setGravity(Gravity.TOP | Gravity.LEFT, 500, 350);			
		toast.show();
	}

	/**
	 * 全屏
	 */
	public void setFullscreen() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public void setNoTitle() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);

	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
		MainFramWebAlbums2D.this.finish();
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		btn1.clearAnimation();
		btn2.clearAnimation();
		btn3.clearAnimation();
		
		// Relabels the buttons for the new selection now that they are back in their slots, then
		// hides the two incoming buttons until the next move.
		refreshBtnText();
		btn4.setVisibility(View.INVISIBLE);
		btn5.setVisibility(View.INVISIBLE);
		isInAnimation = false;
		// Waits 500 ms before loading, and selectLeftOrRight removes this post if another press
		// comes first.
		mHandler.postDelayed(mGetActivityRunnable, 500);
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Fired only for btn2's animations, so it marks the whole move as running.
		isInAnimation = true;
		
	}
	public void changeIntent() {

		Intent intent = new Intent();
		intent.setClass(MainFramWebAlbums2D.this, WebAlbumsMain.class);
		this.startActivity(intent);
		// Finishing removes this activity, so the next screen does not return to it.
		finish();
	}
}
