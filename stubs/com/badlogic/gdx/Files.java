/* Stand-in for libGDX 0.9 (not served by any registry): only the members this project calls. */
package com.badlogic.gdx;

import com.badlogic.gdx.files.FileHandle;

public interface Files {
	/** A file shipped with the program (the asset folder). */
	public FileHandle internal (String path);
}
