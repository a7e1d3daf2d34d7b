/*
 * Drives the Android activity under Robolectric as a user would and checks what screens, dialogs,
 * preferences and system services show afterwards. Each test first calls start, then sends key
 * events to the activity and touch events to the game's view, and advances the main looper by
 * simulated time so that frames and dialogs run. Private game state, such as the current screen,
 * its stages, shape, field and score, is read by reflection through get. Dialogs are found as the
 * latest alert dialog and answered by button or list item, each followed by a short idle.
 */
package com.valvotro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;

import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actors.Button;
import com.badlogic.gdx.scenes.scene2d.actors.Image;
import com.badlogic.gdx.scenes.scene2d.actors.Label;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;

/** The Android program under Robolectric, one test per job 11..22 of JOBS.md, driven like a user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w533dp-h320dp")
public class AndroidJobsTest {
	/**
	 * Kept so that a test can pause, stop and destroy the activity and then start a fresh one.
	 */
	private ActivityController<ValvoTroActivity> controller;
	private ValvoTroActivity activity;
	private ValvoTroGame game;
	private View view;

	/**
	 * Builds and resumes the activity and lets 100 ms of looper time pass for the first frames.
	 * Every test must call this before any other helper.
	 */
	private void start() {
		controller = Robolectric.buildActivity(ValvoTroActivity.class).setup();
		activity = controller.get();
		idle(100);
		game = get(activity, "game");
		// The game's drawing view sits two levels under the content view. Touches go to it
		// directly, and click uses its size to scale scene coordinates.
		view = ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
	}

	@SuppressWarnings("unchecked")
	private static <T> T get(Object o, String name) {
		// Walks up the superclasses so that a field declared in a parent is found; the first class
		// that declares the name wins.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
			} catch (IllegalAccessException e) {
				// A missing field ends in an AssertionError naming it, and an inaccessible one is
				// wrapped in one.
				throw new AssertionError(e);
			}
		}
		throw new AssertionError(name);
	}

	/**
	 * Moves the looper's clock forward and runs what falls due, so every wait in this class is
	 * simulated time rather than wall time.
	 */
	private void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
	}

	private Object screen() {
		return game.getScreen();
	}

	private Stage stage(String name) {
		// Stages are private fields of whichever screen is current, so the name must match a field
		// of that screen.
		return get(screen(), name);
	}

	private String text(String stage, String label) {
		return ((Label) stage(stage).findActor(label)).getText();
	}

	private SharedPreferences prefs() {
		// This is a different file from "GameState", which holds the saved field and the global
		// top 10.
		return activity.getSharedPreferences("ValvoTro", Context.MODE_PRIVATE);
	}

	private void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are the same, and the meta state is 0.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** Taps the centre of a button of the current screen's stage, mapped onto the window. */
	private void click(String stageName, String button) {
		Stage stage = stage(stageName);
		Actor actor = stage.findActor(button);
		float x = actor.x + actor.width / 2, y = actor.y + actor.height / 2;
		// Actor positions are relative to their parent, so each ancestor's offset is added to get
		// stage coordinates.
		for (Group g = actor.parent; g != null; g = g.parent) {
			x += g.x;
			y += g.y;
		}
		// Scales from stage units to view pixels and flips y, because the stage's y grows upward
		// and the view's grows downward. For example, with a 320-high stage and view, stage y 300
		// becomes view y 20.
		x = x / stage.width() * view.getWidth();
		y = view.getHeight() - y / stage.height() * view.getHeight();
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		// Gives the game loop time to take the tap before the caller checks any state.
		idle(50);
	}

	private void key(int code) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle(50);
	}

	private AlertDialog dialog() {
		// Can be null before any dialog is shown, and it stays the latest after it is dismissed,
		// so callers check isShowing where that matters.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	private void answer(int button) {
		dialog().getButton(button).performClick();
		idle(50);
	}

	private void pick(int item) {
		ListView list = dialog().getListView();
		// performItemClick needs a row view, so the adapter builds one; the position is passed
		// again as the id.
		list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
		idle(50);
	}

	private void newGame() {
		// Only works while no game is saved, because otherwise the menu asks first.
		click("uiStage", "newGameButton");
		assertTrue(screen() instanceof GameScreen);
	}

	/** Back, then Yes: the game is saved and the menu shows. */
	private void leave() {
		key(KeyEvent.KEYCODE_BACK);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(screen() instanceof MainMenuScreen);
	}

	/** Lets the shapes fall into the centre until the name dialog asks; answers the score then shown. */
	private String gameOver() {
		// Polls in 500 ms steps, at most 240 times (120 simulated seconds), until a showing dialog
		// appears.
		for (int i = 0; i < 240 && (dialog() == null || !dialog().isShowing()); i++)
			idle(500);
		// Makes sure the dialog found is the name prompt and not some other one.
		assertEquals("Enter your name", message());
		return text("ui", "scoreLabel2");
	}

	private void setNetwork(boolean connected) {
		// A connected Wi-Fi network; passing null instead makes isNetworkAvailable report no
		// network.
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(connected ? info : null);
	}

	private long vibrated() {
		// Returns the length of the most recent vibration request, so each check sees only the
		// latest call.
		return shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
	}

	@Test
	public void job11StartShowsMenuFullScreenWithHiddenAds() {
		start();
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		int flags = activity.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// Both banners stay hidden on the menu; job18 shows them appearing only while paused.
		assertEquals(View.GONE, activity.adView.getVisibility());
		assertEquals(View.GONE, activity.adView2.getVisibility());
		assertTrue(screen() instanceof MainMenuScreen);
		assertNotNull(stage("uiStage").findActor("newGameButton"));
		assertNotNull(stage("uiStage").findActor("settingsButton"));
		assertNull(stage("uiStage").findActor("continueButton"));
	}

	@Test
	public void job12BackOnMenuAsksBeforeExit() {
		start();
		key(KeyEvent.KEYCODE_BACK);
		// The wording is compared exactly, so any change to the dialog text breaks this check.
		assertEquals("Are you sure you want to exit?", message());
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		assertTrue(screen() instanceof MainMenuScreen);
		key(KeyEvent.KEYCODE_BACK);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void job13NewGameOverSavedGameAsks() {
		start();
		// Leaving with Yes stores a game, and only after that does New game ask for confirmation.
		newGame();
		leave();
		click("uiStage", "newGameButton");
		assertEquals("Are you sure you want to start new game?", message());
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(screen() instanceof MainMenuScreen);
		click("uiStage", "newGameButton");
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(screen() instanceof GameScreen);
	}

	@Test
	public void job14RussianRebuildsSettingsAndGameLabel() {
		start();
		click("uiStage", "settingsButton");
		click("stage", "languageButton");
		// Items are checked by position, 0 for English and 1 for Russian; pick(1) chooses Russian
		// and the positive button confirms.
		assertEquals("Choose language", shadowOf(dialog()).getTitle().toString());
		ListView list = dialog().getListView();
		assertEquals("English", list.getAdapter().getItem(0).toString());
		assertEquals("Russian", list.getAdapter().getItem(1).toString());
		pick(1);
		answer(AlertDialog.BUTTON_POSITIVE);
		Image title = (Image) stage("stage").findActor("settingsLabel");
		// The region name with the "-ru" suffix shows that the settings stage was rebuilt in
		// Russian.
		assertEquals("settingsLabel-ru", ((AtlasRegion) title.region).name);
		click("backStage", "backButton");
		newGame();
		assertEquals("счет", text("ui", "scoreLabel"));
	}

	@Test
	public void job15GameOverNameTop10AndMenu() {
		start();
		newGame();
		String score = gameOver();
		((EditText) shadowOf(dialog()).getView()).setText("Ann");
		answer(AlertDialog.BUTTON_POSITIVE);
		// In a fresh store the new entry is first, numbered "1.", with the score that was shown at
		// game over.
		assertEquals("1. Ann", text("top10Stage", "Label0"));
		assertEquals(score, text("top10Stage", "Score0"));
		Top10 top10 = get(screen(), "top10");
		// With no network the all-players button leaves the table local; with a network it
		// switches to the global list.
		setNetwork(false);
		click("top10Stage", "allTop10Button");
		assertEquals(Top10.State.LOCAL, top10.state);
		setNetwork(true);
		click("top10Stage", "allTop10Button");
		assertEquals(Top10.State.GLOBAL, top10.state);
		click("top10Stage", "menuButton");
		assertTrue(screen() instanceof MainMenuScreen);
		newGame();
		gameOver();
		// No on the name dialog skips the table and returns straight to the menu.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(screen() instanceof MainMenuScreen);
	}

	@Test
	public void job16BackInGameAsksThenResumesOrSaves() {
		start();
		newGame();
		GameShape shape = get(screen(), "shape");
		key(KeyEvent.KEYCODE_BACK);
		assertEquals("Are you sure you want to exit?", message());
		// While the exit question is open, 2 s leave the shape's row unchanged; after No, the same
		// 2 s move it down.
		int y = shape.y;
		idle(2000);
		assertEquals(y, shape.y);
		answer(AlertDialog.BUTTON_NEGATIVE);
		idle(2000);
		assertTrue(shape.y > y);
		leave();
		// This flag makes the menu offer Continue.
		assertTrue(prefs().getBoolean("isGameSaved", false));
		assertNotNull(stage("uiStage").findActor("continueButton"));
	}

	@Test
	public void job17MenuKeyPausesResumesAndLeavesAfterGameOver() {
		start();
		newGame();
		// Fetched once: the same stage holds the panel group while paused and the single pause
		// button while running.
		Stage pauseUi = stage("pauseUi");
		key(KeyEvent.KEYCODE_MENU);
		idle(500);
		assertNotNull(pauseUi.findActor("pauseButtonGroup"));
		assertNull(pauseUi.findActor("pauseButton"));
		key(KeyEvent.KEYCODE_MENU);
		idle(500);
		assertNull(pauseUi.findActor("pauseButtonGroup"));
		assertNotNull(pauseUi.findActor("pauseButton"));
		gameOver();
		// Back leaves the name dialog open; its OK shows the top-10 table, and Menu leaves that
		dialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(50);
		// Back does not dismiss the name prompt, so the name step cannot be skipped.
		assertTrue(dialog().isShowing());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertNotNull(stage("top10Stage"));
		key(KeyEvent.KEYCODE_MENU);
		assertTrue(screen() instanceof MainMenuScreen);
	}

	@Test
	public void job18PauseShowsBothBannersResumeAndExitHide() {
		start();
		newGame();
		click("pauseUi", "pauseButton");
		// The 500 ms waits let the panel settle before the next button is clicked.
		assertEquals(View.VISIBLE, activity.adView.getVisibility());
		assertEquals(View.VISIBLE, activity.adView2.getVisibility());
		idle(500);
		click("pauseUi", "resumeButton");
		assertEquals(View.GONE, activity.adView.getVisibility());
		assertEquals(View.GONE, activity.adView2.getVisibility());
		idle(500);
		click("pauseUi", "pauseButton");
		assertEquals(View.VISIBLE, activity.adView.getVisibility());
		idle(500);
		click("pauseUi", "exitButton");
		assertTrue(screen() instanceof MainMenuScreen);
		assertEquals(View.GONE, activity.adView.getVisibility());
		assertEquals(View.GONE, activity.adView2.getVisibility());
	}

	@Test
	public void job19ContinueRestoresFieldScoreLevelAngle() {
		start();
		newGame();
		// a drag up on the left half turns the field clockwise
		touch(MotionEvent.ACTION_DOWN, 250, 250);
		touch(MotionEvent.ACTION_UP, 250, 150);
		// Gives the turn time to finish and the play time to raise the score above 0 before
		// saving.
		idle(8000);
		GameScreen played = (GameScreen) screen();
		leave();
		// The first activity is torn down completely, so the second start sees only what was
		// stored.
		controller.pause().stop().destroy();
		start();
		click("uiStage", "continueButton");
		// played is the first activity's screen and still holds its values at leaving: angle 270
		// after the clockwise turn, a positive score, and the grid that the restored screen must
		// match cell by cell.
		assertEquals(270, (int) get(played, "angle"));
		assertTrue((int) get(played, "score") > 0);
		for (String name : new String[] {"angle", "score", "level"})
			assertEquals(name, (int) get(played, name), (int) get(screen(), name));
		assertTrue(Arrays.deepEquals((int[][]) get(played, "stock"), (int[][]) get(screen(), "stock")));
		assertEquals(String.valueOf((int) get(played, "score")), text("ui", "scoreLabel2"));
	}

	@Test
	public void job20TiltMovesShapeAndMovesBurnsVibrateWhileEnabled() {
		// The accelerometer is registered before start so that the activity finds it.
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		start();
		newGame();
		GameShape shape = get(screen(), "shape");
		tilt(sensors, accelerometer, 5);
		idle(1200);
		// A y reading of 5 moves the shape until its column passes 8 within 1.2 s.
		assertTrue(shape.x > 8);
		click("ui", "moveLeftButton");
		// A move press while vibration is on requests 20 ms.
		assertEquals(20, vibrated());
		// a saved field whose outer ring is full burns at the next landing
		leave();
		// Builds 20 rows of 20 space-separated values, 1 on the border and -1 inside, joined by
		// newlines with none after the last. This is the text that save stores and Continue loads.
		StringBuffer field = new StringBuffer();
		for (int i = 0; i < 20; i++) {
			for (int j = 0; j < 20; j++)
				field.append(i == 0 || i == 19 || j == 0 || j == 19 ? "1 " : "-1 ");
			field.append(i < 19 ? "\n" : "");
		}
		game.gameStateManager.save(field.toString());
		click("uiStage", "continueButton");
		tilt(sensors, accelerometer, 0);
		// Waits up to 20 simulated seconds for the 166 ms vibration.
		for (int i = 0; i < 40 && vibrated() != 166; i++)
			idle(500);
		assertEquals(166, vibrated());
		// both switched off in the pause panel: no tilt moves, no vibration
		key(KeyEvent.KEYCODE_MENU);
		idle(500);
		click("pauseUi", "accelerometerButton");
		click("pauseUi", "vibroButton");
		key(KeyEvent.KEYCODE_MENU);
		idle(500);
		// Read again, because the earlier shape has landed and been replaced.
		shape = get(screen(), "shape");
		int x = shape.x;
		tilt(sensors, accelerometer, 5);
		idle(1200);
		assertEquals(x, shape.x);
		click("ui", "moveLeftButton");
		// Still 166: the move press asked for no new vibration once vibration was switched off.
		assertEquals(166, vibrated());
	}

	private void tilt(SensorManager sensors, Sensor accelerometer, float y) {
		// Values are x, y and z; z holds gravity at 9.8, so only y varies the tilt.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] {0, y, 9.8f}).build());
	}

	@Test
	public void job21InputMethodDialogPickSavesSettings() {
		start();
		// The key is absent until a pick, so start alone does not write these settings.
		assertFalse(prefs().contains("Language"));
		game.dialogManager.showInputMethodDialog();
		assertEquals("Choose control method:", shadowOf(dialog()).getTitle().toString());
		assertEquals(3, dialog().getListView().getAdapter().getCount());
		pick(1);
		// Picking any of the three methods closes the list and saves the settings.
		assertFalse(dialog().isShowing());
		assertTrue(prefs().contains("Language"));
		assertTrue(prefs().contains("IsVibroEnabled"));
	}

	@Test
	public void job22Top10KeptInPreferencesAndGameStateManager() {
		start();
		JSONArray records = (JSONArray) ((JSONObject) JSONValue.parse(game.gameStateManager.getAllTop10())).get("records");
		// With nothing stored, the default list holds 8 empty records.
		assertEquals(8, records.size());
		newGame();
		String score = gameOver();
		((EditText) shadowOf(dialog()).getView()).setText("Ann");
		answer(AlertDialog.BUTTON_POSITIVE);
		// The local table is kept as numbered Name and Score keys.
		assertEquals("Ann", prefs().getString("Name1", null));
		assertEquals(score, String.valueOf(prefs().getInt("Score1", -1)));
		// A new manager reads the same preferences file, which shows that the list was stored and
		// not only held in memory.
		records = (JSONArray) ((JSONObject) JSONValue.parse(new AndroidGameStateManager(activity).getAllTop10())).get("records");
		assertEquals(8, records.size());
		assertEquals("Ann", ((JSONObject) records.get(0)).get("name"));
		assertEquals(score, ((JSONObject) records.get(0)).get("score").toString());
	}

	// ---- rules that the jobs rest on

	@Test
	@Config(qualifiers = "w480dp-h320dp")
	public void dragUpAtRightEdgeTurnsFieldAt480x320() {
		start();
		newGame();
		// x=460 is scene x 511 of 533, between the right-hand buttons
		touch(MotionEvent.ACTION_DOWN, 460, 210);
		touch(MotionEvent.ACTION_UP, 460, 150);
		idle(1000);
		// An upward drag at the right edge gives 90, whereas the left-half drag in job19 gives
		// 270.
		assertEquals(90, (int) get(screen(), "angle"));
	}

	@Test
	public void tumblerShowsMiddleFrameHalfWayThroughFlip() {
		start();
		click("uiStage", "settingsButton");
		click("stage", "accelerometerButton");
		// 0.2 s into the 0.4 s flip of five 0.08 s frames
		idle(150);
		Button tumbler = (Button) stage("stage").findActor("accelerometerButton");
		// Click already idled 50 ms, so 200 ms have passed; 200 / 80 is 2.5, which gives frame
		// index 2 of frames 0 to 4.
		assertEquals(2, ((AtlasRegion) tumbler.unpressedRegion).index);
	}
}
