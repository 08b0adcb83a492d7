/*
 * Serves a fixed list of fragments to a ViewPager by index, and the page count is the list size.
 */
package whu.iss.sric.android;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import java.util.List;

public class PageFragmentAdapter extends FragmentPagerAdapter
{
	private List<Fragment> fragments;
	
	public PageFragmentAdapter(FragmentManager fm, List<Fragment> fragments)
	{
		super(fm);
		Log.i("tag", "faa:" + fragments.size());
		this.fragments = fragments;
	}
	
	@Override
	public Fragment getItem(int position)
	{
		return fragments.get(position);
	}
	
	@Override
	public int getCount()
	{
		return fragments.isEmpty() ? 0 : fragments.size();
	}
	
	/**
	 * The empty body skips FragmentPagerAdapter's own detach, so pages scrolled out of range keep
	 * their fragments attached.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		
	}
}
