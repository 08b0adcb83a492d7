/*
 * Watches gestures on the offline list and shows or hides the return-to-top button by their
 * direction, one message per gesture. It shares touchStart, touchStartY and scrollDirectionSent
 * with OnlineTouchListener through the fragment, and returns false so the list still scrolls.
 */
package com.talmelin.smile.ui.frament;

import android.view.MotionEvent;
import android.view.View;

class OfflineTouchListener implements View.OnTouchListener {
    final NewestFragment owner;

    OfflineTouchListener(NewestFragment newestFragment) {
        this.owner = newestFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // The first move, not the down event,
            // records the start Y.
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
                // Example: a first move at Y 300 then a move to 340 posts 1, showing the button; a
                // move to 260 instead posts 2, hiding it. An equal Y posts nothing and leaves the
                // flag set.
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
