/* Stand-in for libGDX 0.9 (not served by any registry): only the members this project calls. */
package com.badlogic.gdx;

public interface Input {
	public static class Keys {
		public static final int BACK = 4;
		public static final int MENU = 82;
	}

	public void setInputProcessor (InputProcessor processor);

	public void setCatchBackKey (boolean catchBack);

	public void setCatchMenuKey (boolean catchMenu);

	public boolean isKeyPressed (int key);

	public void vibrate (int milliseconds);

	public float getAccelerometerX ();

	public float getAccelerometerY ();
}
