/* Stand-in for libGDX 0.9 (not served by any registry): only the members this project calls. */
package com.badlogic.gdx;

public interface Graphics {
	public int getWidth ();

	public int getHeight ();

	/** Seconds since the last frame. */
	public float getDeltaTime ();
}
