/*
 * Night-mode switch: stores the checked state in AppConfig.isNightMode, persists the settings and
 * shows or hides the night-mode icon to match.
 */
package com.talmelin.smile.ui;

import android.view.View;
import android.widget.CompoundButton;

import com.talmelin.smile.framework.AppConfig;

// 夜间模式选择变化监听器
class SettingCheckListener implements CompoundButton.OnCheckedChangeListener
{
	final SettingActivity activity;

	SettingCheckListener(SettingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{

		// Both branches assign the flag before calling saveBoolSettings, which takes no argument
		// and so must find the new value already set.
		if (isChecked)
		{
			// 夜间模式打开
			AppConfig.isNightMode = true;
			// 保存设置
			this.activity.setting.saveBoolSettings();
			this.activity.nightModeIcon.setVisibility(View.VISIBLE);
		} else
		{
			// 夜间模式关闭
			AppConfig.isNightMode = false;
			// 保存设置
			this.activity.setting.saveBoolSettings();
			this.activity.nightModeIcon.setVisibility(View.GONE);
		}
	}
}
