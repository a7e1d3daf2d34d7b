/* Stand-in for libGDX 0.9 (not served by any registry): only the members this project calls. */
package com.badlogic.gdx.files;

import java.io.InputStream;

/** A path that its backend knows how to open. */
public abstract class FileHandle {
	protected final String path;

	public FileHandle (String path) {
		this.path = path;
	}

	public String path () {
		return path;
	}

	public abstract InputStream read ();

	public String toString () {
		return path;
	}
}
