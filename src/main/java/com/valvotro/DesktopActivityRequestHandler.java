/*
 * Desktop ad handler that ignores every request to show or hide ads.
 */
package com.valvotro;

public class DesktopActivityRequestHandler implements IActivityRequestHandler
{

	@Override
	public void showAds(boolean show, int number)
	{
	}

}
