package com.valvotro;

import com.badlogic.gdx.Gdx;

/**
 * Desktop: the saved field is kept in the game's preferences; no network, and the top-10 comes
 * back null.
 */
public class DesktopGameStateManager implements GameStateManager
{

	public String load()
	{
		return Gdx.app.getPreferences(Constants.PREFERENCES).getString("field");
	}

	public void save(String state)
	{
		Gdx.app.getPreferences(Constants.PREFERENCES).putString("field", state);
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
