/* Stand-in for libGDX 0.9 (not served by any registry): only the members this project calls. */
package com.badlogic.gdx.graphics;

public interface GL10 extends GLCommon {
	public static final int GL_COLOR_BUFFER_BIT = 0x4000;
	public static final int GL_BLEND = 0xBE2;
}
