/*
 * Runs the game in an 800x480 desktop window using desktop dialog, game-state and request-handler
 * implementations.
 */
package com.valvotro;

import com.badlogic.gdx.backends.jogl.JoglApplication;

public class ValvoTroGameDesktop {
	public static void main (String[] argv) {
		new JoglApplication(new ValvoTroGame(new DesktopDialogManager(),
				new DesktopGameStateManager(), new DesktopActivityRequestHandler()),
				"ValvoTro", 800, 480, false);
	}
}
