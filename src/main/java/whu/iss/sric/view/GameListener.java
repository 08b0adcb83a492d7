/*
 * GameView itself sends state 1 when a tap removes the last pair.
 */
package whu.iss.sric.view;

/**
 * Hears the game's state: 1 the round is over (the board is cleared), 2 resume, 3 pause, 5 stop.
 */
public interface GameListener
{
	void onStateChanged(int state);
}
