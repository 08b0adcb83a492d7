/*
 * Drives the main three-page pager. Each page selection shows or hides the title bar, stores a
 * one-based AppConfig.currentPage and updates the tab styling. If that page's reload flag on the
 * activity is set, it refreshes the page's web helper, loads its feed once and clears the flag.
 * Page 0 loads the default or text-only feed, page 1 a subscription feed built from
 * AppConfig.categoryNames, and page 2 either the current theme or the hot feed.
 */
package com.talmelin.smile.ui;

import android.support.v4.view.ViewPager;

import com.talmelin.smile.framework.AppConfig;

class TabPageChangeListener implements ViewPager.OnPageChangeListener
{
	final MainActivity activity;
	
	TabPageChangeListener(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onPageSelected(int position)
	{
		switch (position) 
		{
			case 0:
				activity.showTitleBar();
				AppConfig.currentPage = 1;
				MainActivity.applyTabState(activity, AppConfig.currentSection); 
				if (activity.reloadLeft) 
				{
					activity.leftWebHelper.manualRefresh();
					
					if (AppConfig.isWordMode) 
					{
						AppConfig.defaultTab = "none_picture";
						MainActivity.leftWebView.loadUrl("http://www.app-host.example/android/jokes.php?type=none_picture" + AppConfig.versionQueryAmp);
					} 
					else 
					{
						AppConfig.defaultTab = "index";
						MainActivity.leftWebView.loadUrl("http://www.app-host.example/android/jokes.php?type=index" + AppConfig.versionQueryAmp);
					}
					
					activity.reloadLeft = false;
				}
				break;
			case 1:
				activity.showTitleBar();
				AppConfig.currentPage = 2;
				activity.selectMainTab();
				
				if (activity.reloadMiddle) 
				{
					activity.settings.loadSubscriptions();		
					activity.settings.loadSubscriptionList();
					// 重新加载订阅页面
					if (AppConfig.categoryNames.size() > 0) 
					{
						// Joins the category names with commas and no trailing comma; for example,
						// names A, B and C give "A,B,C".
						String tagList = "";
						for (int i = 0; i < AppConfig.categoryNames.size(); i++) 
						{
							tagList += AppConfig.categoryNames.get(i);
							if (i != AppConfig.categoryNames.size() -1 ) {
								tagList += ",";
							}
						}
						
						activity.middleWebHelper.manualRefresh();					
						MainActivity.middleWebView.loadUrl("http://www.app-host.example/android/jokes.php?version=1&type=dingyue&tagsclassid=" + tagList + AppConfig.versionQueryAmp);
					} 
					else 
					{
						// With no subscriptions a bundled local tip page is shown instead, and
						// middleWebHelper is not refreshed.
						MainActivity.middleWebView.loadUrl("file:///android_asset/dingyue_tip.html");
						}
					
					activity.reloadMiddle = false;
				}
				break;
			case 2:				
				activity.hideTitleBar();
				AppConfig.currentPage = 3;
				activity.setTabStateAlt(AppConfig.currentSection);
				
				if (activity.reloadRight) 
				{
					activity.rightWebHelper.manualRefresh();
					
					// A non-empty themeName means a theme is active: its title replaces the tab
					// text and its URL is loaded, and the title bar stays hidden.
					if (!AppConfig.themeName.equals("")) 
					{
						AppConfig.hotTabName = "专题";
						activity.tabTwoText.setText(AppConfig.themeName);
						MainActivity.rightWebView.loadUrl(AppConfig.themeUrl + AppConfig.versionQueryAmp);
					} 
					else
					{
						// Without a theme, the title bar hidden above is shown again and the tab
						// falls back to the hot-clicks label.
						activity.showTitleBar();
						activity.tabTwoText.setText("热门点击");
						if (AppConfig.isWordMode) 
						{
							AppConfig.hotTabName = "hot_none_picture";
							MainActivity.rightWebView.loadUrl("http://www.app-host.example/android/jokes.php?type=hot_none_picture" + AppConfig.versionQueryAmp);
						} 
						else 
						{
							AppConfig.hotTabName = "hot";
							MainActivity.rightWebView.loadUrl("http://www.app-host.example/android/jokes.php?type=hot" + AppConfig.versionQueryAmp);
						}
					}					
					activity.reloadRight = false;
				}
				break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
