/*
 * Immutable: the constructor fixes rank, name and coins, and the getters only read them back.
 */
package whu.iss.sric.android;

/**
 * One row of the coin board: place, name and coins.
 */
public class CoinRankEntry
{
	private final int rank;
	private final String name;
	private final int coins;

	public CoinRankEntry(int rank, String name, int coins)
	{
		this.rank = rank;
		this.name = name;
		this.coins = coins;
	}

	public int getRank()
	{
		return rank;
	}

	public String getName()
	{
		return name;
	}

	public int getCoins()
	{
		return coins;
	}
}
