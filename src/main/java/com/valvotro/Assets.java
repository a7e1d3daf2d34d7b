/*
 * Loads the texture atlases, fonts, block regions and explosion animation into static fields in
 * one call to load(), after picking a resolution folder from the real screen width. That choice
 * sets the scene size in Constants, which then drives the grid origin and the font scale, so
 * load() has to run before any code reads these fields or the grid constants.
 */
package com.valvotro;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.ArrayList;

public class Assets
{
	public static TextureAtlas gameAtlas = null;
	public static TextureAtlas mainMenuAtlas = null;
	public static TextureAtlas settingsAtlas = null;
	public static TextureAtlas top10Atlas = null;

	public static Animation boomAnimation = null;

	public static TextureRegion[] blocks = null;
	public static TextureRegion shade = null;

	public static BitmapFont font30 = null;
	public static BitmapFont font24 = null;
	public static BitmapFont topFont1 = null;
	public static BitmapFont topFont2 = null;

	public static void load()
	{
		// Must come first: it fills SCENE_WIDTH and SCENE_HEIGHT, which the grid origin and the
		// font scale below depend on.
		String path = getTextureFolderPath();
		mainMenuAtlas = new TextureAtlas(path+Gdx.files.internal("MainMenu.txt"));
		settingsAtlas = new TextureAtlas(path+Gdx.files.internal("Settings.txt"));
		gameAtlas = new TextureAtlas(path+Gdx.files.internal("Game.txt"));
		top10Atlas = new TextureAtlas(path+Gdx.files.internal("top10.txt"));
		
		blocks = new TextureRegion[5];
		for (int i=0; i<5; i++)
			blocks[i] = gameAtlas.findRegion("block", i);
		
		// The grid origin centres the 20-cell area in the scene. For example, an 800x480 scene
		// with 20-pixel blocks gives CELLX0 = 400 - 200 = 200 and CELLY0 = 240 + 180 = 420, the y
		// of the top row, since rows are drawn downward from it.
		Constants.CELL_SIZE = blocks[0].getRegionWidth();
		Constants.CELLX0 = (int)(Constants.SCENE_WIDTH / 2f - Constants.CELL_SIZE*10);
		Constants.CELLY0 = (int)(Constants.SCENE_HEIGHT / 2f + Constants.CELL_SIZE*9);
		
		font30 = new BitmapFont(Gdx.files.internal("font30.fnt"), false);
		font24 = new BitmapFont(Gdx.files.internal("font24.fnt"), false);
		float scl = 1;
		// The cases match the five widths getTextureFolderPath can set, so one of them always
		// applies.
		switch(Constants.SCENE_WIDTH)
		{
			case 320: scl = 0.6f; break;
			case 426: scl = 0.7f; break;
			case 533: scl = 0.8f; break;
			case 800: scl = 1.0f; break;
			case 1024: scl = 1.5f; break;
		}
		font30.setScale(scl);
		font24.setScale(scl);

		Texture shadeTexture = new Texture(Gdx.files.internal("shade.png"));
		// Nearest filtering keeps the 1x1 region from blending with neighbouring texels when it is
		// stretched.
		shadeTexture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
		shade = new TextureRegion(shadeTexture, 0, 0, 1, 1);
		
		topFont1 = new BitmapFont(Gdx.files.internal("topFont1.fnt"), false);
		topFont2 = new BitmapFont(Gdx.files.internal("topFont2.fnt"), false);
		topFont1.setScale(scl);
		topFont2.setScale(scl);
		
		ArrayList<TextureRegion> frames = new ArrayList<TextureRegion>();
		int cnt = 5;
		for (int i=0; i<cnt; i++)
		{
			frames.add(gameAtlas.findRegion("boom", i));
		}
		
		// Five frames at 0.08 s each, so the explosion lasts 0.4 s.
		boomAnimation = new Animation(0.08f, frames);
	}
	
	private static String getTextureFolderPath()
	{
		String path = "";
		int width = Gdx.graphics.getWidth();
		int height = Gdx.graphics.getHeight();

		// save real resolution
		Constants.REAL_WIDTH = width;
		Constants.REAL_HEIGHT = height;

		// Only the width chooses the bucket; a 480-pixel-wide screen, for example, gets the
		// 533x320 set.
		if (width <= 320)
		{
			Constants.SCENE_WIDTH = 320;
			Constants.SCENE_HEIGHT = 240;
			path = "320x240/";
		}
		else if (width <= 426)
		{
			Constants.SCENE_WIDTH = 426;
			Constants.SCENE_HEIGHT = 320;
			path = "426x320/";
		}
		else if (width <= 533)
		{
			Constants.SCENE_WIDTH = 533;
			Constants.SCENE_HEIGHT = 320;
			path = "533x320/";
		}
		else if (width <= 800)
		{
			Constants.SCENE_WIDTH = 800;
			Constants.SCENE_HEIGHT = 480;
			path = "800x480/";
		}
		else
		{
			Constants.SCENE_WIDTH = 1024;
			Constants.SCENE_HEIGHT = 576;
			path = "1024x576/";
		}

		Constants.SCENE_ASPECT_RATIO = (float) Constants.SCENE_WIDTH / Constants.SCENE_HEIGHT;

		return path;
	}

}
