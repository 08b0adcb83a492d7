/*
 * ListView whose header grows when pulled down at the top and whose footer's bottom margin grows
 * when pulled up at the bottom. onTouchEvent turns finger movement into those sizes, starts a
 * refresh or load-more on release past the threshold, and hands back to the Scroller, which
 * computeScroll steps to shrink the header or footer. The caller ends a refresh or load with
 * stopRefresh or stopLoadMore. The list registers itself as its own scroll listener to track
 * totalItemCount and forwards calls to any listener set with setOnScrollListener.
 */
package com.talmelin.smile.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import com.talmelin.smile.ui.R;

/**
 * 下拉刷新、上拉加载更多的ListView
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** 刷新与加载更多的回调 */
	public interface OnRefreshListener {
		public void onRefresh();

		public void onLoadMore();
	}

	/**
	 * -1 means no position is held, so the next event seeds it and its delta starts at zero.
	 */
	private float lastY = -1;
	private Scroller scroller;
	private AbsListView.OnScrollListener scrollListener;
	private OnRefreshListener refreshListener;

	private XListViewHeader headerView;
	// 头部内容，用来计算头部高度
	View headerViewContent;
	/**
	 * Full height of the header content; pulling the header taller than this arms a refresh. It is
	 * 0 until assigned.
	 */
	int headerViewHeight;
	private boolean refreshing = false;

	private XListViewFooter footerView;
	private boolean pullLoadEnable = false;
	private boolean loadingMore = false;
	private boolean footerReady = false;

	private int totalItemCount;
	// 回弹的是头部还是底部
	private int scrollBack;
	private final static int SCROLLBACK_HEADER = 0;
	private final static int SCROLLBACK_FOOTER = 1;
	private final static int SCROLL_DURATION = 400;
	// 上拉超过50px时松开加载更多
	private final static int PULL_LOAD_MORE_DELTA = 50;
	// 拉动的阻尼
	private final static float OFFSET_RADIO = 1.8f;

	public XListView(Context context) {
		super(context);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());
		// Registers with super because this class's setOnScrollListener override only stores the
		// caller's listener.
		super.setOnScrollListener(this);

		headerView = new XListViewHeader(context);
		headerViewContent = headerView.findViewById(R.id.xlistview_header_content);
		addHeaderView(headerView);

		footerView = new XListViewFooter(context);
		// The footer starts hidden; setPullLoadEnable(true) shows it.
		footerView.hideContent();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，保证它是最后一项；头部有了适配器才会布局，这时再量它的高度
		if (!footerReady) {
			footerReady = true;
			addFooterView(footerView);
			getViewTreeObserver().addOnGlobalLayoutListener(new XListViewLayoutListener(this));
		}
		super.setAdapter(adapter);
	}

	/**
	 * 开启或关闭上拉加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (!pullLoadEnable) {
			footerView.hideContent();
			footerView.setOnClickListener(null);
		} else {
			// Enabling clears any stale loading state so the footer can arm again.
			loadingMore = false;
			footerView.showContent();
			footerView.setState(XListViewFooter.STATE_NORMAL);
			footerView.setOnClickListener(new XListViewFooterClickListener(this));
		}
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	/**
	 * 停止刷新，收起头部
	 */
	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			headerView.setState(XListViewHeader.STATE_NORMAL);
			// Collapses fully, since refreshing is already false.
			resetHeaderHeight();
		}
	}

	/**
	 * 停止加载更多
	 */
	public void stopLoadMore() {
		if (loadingMore) {
			loadingMore = false;
			footerView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	void startLoadMore() {
		loadingMore = true;
		footerView.setState(XListViewFooter.STATE_LOADING);
		if (refreshListener != null) {
			refreshListener.onLoadMore();
		}
	}

	private void updateHeaderHeight(float delta) {
		headerView.setVisibleHeight((int) delta + headerView.getVisibleHeight());
		// While refreshing, the header keeps its loading state however far it is pulled.
		if (!refreshing) {
			if (headerView.getVisibleHeight() > headerViewHeight) {
				headerView.setState(XListViewHeader.STATE_READY);
			} else {
				headerView.setState(XListViewHeader.STATE_NORMAL);
			}
		}
		// Keeps the list pinned to the top while the header grows.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = headerView.getVisibleHeight();
		if (height == 0) return;
		// 正在刷新且头部没有完全露出时不动
		if (refreshing && height <= headerViewHeight) return;
		// Otherwise it collapses to 0, or when refreshing returns to exactly headerViewHeight:
		// refreshing with 250 px shown and a 100 px header scrolls from 250 to 100.
		int finalHeight = 0;
		if (refreshing && height > headerViewHeight) {
			finalHeight = headerViewHeight;
		}
		scrollBack = SCROLLBACK_HEADER;
		// The Scroller only computes values; computeScroll applies them to the header on each
		// frame.
		scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// The footer's bottom margin is its pulled-up height; over PULL_LOAD_MORE_DELTA it is
		// ready to load.
		int height = footerView.getBottomMargin() + (int) delta;
		if (pullLoadEnable && !loadingMore) {
			if (height > PULL_LOAD_MORE_DELTA) {
				footerView.setState(XListViewFooter.STATE_READY);
			} else {
				footerView.setState(XListViewFooter.STATE_NORMAL);
			}
		}
		footerView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = footerView.getBottomMargin();
		if (bottomMargin > 0) {
			scrollBack = SCROLLBACK_FOOTER;
			scroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Header pulling continues while any of it is visible even if the finger moves up, so
			// it can be pushed back; OFFSET_RADIO damps movement: 90 px of finger travel changes
			// the height by 50 px.
			if (getFirstVisiblePosition() == 0
					&& (headerView.getVisibleHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉，拉出头部
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (getLastVisiblePosition() == totalItemCount - 1
					&& (footerView.getBottomMargin() > 0 || deltaY < 0)) {
				// 在底部上拉，拉高底部
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// UP, CANCEL and any other action end the pull.
			lastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// 头部完全露出后松开，开始刷新
				if (!refreshing && headerView.getVisibleHeight() > headerViewHeight) {
					refreshing = true;
					headerView.setState(XListViewHeader.STATE_LOADING);
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			// Footer release: loads more only when enabled, idle, and pulled past 50 px, then
			// springs back.
			if (getLastVisiblePosition() == totalItemCount - 1) {
				if (pullLoadEnable && !loadingMore
						&& footerView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The event still reaches ListView so normal scrolling and clicks work.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// scrollBack tells which of the two the running animation belongs to; postInvalidate
			// requests the next frame until the scroll ends.
			if (scrollBack == SCROLLBACK_HEADER) {
				headerView.setVisibleHeight(scroller.getCurrY());
			} else {
				footerView.setBottomMargin(scroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		scrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Kept for onTouchEvent, which treats the last visible position totalItemCount - 1 as the
		// bottom.
		this.totalItemCount = totalItemCount;
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
