/*
 * Platform-neutral dialog requests: subclasses show each dialog their own way, the numbered
 * constants identify the dialogs, and delegate is the shared slot for the listener that receives a
 * closed dialog's result.
 */
package com.valvotro;

public abstract class DialogManager
{
	public static final int DIALOG_GET_INPUT_METHOD = 1;
	public static final int DIALOG_GET_START_NEW_GAME = 2;
	public static final int DIALOG_GET_LANGUAGE = 3;
	public static final int DIALOG_GET_NAME = 4;
	public static final int DIALOG_CONFIRMATION = 5;
	
	public IDialogDelegate delegate = null;
	
	public abstract void showInputMethodDialog ();
	public abstract void showStartNewGameDialog ();
	public abstract void showLanguageDialog ();
	public abstract void showDifficultyDialog ();
	public abstract void showInputNameDialog ();
	public abstract void showConfirmationDialog ();
}
