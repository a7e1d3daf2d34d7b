/* Stand-in for libGDX 0.9 (not served by any registry): only the members this project calls. */
package com.badlogic.gdx.graphics;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/** The stand-in renderer: paints into a java.awt frame image, or nothing where a backend gives none. */
public class AwtGL implements GL10, GL20 {
	/** The frame that is painted; null paints nothing. */
	public BufferedImage frame;
	private Color clearColor = Color.BLACK;
	private int vx, vy, vw, vh;

	public void glClearColor (float red, float green, float blue, float alpha) {
		clearColor = new Color(red, green, blue, alpha);
	}

	/**
	 * This fills the whole frame whatever the mask, where OpenGL clears only the buffers the mask
	 * names.
	 */
	public void glClear (int mask) {
		if (frame == null) return;
		Graphics2D g = frame.createGraphics();
		g.setComposite(AlphaComposite.Src);
		g.setColor(clearColor);
		g.fillRect(0, 0, frame.getWidth(), frame.getHeight());
		g.dispose();
	}

	public void glViewport (int x, int y, int width, int height) {
		vx = x;
		vy = y;
		vw = width;
		vh = height;
	}

	public void glDisable (int cap) {
	}

	/** Graphics that map a scene of the given size, y up, onto the viewport; null without a frame. */
	public Graphics2D begin (float sceneWidth, float sceneHeight) {
		if (frame == null) return null;
		Graphics2D g = frame.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.clipRect(vx, frame.getHeight() - vy - vh, vw, vh);
		g.translate(vx, frame.getHeight() - vy);
		g.scale(vw / sceneWidth, -vh / sceneHeight);
		return g;
	}
}
