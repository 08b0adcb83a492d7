/*
 * One-shot layout callback: after the first global layout it unregisters itself, copies the
 * pager's current item into the strip and scrolls the strip to that tab with zero offset.
 */
package com.talmelin.smile.myview;

import android.view.ViewTreeObserver;

class TabStripLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PagerSlidingTabStrip tabStrip;

    TabStripLayoutListener(PagerSlidingTabStrip tabstrip){
        tabStrip = tabstrip;
    }

    @Override
	public void onGlobalLayout()
    {
        tabStrip.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        tabStrip.currentPosition = tabStrip.pager.getCurrentItem();
        tabStrip.scrollToChild(tabStrip.currentPosition, 0);
    }
}
