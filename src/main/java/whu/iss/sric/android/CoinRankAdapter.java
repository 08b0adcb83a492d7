/*
 * Backs a ListView of coin-rank rows with CoinRankEntry objects held in a static list that
 * RankActivity also refills directly. The constructor replaces that list from three parallel
 * lists. getView inflates a row or reuses one, keeping a RankViewHolder as the view's tag, then
 * writes the rank, name and coin text.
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

public class CoinRankAdapter extends BaseAdapter
{
	/**
	 * Static and reassigned by every constructor call, so a new adapter discards the rows any
	 * older adapter showed.
	 */
	public static List<CoinRankEntry> items;
	private LayoutInflater inflater;
	
	public CoinRankAdapter(Context context, ArrayList<Integer> uidList, ArrayList<String> nameList, ArrayList<Integer> values)
	{
		items =  new ArrayList<CoinRankEntry>();
		inflater = LayoutInflater.from(context);
		// uidList sets the row count, so nameList and values must be at least as long or get
		// throws IndexOutOfBoundsException.
		for(int i = 0; i < uidList.size(); i++)
		{
			items.add(new CoinRankEntry(uidList.get(i), nameList.get(i), values.get(i)));
		}
	}
	
	@Override
	public int getCount()
	{
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the boxed position, not the entry.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		RankViewHolder holder = null;
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.rank_list_item, null);
			holder = new RankViewHolder();
		}
		else
		{
			holder = (RankViewHolder) convertView.getTag();
			clearHolder(holder);
		}
		
		holder.topText = (TextView) convertView.findViewById(R.id.rank_tv_top);
		holder.nameText = (TextView) convertView.findViewById(R.id.rank_tv_name);
		holder.dataText = (TextView) convertView.findViewById(R.id.rank_tv_data);
		holder.topText.setText("排名:" + items.get(position).getRank());
		holder.nameText.setText(items.get(position).getName() + "");
		// Example: coins 250 shows as "250金".
		holder.dataText.setText(items.get(position).getCoins() + "金");
		convertView.setTag(holder);
		return convertView;
	}
	
	public void clearHolder(RankViewHolder holder)
	{
		holder.topText.setText(null);
		holder.nameText.setText(null);
		holder.dataText.setText(null);
	}
}
