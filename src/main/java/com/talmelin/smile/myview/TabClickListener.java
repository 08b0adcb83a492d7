/*
 * Click handler bound to one tab index; when clicked, it switches the strip's pager to that page.
 */
package com.talmelin.smile.myview;

import android.view.View;

class TabClickListener
    implements View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        tabStrip.pager.setCurrentItem(position);
    }

    TabClickListener(PagerSlidingTabStrip tabstrip, int i)
    {
        tabStrip = tabstrip;
        position = i;
    }

    private final int position;
    final PagerSlidingTabStrip tabStrip;
}
