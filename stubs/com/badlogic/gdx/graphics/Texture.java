/* Stand-in for libGDX 0.9 (not served by any registry): only the members this project calls. */
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.files.FileHandle;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/** An image file, read when it is first drawn. */
public class Texture {
	public enum TextureFilter {
		Nearest, Linear
	}

	private final FileHandle file;
	private BufferedImage image;

	public Texture (FileHandle file) {
		this.file = file;
	}

	/**
	 * Empty in this stub; libGDX sets the texture's GL filtering.
	 */
	public void setFilter (TextureFilter minFilter, TextureFilter magFilter) {
	}

	public BufferedImage getImage () {
		if (image == null) {
			try (InputStream in = file.read()) {
				image = ImageIO.read(in);
			} catch (IOException e) {
				throw new RuntimeException("Couldn't load " + file, e);
			}
		}
		return image;
	}
}
