package com.valvotro;

import com.badlogic.gdx.Game;

/**
 * The game shared by both starts; each platform hands in its dialogs, storage and ad requests.
 */
public class ValvoTroGame extends Game {
	public DialogManager dialogManager;
	public GameStateManager gameStateManager;
	public IActivityRequestHandler requestHandler;

	public ValvoTroGame(DialogManager dialogManager, GameStateManager gameStateManager,
			IActivityRequestHandler requestHandler) {
		this.dialogManager = dialogManager;
		this.gameStateManager = gameStateManager;
		this.requestHandler = requestHandler;
	}

	@Override
	public void create() {
		// Settings first: the screens read the language; Assets before any GameShape.
		Settings.load();
		Assets.load();
		// The menu is set only after both loads, so its first frame already has language and
		// textures.
		setScreen(new MainMenuScreen(this));
	}
}
