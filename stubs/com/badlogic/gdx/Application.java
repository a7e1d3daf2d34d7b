/* Stand-in for libGDX 0.9 (not served by any registry): only the members this project calls. */
package com.badlogic.gdx;

public interface Application {
	public Preferences getPreferences (String name);

	public void exit ();
}
