package com.valvotro;

/**
 * Desktop stub: nothing is stored, no network, and the top-10 comes back null.
 */
public class DesktopGameStateManager implements GameStateManager
{

	public String load()
	{
		return "";
	}

	public void save(String state)
	{
	}

	public boolean isNetworkAvailable()
	{
		return false;
	}

	@Override
	public String getAllTop10()
	{
		return null;
	}

	@Override
	public void setAllTop10(String str)
	{
	}
}
