/* Stand-in for libGDX 0.9 (not served by any registry): only the members this project calls. */
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/** A node of the scene: position, size, rotation and scale about its origin, colour, actions. */
public abstract class Actor {
	public final String name;
	public Group parent;
	public float x, y, width, height;
	public float originX, originY;
	public float scaleX = 1, scaleY = 1;
	public float rotation;
	public final Color color = new Color(1, 1, 1, 1);
	public boolean touchable = true;
	public boolean visible = true;
	private final List<Action> actions = new ArrayList<Action>();

	public Actor (String name) {
		this.name = name;
	}

	public void action (Action action) {
		action.setTarget(this);
		actions.add(action);
	}

	public void act (float delta) {
		for (Action action : actions.toArray(new Action[0])) {
			action.act(delta);
			if (action.isDone()) {
				actions.remove(action);
				action.finish();
			}
		}
	}

	/** Maps the actor's own space onto its parent's. */
	protected AffineTransform transform () {
		AffineTransform t = AffineTransform.getTranslateInstance(x + originX, y + originY);
		t.rotate(Math.toRadians(rotation));
		t.scale(scaleX, scaleY);
		t.translate(-originX, -originY);
		return t;
	}

	/** The point of the parent's space in the actor's own space. */
	protected Point2D toLocal (float px, float py) {
		try {
			return transform().inverseTransform(new Point2D.Float(px, py), null);
		} catch (NoninvertibleTransformException e) {
			return new Point2D.Float(Float.NaN, Float.NaN);
		}
	}

	public abstract void draw (Graphics2D g, float parentAlpha);

	/** Paints a region over the actor, in its place, turned and scaled about its origin. */
	protected void drawRegion (Graphics2D g, TextureRegion region, float parentAlpha) {
		Graphics2D local = (Graphics2D)g.create();
		local.transform(transform());
		region.draw(local, width, height, color.a * parentAlpha);
		local.dispose();
	}

	/** The actor that takes a touch at this point of the parent's space, or null. */
	public Actor hit (float px, float py) {
		return null;
	}

	protected void touchDown () {
	}

	/** Ends a touch that began on this actor; over tells whether it ended on it. */
	protected void touchUp (boolean over) {
	}
}
