/*
 * Finishes the activity hosting TopPagerFragment when its back layout is clicked; the fragment
 * must still be attached.
 */
package com.talmelin.smile.ui.frament;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final TopPagerFragment owner;

    BackClickListener(TopPagerFragment topPagerFragment) {
        this.owner = topPagerFragment;
    }

    @Override
    public void onClick(View v) {
        this.owner.getActivity().finish();
    }
}
