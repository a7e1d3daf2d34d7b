/* Stand-in for libGDX 0.9 (not served by any registry): only the members this project calls. */
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.AnimationAction;

/** Turns the target by an angle in degrees, counterclockwise for a positive one. */
public class RotateBy extends AnimationAction {
	private static final ActionResetingPool<RotateBy> pool = new ActionResetingPool<RotateBy>(4, 100) {
		protected RotateBy newObject () {
			return new RotateBy();
		}
	};

	private float rotation, start;

	public static RotateBy $ (float rotation, float duration) {
		RotateBy action = pool.obtain();
		action.rotation = rotation;
		action.duration = duration;
		action.invDuration = 1 / duration;
		return action;
	}

	public void setTarget (Actor actor) {
		target = actor;
		start = actor.rotation;
		taken = 0;
		done = false;
	}

	public void act (float delta) {
		float progress = createInterpolatedAlpha(delta);
		target.rotation = start + rotation * progress;
	}

	public void finish () {
		super.finish();
		pool.free(this);
	}

	public Action copy () {
		return $(rotation, duration);
	}
}
