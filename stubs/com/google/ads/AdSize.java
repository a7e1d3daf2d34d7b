/* Stand-in for the old AdMob SDK (com.google.ads, not served by any registry): shows no ad and calls no network. */
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
