/*
 * Same gesture logic as the offline list's listener, on the online list: the first move of a
 * gesture records its Y, and the first later move with a different Y posts 1 to scrollHandler if
 * the finger moved down or 2 if it moved up. Both listeners write the same fragment fields, and
 * returning false leaves scrolling to the list.
 */
package com.talmelin.smile.ui.frament;

import android.view.MotionEvent;
import android.view.View;

class OnlineTouchListener implements View.OnTouchListener {
    final NewestFragment owner;

    OnlineTouchListener(NewestFragment newestFragment) {
        this.owner = newestFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // Lifting the finger resets the fields, so the next gesture can post again.
            case MotionEvent.ACTION_UP:
            	this.owner.touchStart = true;
                this.owner.scrollDirectionSent = true;
                this.owner.touchStartY = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.owner.touchStart) {
                    this.owner.touchStartY = (double) event.getY();
                    this.owner.touchStart = false;
                }
                if (((double) event.getY()) != this.owner.touchStartY) {
                    if (((double) event.getY()) > this.owner.touchStartY) {
                        if (this.owner.scrollDirectionSent) {
                        	this.owner.scrollDirectionSent = false;
                        	this.owner.scrollHandler.sendEmptyMessage(1);
                            break;
                        }
                    } else if (this.owner.scrollDirectionSent) {
                    	this.owner.scrollDirectionSent = false;
                    	this.owner.scrollHandler.sendEmptyMessage(2);
                        break;
                    }
                }
                break;
        }
        return false;
    }
}
