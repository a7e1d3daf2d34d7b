/*
 * Shows the main menu: a full-window background, a quit button in the top-right corner and a
 * centred column of Continue, New game and Settings buttons. The button images are chosen by a
 * language suffix. Three stages are drawn in a fixed order, and touches go to the quit stage
 * first, then to the menu stage. Starting a new game takes two steps: a click sets newGameChosen,
 * and render starts GameScreen only once Settings.newGame is also true. That flag is set either at
 * once or later by the confirmation dialog when a saved game exists. show resets both flags, and
 * the Back key opens an exit confirmation.
 */
package com.valvotro;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.GLCommon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actors.Button;
import com.badlogic.gdx.scenes.scene2d.actors.Image;

public class MainMenuScreen implements Screen, InputProcessor {	
	
	private Stage backgroundStage;		
	private Stage uiStage;
	private Stage quitStage;
	private Rectangle viewport = new Rectangle();
	private ValvoTroGame game;
	/**
	 * Set by the New game click and cleared in show; render starts a game only when this flag and
	 * Settings.newGame are both true.
	 */
	boolean newGameChosen;
	
	public MainMenuScreen(ValvoTroGame game) {
		this.game = game;
		createUi();
	}

	private void createUi() {
		// Only render uses this stage, and it draws it under the full-window viewport; touchDown
		// and touchUp never pass events to it, and the image is also marked untouchable.
		backgroundStage = new Stage(Constants.SCENE_WIDTH, Constants.SCENE_HEIGHT, true);		
		Image bgImg = new Image("background", Assets.mainMenuAtlas.findRegion("background"));
		bgImg.touchable = false;
		backgroundStage.addActor(bgImg);					
		
		quitStage = new Stage(Constants.SCENE_WIDTH, Constants.SCENE_HEIGHT, true);
		Button quitButton = new Button("quitButton", Assets.mainMenuAtlas.findRegion("quitButton"),
				Assets.mainMenuAtlas.findRegion("quitButtonPressed"));
		// Anchors the button to the stage's top-right corner: x and y are the stage size minus the
		// button size.
		quitButton.x = quitStage.width() - quitButton.width;
		quitButton.y = quitStage.height() - quitButton.height;
		quitButton.clickListener = new Button.ClickListener() {
			@Override
			public void clicked(Button button) {
				quitGame();
			}
		};
		quitStage.addActor(quitButton);
		
		uiStage = new Stage(Constants.SCENE_WIDTH, Constants.SCENE_HEIGHT, true);
		// Suffix added to every menu region name. English uses the bare names and Russian the
		// "-ru" variants, so each button needs a region under both names.
		String sfx = "";
		switch (Settings.language) {
		case EN:
			sfx = "";
			break;
			
		case RU:
			sfx = "-ru";
			break;
		}
		
		Preferences prefs = Gdx.app.getPreferences(Constants.PREFERENCES);
		// Continue is added only when the saved-game flag is true; checking contains() first makes
		// a missing key count as no save.
		if (prefs.contains("isGameSaved") && prefs.getBoolean("isGameSaved")) {
			Button continueButton = new Button("continueButton",
					Assets.mainMenuAtlas.findRegion("continueButton" + sfx),
					Assets.mainMenuAtlas.findRegion("continueButtonPressed" + sfx));		
			continueButton.x = uiStage.width() / 2 - continueButton.width / 2;
			// Buttons stack down from the centre. With a stage height of 480 and a button height
			// of 60, Continue sits at y=270, New game at 210 and Settings at 150, each touching
			// the next.
			continueButton.y = uiStage.height() / 2 + continueButton.height / 2;
			continueButton.clickListener = new Button.ClickListener() {
				@Override
				public void clicked(Button button) {
					continueGame();
				}
			};
			uiStage.addActor(continueButton);
		}		
		
		Button newGameButton = new Button("newGameButton",
				Assets.mainMenuAtlas.findRegion("newGameButton" + sfx),
				Assets.mainMenuAtlas.findRegion("newGameButtonPressed" + sfx));		
		newGameButton.x = uiStage.width() / 2 - newGameButton.width / 2;
		newGameButton.y = uiStage.height() / 2 - newGameButton.height / 2;
		newGameButton.clickListener = new Button.ClickListener() {
			@Override
			public void clicked(Button button) {
				Preferences prefs = Gdx.app.getPreferences(Constants.PREFERENCES);
				// With a saved game, the choice goes to a confirmation dialog whose answer sets
				// Settings.newGame; without one, the flag is set directly. In both cases
				// newGameChosen is set and render does the screen switch.
				if (prefs.contains("isGameSaved") && prefs.getBoolean("isGameSaved")) {					
					game.dialogManager.showStartNewGameDialog();					
				} else {
					Settings.newGame = true;
				}
				newGameChosen = true;
			}
		};
		uiStage.addActor(newGameButton);
		
		Button settingsButton = new Button("settingsButton",
				Assets.mainMenuAtlas.findRegion("settingsButton" + sfx),
				Assets.mainMenuAtlas.findRegion("settingsButtonPressed" + sfx));		
		settingsButton.x = uiStage.width() / 2 - settingsButton.width / 2;
		settingsButton.y = uiStage.height() / 2 - 3 * settingsButton.height / 2;
		settingsButton.clickListener = new Button.ClickListener() {
			@Override
			public void clicked(Button button) {
				game.setScreen(new SettingsScreen(game));
			}
		};
		uiStage.addActor(settingsButton);		
	}

	private void quitGame() {
		Gdx.app.exit();
	}
	
	private void newGame() {
		game.setScreen(new GameScreen(game));
	}
	
	private void continueGame() {
		// Re-checks the saved flag at click time, so nothing happens if it has been cleared since
		// the menu was built.
		Preferences prefs = Gdx.app.getPreferences(Constants.PREFERENCES);
		if (prefs.contains("isGameSaved") && prefs.getBoolean("isGameSaved")) {			
			game.setScreen(new GameScreen(game, true));			
		}
	}
	
	@Override
	public void render(float delta) {		
		// Checked every frame because Settings.newGame may be set later by the start-new-game
		// dialog's callback rather than by the click itself.
		if (newGameChosen && Settings.newGame) {
			newGame();
		}
		GLCommon gl = Gdx.gl;
		// Clears to a fixed opaque colour, then draws back to front: the background over the whole
		// window, then the quit and menu stages in viewports taken from the fitted rectangle.
		gl.glClearColor(0x02 / 255.0f, 0x89 / 255.0f, 0xB5 / 255.0f, 1);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);		
		gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		backgroundStage.act(delta);
		backgroundStage.draw();
		gl.glViewport((int) viewport.x * 2, (int) viewport.y * 2, (int) viewport.width, (int) viewport.height);
		quitStage.act(delta);
		quitStage.draw();
		gl.glViewport((int) viewport.x, (int) viewport.y, (int) viewport.width, (int) viewport.height);		
		uiStage.act(delta);
		uiStage.draw();
	}

	@Override
	public void show() {
		Gdx.input.setInputProcessor(this);
		// Reset on every show so that a choice made before leaving the menu cannot start a game as
		// soon as the menu returns.
		Settings.newGame = false;
		newGameChosen = false;
		Gdx.input.setCatchBackKey(true);		
	}

	@Override
	public void dispose() {
	}

	@Override
	public void hide() {
		// Releases input and Back-key capture so the next screen does not inherit this screen's
		// handlers.
		Gdx.input.setInputProcessor(null);
		Gdx.input.setCatchBackKey(false);		
	}

	@Override
	public void pause() {		
	}
	
	/**
	 * Fits the scene aspect ratio inside the window. If the window is relatively wider, height is
	 * kept and the width is centred; otherwise width is kept and height is centred.
	 */
	private Rectangle calculateViewport(int width, int height) {
		// For example, with a 5:3 scene ratio and a 1280x720 window, 720*5/3 = 1200 < 1280, so the
		// viewport is 1200x720 at x=40, y=0. An 800x600 window instead gives 800x480 at x=0, y=60.
		if (height * Constants.SCENE_ASPECT_RATIO < width) {
			viewport.height = Gdx.graphics.getHeight();
			viewport.width = (int)(viewport.height * Constants.SCENE_ASPECT_RATIO);
			viewport.x = (Gdx.graphics.getWidth() - viewport.width) / 2;
			viewport.y = 0;
		} else {
			viewport.width = Gdx.graphics.getWidth();
			viewport.height = (int)(viewport.width /Constants.SCENE_ASPECT_RATIO);
			viewport.x = 0;
			viewport.y = (Gdx.graphics.getHeight() - viewport.height) / 2;
		}
		// Returns the same Rectangle it mutates, so the assignment in resize keeps the single
		// instance that render reads.
		return viewport;
	}

	@Override
	public void resize(int width, int height) {
		viewport = calculateViewport(width, height);		
	}

	@Override
	public void resume() {		
	}

	@Override
	public boolean keyDown(int key) {
		// The delegate is replaced before the dialog is shown because the dialog's buttons report
		// through whatever delegate is set. Answer 0 is the positive button, which exits.
		if (key == Input.Keys.BACK) {			
			game.dialogManager.delegate = new IDialogDelegate() {				
				@Override
				public void onDialogClosed(int which, String text) {
					if (which == 0) {						
						quitGame();
					}
				}
			};
			game.dialogManager.showConfirmationDialog();
		}
		// Returns true for every key, so all key presses count as handled, not only Back.
		return true;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {		
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// The quit stage is hit-tested first, and the menu stage sees the touch only if the quit
		// stage did not handle it.
		boolean touched = quitStage.touchDown(screenX, screenY, pointer, button);
		if (!touched) {
			touched = uiStage.touchDown(screenX, screenY, pointer, button);
		}
		return touched;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean touchMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		// Uses the same stage order as touchDown.
		boolean touched = quitStage.touchUp(screenX, screenY, pointer, button);
		if (!touched) {
			touched = uiStage.touchUp(screenX, screenY, pointer, button);
		}
		return touched;
	}
}
