package com.valvotro;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Android storage: the saved field and the all-players top-10 are kept in the app's own
 * preferences file "GameState"; the network state comes from ConnectivityManager.
 */
public class AndroidGameStateManager implements GameStateManager
{
	private Activity activity;

	public AndroidGameStateManager(Activity activity)
	{
		this.activity = activity;
	}

	private SharedPreferences getStorage()
	{
		return activity.getSharedPreferences("GameState", Context.MODE_PRIVATE);
	}

	public String load()
	{
		// Answers the empty string while nothing has been saved yet.
		return getStorage().getString("field", "");
	}

	public void save(String state)
	{
		// commit() writes before returning, so the field is stored even if the activity goes away
		// right after a save.
		getStorage().edit().putString("field", state).commit();
	}

	public boolean isNetworkAvailable()
	{
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo() is null when no network is active, which counts as offline.
		return info != null && info.isConnected();
	}

	/**
	 * Until a list is stored, answers 8 records with empty names and 0 scores, the shape
	 * Top10.saveGlobal writes.
	 */
	@Override
	public String getAllTop10()
	{
		StringBuffer empty = new StringBuffer("{\"records\":[");
		for (int i = 0; i < 8; i++)
		{
			empty.append(i == 0 ? "" : ",").append("{\"name\":\"\",\"score\":0}");
		}
		empty.append("]}");
		// The built default is returned only while no "allTop10" key exists; a stored list, even
		// an empty one, wins.
		return getStorage().getString("allTop10", empty.toString());
	}

	@Override
	public void setAllTop10(String str)
	{
		getStorage().edit().putString("allTop10", str).commit();
	}
}
