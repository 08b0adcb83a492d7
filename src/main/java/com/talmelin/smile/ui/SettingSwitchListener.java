/*
 * Push switch: copies the checked state into AppConfig.isPushEnabled and saves the settings; the
 * flag is set first because saveBoolSettings takes no argument.
 */
package com.talmelin.smile.ui;

import android.widget.CompoundButton;

import com.talmelin.smile.framework.AppConfig;

// 开关状态变化监听器
class SettingSwitchListener implements CompoundButton.OnCheckedChangeListener
{
	final SettingActivity activity;

	SettingSwitchListener(SettingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		if (isChecked)
		{
			AppConfig.isPushEnabled = true;
			// 保存设置
			this.activity.setting.saveBoolSettings();
		} else
		{
			AppConfig.isPushEnabled = false;
			// 保存设置
			this.activity.setting.saveBoolSettings();
		}
	}
}
