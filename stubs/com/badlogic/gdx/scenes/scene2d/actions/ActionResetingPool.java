/* Stand-in for libGDX 0.9 (not served by any registry): only the members this project calls. */
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

import java.util.ArrayList;
import java.util.List;

/** Hands out actions for reuse; a freed action is reset, its listener included. */
public abstract class ActionResetingPool<T extends Action> {
	private final List<T> free;
	private final int max;

	public ActionResetingPool (int initialCapacity, int max) {
		free = new ArrayList<T>(initialCapacity);
		this.max = max;
	}

	protected abstract T newObject ();

	public T obtain () {
		return free.isEmpty() ? newObject() : free.remove(free.size() - 1);
	}

	public void free (T action) {
		action.reset();
		if (free.size() < max && !free.contains(action)) free.add(action);
	}
}
