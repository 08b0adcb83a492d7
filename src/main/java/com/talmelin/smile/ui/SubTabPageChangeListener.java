/*
 * Tracks page changes of the secondary pager on the main screen. Selecting page 0 records
 * AppConfig.currentPage as 1 and reapplies the normal tab state. Page 1 records 2 and applies the
 * alternate tab state. When the activity's reloadRight flag is set, it also refreshes the second
 * right web view with a feed chosen by AppConfig.currentSection and the word-mode flag. The flag
 * is cleared after one reload, so later visits keep the loaded page until something sets the flag
 * again.
 */
package com.talmelin.smile.ui;

import android.support.v4.view.ViewPager;

import com.talmelin.smile.framework.AppConfig;

class SubTabPageChangeListener implements ViewPager.OnPageChangeListener
{
    final MainActivity activity;

    SubTabPageChangeListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position)
    {
        switch (position)
        {
            case 0:
                // currentPage is one-based while the pager position is zero-based, so position 0
                // is stored as 1.
                AppConfig.currentPage = 1;
                MainActivity.applyTabState(activity, AppConfig.currentSection);
                break;
            case 1:
                AppConfig.currentPage = 2;
                activity.setTabStateAlt(AppConfig.currentSection);

                if (activity.reloadRight)
                {
                    // The refresh helper runs even for sections other than 2, 3 and 4, which load
                    // no new URL.
                    activity.secondRightWebHelper.manualRefresh();

                    switch (AppConfig.currentSection)
                    {
                        case 2:

                            // Word mode picks the text-only variant of the feed and records its
                            // name in hotTabName; for example, section 2 with word mode on gives
                            // type jing_all_none_picture.
                            if (AppConfig.isWordMode)
                            {
                                AppConfig.hotTabName = "jing_all_none_picture";
                                MainActivity.secondRightWebView.loadUrl("http://www.app-host.example/android/jokes.php?type=jing_all_none_picture" + AppConfig.versionQueryAmp);
                            }
                            else
                            {
                                AppConfig.hotTabName = "jing_all";
                                MainActivity.secondRightWebView.loadUrl("http://www.app-host.example/android/jokes.php?type=jing_all" + AppConfig.versionQueryAmp);
                            }
                            break;
                        case 3:

                            AppConfig.hotTabName = "tu_dynamic";
                            // Section 3 has a single feed, whatever the word-mode setting.
                            MainActivity.secondRightWebView.loadUrl("http://www.app-host.example/android/jokes.php?type=tu_dynamic" + AppConfig.versionQueryAmp);
                            break;
                        case 4:

                            if (AppConfig.isWordMode)
                            {
                                AppConfig.hotTabName = "hot_all_none_picture";
                                MainActivity.secondRightWebView.loadUrl("http://www.app-host.example/android/jokes.php?type=hot_all_none_picture" + AppConfig.versionQueryAmp);
                            }
                            else
                            {
                                AppConfig.hotTabName = "hot_all";
                                MainActivity.secondRightWebView.loadUrl("http://www.app-host.example/android/jokes.php?type=hot_all" + AppConfig.versionQueryAmp);
                            }
                            break;
                    }

                    // The flag is reset outside the switch, so even an unmatched section uses up
                    // the reload request.
                    activity.reloadRight = false;
                }
                break;

        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }
}
