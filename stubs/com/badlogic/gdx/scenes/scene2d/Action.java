/* Stand-in for libGDX 0.9 (not served by any registry): only the members this project calls. */
package com.badlogic.gdx.scenes.scene2d;

/** Changes its target over time; an actor acts it each frame until it is done, then finishes it. */
public abstract class Action {
	protected OnActionCompleted listener;

	public abstract void setTarget (Actor actor);

	public abstract Actor getTarget ();

	public abstract void act (float delta);

	public abstract boolean isDone ();

	public abstract Action copy ();

	/** Runs the completion listener, once, while the target is still set. */
	public void finish () {
		if (listener != null) listener.completed(this);
	}

	public Action setCompletionListener (OnActionCompleted listener) {
		this.listener = listener;
		return this;
	}

	public void reset () {
		listener = null;
	}
}
