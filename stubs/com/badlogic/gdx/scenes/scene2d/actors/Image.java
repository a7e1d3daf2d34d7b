/* Stand-in for libGDX 0.9 (not served by any registry): only the members this project calls. */
package com.badlogic.gdx.scenes.scene2d.actors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.awt.Graphics2D;

/** Shows a region at its own size, origin in its centre; takes no touches. */
public class Image extends Actor {
	public TextureRegion region;

	public Image (String name, TextureRegion region) {
		super(name);
		this.region = region;
		width = region.getRegionWidth();
		height = region.getRegionHeight();
		originX = width / 2;
		originY = height / 2;
	}

	public void draw (Graphics2D g, float parentAlpha) {
		drawRegion(g, region, parentAlpha);
	}
}
