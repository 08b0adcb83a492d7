/*
 * Runs on the looper of the thread that built NewestFragment and applies load results to its views
 * and paging fields. Codes 1 and 2 show the online list after a first page or a merged next page;
 * 11 shows the shuffled offline list; 43 and 44 toast and then post 11; 45 handles an empty list.
 * Every message, whatever its code, ends by refreshing the online adapter when pages has rows and
 * by calling finishLoading.
 */
package com.talmelin.smile.ui.frament;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talmelin.smile.adapter.FrameAdapter;
import com.talmelin.smile.adapter.OfflineAdapter;
import com.talmelin.smile.framework.AppConfig;

class NewestMessageHandler extends Handler {
    final NewestFragment owner;

    NewestMessageHandler(NewestFragment newestFragment) {
        this.owner = newestFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Read before the switch so every code updates remainingCount; code 1 then zeroes it and
        // code 2 reads it again after merging.
        owner.remainingCount = owner.dataManager.getPosition();
        switch (msg.what) {
            case 1:
            	owner.offlineMode = false;
            	owner.updateListVisibility();
                // A new adapter per first page, with nextPageNumber back to 2 so the scroll
                // listener next asks for page 2.
                owner.pageAdapter = new FrameAdapter(owner.getActivity(), owner.pages);
                owner.pageAdapter.setSetBack(owner.baseUrl.equals(AppConfig.themeUrl));
                owner.pageAdapter.setTopBadge(owner.isRankMode);
                owner.onlineListView.setAdapter(owner.pageAdapter);
                owner.nextPageNumber = 2;
                owner.remainingCount = 0;
                owner.hasMore = true;
                owner.refreshable = true;
                break;
            case 2:
            	owner.offlineMode = false;
            	owner.updateListVisibility();
                owner.dataManager.mergeLists(owner.pages, owner.pendingPages);
                owner.remainingCount = owner.dataManager.getPosition();
                owner.nextPageNumber++;
                // If the merge leaves getPosition() at 0, hasMore stays false from the scroll
                // listener and no more pages are requested.
                if (owner.remainingCount != 0) {
                    owner.hasMore = true;
                }
                owner.refreshable = true;
                break;
            case 11:
                owner.offlineMode = true;
                owner.updateListVisibility();
                owner.loadOfflinePages();
                // The offline adapter is built once; later 11 messages only notify it after
                // loadOfflinePages reshuffles the list.
                if (owner.offlineAdapter == null) {
                    owner.offlineAdapter = new OfflineAdapter(owner.getActivity(), owner.offlinePages);
                    owner.offlineListView.setAdapter(owner.offlineAdapter);
                }
                owner.offlineAdapter.notifyDataSetChanged();
                owner.refreshable = false;
                break;
            case 43:
                Toast.makeText(owner.getActivity(), "连网失败", Toast.LENGTH_SHORT).show();
                owner.messageHandler.sendEmptyMessage(11);
                break;
            case 44:
                Toast.makeText(owner.getActivity(), "没有网络", Toast.LENGTH_SHORT).show();
                owner.offlineMode = true;
                owner.messageHandler.sendEmptyMessage(11);
                break;
            case 45:
                // An empty list falls back to offline only when AppConfig.isNetworkConnected is false;
                // otherwise it just toasts.
                if (owner.pages.size() == 0) {
                    if (AppConfig.isNetworkConnected) {
                        Toast.makeText(owner.getActivity(), "没有数据", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    owner.offlineMode = true;
                    owner.messageHandler.sendEmptyMessage(11);
                    break;
                }
                break;
        }
        if (owner.pages.size() > 0 && owner.pageAdapter != null) {
            owner.pageAdapter.notifyDataSetChanged();
            // firstLoad clears only once a message finds rows and an adapter, which lets the
            // scroll listener start paging.
            owner.firstLoad = false;
        }
        owner.finishLoading();
    }
}
