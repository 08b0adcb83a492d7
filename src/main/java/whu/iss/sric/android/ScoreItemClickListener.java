package whu.iss.sric.android;

import android.view.View;
import android.widget.AdapterView;

import com.talmelin.smile.ads.DialogHelper;

class ScoreItemClickListener implements AdapterView.OnItemClickListener {
	
	final RankActivity activity;
	
	ScoreItemClickListener(RankActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows whose place is zero or below open no dialog. All the activity's score lists are
		// read at the row's position, so they must line up with the rows.
		if (activity.scoreTops.get(position) > 0)
			DialogHelper.showWinDialog(activity, activity.profileHandler, activity.scoreUids.get(position),
					activity.scoreNames.get(position),
					activity.scoreTops.get(position),
					activity.scoreValues.get(position),
					activity.scoreCoins.get(position),true);
	}

}
