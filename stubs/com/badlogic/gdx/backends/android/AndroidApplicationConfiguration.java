/* Stand-in for libGDX 0.9's Android backend (not served by any registry): only the members this project calls. */
package com.badlogic.gdx.backends.android;

public class AndroidApplicationConfiguration {
	/** Keeps the screen on while the application's window is shown. */
	public boolean useWakelock = false;
}
