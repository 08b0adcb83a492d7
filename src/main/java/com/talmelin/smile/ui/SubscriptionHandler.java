/*
 * Keeps the subscription screen in step with the shared lists AppConfig.tabUrls and
 * AppConfig.tabTitles. Every case rewrites both count labels. Then 0 and 1 play a scale animation
 * on the minus or plus badge, 21 attaches the two grid adapters and hides the loading layout, and
 * 22 hands the current lists to the adapters. The add and remove listeners send 1 or 0 before
 * changing the lists and 22 after.
 */
package com.talmelin.smile.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talmelin.smile.framework.AppConfig;

/**
 *
 * 订阅消息处理
 *
 */
class SubscriptionHandler extends Handler {
    final SubscriptionActivity activity;

    SubscriptionHandler(SubscriptionActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            // Each label is built as its label text, the list size and countSuffix, so with 5
            // subscribed entries it reads subscribedLabel, then 5, then countSuffix.
            activity.subscribedCountText
                    .setText(new StringBuilder(
                            String.valueOf(activity.subscribedLabel)).append(
                            AppConfig.tabUrls.size()).append(
                            activity.countSuffix).toString());
            activity.subscriptionTitleText.setText(new StringBuilder(
                    String.valueOf(activity.unsubscribedLabel)).append(
                    AppConfig.tabTitles.size()).append(activity.countSuffix)
                    .toString());
            // Scales from 1 to 0 here and from 0 to 1 in case 1; the remove listener sends 0 and
            // the add listener sends 1.
            activity.startScaleAnimation(activity.subtractCountText, 1, 0);
            break;
        case 1:
            activity.subscribedCountText
                    .setText(new StringBuilder(
                            String.valueOf(activity.subscribedLabel)).append(
                            AppConfig.tabUrls.size()).append(
                            activity.countSuffix).toString());
            activity.subscriptionTitleText.setText(new StringBuilder(
                    String.valueOf(activity.unsubscribedLabel)).append(
                    AppConfig.tabTitles.size()).append(activity.countSuffix)
                    .toString());
            activity.startScaleAnimation(activity.addCountText, 0, 1);
            break;
        case 21:
            activity.subscribedCountText
                    .setText(new StringBuilder(
                            String.valueOf(activity.subscribedLabel)).append(
                            AppConfig.tabUrls.size()).append(
                            activity.countSuffix).toString());
            activity.subscriptionTitleText.setText(new StringBuilder(
                    String.valueOf(activity.unsubscribedLabel)).append(
                    AppConfig.tabTitles.size()).append(activity.countSuffix)
                    .toString());
            // Case 21 only attaches the adapters, so both must already be built when it arrives.
            activity.subscriptionGrid.setAdapter(activity.unsubscribedTagAdapter);
            activity.subscribedGrid
                    .setAdapter(activity.subscribedTagAdapter);
            activity.loadLayout.setVisibility(View.GONE);
            break;
        case 22:
            activity.subscribedCountText
                    .setText(new StringBuilder(
                            String.valueOf(activity.subscribedLabel)).append(
                            AppConfig.tabUrls.size()).append(
                            activity.countSuffix).toString());
            activity.subscriptionTitleText.setText(new StringBuilder(
                    String.valueOf(activity.unsubscribedLabel)).append(
                    AppConfig.tabTitles.size()).append(activity.countSuffix)
                    .toString());
            // Each adapter gets the list it shows, and notifyDataSetChanged then makes its grid
            // redraw with the moved entry.
            activity.unsubscribedTagAdapter.setNames(AppConfig.tabTitles);
            activity.unsubscribedTagAdapter.notifyDataSetChanged();
            activity.subscribedTagAdapter
                    .setNames(AppConfig.tabUrls);
            activity.subscribedTagAdapter.notifyDataSetChanged();
        }
        super.handleMessage(msg);
    }
}
