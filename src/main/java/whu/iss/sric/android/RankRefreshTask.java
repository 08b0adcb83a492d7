/*
 * Asks the rank activity for the score ranking every two seconds for as long as its scoreEmpty
 * flag stays set.
 */
package whu.iss.sric.android;

class RankRefreshTask implements Runnable {
	
	final RankActivity activity;
	
	RankRefreshTask(RankActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		while (activity.scoreEmpty) {
			activity.requestScoreRank();
			try {
				Thread.sleep(2000);
			} catch (Exception e) {
			}
		}
	}

}
