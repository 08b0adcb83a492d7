package whu.iss.sric.android;

import android.view.View;
import android.widget.AdapterView;

import com.talmelin.smile.ads.DialogHelper;

class CoinItemClickListener implements AdapterView.OnItemClickListener {
	
	final RankActivity activity;
	
	CoinItemClickListener(RankActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Uses the same rule as the score list: no dialog for a rank of zero or below, and
		// every coin list is read at the same position.
		if (activity.coinRanks.get(position) > 0)
			DialogHelper.showRankDialog(activity, activity.profileHandler, activity.coinUids.get(position),
					activity.coinNames.get(position),
					activity.coinRanks.get(position),
					activity.coinScores.get(position),
					activity.coinAmounts.get(position));
	}

}
