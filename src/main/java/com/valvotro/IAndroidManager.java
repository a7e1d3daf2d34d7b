/*
 * Dialog ids with the same values as DialogManager's, available through an interface.
 */
package com.valvotro;

public interface IAndroidManager
{
	public static final int DIALOG_GET_INPUT_METHOD = 1;
	public static final int DIALOG_GET_START_NEW_GAME = 2;
	public static final int DIALOG_GET_LANGUAGE = 3;
	public static final int DIALOG_GET_NAME = 4;
	public static final int DIALOG_CONFIRMATION = 5;
}
