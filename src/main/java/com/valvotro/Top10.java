/*
 * Builds and shows the high-score tables: a local list kept in Preferences and a global list
 * fetched as JSON through gameStateManager. The constructor loads both lists. When the score
 * passed in is not -1, it inserts that score into each list by rank and writes each list back.
 * getStage then builds a stage with two tab buttons, a table of the eight entries and a menu
 * button. The tabs switch state and rebuild the table through addInfo.
 */
package com.valvotro;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actors.Button;
import com.badlogic.gdx.scenes.scene2d.actors.Image;
import com.badlogic.gdx.scenes.scene2d.actors.Label;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;

import java.util.Iterator;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class Top10 {
	
	private ValvoTroGame game;
	private GameScreen gameScreen;
	
	/**
	 * Eight entries per list, highest first. Row 0 is the local list and row 1 the global one.
	 */
	public String[][] names = new String[2][8];
	public int[][] scores = new int[2][8];
	
	/**
	 * Selects which row addInfo shows. loadGlobal sets GLOBAL, but getStage resets it to LOCAL.
	 */
	public State state;
	
	private int score;
	/**
	 * Rank where the new score was inserted, or -1 if it was not. loadGlobal overwrites the value
	 * set by loadLocal.
	 */
	private int scorePos;
	
	private String userName;
	
	public enum State
	{
		LOCAL,
		GLOBAL
	}
	
	/**
	 * Set by getStage and used by the tab listeners to find the buttons and rebuild the table.
	 */
	private Stage stage;
	
	public Top10(ValvoTroGame game, GameScreen gameScreen, String userName, int score) {
		this.score = score;
		this.scorePos = -1;
		this.userName = userName;
		this.game = game;
		this.gameScreen = gameScreen;
		
		loadLocal();
		loadGlobal();
	}
	
	public void loadLocal() {
		state = State.LOCAL;
		
		Preferences prefs = Gdx.app.getPreferences(Constants.PREFERENCES);
		
		for(int i = 0; i < 8; i++) {
			String name = "Name" + String.valueOf(i + 1);
			String score = "Score" + String.valueOf(i + 1);
			
			// Missing keys among Name1..Name8 and Score1..Score8 give an empty name and 0 points.
			names[0][i] = prefs.contains(name) ? prefs.getString(name) : "";
			scores[0][i] = prefs.contains(score) ? prefs.getInteger(score) : 0;
		}
		
		// A score of -1 means there is nothing to insert. The first slot whose score the new one
		// equals or exceeds receives it, so a tie ranks above the older entry. Entries below shift
		// down one place and the eighth drops off. Example: with scores 100,80,50,... a new 80
		// gives scorePos 1 and the list 100,80,80,50,...
		if(this.score != -1) {
			for(int i = 0; i < 8; i++) {
				if(this.score >= scores[0][i]) {
					scorePos = i;
					
					// Shifts from the bottom up so each entry is copied before it is overwritten.
					for(int j = 7; j >= scorePos + 1; j--) {
						names[0][j] = names[0][j - 1];
						scores[0][j] = scores[0][j - 1];
					}
					
					names[0][scorePos] = userName;
					scores[0][scorePos] = this.score;
					break;
				}
			}
		}
		
		// Written back even when nothing was inserted.
		saveLocal();
	}
	
	public void loadGlobal() {
		// Without network, row 1 keeps its initial null names and zero scores, and state stays
		// LOCAL from loadLocal.
		if(game.gameStateManager.isNetworkAvailable()) {
			state = State.GLOBAL;
			
			String jsonString = game.gameStateManager.getAllTop10();
			
			JSONParser parser = new JSONParser();
			try {
		        // Expects an object whose records array holds objects with name and score. Entries
		        // fill row 1 in the order received.
		        JSONObject obj = (JSONObject) parser.parse(jsonString);
		        JSONArray records = (JSONArray) obj.get("records");
		        
		        Iterator<JSONObject> iterator = records.iterator();
		        int i = 0;
		        while(iterator.hasNext()) {
		            JSONObject record = iterator.next();
		            
		            names[1][i] = record.get("name").toString();
		            scores[1][i] = Integer.parseInt(record.get("score").toString());
		            i++;
		        }
			} catch (ParseException e) {
				// A parse failure skips both the insertion and the upload, leaving row 1 as far as
				// it was filled.
				e.printStackTrace();
				return;
			}
			
			// Same rank insertion as loadLocal, applied to row 1.
			if(score != -1) {
				for(int i = 0; i < 8; i++) {
					if(score >= scores[1][i]) {
						scorePos = i;
						
						for(int j = 7; j >= scorePos + 1; j--) {
							names[1][j] = names[1][j - 1];
							scores[1][j] = scores[1][j - 1];
						}
						
						names[1][scorePos] = userName;
						scores[1][scorePos] = score;
						break;
					}
				}
			}
			
			// Sends the updated list back through setAllTop10.
			saveGlobal();
		}
	}
	
	public Stage getStage() {		
		Stage top10 = new Stage(Constants.SCENE_WIDTH, Constants.SCENE_HEIGHT, true);
		Image background = new Image("top10Background", Assets.top10Atlas.findRegion("background"));
		// Centred horizontally and shortened by 40 units. Its y is set once the tab buttons exist,
		// leaving room for them plus a 20-unit margin at the top.
		background.x = Constants.SCENE_WIDTH / 2 - background.width / 2;
		background.height -= 40.0f;
		top10.addActor(background);
		
		// The local tab starts with its pressed image as its normal look, marking it as selected.
		Button localTop10 = new Button("localTop10Button", Assets.top10Atlas.findRegion("localtop10ButtonPressed"));
		background.y = Constants.SCENE_HEIGHT - background.height - localTop10.height - 20.0f;
		localTop10.x = background.x;
		localTop10.y = background.y + background.height;
		top10.addActor(localTop10);
		
		localTop10.clickListener = new Button.ClickListener() {
			@Override
			public void clicked(Button localtop10Button) {
				if(state == State.GLOBAL) {
					state = State.LOCAL;
					
					// Tabs show selection by swapping their normal images: the chosen tab takes
					// the pressed image and the other takes the plain one.
					localtop10Button.unpressedRegion = Assets.top10Atlas.findRegion("localtop10ButtonPressed");
					
					Button alltop10Button = (Button)stage.findActor("allTop10Button");
					alltop10Button.unpressedRegion = Assets.top10Atlas.findRegion("alltop10Button");
					
					addInfo(stage);
				}
			}
		};
		
		Button allTop10 = new Button("allTop10Button", Assets.top10Atlas.findRegion("alltop10Button"));
		allTop10.x = localTop10.x + localTop10.width;
		allTop10.y = background.y + background.height;
		top10.addActor(allTop10);
		
		allTop10.clickListener = new Button.ClickListener() {
			@Override
			public void clicked(Button alltop10Button) {
				if(state == State.LOCAL) {
					// The global tab switches only when the network is available at click time.
					// The data shown is what loadGlobal fetched earlier.
					if(!game.gameStateManager.isNetworkAvailable()) {
						return;
					}
					
					state = State.GLOBAL;
					
					alltop10Button.unpressedRegion = Assets.top10Atlas.findRegion("alltop10ButtonPressed");
					
					Button localtop10Button = (Button)stage.findActor("localTop10Button");
					localtop10Button.unpressedRegion = Assets.top10Atlas.findRegion("localtop10Button");
					
					addInfo(stage);
				}
			}
		};
		
		// The stage always opens on the local list, matching the tab images above.
		state = State.LOCAL;
		addInfo(top10);
		
		// Stored here because the tab listeners reach the stage through this field.
		this.stage = top10;
		
		Button menuButton = new Button("menuButton", Assets.top10Atlas.findRegion("menuButton"));
		menuButton.pressedRegion = Assets.top10Atlas.findRegion("menuButtonPressed");
		menuButton.x = Constants.SCENE_WIDTH / 2 - menuButton.width / 2;
		// Placed just below the background, with a gap of a tenth of the button's own height.
		menuButton.y = background.y - menuButton.height * 1.1f;
		menuButton.clickListener = new Button.ClickListener () {
			public void clicked(Button button) {
				gameScreen.onExitButtonClick();
			}
		};
		
		top10.addActor(menuButton);
		
		
		return top10;
	}
	
	private void addInfo(Stage top10) {
		Actor background = top10.findActor("top10Background");
		
		// Removes any previous table so that switching tabs replaces the rows instead of stacking
		// them.
		Actor tableActor = top10.findActor("Top10Table");
		if(tableActor != null) top10.removeActor(tableActor);
		
		Table table = new Table("Top10Table", background.width, background.height);
		table.x = background.x;
		table.y = background.y;
		
		// Each of the 8 rows shows the rank and name on the left, and the score pushed to the
		// right edge by expandX.
		int index = state == State.LOCAL ? 0 : 1;
		
		for(int i = 0; i < 8; i++) {			
			table.row().pad(0, 20, 0, 20);
			Label nameLabel = new Label("Label" + String.valueOf(i), Assets.topFont1, String.valueOf(i + 1) + ". " + names[index][i]);

			table.add(nameLabel).left();
			Label scoreLabel = new Label("Score" + String.valueOf(i), Assets.topFont2, String.valueOf(scores[index][i]));
			
			table.add(scoreLabel).colspan(1).expandX().right();                                                                    
		}
		
		top10.addActor(table);
	}
	
	private void saveLocal() {
		Preferences prefs = Gdx.app.getPreferences(Constants.PREFERENCES);
		
		// Writes the eight local entries into the preferences object under the same keys loadLocal
		// reads.
		for(int i = 0; i < 8; i++) {
			String name = "Name" + String.valueOf(i + 1);
			String score = "Score" + String.valueOf(i + 1);
			
			prefs.putString(name, names[0][i]);
			prefs.putInteger(score, scores[0][i]);
		}
	}
	
	private void saveGlobal() {
		JSONObject obj = new JSONObject();
		
        JSONArray records = new JSONArray();
        
        // Serialises row 1 in the same records layout that loadGlobal parses.
        for(int i = 0; i < 8; i++) {
        	JSONObject record = new JSONObject();
            record.put("name", names[1][i]);
            record.put("score", scores[1][i]);         
 
            records.add(record);
        }
        
        obj.put("records", records);
        
        game.gameStateManager.setAllTop10(obj.toJSONString());
	}
}
