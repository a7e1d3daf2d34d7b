/* Stand-in for libGDX 0.9 (not served by any registry): only the members this project calls. */
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.AwtGL;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;

import java.awt.Graphics2D;

/** A scene of a fixed size, stretched over the window for touches and over the viewport for drawing. */
public class Stage {
	private final float width, height;
	private final Group root = new Group("root");
	private final Camera camera;
	private final Actor[] touched = new Actor[20];

	/**
	 * The stretch argument is ignored and the scene always fills the window; libGDX keeps the
	 * aspect ratio when it is false.
	 */
	public Stage (float width, float height, boolean stretch) {
		this.width = width;
		this.height = height;
		camera = new Camera(width, height);
	}

	public float width () {
		return width;
	}

	public float height () {
		return height;
	}

	public Camera getCamera () {
		return camera;
	}

	public void addActor (Actor actor) {
		root.addActor(actor);
	}

	/** Removes the actor wherever it sits under the root. */
	public void removeActor (Actor actor) {
		root.removeDeep(actor);
	}

	public Actor findActor (String name) {
		return root.findActor(name);
	}

	public void act (float delta) {
		root.act(delta);
	}

	public void draw () {
		if (!(Gdx.gl instanceof AwtGL)) return;
		Graphics2D g = ((AwtGL)Gdx.gl).begin(width, height);
		if (g == null) return;
		root.draw(g, 1);
		g.dispose();
	}

	private Actor hit (int x, int y) {
		Vector3 point = new Vector3(x, y, 0);
		camera.unproject(point);
		return root.hit(point.x, point.y);
	}

	/** Window coordinates, y down; true when an actor took the touch. */
	public boolean touchDown (int x, int y, int pointer, int button) {
		Actor actor = hit(x, y);
		if (actor == null) return false;
		touched[pointer] = actor;
		actor.touchDown();
		return true;
	}

	public boolean touchUp (int x, int y, int pointer, int button) {
		Actor actor = touched[pointer];
		if (actor == null) return false;
		touched[pointer] = null;
		actor.touchUp(hit(x, y) == actor);
		return true;
	}
}
