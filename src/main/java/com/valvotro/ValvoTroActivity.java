/*
 * Hosts the game on Android. onCreate makes the window fullscreen, creates the game with Android
 * dialog and state managers and this activity as the request handler, and layers the game view
 * with two banner ad views. Requests to show or hide ads arrive through showAds and are posted to
 * a Handler, so visibility changes run on the main thread. onCreateDialog builds each dialog by
 * id, with texts chosen by Settings.language, and most buttons call removeDialog so that the next
 * show builds a fresh one. Results go back through Settings fields, the static
 * AndroidDialogManager.item or the game's dialog delegate, where 0 means the positive answer and 1
 * the negative.
 */
package com.valvotro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.valvotro.Settings.Language;

public class ValvoTroActivity extends AndroidApplication implements IActivityRequestHandler {
	
	protected AdView adView;
	protected AdView adView2;	
	private ValvoTroGame game;
	
	/**
	 * Message codes for the handler; showAds maps ad number 0 to SHOW_ADS1 and any other number to
	 * SHOW_ADS2.
	 */
	private final int SHOW_ADS1 = 1;
	private final int SHOW_ADS2 = 2;
	private final int HIDE_ADS = 0;
	
	/**
	 * Created as a field, so it is bound to the main thread that constructs the activity. HIDE_ADS
	 * hides both banners at once.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case SHOW_ADS1:
					adView.setVisibility(View.VISIBLE);
					break;
				case SHOW_ADS2:
					adView2.setVisibility(View.VISIBLE);
					break;
				case HIDE_ADS:
					adView.setVisibility(View.GONE);
					adView2.setVisibility(View.GONE);
					break;
			}
		}
	};	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useWakelock = true;
		RelativeLayout layout = new RelativeLayout(this);
        // Removing the title must be requested before setContentView, which runs only at the end
        // of onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		game = new ValvoTroGame(new AndroidDialogManager(this), 
				new AndroidGameStateManager(this), this);
		// The game view is added first, so the ad views added after it are drawn on top.
		View gameView = initializeForView(game, config);
		layout.addView(gameView);		        
		 
		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID_1");
		// Both banners start hidden but begin loading at once, so showAds only has to change their
		// visibility.
		adView.setVisibility(View.GONE);
		adView.loadAd(new AdRequest());
		adView2 = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID_2");
		adView2.setVisibility(View.GONE);
		adView2.loadAd(new AdRequest());
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The first banner is pinned to the bottom edge; the second has only CENTER_IN_PARENT and
		// sits in the middle of the screen.
		adParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layout.addView(adView, adParams);
		RelativeLayout.LayoutParams adParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		adParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(adView2, adParams2);
		setContentView(layout);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
	    AlertDialog dialog;
	    // Ids are DialogManager constants; an id not listed here yields null.
	    switch(id) {
	    case DialogManager.DIALOG_GET_INPUT_METHOD:
	        dialog = createGetInputMethodDialog();
	        break;
	        
	    case DialogManager.DIALOG_GET_START_NEW_GAME:
	    	dialog = createGetStartNewGameDialog();
	    	break;
	    	
	    case DialogManager.DIALOG_GET_LANGUAGE:
	    	dialog = createGetLanguageDialog();
	    	break;
	    	
	    case DialogManager.DIALOG_GET_NAME:
	    	dialog = createGetNameDialog();
	    	break;
	    	
	    case DialogManager.DIALOG_CONFIRMATION:
	    	dialog = createConfirmationDialog();
	    	break;
	    	
	    default:
	        dialog = null;
	    }
	    return dialog;
	}
	
	private AlertDialog createGetInputMethodDialog() {
		// These labels are fixed English strings, unlike the other dialogs, whose texts follow
		// Settings.language.
		final CharSequence[] items = {"2 buttons + accelerometer", "4 buttons", "3rd method"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Choose control method:");
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    @Override
			public void onClick(DialogInterface dialog, int item) {
		    	Settings.save();
		    }
		});
		return builder.create();
	}
	
	private AlertDialog createGetStartNewGameDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String title;
		if (Settings.language == Language.EN) {
			title = "Are you sure you want to start new game?";
		} else {
			title = "Вы уверены, что хотите начать новую игру?";
		}
		String pos;
		if (Settings.language == Language.EN) {
			pos = "Yes";
		} else {
			pos = "Да";
		}
		String negative;
		if (Settings.language == Language.EN) {
			negative = "No";
		} else {
			negative = "Нет";
		}
		// The dialog can't be cancelled, so the user must answer. Yes sets Settings.newGame, which
		// MainMenuScreen.render polls to start a new game; No clears it.
		builder.setMessage(title)
		       .setCancelable(false)
		       .setPositiveButton(pos, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {		        	   
		        	   Settings.newGame = true;
		        	   // removeDialog discards the cached instance, so the next showDialog calls
		        	   // onCreateDialog again with the current language.
		        	   removeDialog(DialogManager.DIALOG_GET_START_NEW_GAME);
		           }
		       })
		       .setNegativeButton(negative, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   Settings.newGame = false;
		        	   removeDialog(DialogManager.DIALOG_GET_START_NEW_GAME);
		           }
		       });
		return builder.create();
	}
	
	private AlertDialog createGetLanguageDialog() {
		CharSequence[] items;
		if (Settings.language == Language.EN) {
			items = new CharSequence[] {"English", "Russian"};
		} else {
			items = new CharSequence[] {"Английский", "Русский"};
		}		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String title;
		if (Settings.language == Language.EN) {
			title = "Choose language";
		} else {
			title = "Выберите язык";
		}
		builder.setTitle(title);
		int item;
		// Preselects the row for the current language; the rows follow the order of the Language
		// constants, so index 0 is EN and 1 is RU.
		if (Settings.language == Language.EN) {
			item = 0;
		} else {
			item = 1;
		}
		builder.setSingleChoiceItems(items, item, new DialogInterface.OnClickListener(){
	        @Override
			public void onClick(DialogInterface dialog, int which) {
	            // The selection is kept in a static field until OK or Cancel, and is later used as
	            // a Language ordinal.
	            AndroidDialogManager.item = which;
	        }
	    });
		builder.setCancelable(false);
	    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	        @Override
			public void onClick(DialogInterface dialog, int which) {
	        	// OK does nothing while the stored index is -1. Otherwise it applies the language,
	        	// sets a new SettingsScreen and drops the dialog, so the next one is built in the
	        	// new language.
	        	if (AndroidDialogManager.item != -1) {
	        		Settings.language = Language.values()[AndroidDialogManager.item];
	        		game.setScreen(new SettingsScreen(game));
	        		removeDialog(DialogManager.DIALOG_GET_LANGUAGE);
	        	}
	        }
	    });
	    builder.setNegativeButton(Settings.language == Language.EN ? "Cancel" : "Отмена", new DialogInterface.OnClickListener() {
	        @Override
			public void onClick(DialogInterface dialog, int which) {
	        	// Cancel resets the selection to -1, so a later OK without a new choice applies
	        	// nothing.
	        	AndroidDialogManager.item = -1;
	        	removeDialog(DialogManager.DIALOG_GET_LANGUAGE);
	        }
	    });	    
		return builder.create();
	}
	
	private AlertDialog createGetNameDialog() {		
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		String message = (Settings.language == Language.EN) ? "Enter your name" : "Введите имя";		
		alert.setTitle("Top10");
		alert.setMessage(message);
		final EditText input = new EditText(this);
		alert.setView(input);   
		alert.setCancelable(false);
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		    @Override
			public void onClick(DialogInterface dialog, int which) {		
		    	// OK reports 0 with the typed text, and Cancel reports 1 with an empty string; the
		    	// delegate must be set before this dialog is shown.
		    	game.dialogManager.delegate.onDialogClosed(0, input.getText().toString());				    	
		    	removeDialog(DialogManager.DIALOG_GET_NAME);
		    }
		}); 
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		    @Override
			public void onClick(DialogInterface dialog, int whichButton) {
		    	removeDialog(DialogManager.DIALOG_GET_NAME);
		    	game.dialogManager.delegate.onDialogClosed(1, "");
		    }
		});		
		return alert.create();
	}
	
	private AlertDialog createConfirmationDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String title;
		if (Settings.language == Language.EN) {
			title = "Are you sure you want to exit?";
		} else {
			title = "Вы уверены, что хотите выйти?";
		}
		String pos;
		if (Settings.language == Language.EN) {
			pos = "Yes";
		} else {
			pos = "Да";
		}
		String negative;
		if (Settings.language == Language.EN) {
			negative = "No";
		} else {
			negative = "Нет";
		}
		builder.setMessage(title)
		       .setCancelable(false)
		       .setPositiveButton(pos, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {		        	   
		        	   removeDialog(DialogManager.DIALOG_CONFIRMATION);		        	   		       		
		        	   // Positive reports 0 and negative reports 1, matching MainMenuScreen's Back
		        	   // handler, which exits on 0.
		        	   game.dialogManager.delegate.onDialogClosed(0, ""); 
		           }
		       })
		       .setNegativeButton(negative, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   game.dialogManager.delegate.onDialogClosed(1, "");
		        	   removeDialog(DialogManager.DIALOG_CONFIRMATION);
		           }
		       });
		return builder.create();
	}

	@Override
	public void showAds(boolean show, int number) {
		if (show){
			handler.sendEmptyMessage(number == 0 ? SHOW_ADS1 : SHOW_ADS2);
		}
		else{
			handler.sendEmptyMessage(HIDE_ADS);
		}
	}
}
