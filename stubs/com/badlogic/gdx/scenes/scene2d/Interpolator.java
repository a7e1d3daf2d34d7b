/* Stand-in for libGDX 0.9 (not served by any registry): only the members this project calls. */
package com.badlogic.gdx.scenes.scene2d;

public interface Interpolator {
	public float getInterpolation (float input);

	public Interpolator copy ();
}
