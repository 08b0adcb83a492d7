/*
 * Footer for a list that loads more when pulled up. It inflates a layout into itself and keeps
 * handles to the content area, progress bar and hint text. Callers switch between three display
 * states, shift the content with a bottom margin, and collapse or restore the content height. Both
 * constructors run initView first, and every other method depends on the child views it looks up.
 */
package com.talmelin.smile.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmelin.smile.ui.R;

/**
 * 上拉加载更多的底部布局
 */
public class XListViewFooter extends LinearLayout {
	/** 正常的底部状态 */
	public final static int STATE_NORMAL = 0;
	/** 准备加载更多 */
	public final static int STATE_READY = 1;
	/** 正在加载更多 */
	public final static int STATE_LOADING = 2;
 
	private Context context;
	private View footerContent;
	private View progressBar;
	private TextView hintTextView;

	public XListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * 设置底部加载的状态
	 */
	public void setState(int state) {
		// Both indicators are hidden first, so each branch shows only its own; any value other
		// than READY or LOADING falls through to the normal hint.
		hintTextView.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		hintTextView.setVisibility(View.INVISIBLE);
		if (state == STATE_READY) {
			hintTextView.setVisibility(View.VISIBLE);
			hintTextView.setText(R.string.xlistview_footer_hint_ready);
		} else if (state == STATE_LOADING) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			hintTextView.setVisibility(View.VISIBLE);
			hintTextView.setText(R.string.xlistview_footer_hint_normal);
		}
	}
	/**
	 * 设置底部的布局的边界
	 */
	public void setBottomMargin(int height) {
		// Negative heights are ignored, so the previous margin stays as it was.
		if (height < 0) return ;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)footerContent.getLayoutParams();
		lp.bottomMargin = height;
		footerContent.setLayoutParams(lp);
	}
	/**
	 * 获取底部的布局的边界
	 */
	public int getBottomMargin() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)footerContent.getLayoutParams();
		return lp.bottomMargin;
	}

	/**
	 * 隐藏底部布局
	 */
	public void hideContent() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)footerContent.getLayoutParams();
		// A height of 0 collapses the content while the footer stays attached; showContent undoes
		// this by going back to WRAP_CONTENT.
		lp.height = 0;
		footerContent.setLayoutParams(lp);
	}

	/**
	 * 显示底部布局
	 */
	public void showContent() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)footerContent.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		footerContent.setLayoutParams(lp);
	}

	private void initView(Context context) {
		this.context = context;
		// Because the layout is inflated without a parent, its layout params are set explicitly
		// after it is added.
		LinearLayout moreView = (LinearLayout)LayoutInflater.from(this.context).inflate(R.layout.xlistview_footer, null);
		addView(moreView);
		moreView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		footerContent = moreView.findViewById(R.id.xlistview_footer_content);
		progressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
		hintTextView = (TextView)moreView.findViewById(R.id.xlistview_footer_hint_textview);
	}
}
