/*
 * Desktop dialogs show nothing. Only the new-game request has an effect: it sets Settings.newGame
 * at once, as if it had been confirmed.
 */
package com.valvotro;

public class DesktopDialogManager extends DialogManager
{
	@Override
	public void showInputMethodDialog()
	{
	}

	@Override
	public void showStartNewGameDialog()
	{
		Settings.newGame = true;
	}

	@Override
	public void showLanguageDialog()
	{
	}

	@Override
	public void showDifficultyDialog()
	{
	}

	@Override
	public void showInputNameDialog()
	{
	}

	@Override
	public void showConfirmationDialog()
	{
	}
}
