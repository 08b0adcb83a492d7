/*
 * GameView calls these from initTools, refresh and showTip with the new count.
 */
package whu.iss.sric.view;

/**
 * Hears the counts of the tools left: refresh and tip.
 */
public interface GameEventListener
{
	void onRefreshNumChanged(int refreshNum);

	void onTipNumChanged(int tipNum);
}
