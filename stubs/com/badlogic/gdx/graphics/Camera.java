/* Stand-in for libGDX 0.9 (not served by any registry): only the members this project calls. */
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;

/** A stage's camera: its scene stretched over the whole window. */
public class Camera {
	private final float viewportWidth, viewportHeight;

	public Camera (float viewportWidth, float viewportHeight) {
		this.viewportWidth = viewportWidth;
		this.viewportHeight = viewportHeight;
	}

	/** Window coordinates (y down) to scene coordinates (y up), in place. */
	public void unproject (Vector3 vec) {
		// Any camera position is ignored here; libGDX unprojects through the camera's matrices.
		vec.x = vec.x / Gdx.graphics.getWidth() * viewportWidth;
		vec.y = (Gdx.graphics.getHeight() - vec.y) / Gdx.graphics.getHeight() * viewportHeight;
	}
}
