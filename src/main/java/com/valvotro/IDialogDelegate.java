package com.valvotro;

/**
 * Called when a dialog closes, with the button that closed it (0 for the positive one) and the
 * text it returned.
 */
public interface IDialogDelegate
{
	public void onDialogClosed (int button, String text);
}
