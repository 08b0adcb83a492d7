/*
 * Moves the tapped unsubscribed entry to the end of the subscribed list, saves both lists, and
 * asks the handler for the count animation and a grid refresh.
 */
package com.talmelin.smile.ui;

import android.view.View;
import android.widget.AdapterView;

import com.talmelin.smile.framework.AppConfig;

/**
 *
 * @ClassName: SubscriptionAddListener
 * @Description:订阅
 *
 */
class SubscriptionAddListener implements AdapterView.OnItemClickListener {
    final SubscriptionActivity activity;

    SubscriptionAddListener(SubscriptionActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Sent before the lists change, but if the handler runs on this same UI thread it is
        // handled after this method returns, so the counts shown are the new ones.
        activity.handler.sendEmptyMessage(1);
        activity.startTranslateAnimation(view, -10);
        AppConfig.tabUrls.add(AppConfig.tabTitles
                .get(position));
        AppConfig.tabTitles.remove(position);
        activity.setting.saveSubscriptions();
        activity.setting.saveSubscriptionNames();
        activity.handler.sendEmptyMessage(22);
    }
}
