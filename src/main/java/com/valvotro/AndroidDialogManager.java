/*
 * Android side of DialogManager. Each request is posted to the activity's UI thread and opened
 * there through the activity's numbered-dialog mechanism, using the ids from DialogManager.
 * Building each dialog and reporting its result are left to the activity.
 */
package com.valvotro;

import android.app.Activity;

public class AndroidDialogManager extends DialogManager
{
	public static int item = -1;
	private Activity activity = null;
	
	public AndroidDialogManager(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public void showInputMethodDialog()
	{
		// Posted via runOnUiThread so the caller may be on any thread, since Android only lets
		// dialogs be shown from the UI thread; every non-empty method below follows the same
		// pattern.
		this.activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				AndroidDialogManager.this.activity.showDialog(DIALOG_GET_INPUT_METHOD); 				
			}
		});
	}

	@Override
	public void showStartNewGameDialog()
	{
		this.activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				AndroidDialogManager.this.activity.showDialog(DIALOG_GET_START_NEW_GAME); 				
			}
		});
	}

	@Override
	public void showLanguageDialog()
	{
		this.activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				AndroidDialogManager.this.activity.showDialog(DIALOG_GET_LANGUAGE); 
			}
		});
	}

	@Override
	public void showDifficultyDialog()
	{
	}

	@Override
	public void showInputNameDialog()
	{
		this.activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				AndroidDialogManager.this.activity.showDialog(DIALOG_GET_NAME); 
			}
		});
	}

	@Override
	public void showConfirmationDialog()
	{
		this.activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				AndroidDialogManager.this.activity.showDialog(DIALOG_CONFIRMATION); 
			}
		});
	}

}
