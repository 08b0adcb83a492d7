package whu.iss.sric.android;

import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ViewGroup;

import java.util.List;

public class PageFragmentAdapter extends android.support.v4.app.k
{
	private List<Fragment> fragments;
	
	public PageFragmentAdapter(android.support.v4.app.f fm, List<Fragment> fragments)
	{
		super(fm);
		Log.i("tag", "faa:" + fragments.size());
		this.fragments = fragments;
	}
	
	@Override
	public Fragment a(int position)
	{
		return fragments.get(position);
	}
	
	@Override
	public int getCount()
	{
		return fragments.isEmpty() ? 0 : fragments.size();
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		
	}
}
