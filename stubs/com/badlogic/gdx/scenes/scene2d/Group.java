/* Stand-in for libGDX 0.9 (not served by any registry): only the members this project calls. */
package com.badlogic.gdx.scenes.scene2d;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/** An actor whose position, rotation and scale apply to its children. */
public class Group extends Actor {
	private final List<Actor> children = new ArrayList<Actor>();

	public Group (String name) {
		super(name);
	}

	/** Adds the actor on top; it stays in any group that held it before. */
	public void addActor (Actor actor) {
		children.add(actor);
		actor.parent = this;
	}

	public void removeActor (Actor actor) {
		children.remove(actor);
	}

	/** Removes the actor from whichever group under this one holds it. */
	boolean removeDeep (Actor actor) {
		if (children.remove(actor)) return true;
		for (Actor child : children)
			if (child instanceof Group && ((Group)child).removeDeep(actor)) return true;
		return false;
	}

	/** The first actor of that name among the children, then within child groups. */
	public Actor findActor (String name) {
		for (Actor child : children)
			if (name.equals(child.name)) return child;
		for (Actor child : children) {
			if (child instanceof Group) {
				Actor found = ((Group)child).findActor(name);
				if (found != null) return found;
			}
		}
		return null;
	}

	public List<Actor> getActors () {
		return children;
	}

	public void clear () {
		children.clear();
	}

	public void act (float delta) {
		super.act(delta);
		for (Actor child : children.toArray(new Actor[0]))
			child.act(delta);
	}

	public void draw (Graphics2D g, float parentAlpha) {
		Graphics2D local = (Graphics2D)g.create();
		local.transform(transform());
		for (Actor child : children.toArray(new Actor[0]))
			if (child.visible) child.draw(local, parentAlpha * color.a);
		local.dispose();
	}

	public Actor hit (float px, float py) {
		if (!touchable) return null;
		Point2D p = toLocal(px, py);
		for (int i = children.size() - 1; i >= 0; i--) {
			Actor found = children.get(i).hit((float)p.getX(), (float)p.getY());
			if (found != null) return found;
		}
		return null;
	}
}
