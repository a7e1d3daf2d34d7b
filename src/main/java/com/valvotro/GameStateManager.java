/*
 * Platform storage contract for the saved game-state string and the top-10 list.
 */
package com.valvotro;

public interface GameStateManager
{
	public String load();

	public void save(String state);

	public boolean isNetworkAvailable();

	public void setAllTop10(String str);

	public String getAllTop10();
}
