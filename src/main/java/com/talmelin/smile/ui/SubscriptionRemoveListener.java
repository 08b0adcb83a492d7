/*
 * Moves the tapped subscribed entry to the end of the unsubscribed list, saves both lists, and
 * signals the handler to animate the counts and refresh the grids.
 */
package com.talmelin.smile.ui;

import android.view.View;
import android.widget.AdapterView;

import com.talmelin.smile.framework.AppConfig;

/**
 *
 * @ClassName: SubscriptionRemoveListener
 * @Description:删除
 *
 */
class SubscriptionRemoveListener implements AdapterView.OnItemClickListener {
    final SubscriptionActivity activity;
    
    SubscriptionRemoveListener(SubscriptionActivity activity) {
        this.activity = activity;
    }
    
    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        activity.handler.sendEmptyMessage(0);
        // Slides the tapped cell by 10, the opposite direction to the add listener's -10.
        activity.startTranslateAnimation(view, 10);
        AppConfig.tabTitles.add(AppConfig.tabUrls
                .get(position));
        // The entry is read with get before remove, so position still refers to the tapped entry
        // when it is copied.
        AppConfig.tabUrls.remove(position);
        activity.setting.saveSubscriptions();
        activity.setting.saveSubscriptionNames();
        activity.handler.sendEmptyMessage(22);

    }
}
