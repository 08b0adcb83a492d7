/*
 * Keeps a single-line marquee running without real focus: TextView scrolls a marquee only while
 * focused, so isFocused always reports true; a repeat limit of -1 repeats forever.
 */
package com.talmelin.smile.myview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 单行跑马灯文字：总是当作有焦点，文字一直滚动。
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
