/* Stand-in for libGDX 0.9 (not served by any registry): only the members this project calls. */
package com.badlogic.gdx.scenes.scene2d.actors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/** Shows the pressed region while held; a touch that ends on it clicks it. Hidden, it still takes touches. */
public class Button extends Actor {
	public interface ClickListener {
		public void clicked (Button button);
	}

	public TextureRegion unpressedRegion;
	public TextureRegion pressedRegion;
	public ClickListener clickListener;
	public boolean pressed;

	public Button (String name, TextureRegion region) {
		this(name, region, region);
	}

	public Button (String name, TextureRegion unpressedRegion, TextureRegion pressedRegion) {
		super(name);
		this.unpressedRegion = unpressedRegion;
		this.pressedRegion = pressedRegion;
		width = unpressedRegion.getRegionWidth();
		height = unpressedRegion.getRegionHeight();
		originX = width / 2;
		originY = height / 2;
	}

	public void draw (Graphics2D g, float parentAlpha) {
		drawRegion(g, pressed ? pressedRegion : unpressedRegion, parentAlpha);
	}

	public Actor hit (float px, float py) {
		if (!touchable) return null;
		Point2D p = toLocal(px, py);
		return p.getX() >= 0 && p.getX() < width && p.getY() >= 0 && p.getY() < height ? this : null;
	}

	protected void touchDown () {
		pressed = true;
	}

	protected void touchUp (boolean over) {
		pressed = false;
		if (over && clickListener != null) clickListener.clicked(this);
	}
}
