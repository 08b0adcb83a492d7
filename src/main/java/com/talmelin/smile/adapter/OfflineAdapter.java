/*
 * Binds a list of OfflineItem messages to rows that show each title and text, reusing recycled
 * rows through a view holder kept in the row tag. Each bind attaches a new OfflineClickListener to
 * the row layout.
 */
package com.talmelin.smile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmelin.smile.ui.R;

import java.util.List;

@SuppressLint("InflateParams")//通知消息适配器
public class OfflineAdapter extends BaseAdapter {
	List<OfflineItem> items;
	Context context;
	LayoutInflater inflater;
	/**
	 * Row being bound; it is overwritten on every getView call.
	 */
	OfflineItem currentItem;
	
	public OfflineAdapter(Context context, List<OfflineItem> items) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
	}
	@Override
	public int getCount() {
		return items.size();
	}
	@Override
	public Object getItem(int position) {
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OfflineViewHolder vh;
		if (convertView == null) {
			vh = new OfflineViewHolder();
			convertView = inflater.inflate(R.layout.offline_adapter, null);
			vh.itemLayout = (LinearLayout) convertView.findViewById(R.id.linear_all);
			vh.titleText = (TextView) convertView.findViewById(R.id.text_title);
			vh.textView = (TextView) convertView.findViewById(R.id.tv_text1);
			convertView.setTag(vh);
		} else {
			vh = (OfflineViewHolder) convertView.getTag();
		}
		// Title and text are set from items on every call, so a recycled row never keeps the
		// previous message.
		currentItem = (OfflineItem) items.get(position);
		vh.itemLayout.setOnClickListener(new OfflineClickListener(this));
		vh.titleText.setText(currentItem.getTitle());
		vh.textView.setText(currentItem.getText());
		return convertView;
	}
	/**
	 * Holds the three child views that are looked up once, when the row is inflated.
	 */
	class OfflineViewHolder {
		LinearLayout itemLayout;
		TextView titleText;
		TextView textView;
	}
}
