/*
 * Attaches a new TopAdapter over topUsers to the rank list on message 1 and logs the count; other
 * codes do nothing. topUsers must be set first, as onResponse does.
 */
package com.talmelin.smile.ui.frament;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.talmelin.smile.adapter.TopAdapter;

class TopListHandler extends Handler {
    final TopListFragment owner;

    TopListHandler(TopListFragment listFragment) {
        this.owner = listFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                this.owner.topAdapter = new TopAdapter(this.owner.getActivity(), this.owner.topUsers);
                Log.i("tag1", "人物排行榜数量：" + this.owner.topUsers.size());
                this.owner.topListView.setAdapter(this.owner.topAdapter);
            default:
        }
    }
}
