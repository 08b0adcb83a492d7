/*
 * Turns three parallel lists into ranking rows and shows each row as place, name and time in a
 * list view. The constructor combines the lists into RankEntry items. getView reuses a recycled
 * row's holder, fills it, and stores it back as the row's tag.
 */
package whu.iss.sric.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmelin.smile.ui.R;

import java.util.ArrayList;
import java.util.List;

public class RankListAdapter extends BaseAdapter{
	/**
	 * This field is static, so every instance shares it: building a new adapter replaces the rows
	 * of any older one.
	 */
	public static List<RankEntry> items;
	private LayoutInflater inflater;

	public RankListAdapter(Context context,ArrayList<Integer> tops,ArrayList<String> names,ArrayList<Integer> scores) {
		items=new ArrayList<RankEntry>();
		inflater=LayoutInflater.from(context);
		// The loop runs over the size of tops, so names and scores must be at least as long.
		for (int i=0;i<tops.size();i++){
			items.add(new RankEntry(tops.get(i), names.get(i), scores.get(i)));
		}
	}

	@Override
	public int getCount() {
		return (items == null) ? 0 : items.size();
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
		RankViewHolder holder;
		if (convertView == null) {
			 convertView = inflater.inflate(R.layout.rank_list_item, null);
			 holder= new RankViewHolder();
		} else {
			holder = (RankViewHolder) convertView.getTag();  
			clearHolder(holder);
		}
		holder.topText=(TextView)convertView.findViewById(R.id.rank_tv_top);
		holder.nameText=(TextView)convertView.findViewById(R.id.rank_tv_name);
		holder.dataText=(TextView)convertView.findViewById(R.id.rank_tv_data);
		// A place of -1 marks a filler row, such as the one parseRank inserts, and all three
		// columns show dots.
		if (items.get(position).getTop()==-1){
			holder.topText.setText("···");
			holder.nameText.setText("···");
			holder.dataText.setText("···");
		}else{
			holder.topText.setText("排名:"+items.get(position).getTop());
			holder.nameText.setText(items.get(position).getName()+"");
			// The score is treated as milliseconds: 12340 shows as 12.34秒.
			holder.dataText.setText(items.get(position).getScore()/1000.0+"秒");//得到秒结果
		}
		convertView.setTag(holder);		
			
		return convertView;
	}
	public void clearHolder(RankViewHolder holder) {  
		  holder.topText.setText(null);
		  holder.nameText.setText(null);
		  holder.dataText.setText(null);
	}
}
