/*
 * GameView's tick calls this about every 100 ms while the clock runs.
 */
package whu.iss.sric.view;

/**
 * Hears the clock while a round plays: the elapsed time in 1/100 s.
 */
public interface GameCallback
{
	void onScoreChanged(int elapsedTime);
}
