/*
 * Plain public fields, which CoinRankAdapter reassigns on every getView call, including for reused
 * rows.
 */
package whu.iss.sric.android;

import android.widget.TextView;

/**
 * Caches the three TextViews of one rank row and is stored as that row's tag.
 */
public class RankViewHolder {
	// 排名，名字，分数
	public TextView topText;
	public TextView nameText;
	public TextView dataText;
}
