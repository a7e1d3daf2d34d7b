/*
 * Keeps game options in static fields shared by screens and dialogs, loaded from and saved to the
 * app's preferences. Enums are stored by ordinal. The newGame flag exists only at runtime: load
 * resets it and save never writes it.
 */
package com.valvotro;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class Settings {
	
	public enum Language {
		EN,
		RU
	}
	
	public enum Difficulty {
		MEDIUM
	}
	
	public static Language language;
	public static Difficulty difficulty;
	public static boolean isAccelerometerEnabled;
	public static boolean isVibroEnabled;
	public static boolean newGame;
	
	public static void load() {
		Preferences pref = Gdx.app.getPreferences(Constants.PREFERENCES);
		// On a load where the "isCleared" marker is absent, every stored preference is wiped once,
		// including any saved-game flag. The marker is then set so later loads keep their data.
		if (!pref.contains("isCleared")) {
			pref.clear();
			pref.putBoolean("isCleared", true);
		}
		Settings.newGame = false;
		// Stored values are ordinals used as array indices, so they must stay within values();
		// only 0 is valid for Difficulty. Reordering the constants would change what saved numbers
		// mean.
		Settings.language = pref.contains("Language") ? Language.values()[pref.getInteger("Language")] : Language.EN;
		Settings.difficulty = pref.contains("Difficulty") ? Difficulty.values()[pref.getInteger("Difficulty")] : Difficulty.MEDIUM;
		// Missing keys fall back to English, MEDIUM, and both accelerometer and vibration turned
		// on.
		Settings.isAccelerometerEnabled = pref.contains("IsAccelerometerEnabled") ? pref.getBoolean("IsAccelerometerEnabled") : true;
		Settings.isVibroEnabled = pref.contains("IsVibroEnabled") ? pref.getBoolean("IsVibroEnabled") : true;
	}
	
	public static void save() {
		Preferences pref = Gdx.app.getPreferences(Constants.PREFERENCES);
		pref.putInteger("Language", Settings.language.ordinal());
		pref.putInteger("Difficulty", Settings.difficulty.ordinal());
		pref.putBoolean("IsAccelerometerEnabled", Settings.isAccelerometerEnabled);
		pref.putBoolean("IsVibroEnabled", Settings.isVibroEnabled);
	}
}
