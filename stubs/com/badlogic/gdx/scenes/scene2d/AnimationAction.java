/* Stand-in for libGDX 0.9 (not served by any registry): only the members this project calls. */
package com.badlogic.gdx.scenes.scene2d;

/** An action over a duration; createInterpolatedAlpha gives its progress from 0 to 1. */
public abstract class AnimationAction extends Action {
	protected float duration;
	protected float invDuration;
	protected float taken;
	protected Actor target;
	protected boolean done;
	protected Interpolator interpolator;

	public void setInterpolator (Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	public Actor getTarget () {
		return target;
	}

	public boolean isDone () {
		return done;
	}

	protected float createInterpolatedAlpha (float delta) {
		taken += delta;
		float alpha = 1;
		if (taken >= duration) {
			taken = duration;
			done = true;
		} else {
			alpha = taken * invDuration;
		}
		return interpolator == null ? alpha : interpolator.getInterpolation(alpha);
	}

	public void reset () {
		super.reset();
		target = null;
		interpolator = null;
		taken = 0;
		done = false;
	}
}
