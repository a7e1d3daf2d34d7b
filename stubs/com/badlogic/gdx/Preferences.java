/* Stand-in for libGDX 0.9 (not served by any registry): only the members this project calls. */
package com.badlogic.gdx;

/** Named key-value store; a backend keeps every put. Missing keys read as false, 0 or "". */
public interface Preferences {
	public boolean contains (String key);

	public void clear ();

	public void putBoolean (String key, boolean val);

	public void putInteger (String key, int val);

	public void putFloat (String key, float val);

	public void putString (String key, String val);

	public boolean getBoolean (String key);

	public int getInteger (String key);

	public float getFloat (String key);

	public String getString (String key);
}
