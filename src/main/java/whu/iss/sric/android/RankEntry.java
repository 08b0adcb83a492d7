/*
 * Immutable: top, name and score are set once by the constructor and only read back through the
 * getters.
 */
package whu.iss.sric.android;

/**
 * One row of the time board: place, name and time in ms.
 */
public class RankEntry
{
	private final int top;
	private final String name;
	private final int score;

	public RankEntry(int top, String name, int score)
	{
		this.top = top;
		this.name = name;
		this.score = score;
	}

	public int getTop()
	{
		return top;
	}

	public String getName()
	{
		return name;
	}

	public int getScore()
	{
		return score;
	}
}
