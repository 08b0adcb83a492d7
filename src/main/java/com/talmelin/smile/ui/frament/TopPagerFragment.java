/*
 * Builds a three-page ViewPager: two NewestFragment feeds with different URLs and a
 * TopListFragment ranking, each with a tab made of an icon and a label. Swiping calls
 * onPageSelected and tab clicks call onClick, and both route through selectTab so the highlighted
 * tab follows the current page. The back layout closes the activity through BackClickListener. Tab
 * index, page index and list order all share the same numbering 0 to 2.
 */
package com.talmelin.smile.ui.frament;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmelin.smile.ui.R;

import java.util.ArrayList;
import java.util.List;

import whu.iss.sric.android.PageFragmentAdapter;

/**
 * TopListActivity的封装碎片
 */
public class TopPagerFragment extends Fragment  implements ViewPager.OnPageChangeListener,View.OnClickListener{
	View rootView;

	ViewPager pager;//页卡的容器
	RelativeLayout praiseTab;// 最新点赞
	RelativeLayout commentTab;// 最新评论
	RelativeLayout rankTab;// 人物排行
	ImageView praiseIcon;
	ImageView commentIcon;
	ImageView rankIcon;
	TextView praiseText;
	TextView commentText;
	TextView rankText;
	private List<Fragment> fragments;
	PageFragmentAdapter pagerAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent; initViews needs rootView set first.
		rootView = inflater.inflate(R.layout.activity_top, null);
		initViews();
		super.onActivityCreated(savedInstanceState);
		return rootView;
	}
	
	/**
	 * 初始化碎片
	 */
	private void initViews() {
		fragments = new ArrayList<Fragment>();

		// 最新点赞
		NewestFragment likeFragment = new NewestFragment();
		// The URL ends with a page parameter because NewestFragment appends page numbers to it;
		// mark 3 turns on its rank mode.
		setFragmentArgs(likeFragment, "http://www.jokesite.example/android/index.php?action=6&row=8&page=",3);
		// 最新评论
		NewestFragment commentFragment = new NewestFragment();
		setFragmentArgs(commentFragment, "http://www.jokesite.example/android/index.php?action=220&row=8&page=", 3);  
		// 人物评价排行榜
		TopListFragment rankFragment = new TopListFragment();

		// 添加到列表中
		fragments.add(likeFragment);
		// The order added gives page indexes 0, 1, 2, matching the tab numbers in selectTab and
		// onClick.
		fragments.add(commentFragment);
		fragments.add(rankFragment);

		pager = (ViewPager) rootView.findViewById(R.id.viewpager);
		// support-v4 r7 has no child fragment manager: the pages join the activity's one, which finds
		// the pager by its id in the activity's views.
		pagerAdapter = new PageFragmentAdapter(getFragmentManager(),
				fragments);
		pager.setAdapter(pagerAdapter);

		// 选项卡控件
		praiseTab = (RelativeLayout) rootView
				.findViewById(R.id.relative_praise_top);
		commentTab = (RelativeLayout) rootView
				.findViewById(R.id.relative_comment_top);
		rankTab = (RelativeLayout) rootView
				.findViewById(R.id.relative_list_of_top);

		// 选项卡下的图片文字
		praiseIcon = (ImageView) rootView.findViewById(R.id.img_praise_top);
		commentIcon = (ImageView) rootView.findViewById(R.id.img_comment_top);
		rankIcon = (ImageView) rootView.findViewById(R.id.img_list_of_top);
		praiseText = (TextView) rootView.findViewById(R.id.tv_praise_top);
		commentText = (TextView) rootView.findViewById(R.id.tv_comment_top);
		rankText = (TextView) rootView.findViewById(R.id.tv_list_of_top);

		// The listener is set and tab 0 highlighted by hand, matching the first page the adapter
		// shows.
		pager.setOnPageChangeListener(this);
		selectTab(0);

		RelativeLayout backLayout = (RelativeLayout) rootView
				.findViewById(R.id.relative_return);//返回键
		backLayout.setOnClickListener(new BackClickListener(this));

		praiseTab.setOnClickListener(this);
		commentTab.setOnClickListener(this);
		rankTab.setOnClickListener(this);
	}

	/**
	 * 每次切换页卡需要重置对应的图片和文字颜色
	 */
	private void selectTab(int tab) {
		// Colors are read on each call; every tab is first reset to its normal icon and black text
		// so only the chosen one stays highlighted, and a tab outside 0 to 2 leaves all three
		// normal.
		int colorNormal = getActivity().getResources().getColor(R.color.black);
		int colorPraise = getActivity().getResources().getColor(R.color.yellow);
		int colorComment = getActivity().getResources().getColor(R.color.red_ff6666);
		int colorRank = getActivity().getResources().getColor(R.color.golden);

		// 默认状态
		praiseIcon.setImageResource(R.drawable.praise_top0);
		commentIcon.setImageResource(R.drawable.comment_top0);
		rankIcon.setImageResource(R.drawable.list_of_top0);
		praiseText.setTextColor(colorNormal);
		commentText.setTextColor(colorNormal);
		rankText.setTextColor(colorNormal);

		// 选中状态，第几个tab(页卡)被选中
		switch (tab) {
		case 0:
			praiseIcon.setImageResource(R.drawable.praise_top1);
			praiseText.setTextColor(colorPraise);
			break;
		case 1:
			commentIcon.setImageResource(R.drawable.comment_top1);
			commentText.setTextColor(colorComment);
			break;
		case 2:
			rankIcon.setImageResource(R.drawable.list_of_top1);
			rankText.setTextColor(colorRank);
			break;
		}
	}

	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relative_praise_top:
			selectTab(0);
			// setCurrentItem reports onPageSelected when the page actually changes, so selectTab
			// then runs a second time with the same index.
			pager.setCurrentItem(0);
			break;
		case R.id.relative_comment_top:
			selectTab(1);
			pager.setCurrentItem(1);
			break;
		case R.id.relative_list_of_top:
			selectTab(2);
			pager.setCurrentItem(2);
			break;
		}
	}
	
	/**
	 * 向 Fragment传递相关变量
	 * @param fragment
	 * @param targetURL
	 * @param fragmentMark
	 */
	private void setFragmentArgs(Fragment fragment,String targetURL,int fragmentMark) {
		// The keys "Url" and "Fragmentmark" must match what NewestFragment reads in onCreateView.
		Bundle argument = new Bundle();
		argument.putString("Url", targetURL);
		argument.putInt("Fragmentmark", fragmentMark);
		fragment.setArguments(argument);
	}

}
