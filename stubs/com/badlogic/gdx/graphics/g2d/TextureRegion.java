/* Stand-in for libGDX 0.9 (not served by any registry): only the members this project calls. */
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

public class TextureRegion {
	private final Texture texture;
	private final int x, y, width, height;
	private BufferedImage image;

	public TextureRegion (Texture texture, int x, int y, int width, int height) {
		this.texture = texture;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getRegionWidth () {
		return width;
	}

	public int getRegionHeight () {
		return height;
	}

	/** Paints the region over (0, 0, w, h) of a y-up space. */
	public void draw (Graphics2D g, float w, float h, float alpha) {
		if (image == null) image = texture.getImage().getSubimage(x, y, width, height);
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0, Math.min(1, alpha))));
		g.drawImage(image, new AffineTransform(w / width, 0, 0, -h / height, 0, h), null);
	}
}
