package com.valvotro;

/**
 * Called when a dialog closes, with its id and the text it returned.
 */
public interface IDialogDelegate
{
	public void onDialogClosed (int dialogType, String result);
}
