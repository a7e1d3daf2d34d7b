/*
 * Lets shared code ask the platform to show or hide ads.
 */
package com.valvotro;

public interface IActivityRequestHandler
{

	public void showAds(boolean show, int number);

}
