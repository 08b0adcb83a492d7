/*
 * Shows a single TopPagerFragment in the fragmentmain container and, when AppConfig.isNightMode is
 * set, the night-mode image.
 */
package com.talmelin.smile.ui.frament;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.ui.R;

public class TopFrameActivity extends FragmentActivity {

	private FragmentTransaction fragmentTransaction = getSupportFragmentManager()
			.beginTransaction();// 获取碎片事务对象
	
	ImageView nightModeImage;// 夜间模式
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activitymain);
		// The transaction field was begun when this activity object was built. It is committed
		// once here, and a second commit would throw.
		fragmentTransaction.add(R.id.fragmentmain, new TopPagerFragment());// 动态添加主体碎片模块
		fragmentTransaction.commit();
		
		initViews();
	}

	private void initViews() {
		nightModeImage = (ImageView) findViewById(R.id.night_mode);

		if (AppConfig.isNightMode) {// 夜间模式
			nightModeImage.setVisibility(View.VISIBLE);
		} else {
			nightModeImage.setVisibility(View.GONE);
		}
	}

}
