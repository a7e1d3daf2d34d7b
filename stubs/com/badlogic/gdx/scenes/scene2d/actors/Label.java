/* Stand-in for libGDX 0.9 (not served by any registry): only the members this project calls. */
package com.badlogic.gdx.scenes.scene2d.actors;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;

/** A line of text in its font; its size is the text's. Takes no touches. */
public class Label extends Actor {
	private final BitmapFont font;
	private String text;

	public Label (String name, BitmapFont font, String text) {
		super(name);
		this.font = font;
		height = font.getLineHeight();
		setText(text);
	}

	public void setText (String text) {
		this.text = text;
		width = font.getWidth(text);
	}

	public String getText () {
		return text;
	}

	public void draw (Graphics2D g, float parentAlpha) {
		Graphics2D local = (Graphics2D)g.create();
		local.transform(transform());
		local.translate(0, height);
		local.scale(1, -1);
		local.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0, Math.min(1, color.a * parentAlpha))));
		local.setColor(new Color(color.r, color.g, color.b));
		local.setFont(font.getFont());
		local.drawString(text, 0, font.getAscent());
		local.dispose();
	}
}
