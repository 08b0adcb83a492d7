package whu.iss.sric.android;

import android.widget.TextView;

public class RankViewHolder
{
	public TextView topText;
	public TextView nameText;
	public TextView dataText;
}
