/* Stand-in for libGDX 0.9 (not served by any registry): only the members this project calls. */
package com.badlogic.gdx;

/** An application that hands its calls to the current screen. */
public abstract class Game implements ApplicationListener {
	private Screen screen;

	public void setScreen (Screen screen) {
		if (this.screen != null) this.screen.hide();
		this.screen = screen;
		screen.show();
		screen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}

	public Screen getScreen () {
		return screen;
	}

	public void render () {
		if (screen != null) screen.render(Gdx.graphics.getDeltaTime());
	}

	public void resize (int width, int height) {
		if (screen != null) screen.resize(width, height);
	}

	public void pause () {
		if (screen != null) screen.pause();
	}

	public void resume () {
		if (screen != null) screen.resume();
	}

	public void dispose () {
		if (screen != null) screen.dispose();
	}
}
