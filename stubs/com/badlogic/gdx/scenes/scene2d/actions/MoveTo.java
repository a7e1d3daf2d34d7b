/* Stand-in for libGDX 0.9 (not served by any registry): only the members this project calls. */
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.AnimationAction;

/** Moves the target to a position. */
public class MoveTo extends AnimationAction {
	private static final ActionResetingPool<MoveTo> pool = new ActionResetingPool<MoveTo>(4, 100) {
		protected MoveTo newObject () {
			return new MoveTo();
		}
	};

	private float x, y, startX, startY;

	public static MoveTo $ (float x, float y, float duration) {
		MoveTo action = pool.obtain();
		action.x = x;
		action.y = y;
		action.duration = duration;
		action.invDuration = 1 / duration;
		return action;
	}

	public void setTarget (Actor actor) {
		target = actor;
		startX = actor.x;
		startY = actor.y;
		taken = 0;
		done = false;
	}

	public void act (float delta) {
		float progress = createInterpolatedAlpha(delta);
		target.x = startX + (x - startX) * progress;
		target.y = startY + (y - startY) * progress;
	}

	public void finish () {
		super.finish();
		pool.free(this);
	}

	public Action copy () {
		return $(x, y, duration);
	}
}
