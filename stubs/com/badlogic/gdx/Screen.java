/* Stand-in for libGDX 0.9 (not served by any registry): only the members this project calls. */
package com.badlogic.gdx;

public interface Screen {
	public void render (float delta);

	public void resize (int width, int height);

	public void show ();

	public void hide ();

	public void pause ();

	public void resume ();

	public void dispose ();
}
