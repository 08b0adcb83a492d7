/*
 * Shows a six-page introduction in a ViewPager, with an indicator dot whose left margin follows
 * the current page and the finger's drag. Touch events on the pager move the dot live and, when
 * the finger lifts on the last page after a leftward drag, leave for MyFrameActivity; the enter
 * button on page six leaves the same way. Either exit clears AppConfig.isFirstRun, stores the
 * version name read in onCreate, saves through Setting and finishes before starting the next
 * screen. Back exits the whole app through MyApplication.
 */
package com.talmelin.smile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.framework.MyApplication;
import com.talmelin.smile.framework.Setting;
import com.talmelin.smile.framework.VersionHelper;
import com.talmelin.smile.ui.frament.MyFrameActivity;

import java.util.ArrayList;

/**
 * @ClassName: FirstActivity
 * @Description: 首次进入界面
 */
public class FirstActivity extends Activity implements View.OnClickListener, View.OnTouchListener{

	ImageButton comeInButton;
	private ViewPager viewPager;
	ImageView pointImage;
	int pageIndex = 1;
	/**
	 * touchStartX is set on ACTION_DOWN and touchLastX on each ACTION_MOVE; both persist across
	 * gestures, so a tap with no move still sees touchLastX from the previous drag.
	 */
	float touchStartX,touchLastX;
	String versionName;
	VersionHelper versionHelper;
	public Setting setting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_first);
		this.getWindow().setBackgroundDrawable(null);
		
		pointImage = (ImageView)this.findViewById(R.id.point01);		
		viewPager = (ViewPager)this.findViewById(R.id.viewpager);
 
		LayoutInflater inflater = LayoutInflater.from(this);		 
		View view1 = inflater.inflate(R.layout.page1, null);
		View view2 = inflater.inflate(R.layout.page2, null);
		View view3 = inflater.inflate(R.layout.page3, null);
		View view4 = inflater.inflate(R.layout.page4, null);
		View view5 = inflater.inflate(R.layout.page5, null);
		View view6 = inflater.inflate(R.layout.page6, null);
		
		ArrayList<View> pageList = new ArrayList<View>();
		pageList.add(view1);
		pageList.add(view2);
		pageList.add(view3);
		pageList.add(view4);
		pageList.add(view5);
		pageList.add(view6);
 
		// List order fixes the page indexes: view1 is index 0 and view6, the page with the enter
		// button, is index 5.
		ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(this, pageList);		
		viewPager.setAdapter(pagerAdapter);
		// onTouch returns false, so the pager still receives every event and keeps paging
		// normally.
		viewPager.setOnTouchListener(this);
 
		// 页面设置监听器
		viewPager.setOnPageChangeListener(new IndicatorPageListener(this));
		
		// The enter button sits inside the sixth page's inflated view, so it is looked up there
		// rather than in the activity layout.
		comeInButton = (ImageButton)view6.findViewById(R.id.ibt_comein);
		
		comeInButton.setOnClickListener(this);
		
		versionHelper = new VersionHelper(this);
		// Read once here; it reaches AppConfig only when the intro is left.
		versionName = versionHelper.getVersionName();
		
		MyApplication.getInstance().addActivity(this);
		setting = new Setting(this);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.ibt_comein:
			AppConfig.isFirstRun = false;
			AppConfig.versionName = versionName;
			setting.saveFirstRun();
			// Finishing before starting the next screen keeps the intro off the back stack.
			this.finish();			
			startActivity(new Intent(this,MyFrameActivity.class));
			overridePendingTransition(R.anim.left_to_view,  
					R.anim.center_view);	
			break;
		default:
			break;
		}
	}	

	//手指触摸事件
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Read before the pager handles this event, so on ACTION_UP it is still the page the drag
		// started from.
		int index = this.viewPager.getCurrentItem();
		switch (v.getId()) {
		case R.id.viewpager:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchStartX = event.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				touchLastX = event.getX();
				int shiftX = (int) (touchLastX-touchStartX);
				// The dot moves two dot-widths per page, minus one thirteenth of the drag: on
				// index 2 with a 20 px dot and a 130 px leftward drag, shiftX is -130 and transX =
				// 2*20*2 + 10 = 90.
				int transX = (index*pointImage.getWidth()*2) - shiftX/13;
				movePointer(transX);
				break;
			case MotionEvent.ACTION_UP:
				// On lift the dot snaps to the base position of the page read above, whatever the
				// pager does afterwards.
				int positionX = index*pointImage.getWidth()*2;
				movePointer(positionX);
				
				// A leftward drag on the last page, where the pager has nothing further to show,
				// is taken as the wish to leave, and the same steps as the enter button follow.
				if ( index== 5  && (touchLastX-touchStartX) < 0 )  {
					AppConfig.isFirstRun = false;
					AppConfig.versionName = versionName;
					setting.saveFirstRun();
					this.finish();			
					startActivity(new Intent(this, MyFrameActivity.class));
					overridePendingTransition(R.anim.left_to_view,  
							R.anim.center_view);
				}				 
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			break;
		default:
			break;
		}
		return false;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back on the intro ends the whole app instead of returning to an earlier screen.
		MyApplication.getInstance().exitApp();
	}


	@Override
	protected void onResume() {
		super.onResume();
		com.baidu.mobstat.d.a(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		com.baidu.mobstat.d.b(this);
	}
	
	final void movePointer(int positionX) {
		pointImage.setImageDrawable(getResources().getDrawable(R.drawable.first_point_1));
		// getLayoutParams has the static type ViewGroup.LayoutParams, so only width and height are
		// copied; all four margins are set on the next line, left to positionX and the rest to 0.
		ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(pointImage.getLayoutParams());
		marginParams.setMargins(positionX, 0, 0, 0);
		// The dot drawable is reset on every call, and the params are replaced rather than edited
		// in place.
		RelativeLayout.LayoutParams layoutParams =new RelativeLayout.LayoutParams(marginParams);
		pointImage.setLayoutParams(layoutParams);
	}
	 

 
}
