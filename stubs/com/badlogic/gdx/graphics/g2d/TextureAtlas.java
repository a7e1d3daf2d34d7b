/* Stand-in for libGDX 0.9 (not served by any registry): only the members this project calls. */
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Reads a pack file: the page image, then regions with their xy, size and index; other keys are skipped. */
public class TextureAtlas {
	public static class AtlasRegion extends TextureRegion {
		public final String name;
		public final int index;

		public AtlasRegion (Texture texture, int x, int y, int width, int height, String name, int index) {
			super(texture, x, y, width, height);
			this.name = name;
			this.index = index;
		}
	}

	private final List<AtlasRegion> regions = new ArrayList<AtlasRegion>();

	public TextureAtlas (String packFile) {
		FileHandle file = Gdx.files.internal(packFile);
		String folder = packFile.substring(0, packFile.lastIndexOf('/') + 1);
		Texture page = null;
		String name = null;
		int[] xy = null, size = null;
		int index = -1;
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(file.read(), StandardCharsets.UTF_8))) {
			String line;
			while (true) {
				line = reader.readLine();
				boolean regionEnds = line == null || (line.trim().length() > 0 && !Character.isWhitespace(line.charAt(0)));
				if (regionEnds && name != null) {
					regions.add(new AtlasRegion(page, xy[0], xy[1], size[0], size[1], name, index));
					name = null;
				}
				if (line == null) break;
				if (line.trim().length() == 0) continue;
				int colon = line.indexOf(':');
				// Only the first non-blank line is read as a page image. libGDX starts a new page
				// after a blank line; here, a later page's file name has no colon, so it would be
				// taken as a region name instead.
				if (page == null) {
					page = new Texture(Gdx.files.internal(folder + line.trim()));
				} else if (colon < 0) {
					name = line.trim();
					index = -1;
				} else if (name != null) {
					String key = line.substring(0, colon).trim();
					String[] values = line.substring(colon + 1).split(",");
					if (key.equals("xy")) xy = ints(values);
					else if (key.equals("size")) size = ints(values);
					else if (key.equals("index")) index = Integer.parseInt(values[0].trim());
				}
			}
		} catch (IOException e) {
			throw new RuntimeException("Couldn't read " + packFile, e);
		}
	}

	private static int[] ints (String[] values) {
		return new int[] {Integer.parseInt(values[0].trim()), Integer.parseInt(values[1].trim())};
	}

	public AtlasRegion findRegion (String name) {
		for (AtlasRegion region : regions)
			if (region.name.equals(name)) return region;
		return null;
	}

	public AtlasRegion findRegion (String name, int index) {
		for (AtlasRegion region : regions)
			if (region.name.equals(name) && region.index == index) return region;
		return null;
	}
}
