/* Stand-in for libGDX 0.9 (not served by any registry): only the members this project calls. */
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.files.FileHandle;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.font.FontRenderContext;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a TrueType file under the font's name; its pixel size is the number in the name (font30: 30), or 24 where
 * the name holds no size.
 */
public class BitmapFont {
	private static final FontRenderContext CONTEXT = new FontRenderContext(null, true, true);
	private final Font base;
	private float scale = 1;

	/**
	 * The flip argument is ignored here; libGDX flips the glyphs upside down for a y-down camera.
	 */
	public BitmapFont (FileHandle file, boolean flip) {
		String digits = file.toString().replaceAll("\\D", "");
		int size = digits.length() > 0 && Integer.parseInt(digits) >= 8 ? Integer.parseInt(digits) : 24;
		try (InputStream in = file.read()) {
			base = Font.createFont(Font.TRUETYPE_FONT, in).deriveFont((float)size);
		} catch (IOException | FontFormatException e) {
			throw new RuntimeException("Couldn't load " + file, e);
		}
	}

	public void setScale (float scale) {
		this.scale = scale;
	}

	public Font getFont () {
		return base.deriveFont(base.getSize2D() * scale);
	}

	public float getLineHeight () {
		return getFont().getLineMetrics("Ag", CONTEXT).getHeight();
	}

	public float getAscent () {
		return getFont().getLineMetrics("Ag", CONTEXT).getAscent();
	}

	public float getWidth (String text) {
		return (float)getFont().getStringBounds(text, CONTEXT).getWidth();
	}
}
