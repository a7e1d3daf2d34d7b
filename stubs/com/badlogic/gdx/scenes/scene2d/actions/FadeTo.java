/* Stand-in for libGDX 0.9 (not served by any registry): only the members this project calls. */
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.AnimationAction;

/** Fades the target's colour alpha to a value. */
public class FadeTo extends AnimationAction {
	private static final ActionResetingPool<FadeTo> pool = new ActionResetingPool<FadeTo>(4, 100) {
		protected FadeTo newObject () {
			return new FadeTo();
		}
	};

	private float alpha, start;

	public static FadeTo $ (float alpha, float duration) {
		FadeTo action = pool.obtain();
		action.alpha = alpha;
		action.duration = duration;
		action.invDuration = 1 / duration;
		return action;
	}

	public void setTarget (Actor actor) {
		target = actor;
		start = actor.color.a;
		taken = 0;
		done = false;
	}

	public void act (float delta) {
		float progress = createInterpolatedAlpha(delta);
		target.color.a = start + (alpha - start) * progress;
	}

	public void finish () {
		super.finish();
		pool.free(this);
	}

	public Action copy () {
		return $(alpha, duration);
	}
}
