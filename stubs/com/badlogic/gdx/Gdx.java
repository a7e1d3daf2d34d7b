/* Stand-in for libGDX 0.9 (not served by any registry): only the members this project calls. */
package com.badlogic.gdx;

import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GLCommon;

/** Global access to the running backend; a backend sets these before create(). */
public class Gdx {
	public static Application app;
	public static Files files;
	public static Graphics graphics;
	public static Input input;
	public static GLCommon gl;
	public static GL10 gl10;
	public static GL20 gl20;
}
