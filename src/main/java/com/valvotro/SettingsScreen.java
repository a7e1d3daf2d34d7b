/*
 * Settings screen that lets the player change the language, accelerometer input and vibration. The
 * constructor builds two scene2d stages: one holds only the back button, the other holds the title
 * and a table of label/control rows. render draws the back stage in a viewport anchored at the
 * lower-left corner and the main stage in the letterboxed viewport computed by resize, so resize
 * must run before the first render. Touches go to the back stage first and reach the main stage
 * only if it leaves them unhandled. Hiding or pausing the screen saves Settings.
 */
package com.valvotro;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.GLCommon;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actors.Button;
import com.badlogic.gdx.scenes.scene2d.actors.Image;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.valvotro.auxiliary.SpriteAnimation;

import java.util.ArrayList;

public class SettingsScreen implements Screen, InputProcessor {

	/**
	 * Holds only the back button and is drawn in a viewport starting at the screen origin rather
	 * than the centred one.
	 */
	private Stage backStage;
	private Stage stage;
	/**
	 * Letterboxed area set by resize. render reads it every frame, so it is null until resize has
	 * run.
	 */
	private Rectangle viewport;
	
	private ValvoTroGame game;
	
	/**
	 * Toggle animations over the atlas regions tumbler 0..4. Frame 0 is the face of an enabled
	 * switch and frame 4 the face of a disabled one, matching the initial frame chosen in
	 * createUi.
	 */
	private Animation tumblerOnAnimation;
	private Animation tumblerOffAnimation;

	public SettingsScreen(ValvoTroGame game) {
		this.game = game;

		createUi();
	}

	private void createTumblerAnimation() {
		int framesCnt = 5;
		ArrayList<TextureRegion> framesOn = new ArrayList<TextureRegion>();
		ArrayList<TextureRegion> framesOff = new ArrayList<TextureRegion>();
		// The on animation plays regions 4,3,2,1,0 and the off animation plays 0..4, so each ends
		// on the frame that shows the new state.
		for(int i = 0; i < framesCnt; i++) {
			framesOn.add(Assets.settingsAtlas.findRegion("tumbler", 4 - i));
			framesOff.add(Assets.settingsAtlas.findRegion("tumbler", i));
		}

		tumblerOnAnimation = new Animation(0.08f, framesOn);
		tumblerOffAnimation = new Animation(0.08f, framesOff);

	}

	/** Creates the UI widgets. Called from the constructor.
	 */	
	private void createUi() {
		backStage = new Stage(Constants.SCENE_WIDTH, Constants.SCENE_HEIGHT, true);
		Button backButton = new Button("backButton", Assets.settingsAtlas.findRegion("backButton"));
		backButton.x = 24;
		backButton.y = 20;
		backButton.clickListener = new Button.ClickListener() {
			@Override
			public void clicked(Button button) {
				game.setScreen(new MainMenuScreen(game));
			}
		};

		backStage.addActor(backButton);

		stage = new Stage(Constants.SCENE_WIDTH, Constants.SCENE_HEIGHT, true);

		// Picks localized atlas regions. English uses the bare region name and Russian appends
		// -ru, so the title becomes settingsLabel-ru.
		String langSuffix = "";

		switch (Settings.language) {
		case EN:
			langSuffix = "";
			break;
		case RU:
			langSuffix = "-ru";
			break;
		}

		Image settingsLabel = new Image("settingsLabel", Assets.settingsAtlas.findRegion("settingsLabel" + langSuffix));

		settingsLabel.x = 24;
		// Aligns the title's top edge with the top of the stage.
		settingsLabel.y = stage.height() - settingsLabel.height;
		stage.addActor(settingsLabel);

		Table table = new Table(Constants.SCENE_WIDTH, Constants.SCENE_HEIGHT);
		table.row().padBottom(15);
		Image languageLabel = new Image("languageLabel", Assets.settingsAtlas.findRegion("languageLabel" + langSuffix));
		table.add(languageLabel).right();
		Button languageButton = new Button("languageButton", Assets.settingsAtlas.findRegion("languageButton" + langSuffix));
		languageButton.clickListener = new Button.ClickListener() {
			@Override
			public void clicked(Button button) {
				game.dialogManager.showLanguageDialog();
			}
		};

		table.add(languageButton).left();

		table.row().padBottom(15);

		// Initial switch face: region 0 when the setting is enabled, 4 when it is disabled.
		int tumblerFrame = 0;
		if(!Settings.isAccelerometerEnabled) tumblerFrame = 4;	

		Image accelerometerLabel = new Image("accelerometerLabel", Assets.settingsAtlas.findRegion("accelerometerLabel" + langSuffix));
		table.add(accelerometerLabel).right();
		Button accelerometerButton = new Button("accelerometerButton", Assets.settingsAtlas.findRegion("tumbler", tumblerFrame));
		accelerometerButton.clickListener = new Button.ClickListener() {
			@Override
			public void clicked(Button btn) {
				// Flips the static flag first, then plays the animation toward the new state.
				// frameDuration*5 gives 0.08*5 = 0.4 s, exactly the five frames. The animation
				// fields are read only at click time, so creating them at the end of createUi is
				// enough.
				Settings.isAccelerometerEnabled = !Settings.isAccelerometerEnabled;
				Animation animation = Settings.isAccelerometerEnabled ? tumblerOnAnimation : tumblerOffAnimation;
				SpriteAnimation action = SpriteAnimation.$(animation, animation.frameDuration * 5.0f);
				btn.action(action);
			}
		};

		table.add(accelerometerButton).spaceLeft(20).left();

		table.row().padBottom(15);

		tumblerFrame = 0;
		if(!Settings.isVibroEnabled) tumblerFrame = 4;	

		Image vibroLabel = new Image("vibroLabel", Assets.settingsAtlas.findRegion("vibroLabel" + langSuffix));
		table.add(vibroLabel).right();
		Button vibroButton = new Button("vibroButton", Assets.settingsAtlas.findRegion("tumbler", tumblerFrame));
		vibroButton.clickListener = new Button.ClickListener() {
			@Override
			public void clicked(Button btn) {
				Settings.isVibroEnabled = !Settings.isVibroEnabled;
				Animation animation = Settings.isVibroEnabled ? tumblerOnAnimation : tumblerOffAnimation;
				SpriteAnimation action = SpriteAnimation.$(animation, animation.frameDuration * 5.0f);
				btn.action(action);
			}
		};
		table.add(vibroButton).spaceLeft(20).left();

		stage.addActor(table);

		createTumblerAnimation();
	}

	@Override
	public void dispose() {

	}

	@Override
	public void hide()
	{
		// Releases input and the Android back key so the next screen starts without them, and
		// stores the toggled settings.
		Gdx.input.setInputProcessor(null);
		Gdx.input.setCatchBackKey(false);
		Settings.save();
	}

	@Override
	public void pause() {
		Settings.save();
	}

	@Override
	public void render(float delta) {
		//Handling the back key of Android
		if(Gdx.input.isKeyPressed(Keys.BACK)) {
			// The back key is polled every frame because keyDown returns false. Catching it in
			// show keeps the system from acting on it first.
			game.setScreen(new MainMenuScreen(game));
		}
		
		GLCommon gl = Gdx.gl;
		
		// clear the screen
		gl.glClearColor(2.0f / 255.0f, 137.0f / 255.0f, 181.0f / 255.0f, 1.0f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		// The back stage gets the full viewport size but an origin of (0,0). Its button therefore
		// stays at the lower-left corner instead of moving with the letterbox offset.
		gl.glViewport(0, 0, (int)viewport.width, (int)viewport.height);

		backStage.act(delta);
		backStage.draw();

		// The main stage is drawn inside the centred letterboxed rectangle.
		gl.glViewport((int)viewport.x, (int)viewport.y, (int)viewport.width, (int)viewport.height);

		stage.act(delta);
		stage.draw();
	}
	
	private Rectangle calculateViewport(int width, int height) {
		Rectangle viewport = new Rectangle();
		// Compares the screen to the scene ratio. If the screen is wider, full height is used with
		// width = height*ratio, centred horizontally. Otherwise full width is used with height =
		// width/ratio, centred vertically. For a ratio of 1.5, a 1280x720 screen gives 720*1.5 =
		// 1080 < 1280, so the width is 1080 and x = (1280-1080)/2 = 100. The test uses the
		// arguments, while the sizes come from Gdx.graphics.
		if (height * Constants.SCENE_ASPECT_RATIO < width) {
			viewport.height = Gdx.graphics.getHeight();
			viewport.width = (int)(viewport.height * Constants.SCENE_ASPECT_RATIO);
			viewport.x = (Gdx.graphics.getWidth() - viewport.width) / 2.0f;
		} else {
			viewport.width = Gdx.graphics.getWidth();
			viewport.height = (int)(viewport.width / Constants.SCENE_ASPECT_RATIO);
			viewport.y = (Gdx.graphics.getHeight() - viewport.height) / 2.0f;
		}
		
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
	public void show() {
		Gdx.input.setInputProcessor(this);
		Gdx.input.setCatchBackKey(true);
	}

	/**
	 * Keys are not handled here; render polls the back key.
	 */
	@Override
	public boolean keyDown(int keycode) {
		return false;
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
	public boolean touchDown(int x, int y, int pointer, int button) {
		// The back stage gets the first chance at the touch. The main stage sees it only if the
		// back stage did not handle it.
		boolean touched = backStage.touchDown(x, y, pointer, button);
		if(!touched) touched = stage.touchDown(x, y, pointer, button);
		return touched;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		return false;
	}

	@Override
	public boolean touchMoved(int x, int y) {
		return false;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		// Uses the same order as touchDown, so the stage that took the down event is offered the
		// up event first.
		boolean touched = backStage.touchUp(x, y, pointer, button);
		if(!touched) touched = stage.touchUp(x, y, pointer, button);
		return touched;
	}
}
