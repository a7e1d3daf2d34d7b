package com.valvotro;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GLCommon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.actions.RotateBy;
import com.badlogic.gdx.scenes.scene2d.actors.Button;
import com.badlogic.gdx.scenes.scene2d.actors.Image;
import com.badlogic.gdx.scenes.scene2d.actors.Label;
import com.valvotro.auxiliary.OverlapTester;
import com.valvotro.auxiliary.SpriteAnimation;

import java.util.List;
import java.util.Random;

public class GameScreen implements Screen, InputProcessor {
	private enum GameState {
		Game, Pause,
		Over,			// Game over
		Explosion 		// Explosion in progress
	}
	
	private enum Direction {
		BOTTOM, TOP, LEFT, RIGHT
	}
	
	private ValvoTroGame game;
	private int[][] stock;
	private GameShape shape;
	private GameShape nextShape;
	private int level;				// current level
	private int angle;				// rotation angle for the whole game UI
	private int burnt;				// number of cells burnt
	private GameState gameState;
	private int score;
	private float motionInterval;
	private float timer;
	private Direction direction;	// direction in which the shape moves by itself
	private boolean explodeBomb;
	private boolean isBombLaunched;
	private Random rnd;
	private int bombDirection; 		// records direction of move that caused bomb to explode
	
	private Stage pauseUi;
	private Stage ui;
	private Stage shade;
	private Button pauseButton;
	private Rectangle viewport;
	
	private Stage top10Stage;
	private Top10 top10;
	
	private Button rotateRightButton;
	private Button rotateLeftButton;
	private Button moveLeftButton;
	private Button moveRightButton;
	private Button bombButton;
	
	private Rectangle leftTouchRect;		// left half of the screen
	private Rectangle rightTouchRect;		// right half of the screen
	private Vector3 prevTouch;
	private int prevTouchId;			// id from which touch joining area started; 
										// id = 0: touch started from the left half;
										// id = 1: touch started from the right half
	
	private Rectangle[] nonTouchRects;
	
	private String userName;
	
	public GameScreen(ValvoTroGame game, boolean loadGame) {
		userName = "";
		this.game = game;
		// initUi must run after initVars, because it reads score. loadSavedGame needs the "Blocks"
		// group from initUi.
		initVars();
		initUi();
		
		if (loadGame) {
			loadSavedGame();
		}
		
		// Only the first seven ShapeType values are drawn randomly; the bomb is created only
		// through isBombLaunched.
		GameShape.ShapeType type = GameShape.ShapeType.values()[rnd.nextInt(7)];
		// When a game is loaded, the new shape is the saved one, as it was when saved.
		newShape(type, loadGame);
		shape.isMain = true;
		showNextShape();
	}
	
	public GameScreen(ValvoTroGame game) {
		this(game, false);
	}
	
	private void initVars() {
		rnd = new Random();
		isBombLaunched = false;
		explodeBomb = false;
		bombDirection = -1;
		
		timer = 0f;
		Constants.BOMB_THRESHOLD = 800;
		stock = new int[Constants.AREA_SIZE][Constants.AREA_SIZE];
		clearStock();
		
		level = 1;
		burnt = 0;
		angle = 0;
		score = 0;
		motionInterval = Constants.MOTION_INTERVAL;
		
		gameState = GameState.Game;
		direction = Direction.BOTTOM;
		
		// needed for rotating, start of dragging of playing area
		leftTouchRect = new Rectangle(0, 0, Constants.SCENE_WIDTH / 2, Constants.SCENE_HEIGHT);
		rightTouchRect = new Rectangle(Constants.SCENE_WIDTH / 2, 0, Constants.SCENE_WIDTH / 2, Constants.SCENE_HEIGHT);
		prevTouch = null;
		prevTouchId = -1;
		
		nextShape = null;
		isPauseTransition = false;
		isRotating = false;
	}
	
	private void initUi() {
		int sceneWidth = Constants.SCENE_WIDTH;
		int sceneHeight = Constants.SCENE_HEIGHT;
		
		pauseUi = new Stage(sceneWidth, sceneHeight, true);
		ui = new Stage(sceneWidth, sceneHeight, true);
		shade = new Stage(sceneWidth, sceneHeight, true);
		
		// background image
		Image background = new Image("field", Assets.gameAtlas.findRegion("field"));
		background.x = sceneWidth  / 2 - background.width / 2;
		background.y = (sceneHeight - background.height) / 2;
		background.touchable = false;
		
		switch (Constants.SCENE_WIDTH) {
		case 320:
			background.x -= 2;
			background.width += 4;
			background.originX += 2;
			background.y -= 2;
			background.height += 4;
			background.originY += 2;
			break;
		}
		
		ui.addActor(background);
		
		// group for stock blocks
		Group blocks = new Group("Blocks");
		blocks.touchable = false;
		// set rotation origins to the center of the scene
		blocks.originX = sceneWidth / 2;
		blocks.originY = sceneHeight / 2;
		ui.addActor(blocks);
		
		// labels to show game score
		
		String text = (Settings.language == Settings.Language.EN) ? "score" : "счет";
		Label lbl = new Label("scoreLabel", Assets.font24, text);
		lbl.x = ui.width() / 2 + Constants.CELL_SIZE * 11;
		lbl.y = ui.height() - 15 - lbl.height;
		ui.addActor(lbl);
		
		lbl = new Label("scoreLabel2", Assets.font30, String.valueOf(score));
		lbl.x = ui.width() / 2 + Constants.CELL_SIZE * 11;
		lbl.y = ui.height() - 20 - ui.findActor("scoreLabel").height - lbl.height;
		ui.addActor(lbl);
		
		// create buttons
		createButtons();
		
		// create rectangles for which touch events do not cause rotation of game UI
		nonTouchRects = new Rectangle[6];
		nonTouchRects[0] = new Rectangle(pauseButton.x, pauseButton.y, pauseButton.width, pauseButton.height);
		nonTouchRects[1] = new Rectangle(rotateLeftButton.x, rotateLeftButton.y, rotateLeftButton.width, rotateLeftButton.height);
		nonTouchRects[2] = new Rectangle(rotateRightButton.x, rotateRightButton.y, rotateRightButton.width, rotateRightButton.height);
		nonTouchRects[3] = new Rectangle(moveLeftButton.x, moveLeftButton.y, moveLeftButton.width, moveLeftButton.height);
		nonTouchRects[4] = new Rectangle(moveRightButton.x, moveRightButton.y, moveRightButton.width, moveRightButton.height);
		nonTouchRects[5] = new Rectangle(bombButton.x, bombButton.y, bombButton.width, bombButton.height);
	}
	
	private void createButtons() {
        int sceneWidth = Constants.SCENE_WIDTH;
		
		// create button for moving shape to the left
        moveLeftButton = new Button("moveLeftButton", 
        		Assets.gameAtlas.findRegion("moveLeftButton"), 
        		Assets.gameAtlas.findRegion("moveLeftButtonPressed"));
        ui.addActor(moveLeftButton);
        moveLeftButton.clickListener = new Button.ClickListener() {
			
			@Override
			public void clicked(Button button) {
				onMoveLeftButtonClick();
			}
		};
        
        // create button for moving shape to the right
        moveRightButton = new Button("moveRightButton", 
        		Assets.gameAtlas.findRegion("moveRightButton"), 
        		Assets.gameAtlas.findRegion("moveRightButtonPressed"));
        moveRightButton.x = sceneWidth - moveRightButton.width;
        moveRightButton.y = 0;
        ui.addActor(moveRightButton);
        moveRightButton.clickListener = new Button.ClickListener() {
			
			@Override
			public void clicked(Button button) {
				onMoveRightButtonClick();
			}
		};
        
        // button for rotating shape clockwise 
        rotateRightButton = new Button("rotateShapeRightButton", 
        		Assets.gameAtlas.findRegion("rotateShapeRightButton"), 
        		Assets.gameAtlas.findRegion("rotateShapeRightButtonPressed"));
        rotateRightButton.y = rotateRightButton.height;
        ui.addActor(rotateRightButton);
        rotateRightButton.clickListener = new Button.ClickListener() {
			
			@Override
			public void clicked(Button button) {
				onRotateShapeCWButtonClick();
			}
		};
        
        // button for rotating shape counterclockwise
        rotateLeftButton = new Button("rotateShapeLeftButton", 
        		Assets.gameAtlas.findRegion("rotateShapeLeftButton"), 
        		Assets.gameAtlas.findRegion("rotateShapeLeftButtonPressed"));
        rotateLeftButton.y = rotateLeftButton.height;
        rotateLeftButton.x = sceneWidth - rotateLeftButton.width;
        ui.addActor(rotateLeftButton);
        rotateLeftButton.clickListener = new Button.ClickListener() {
			
			@Override
			public void clicked(Button button) {
				onRotateShapeCCWButtonClick();
			}
		};
        
        // bomb button
        bombButton = new Button("bombButton", Assets.gameAtlas.findRegion("bombButton"));
        bombButton.x = ui.width() - bombButton.width; 
        // align with score label
        bombButton.y = ui.findActor("scoreLabel2").y - 20 - bombButton.height;
        
        if (score < Constants.BOMB_THRESHOLD) {
        	bombButton.color.set(1, 1, 1, 0.5f);
        }
        bombButton.clickListener = new Button.ClickListener() {
			
			@Override
			public void clicked(Button button) {
				onBombButtonClick();
			}
		};
        ui.addActor(bombButton);
        
        createPauseButton();
	}
	
	private void onMoveLeftButtonClick() {
        if (gameState == GameState.Game) {
            boolean moved = true;
            
            // The button moves the shape towards the player's left on screen. In field
            // coordinates, that side depends on how far the field is rotated.
            switch (angle) {
            case 0:
            	moved = checkLeft();
                if (moved) {
                    shape.moveLeft();
                }
            	break;
            case 90:
            	moved = checkTop();
                if (moved) {
                    shape.moveUp();
                }
            	break;
            case 180:
            	moved = checkRight();
                if (moved) {
                    shape.moveRight();
                }
            	break;
            case 270:
            	moved = checkBottom();
                if (moved) {
                    shape.moveDown();
                }
            	break;
            default:
            	break;
            }
            
			if (Settings.isVibroEnabled) {
				Gdx.input.vibrate(20);
			}
			
			// A bomb that is pushed against a wall or block is flagged here and detonates on the
			// next gravity tick.
			if (!moved) {
				if (shape.type == GameShape.ShapeType.bomb) {
					// bomb shape cannot move -> detonate bomb
					explodeBomb = true;
					bombDirection = 0;	// move left
				}
			}
        }
	}
	
	private void onMoveRightButtonClick() {
        if (gameState == GameState.Game) {
            boolean moved = true;
            
            switch (angle) {
            case 0:
            	moved = checkRight();
                if (moved) {
                    shape.moveRight();
                }
            	break;
            case 90:
            	moved = checkBottom();
                if (moved) {
                    shape.moveDown();
                }
            	break;
            case 180:
            	moved = checkLeft();
                if (moved) {
                    shape.moveLeft();
                }
            	break;
            case 270:
            	moved = checkTop();
                if (moved) {
                    shape.moveUp();
                }
            	break;
            default:
            	break;
            }
            
			if (Settings.isVibroEnabled) {
				Gdx.input.vibrate(20);
			}
			
			if (!moved) {
				if (shape.type == GameShape.ShapeType.bomb) {
					// bomb shape cannot move -> detonate bomb
					explodeBomb = true;
					bombDirection = 1;	// move right
				}
			}
        }
		
	}
	
	private void onRotateShapeCWButtonClick() {
        if (gameState == GameState.Game) {
            shape.rotateCW();
            
			if (Settings.isVibroEnabled) {
				Gdx.input.vibrate(20);
			}
        }
	}
	
	private void onRotateShapeCCWButtonClick() {
        if (gameState == GameState.Game) {
            shape.rotateCCW();
            
			if (Settings.isVibroEnabled) {
				Gdx.input.vibrate(20);
			}
        }
	}
	
	// clears stock, i.e. sets it to state at new game
	private void clearStock() {
		for (int i=0; i<Constants.AREA_SIZE; ++i) {
			for (int j=0; j<Constants.AREA_SIZE; ++j) {
				// -1 marks an empty cell, and any other value is a block colour index into
				// Assets.blocks.
				stock[i][j] = -1;
			}
		}
	}
	
	// creates shape, sets its rotation to correspond to UI and adds it to show it to player
	private void newShape(GameShape.ShapeType type, boolean loadSaved) {
		shape = new GameShape(type, stock, loadSaved);
		
        // rotate shape according to area angle
        Action action = RotateBy.$(angle, 0f);
        shape.image.action(action);
        
        // The bomb's sign image is counter-rotated so it is shown unrotated on screen.
        if (shape.type == GameShape.ShapeType.bomb) {
        	action = RotateBy.$(-angle, 0);
            shape.image.getActors().get(0).action(action);
        }
        
        ui.addActor(shape.image);
	}
	
	// creates next shape and displays it
	private void showNextShape() {
		// Only one next shape exists at a time; it is recreated after makeNextShapeCurrent sets
		// nextShape to null.
		if (nextShape == null) {
			nextShape = new GameShape(GameShape.ShapeType.values()[rnd.nextInt(7)], stock, false);
	        // rotate shape according to area angle
	        Action action = RotateBy.$(angle, 0f);
	        nextShape.image.action(action);
	        
	        ui.addActor(nextShape.image);
	        // re-add current shape so that it lies over next one
	        ui.removeActor(shape.image);
	        ui.addActor(shape.image);
		}
	}

	// checks if shape can move down due to bottom border
	private boolean checkBottom() {
		boolean res = true;
		
		for (int i=0; i<shape.height; ++i) {
			for (int j=0; j<shape.width; ++j) {
				if (shape.cells[i][j]) {
					// A filled shape cell may move down only if it is above row 19 and the stock
					// cell below is empty (-1). The first blocked cell ends the check.
					if (res && shape.y + i < 19 && stock[shape.y + i + 1][shape.x + j] == -1) {
						// not at the bottom border and space below is empty
						res = true;
					}
					else {
						res = false;
					}
					
					if (!res) {
						return res;
					}
				}
			}
		}
		
		return res;
	}
	
	// checks if shape can move up due to top border
	private boolean checkTop() {
		boolean res = true;
		
		for (int i=0; i<shape.height; ++i) {
			for (int j=0; j<shape.width; ++j) {
				if (shape.cells[i][j]) {
					if (res && shape.y + i > 0 && stock[shape.y + i - 1][shape.x + j] == -1) {
						// not at the top border and space above is empty
						res = true;
					}
					else {
						res = false;
					}
					
					if (!res) {
						return res;
					}
				}
			}
		}
		
		return res;
	}
	
	// checks if shape can move left due to left border
	private boolean checkLeft() {
		boolean res = true;
		
		for (int i=0; i<shape.height; ++i) {
			for (int j=0; j<shape.width; ++j) {
				if (shape.cells[i][j]) {
					if (res && shape.x + j > 0 && stock[shape.y + i][shape.x + j - 1] == -1) {
						// not at the left border and space to the left is empty
						res = true;
					}
					else {
						res = false;
					}
					
					if (!res) {
						return res;
					}
				}
			}
		}
		
		return res;
	}
	
	// checks if shape can move right due to right border
	private boolean checkRight() {
		boolean res = true;
		
		for (int i=0; i<shape.height; ++i) {
			for (int j=0; j<shape.width; ++j) {
				if (shape.cells[i][j]) {
					if (res && shape.x + j < 19 && stock[shape.y + i][shape.x + j + 1] == -1) {
						// not at the right border and space to the right is empty
						res = true;
					}
					else {
						res = false;
					}
					
					if (!res) {
						return res;
					}
				}
			}
		}
		
		return res;
	}
	
	// moves shape 1 block down, 
	// used when moving shape down by gravity and as result of move from Accelerometer
	// returns true if moved, false - otherwise
	private boolean moveDown() {
        if (!checkBottom()) {
        	return false;
        }
        
        shape.moveDown();
        direction = Direction.BOTTOM;
        
        return true;
	}
	
	// moves shape 1 block up, 
	// used as result of move from Accelerometer
	// returns true if moved, false - otherwise
	private boolean moveUp() {
        if (!checkTop()) {
        	return false;
        }
        
        shape.moveUp();
        direction = Direction.TOP;
        
        return true;
	}
	
	// moves shape 1 block left, 
	// used as result of move from Accelerometer
	// returns true if moved, false - otherwise	
	private boolean moveLeft() {
        if (!checkLeft()) {
        	return false;
        }
        
        shape.moveLeft();
        direction = Direction.LEFT;
        
        return true;
	}
	
	// moves shape 1 block right, 
	// used as result of move from Accelerometer
	// returns true if moved, false - otherwise	
	private boolean moveRight() {
        if (!checkRight()) {
        	return false;
        }
        
        shape.moveRight();
        direction = Direction.RIGHT;
        
        return true;
	}
	
	// loads saved game
	private void loadSavedGame() {
		String fieldData = game.gameStateManager.load();
		
		// An empty save string means no saved field, and the fresh state from initVars is kept.
		if (fieldData.length() == 0) {
			return;
		}
		// reconstruct field state from string
		// each row of stock in between char '\n'
		// each element in a row is separated by space
		String[] rows = fieldData.split("\n");
		for (int i=0; i<Constants.AREA_SIZE; ++i) {
			// get elements of a row
			String[] vals = rows[i].split(" ");
			for (int j=0; j<Constants.AREA_SIZE; ++j) {
				stock[i][j] = Integer.valueOf(vals[j]);
			}
		}
		
		// load game parameters
		Preferences prefs = Gdx.app.getPreferences(Constants.PREFERENCES);
		level = prefs.getInteger("level");
		score = prefs.getInteger("score");
		motionInterval = prefs.getFloat("motionInterval");
		angle = prefs.getInteger("angle");
		burnt = prefs.getInteger("burnt");
		// The direction is stored by enum name, so renaming a Direction constant breaks older
		// saves.
		direction = Direction.valueOf(prefs.getString("direction"));
		
		// create blocks according to new field
		createStockBlocks();
		
		// rotate field according to game angle
        Action action = RotateBy.$(angle, 0f);
        ui.findActor("Blocks").action(action);
	}
	
	// saves game while it is not over, otherwise clears the saved flag
	private void saveGame() {
		Preferences prefs = Gdx.app.getPreferences(Constants.PREFERENCES);
		
		if (gameState != GameState.Over) {
			// save field
			StringBuffer buf = new StringBuffer();
			for (int i=0; i<Constants.AREA_SIZE; ++i) {
				for (int j=0; j<Constants.AREA_SIZE; ++j) {
					// Each value is followed by a space, including the last one in a row. split("
					// ") drops trailing empty strings, so this reads back correctly.
					buf.append(stock[i][j]).append(" ");
				}
				
				// There is no newline after the last row, so split("\n") yields exactly 20 rows.
				if (i < Constants.AREA_SIZE - 1) {
					buf.append("\n");
				}
			}
			game.gameStateManager.save(buf.toString());
			
			prefs.putInteger("level", level);
			prefs.putInteger("score", score);
			prefs.putFloat("motionInterval", motionInterval);
			prefs.putInteger("angle", angle);
			prefs.putInteger("burnt", burnt);
			prefs.putString("direction", direction.toString());
			// flag that set that game was saved
			prefs.putBoolean("isGameSaved", true);
		}
		else {
			// reset "isGameSaved" to false, because game ended
			prefs.putBoolean("isGameSaved", false);
		}
		Settings.save();
		// The current shape is saved even when the game is over; there is none when the last one
		// landed before a next shape was shown.
		if (shape != null) {
			shape.save();
		}
	}
	
	// creates blocks in the Blocks group which already exist in field
	private void createStockBlocks() {
		// clear block group to remove the blocks shown so far
		Group group = (Group)ui.findActor("Blocks");
		group.clear();
		
		for (int i=0; i<Constants.AREA_SIZE; ++i) {
			// Y coordinate of block in UI
        	float cy = (Constants.CELLY0 - (i * Constants.CELL_SIZE));
			for (int j=0; j<Constants.AREA_SIZE; ++j) {
				// X coordinate of block in UI
	        	float cx = (Constants.CELLX0 + j * Constants.CELL_SIZE);
	        	if (stock[i][j] != -1) {
		        	Image block = new Image("Cell" + 
		        			String.valueOf(i) + String.valueOf(j), 
		        			Assets.blocks[stock[i][j]]);
		        	
		        	block.x = cx;
		        	block.y = cy;
		        	
		        	// dim blocks in the central area of the field
		        	if (8 <= i && i <= 11 && 8 <= j && j <= 11) {
		        		FadeTo fadeAction = FadeTo.$(0.7f, 0f);
		        		block.action(fadeAction);
		        	}
		        	
		        	group.addActor(block);
	        	}
			}
		}
	}

	// when shape cannot move down
	// moves the shape's blocks into the block group
	private void addStockBlocks() {
		Group group = (Group)ui.findActor("Blocks");
		List<Actor> actors = shape.image.getActors(); 
		
		for (Actor block: actors) {
			group.addActor(block);
		}
	}
	
	// launches bomb on next spawned shape
	private void onBombButtonClick() {
    	// A bomb needs enough score and only one can be pending. Each launch raises the threshold
    	// by 800 until initVars sets it back for the next game screen, so the next bomb needs 800
    	// more points.
    	if (score >= Constants.BOMB_THRESHOLD && !isBombLaunched) {
    		isBombLaunched = true;
    		Constants.BOMB_THRESHOLD += 800;
	
    		// The button is greyed until score passes the new threshold, and setBombAvailable or
    		// explodeBomb brightens it again.
    		bombButton.color.set(1, 1, 1, 0.5f);
    	}
	}
	
	private void createPauseButton() {
        // create pause button
        pauseButton = new Button("pauseButton", Assets.gameAtlas.findRegion("pauseButton"));
        pauseButton.y = pauseUi.height() - 30 - pauseButton.height;
        pauseButton.x = 0;
        pauseButton.clickListener = new Button.ClickListener() {
			
			@Override
			public void clicked(Button btn) {
				onPauseButtonClick(btn);
			}
		};
        
        // show pause button
        pauseUi.addActor(pauseButton);
        
        // 3 invisible buttons around the pause button
        // they prevent dragging of playing field, which rotates the game UI,
        // when player touches near the pause button
        
        // create 3 invisible buttons
        pauseButton = new Button("fakepauseButton1", 
        		Assets.gameAtlas.findRegion("pauseButton"));
        pauseButton.y = pauseUi.height() - 30 - pauseButton.height;
        pauseButton.x = pauseButton.width;
        pauseButton.visible = false;
        pauseButton.clickListener = new Button.ClickListener() {
			
			@Override
			public void clicked(Button btn) {
				onPauseButtonClick(btn);
			}
		};
        
        // add 1st invisible button
        pauseUi.addActor(pauseButton);
        
        // 2nd
        pauseButton = new Button("fakepauseButton2", 
        		Assets.gameAtlas.findRegion("pauseButton"));
        pauseButton.y = pauseUi.height() - 30 - 1.5f * pauseButton.height;
        pauseButton.x = 0;
        pauseButton.visible = false;
        pauseButton.clickListener = new Button.ClickListener() {
			
			@Override
			public void clicked(Button btn) {
				onPauseButtonClick(btn);
			}
		};
        
        pauseUi.addActor(pauseButton);
        
        // 3rd
        pauseButton = new Button("fakepauseButton3", 
        		Assets.gameAtlas.findRegion("pauseButton"));
        pauseButton.y = pauseUi.height() - 30 - 0.5f * pauseButton.height;
        pauseButton.x = 0;
        pauseButton.visible = false;
        pauseButton.clickListener = new Button.ClickListener() {
			
			@Override
			public void clicked(Button btn) {
				onPauseButtonClick(btn);
			}
		};
        
        pauseUi.addActor(pauseButton);
	}
	
	private void onPauseButtonClick(Button btn) {
		// request banner
		game.requestHandler.showAds(true, 0);
		// request ad
		game.requestHandler.showAds(true, 1);
		
		// The ad requests above are sent even when the click is ignored.
		if (gameState == GameState.Pause || gameState == GameState.Over) {
			return;
		}
		
		gameState = GameState.Pause;
		
		// remove pause button
		pauseUi.removeActor(pauseUi.findActor("pauseButton"));
		
		// create shape to hold control buttons
		Group group = new Group("pauseButtonGroup");
		Button pauseButtonShape = new Button("pauseButtonShape", Assets.gameAtlas.findRegion("pauseButtonShape"));
		Button exitButton = new Button("exitButton", Assets.gameAtlas.findRegion("exitButton"));
		exitButton.x = exitButton.width * 0.5f;
		exitButton.y = pauseButtonShape.y + pauseButtonShape.height / 3;
		exitButton.clickListener = new Button.ClickListener() {
			
			@Override
			public void clicked(Button button) {
				onExitButtonClick();
			}
		};
		
		Button accelerometerButton = null;
		if (Settings.isAccelerometerEnabled) {
			accelerometerButton = new Button("accelerometerButton", Assets.gameAtlas.findRegion("accelerometerOn"));
		}
		else {
			accelerometerButton = new Button("accelerometerButton", Assets.gameAtlas.findRegion("accelerometerOff"));
		}
		
		accelerometerButton.x = exitButton.x + exitButton.width + accelerometerButton.width / 1.4f;
		accelerometerButton.y = exitButton.y - 2;
		accelerometerButton.clickListener = new Button.ClickListener() {

			@Override
			public void clicked(Button btn) {
				onAccelerometerButtonClick(btn);
			}
		};
		
		Button vibroButton = null;
		if (Settings.isVibroEnabled) {
			vibroButton = new Button("vibroButton", Assets.gameAtlas.findRegion("vibroOn"));
		}
		else {
			vibroButton = new Button("vibroButton", Assets.gameAtlas.findRegion("vibroOff"));
		}
		
		vibroButton.x = accelerometerButton.x + accelerometerButton.width + vibroButton.width / 1.5f;
		vibroButton.y = accelerometerButton.y;
		vibroButton.clickListener = new Button.ClickListener() {

			@Override
			public void clicked(Button btn) {
				onVibroButtonClick(btn);
			}
		};
		
		Button resumeButton = new Button("resumeButton", Assets.gameAtlas.findRegion("resumeButton"));
		resumeButton.x = vibroButton.x + vibroButton.width + resumeButton.width;
		resumeButton.y = pauseButtonShape.y + resumeButton.height / 2;
		resumeButton.clickListener = new Button.ClickListener() {
			
			@Override
			public void clicked(Button button) {
				onResumeButtonClick();
			}
		};
		
		group.addActor(pauseButtonShape);
		group.addActor(exitButton);
		group.addActor(accelerometerButton);
		group.addActor(vibroButton);
		group.addActor(resumeButton);
		// position group shape so that it cannot be seen
		group.x = -(pauseButtonShape.width - 50);
		group.y = pauseUi.height() - 30 - pauseButtonShape.height;
		
		pauseUi.addActor(group);
		
		// make UI appear with animation
		MoveTo action = MoveTo.$(0, group.y, 0.25f);
		action.setCompletionListener(new OnActionCompleted() {
			
			@Override
			public void completed(Action action) {
				isPauseTransition = false;
			}
		});
		
		group.action(action);
		
		// create shade under whole game interface
		Image shadeImage = new Image("shade", Assets.shade);
		// size the shade by the stage's width() and height()
		shadeImage.width = shade.width();
		shadeImage.height = shade.height();
		// set transparency of shade, 0.5 means 50%
		shadeImage.color.set(1, 1, 1, 0.5f);
		shadeImage.touchable = false;
		
		shade.addActor(shadeImage);
	}
	
	public void onExitButtonClick() {
		saveGame();
		game.setScreen(new MainMenuScreen(game));
	}
	
	private void onResumeButtonClick() {
		game.requestHandler.showAds(false, 0);
		
		// remove shade
		shade.removeActor(shade.findActor("shade"));
		
		// slide controls back out of view
		Group group = (Group)pauseUi.findActor("pauseButtonGroup");
		MoveTo action = MoveTo.$(-(group.findActor("pauseButtonShape").width - 50), group.y, 0.25f);
		group.action(action);					
		action.setCompletionListener(new OnActionCompleted() {
			
			@Override
			public void completed(Action action) {
				// remove group with its controls
				pauseUi.removeActor(pauseUi.findActor("pauseButtonGroup"));
				// recreate pause button
				createPauseButton();
				// game can be continued
				isPauseTransition = false;
			}
		});
		
		// resume game
		gameState = GameState.Game;
	}
	
	private void checkForLine() {
		int cnt = 0;
		int ringCnt = 0;
		
		// Rings are tested from ring 4 outwards to the border ring 0. The 4x4 centre, rows and
		// columns 8..11, is never tested, because any block there ends the game instead.
		for (int row=4; row>=0; --row) {
			boolean filled = true;	// is ring completely filled
			// first row of the ring
			for (int j=row; j<20 - row; ++j) {
				if (filled && stock[row][j] != -1) {
					filled = true;
				}
				else {
					filled = false;
				}
			}
			
			if (filled) {
				// right column
				for (int i=row; i<20 - row; ++i) {
					if (filled && stock[i][19 - row] != -1) {
						filled = true;
					}
					else {
						filled = false;
					}
				}
				
				if (filled) {
					// last row of the ring
					for (int j=row; j<20 - row; ++j) {
						if (filled && stock[19 - row][j] != -1) {
							filled = true;
						}
						else {
							filled = false;
						}
					}
					
					if (filled) {
						// left column
						for (int i=row; i<20 - row; ++i) {
							if (filled && stock[i][row] != -1) {
								filled = true;
							}
							else {
								filled = false;
							}
						}
						
						if (filled) {
							// add number of cells in the ring
							int ringCells = (20 - row * 2) * 4 - 4;
							cnt += ringCells;
							++ringCnt;
							// update burnt at level with this ring's cells
							burnt += ringCells;
							
							// delete first and last rows of the ring
							for (int j=row; j<20 - row; ++j) {
								stock[19 - row][j] = 0;
								stock[row][j] = 0;
							}
							
							// delete left and right columns of the ring
							for (int i=row; i<20 - row; ++i) {
								stock[i][row] = 0;
								stock[i][19 - row] = 0;
							}
							
							// shift the inner rings one position outwards
							// into the removed ring
							for (int r=0; r<7 - row; ++r) {
								// rows
								for (int j=row; j<20 - row; ++j) {
									stock[19 - row - r][j] = stock[19 - row - r - 1][j];
									stock[row + r][j] = stock[r + row + 1][j];
								}
								
								// columns
								for (int i=row; i<20 - row; ++i) {
									stock[i][row + r] = stock[i][r + row + 1];
									stock[i][19 - row - r] = stock[i][19 - r - row - 1];
								}
							}
							
							// the innermost shifted ring has been copied outwards, so it is left empty
							for (int k=row; k<20 - row; ++k) {
								stock[7][k] = -1;
								stock[12][k] = -1;
								stock[k][7] = -1;
								stock[k][12] = -1;
							}
							
						 	// check if should increase level
						 	increaseLevel();
						 	
						 	if (Settings.isVibroEnabled) {
						 		Gdx.input.vibrate(166);
						 	}
						}
					}
				}
			}
		}
		
		// create new blocks on field
		if (ringCnt != 0) {
			// The bonus is based on the total cleared cells. For example, one outer ring at level
			// 2 gives 76 * 4 * 2 = 608. The fractional multipliers are computed in double and
			// truncated back into the int score.
			switch (ringCnt) {
			case 1:
				score += cnt * 4 * level;
				break;
			case 2:
				score += cnt * 4 * level * 2.5;
				break;
			case 3:
				score += cnt * 4 * level * 4.5;
				break;
			case 4:
				score += cnt * 4 * level * 6;
				break;
			case 5:
				score += cnt * 4 * level * 8;
				break;
			}
			
			createStockBlocks();
		}
	}
	
	// increase level if needed
	private void increaseLevel() {
		// The level threshold grows by 5 per level, so level 1 needs 15 burnt cells and level 3
		// needs 25. burnt restarts at 0 after each level-up.
		if (burnt >= level * 5 + 10) {
			burnt = 0;
			++level;
			// Each level makes gravity about 1% faster; for example, 0.55 s becomes 0.5445 s.
			motionInterval *= 0.99f;
		}
	}
	
	private void moveShape() {
		float ax = (Settings.isAccelerometerEnabled) ? Gdx.input.getAccelerometerX() : 0;
		float ay = (Settings.isAccelerometerEnabled) ? Gdx.input.getAccelerometerY() : 0;
		// accelerometer data depends on gravity vector, in other words, on Y and X axes
		// but desired movement directions of shape should be down, up, left, right for all screen orientations
		float temp;
		// This maps the device tilt into field coordinates for the current field rotation, so the
		// same physical tilt always pushes the shape towards the same side of the screen.
		switch (angle) {
		case 90:
			temp = ax;
			ax = ay;
			ay = -temp;
			break;
		case 180:
			ax = -ax;
			ay = -ay;
			break;
		case 270:
			temp = ax;
			ax = -ay;
			ay = temp;
			break;
		}
		
		// Tilts of 2 or less in each axis are ignored, and the shape then keeps falling in
		// direction. When several axes pass the threshold, each matching move is tried in turn,
		// and the last one decides moved.
		float accelM = 2;
		boolean foundDirection = false;
		boolean moved = false;
		
		// move bomb only if not exploding
		if (!explodeBomb) {
			if (ax > accelM) {
				moved = moveDown();
				foundDirection = true;
			}
			
			if (ax < -accelM) {
				moved = moveUp();
				foundDirection = true;
			}
			
			if (ay < -accelM) {
				moved = moveLeft();
				foundDirection = true;
			}

			if (ay > accelM) {
				moved = moveRight();
				foundDirection = true;
			}
			
			if (!foundDirection) {
				switch (direction) {
				case BOTTOM:
					moved = moveDown();
					break;
				case TOP:
					moved = moveUp();
					break;
				case LEFT:
					moved = moveLeft();
					break;
				case RIGHT:
					moved = moveRight();
					break;
				}
			}
			
			if (moved) {
				// try again to show next shape because it was probably blocked by current shape
				showNextShape();
			}
		}
		
		// A shape that could not move either detonates (bomb) or lands. The landing steps must run
		// in this order: stock and block group are updated before the next shape appears, and
		// rings are checked before the game-over test on the centre.
		if (!moved) {
			if (shape.type == GameShape.ShapeType.bomb) {
				// bomb cannot move and explodes
				explodeBomb(shape.x, shape.y);
				explodeBomb = false;
				bombDirection = -1;
			}
			else {
				addShapeToStock();
				addStockBlocks();
				
				// Each landed shape scores 8 points per level, for example 24 at level 3.
				increaseScore(level * 8);
				makeNextShapeCurrent();
				checkForLine();
				checkForGameOver();
			}
		}
	}

	private void explodeBomb(int xc, int yc) {
		Group group = new Group("explosionGroup");
		
		// explosion at center
		Image explosion = new Image("explosion", Assets.gameAtlas.findRegion("boom", 0));
		SpriteAnimation action = SpriteAnimation.$(Assets.boomAnimation, 5*Assets.boomAnimation.frameDuration);
		action.setCompletionListener(new OnActionCompleted() {
			
			@Override
			public void completed(Action action) {
				ui.removeActor(action.getTarget());
				// spawn next shape and resume the game
				makeNextShapeCurrent();
				checkForLine();
				checkForGameOver();
				
				gameState = GameState.Game;
			}
		});
		explosion.action(action);
		// position explosion to center of bomb shape
		Actor rootImage = shape.image.getActors().get(0);
		explosion.x = rootImage.x;
		explosion.y = rootImage.y;
		group.addActor(explosion);
				
		// create explosion around bomb, 1 cell around bomb
		for (int i=-1; i<=1; ++i) {
			// Neighbour cells outside the 20x20 field are skipped, so a bomb on the border shows
			// fewer explosion sprites.
			if (yc + i < 0 || yc + i >= Constants.AREA_SIZE) {
				continue;
			}
			
			for (int j=-1; j<=1; ++j) {
				if (xc + j < 0 || xc + j >= Constants.AREA_SIZE) {
					continue;
				}
				
				if (stock[yc + i][xc + j] != -1) {
					Image image = new Image("explosion" + String.valueOf(i) + String.valueOf(j), 
							Assets.gameAtlas.findRegion("boom", 0));
					action = SpriteAnimation.$(Assets.boomAnimation, 5*Assets.boomAnimation.frameDuration);
					image.action(action);
					image.x = explosion.x + j * Constants.CELL_SIZE;
					// Screen y grows upwards while stock rows grow downwards, which is why the row
					// offset is subtracted.
					image.y = explosion.y - i * Constants.CELL_SIZE;
							
					group.addActor(image);
					action.setCompletionListener(new OnActionCompleted() {
						
						@Override
						public void completed(Action action) {
							ui.removeActor(action.getTarget());
						}
					});
				}
			}
		}
		// set rotation origins to the center of the scene
		group.originX = Constants.SCENE_WIDTH / 2;
		group.originY = Constants.SCENE_HEIGHT / 2;
		// The explosion group is turned by the current field angle around the scene centre, so it
		// lines up with the rotated field.
		Action rotate = RotateBy.$(angle, 0f);
		group.action(rotate);
		ui.addActor(group);
		
		// remove current shape
		ui.removeActor(shape.image);
		// In the Explosion state gameLogic stops moving shapes. The completion listener of the
		// centre animation spawns the next shape and sets the state back to Game.
		gameState = GameState.Explosion;
		
		// The stock is changed immediately, before the animation ends, and the block images are
		// rebuilt from it at once.
		moveExplodedBlocks(xc, yc);

		createStockBlocks();
		
		if (score >= Constants.BOMB_THRESHOLD) {
			// update bomb button to look active
			bombButton.color.set(1, 1, 1, 1f);
		}
	}
	
	// clears the cells around the bomb and moves the blocks between
	// the center of the field and the hole into it along the current direction
	private void moveExplodedBlocks(int xc, int yc) {
		// size of deletion section, clipped at the field borders
		int dx = 3;
		int dy = 3;
		
		// left column of deletion section
		int xl;
		if (xc - 1 >= 0) {
			xl = xc - 1;
		}
		else {
			xl = 0;
			--dx;
		}
		
		// upper row of deletion section
		int yu;
		if (yc - 1 >= 0) {
			yu = yc - 1;
		}
		else {
			yu = 0;
			--dy;
		}
		
		// right column of deletion section
		int xr;
		if (xc + 1 < Constants.AREA_SIZE) {
			xr = xc + 1;
		}
		else {
			xr = Constants.AREA_SIZE - 1;
			--dx;
		}
		
		// bottom row of deletion section
		int yd;
		if (yc + 1 < Constants.AREA_SIZE) {
			yd = yc + 1;
		}
		else {
			yd = Constants.AREA_SIZE - 1;
			--dy;
		}
		
		// delete cells in deletion section
		for (int i=yu; i<=yd; ++i) {
			for (int j=xl; j<=xr; ++j) {
				stock[i][j] = -1;
			}
		}
		
		// shift blocks until nothing moves any more
 		if (direction == Direction.BOTTOM) {
			// For each gravity direction, the sweep starts at the edge of the 4x4 centre (rows or
			// columns 7 / 12). It pulls blocks across the box towards the hole, repeating until a
			// full pass moves nothing.
			yu = 12;
			int cnt;
			
			do {
				cnt = 0;
				for (int i=yu; i<yd; ++i) {
					for (int j=xl; j<=xr; ++j) {
						if (stock[i][j] != -1 && stock[i + 1][j] == -1) {
							// current block is not empty
							// below space is empty
							// move block cell
							stock[i+1][j] = stock[i][j];
							stock[i][j] = -1;
							++cnt;
						}
					}
				}
				
			} while (cnt != 0);
		}
		else if (direction == Direction.TOP) {
			yd = 7;
			int cnt;
			
			do {
				cnt = 0;
				for (int i=yd; i>yu; --i) {
					for (int j=xl; j<=xr; ++j) {
						if (stock[i][j] != -1 && stock[i - 1][j] == -1) {
							// current block is not empty
							// above space is empty
							// move block cell
							stock[i-1][j] = stock[i][j];
							stock[i][j] = -1;
							++cnt;
						}
					}
				}
				
			} while (cnt != 0);
		}
		else if (direction == Direction.LEFT) {
			xr = 7;
			int cnt;
			
			do {
				cnt = 0;
				for (int j=xr; j>xl; --j) {
					for (int i=yu; i<=yd; ++i) {
						if (stock[i][j] != -1 && stock[i][j - 1] == -1) {
							// current block is not empty
							// left space is empty
							// move block cell
							stock[i][j-1] = stock[i][j];
							stock[i][j] = -1;
							++cnt;
						}
					}
				}
			} while (cnt != 0);
		}
		else if (direction == Direction.RIGHT) {
			xl = 12;
			int cnt;
			
			do {
				cnt = 0;
				for (int j=xl; j<xr; ++j) {
					for (int i=yu; i<=yd; ++i) {
						if (stock[i][j] != -1 && stock[i][j + 1] == -1) {
							// current block is not empty
							// right space is empty
							// move block cell
							stock[i][j + 1] = stock[i][j];
							stock[i][j] = -1;
							++cnt;
						}
					}
				}
			} while (cnt != 0);
		}
	}
	
	// makes the next shape current, or spawns a bomb if one was launched
	private void makeNextShapeCurrent() {
		// remove current shape
		ui.removeActor(shape.image);
		
		// A launched bomb replaces the random next shape for one spawn, and nextShape stays
		// queued.
		if (isBombLaunched) {
			newShape(GameShape.ShapeType.bomb, false);
			shape.isMain = true;
			isBombLaunched = false;
		}
		else {
			shape = nextShape;
			
			// nextShape may be null here when a bomb turn just ended and no preview was created.
			if (shape != null) {
				shape.isMain = true;
			}
			
			nextShape = null;
		}
	}
	
	private void checkForGameOver() {
		boolean gameOver = false;
		outer:
		for (int i=8; i<=11; ++i) {
			for (int j=8; j<=11; ++j) {
				// Any block inside the central 4x4 area ends the game.
				if (stock[i][j] != -1) {
					gameOver = true;
					break outer;
				}
			}
		}
		
		if (gameOver) {
			onGameOver();
		}
	}
	
	// changes bomb button appearance to AVAILABLE
	private void setBombAvailable() {
		if (score >= Constants.BOMB_THRESHOLD) {
			bombButton.color.set(1, 1, 1, 1);
		}
	}
	
	private void increaseScore(int n) {
		score += n;
		setBombAvailable();
	}
	
	// adds the cells of the current shape to stock
	private void addShapeToStock() {
		for (int i=0; i<shape.height; ++i) {
			for (int j=0; j<shape.width; ++j) {
				if (shape.cells[i][j]) {
					// The shape's colour index is written into the stock, and this must happen
					// before addStockBlocks moves the images into the Blocks group.
					stock[shape.y + i][shape.x + j] = shape.color; 
				}
			}
		}
	}

	// game logic that depends on frame rate
	private void gameLogic() {
		if (gameState == GameState.Game) {
			timer += Gdx.graphics.getDeltaTime();
			
			// The timer restarts at 0 rather than subtracting motionInterval, so leftover frame
			// time is dropped.
			if (timer >= motionInterval) {
				timer = 0f;
				moveShape();
			}
			
			// update score accordingly
			refreshGameScore();
		}
	}

	@Override
	public void render(float delta) {
		gameLogic();
		
		GLCommon gl = Gdx.gl10;
		gl.glClearColor(0x02/255f, 0x89/255f, 0xb5/255f, 0xff/255f);
		gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		gl.glDisable(GL20.GL_BLEND);
		
		// Draw order is field stage, then shade, then pauseUi. The pause controls therefore sit
		// above the shade, while the field stays below it.
		gl.glViewport((int)viewport.x, (int)viewport.y, (int)viewport.width, (int)viewport.height);
		
		ui.act(delta);
		ui.draw();

		// draw shade under the controls while the game is not over
		if (gameState != GameState.Over) {
			gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			
			shade.act(delta);
			shade.draw();
		}
		// pauseUi is pinned to x = 0 so the pause controls stay at the left screen edge, even when
		// the field viewport is centred.
		gl.glViewport(0, (int)viewport.y, (int)viewport.width, (int)viewport.height);
		pauseUi.act(delta);
		pauseUi.draw();
		
		if (gameState == GameState.Over) {
			// shade screen before showing top10 dialog
			gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			
			shade.act(delta);
			shade.draw();
			
			if (top10Stage != null) {
				top10Stage.act(delta);
				top10Stage.draw();
			}
		}
	}

	private void refreshGameScore() {
		Label lbl = (Label)ui.findActor("scoreLabel2");
		lbl.setText(String.valueOf(score));
	}
	
	// rotates game UI area, i.e. field with blocks and shape by 90 degrees counterclockwise
	private void rotateAreaCCW() {
        if (gameState != GameState.Game) {
        	return;
        }
        
        // Pause blocks shape motion and button input while the field turns. angle is changed only
        // once the animation completes, but direction is remapped right away.
        gameState = GameState.Pause;
        
        isRotating = true;
        
		// rotating field
        Action action = RotateBy.$(90f, 0.8f);
        ui.findActor("field").action(action);

        action.setCompletionListener(new OnActionCompleted() {
			
			@Override
			public void completed(Action action) {
				isRotating = false;
			}
		});
        
		// rotating blocks
        action = RotateBy.$(90f, 0.8f);
        ui.findActor("Blocks").action(action);
        
		// rotating shape
        action = RotateBy.$(90f, 0.8f);
        shape.image.action(action);
        
        // counter rotate bomb sign back to original direction
        if (shape.type == GameShape.ShapeType.bomb) {
        	// The bomb sign is counter-rotated so it stays upright while its parent turns.
        	action = RotateBy.$(-90f, 0.8f);
            shape.image.getActors().get(0).action(action);
        }
        
		if (nextShape != null) {
	        action = RotateBy.$(90f, 0.8f);
	        nextShape.image.action(action);
		}
        
        // correct direction of motion for the new orientation
        switch (direction) {
        case BOTTOM:
        	direction = Direction.LEFT;
        	break;
        case TOP:
        	direction = Direction.RIGHT;
        	break;
        case LEFT:
        	direction = Direction.TOP;
        	break;
        case RIGHT:
        	direction = Direction.BOTTOM;
        	break;
        }
        
        action.setCompletionListener(new OnActionCompleted() {
			
			@Override
			public void completed(Action action) {
				// angle is kept in {0, 90, 180, 270}, because the per-angle switches have no case
				// for any other value.
				angle += 90;
				if (angle == 360) {
					angle = 0;
				}
				
				gameState = GameState.Game;
			}
		});
	}
	
	// rotates game UI area, i.e. field with blocks and shape by 90 degrees clockwise
	private void rotateAreaCW() {
        if (gameState != GameState.Game) {
        	return;
        }
        
        gameState = GameState.Pause;
        
        isRotating = true;
        
		// rotating field
        Action action = RotateBy.$(-90, 0.8f);
        ui.findActor("field").action(action);

        action.setCompletionListener(new OnActionCompleted() {
			
			@Override
			public void completed(Action action) {
				isRotating = false;
			}
		});
        
		// rotating blocks
        action = RotateBy.$(-90, 0.8f);
        ui.findActor("Blocks").action(action);
        
		// rotating shape
        action = RotateBy.$(-90, 0.8f);
        shape.image.action(action);

        // counter rotate bomb sign back to original direction
        if (shape.type == GameShape.ShapeType.bomb) {
        	action = RotateBy.$(90f, 0.8f);
            shape.image.getActors().get(0).action(action);
        }
        
		if (nextShape != null) {
	        action = RotateBy.$(-90f, 0.8f);
	        nextShape.image.action(action);
		}
        
        // correct direction of motion for the new orientation
        switch (direction) {
        case BOTTOM:
        	direction = Direction.RIGHT;
        	break;
        case TOP:
        	direction = Direction.LEFT;
        	break;
        case LEFT:
        	direction = Direction.BOTTOM;
        	break;
        case RIGHT:
        	direction = Direction.TOP;
        	break;
        }
        
        action.setCompletionListener(new OnActionCompleted() {
			
			@Override
			public void completed(Action action) {
				// Wrapping to 270 keeps angle in {0, 90, 180, 270}.
				angle -= 90;
				if (angle < 0) {
					// to be a properly input for switch(angle)
					angle = 270;
				}
				gameState = GameState.Game;
			}
		});
	}

	@Override
	public void show() {
		Gdx.input.setInputProcessor(this);
		Gdx.input.setCatchBackKey(true);
		Gdx.input.setCatchMenuKey(true);
	}

	@Override
	public void hide() {
		Gdx.input.setCatchBackKey(false);
		Gdx.input.setCatchMenuKey(false);
		// Input is released before saving, so no touch can change the state during the save.
		Gdx.input.setInputProcessor(null);
		
		// hide ads if there are any
		game.requestHandler.showAds(false, 0);
		
		// save game and settings when switching screen
		saveGame();
	}
	
    private Rectangle calculateViewport(int width, int height) {
    	Rectangle viewport = new Rectangle();
    	
    	// Letterboxing keeps the scene aspect ratio. For example, with a ratio of 1.5 on a
    	// 1000x600 screen, 600*1.5 = 900 < 1000, so the viewport is 900x600 at x = 50.
    	if (height * Constants.SCENE_ASPECT_RATIO < width) {
    		viewport.height = Gdx.graphics.getHeight();
    		viewport.width = (int)(viewport.height * Constants.SCENE_ASPECT_RATIO);
    		viewport.x = (Gdx.graphics.getWidth() - viewport.width) / 2;
    	}
    	else {
    		viewport.width = Gdx.graphics.getWidth();
    		viewport.height = (int)(viewport.width / Constants.SCENE_ASPECT_RATIO);
    		viewport.y = (Gdx.graphics.getHeight() - viewport.height) / 2;
    	}
    	
    	return viewport;
	}
	
	@Override
	public void resize(int width, int height) {
		viewport = calculateViewport(width, height);
	}

	@Override
	public void pause() {
		// save game and settings when switching screen
		saveGame();
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void dispose() {
		
	}

	@Override
	public boolean keyDown(int keycode) {
		switch (keycode) {
		case Keys.MENU:
			// Menu toggles pause only when no slide or rotation animation is running; in the Over
			// state it exits.
			if (!isPauseTransition && !isRotating) {
				if (gameState == GameState.Game) {
					isPauseTransition = true;
					onPauseButtonClick(null);
				}
				else if (gameState == GameState.Pause) {
					isPauseTransition = true;
					onResumeButtonClick();
				}
				else {
					onExitButtonClick();
				}
			}
			break;
		case Keys.BACK:
			if (!isRotating) {
				// The state before the dialog is restored when it closes, and button 0 exits with
				// a save.
				prevGameState = gameState;
				gameState = GameState.Pause;
				
				game.dialogManager.delegate = new IDialogDelegate() {
					
					@Override
					public void onDialogClosed(int button, String text) {
						gameState = prevGameState;
						
						if (button == 0) {
							onExitButtonClick();
						}
					}
				};
				game.dialogManager.showConfirmationDialog();
			}
			break;
		}
		return true;
	}

	private GameState prevGameState;
	private boolean isPauseTransition;
	private boolean isRotating;

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		// pass call to stage to handle it
		boolean res = pauseUi.touchDown(x, y, pointer, button);
		
		if (!res) {
			res = ui.touchDown(x, y, pointer, button);
		}
		
		if (!res && top10 != null) {
			res = top10Stage.touchDown(x, y, pointer, button);
		}
		
		// not a button touched
		if (!res) {
			Vector3 touch = new Vector3(x, y, 0);
			ui.getCamera().unproject(touch);
			
			boolean touchInNonRects = true;
			// The six rectangles mirror the buttons created in initUi. A touch inside any of them
			// never starts a field drag.
			for (int i=0; i<6; ++i) {
				// put it to compute inside loop to have fast fail-scheme
				touchInNonRects = touchInNonRects && !OverlapTester.pointInRectangle(nonTouchRects[i], touch.x, touch.y);
				if (!touchInNonRects) {
					break;
				}
			}
			
			if (touchInNonRects) {
				if (OverlapTester.pointInRectangle(leftTouchRect, touch.x, touch.y)) {
					prevTouch = touch;
					res = true;
					prevTouchId = 0;
				}
				else if (OverlapTester.pointInRectangle(rightTouchRect, touch.x, touch.y)) {
					prevTouch = touch;
					res = true;
					prevTouchId = 1;
				}
			}
		}
		
		return res;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		// pass call to stage to handle it
		boolean res = pauseUi.touchUp(x, y, pointer, button);
		
		if (!res) {
			res = ui.touchUp(x, y, pointer, button);
		}

		if (!res && top10 != null) {
			// pass call to stage to process it
			res = top10Stage.touchUp(x, y, pointer, button);
		}

		// not a button touched
		if (!res && prevTouch != null) {
			Vector3 touch = new Vector3(x, y, 0);
			ui.getCamera().unproject(touch);

			boolean touchInNonRects = true;
			for (int i=0; i<6; ++i) {
				// put it to compute inside loop to have fast fail-scheme
				touchInNonRects = touchInNonRects && !OverlapTester.pointInRectangle(nonTouchRects[i], touch.x, touch.y);
				if (!touchInNonRects) {
					break;
				}
			}
			
			if (touchInNonRects) {
				// A rotation happens only when the touch ends in the same half where it started.
				// prevTouch is cleared afterwards, so one drag rotates only once.
				if (prevTouchId == 0 && OverlapTester.pointInRectangle(leftTouchRect, touch.x, touch.y)) {
					// The camera has y growing upwards. A drag upwards on the left half turns the
					// field clockwise, and on the right half counterclockwise, as if the player
					// were spinning a wheel.
					if (touch.y > prevTouch.y) {
						rotateAreaCW();
					}
					else if (touch.y < prevTouch.y) {
						rotateAreaCCW();
					}
					prevTouch = null;
					return true;
				}
				else if (prevTouchId == 1 && OverlapTester.pointInRectangle(rightTouchRect, touch.x, touch.y)) {
					if (touch.y > prevTouch.y) {
						rotateAreaCCW();
					}
					else if (touch.y < prevTouch.y) {
						rotateAreaCW();
					}
					prevTouch = null;
					return true;
				}
			}
		}
		
		return res;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		return false;
	}

	@Override
	public boolean touchMoved(int x, int y) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}
	
	private void onAccelerometerButtonClick(Button btn) {
		// toggle accelerometer
		Settings.isAccelerometerEnabled = !Settings.isAccelerometerEnabled;
		
		if (!Settings.isAccelerometerEnabled) {
			// set movement direction to direction of gravity
			switch (angle) {
			case 0:
				direction = Direction.BOTTOM;
				break;
			case 90:
				direction = Direction.LEFT;
				break;
			case 180:
				direction = Direction.TOP;
				break;
			case 270:
				direction = Direction.RIGHT;
				break;
			}
		}
		
		// update accelerometer icon
		btn.unpressedRegion = Settings.isAccelerometerEnabled ? 
				Assets.gameAtlas.findRegion("accelerometerOn") : 
				Assets.gameAtlas.findRegion("accelerometerOff");
	}
	
	private void onVibroButtonClick(Button btn) {
		// toggle vibration
		Settings.isVibroEnabled = !Settings.isVibroEnabled;
		// update vibro icon
		btn.unpressedRegion = Settings.isVibroEnabled ?
				Assets.gameAtlas.findRegion("vibroOn") :
				Assets.gameAtlas.findRegion("vibroOff");
	}

	private void onGameOver() {
		gameState = GameState.Over;
		// show banner
		game.requestHandler.showAds(true, 0);
		
		game.dialogManager.delegate = new IDialogDelegate() {
			
			@Override
			public void onDialogClosed(int button, String text) {
				if (button == 0) {
					userName = text;
					// check what place in Top10 highscores it belongs to
					// and show Top10 table
					top10 = new Top10(game, GameScreen.this, userName, score);
					showTop10Table();
				} 
				else {
					onExitButtonClick();
				}
			}
		};
		
		// ask user for name and proceed with results showing
		game.dialogManager.showInputNameDialog();
	}
	
	private void showTop10Table() {
		// create shade under whole game interface
		Image shadeImage = new Image("shade", Assets.shade);
		// size the shade by the stage's width() and height()
		shadeImage.width = shade.width();
		shadeImage.height = shade.height();
		// set transparency of shade, 0.5 means 50%
		shadeImage.color.set(1, 1, 1, 0.5f);
		shadeImage.touchable = false;
		
		// add actor to shade to show top10 table
		this.shade.addActor(shadeImage);
		
		// top10 must be set before this call, as the name dialog does.
		top10Stage = top10.getStage();
	}
}
