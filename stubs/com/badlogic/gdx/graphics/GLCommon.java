/* Stand-in for libGDX 0.9 (not served by any registry): only the members this project calls. */
package com.badlogic.gdx.graphics;

public interface GLCommon {
	public void glClearColor (float red, float green, float blue, float alpha);

	public void glClear (int mask);

	/** The window rectangle (x and y from the bottom left) into which the next Stage.draw maps its scene. */
	public void glViewport (int x, int y, int width, int height);

	public void glDisable (int cap);
}
