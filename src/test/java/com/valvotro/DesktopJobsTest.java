package com.valvotro;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.jogl.JoglApplication;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actors.Button;
import com.badlogic.gdx.scenes.scene2d.actors.Label;

import java.awt.*;
import java.awt.event.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.lang.reflect.*;
import java.nio.file.Files;
import java.util.*;
import java.util.List;
import java.util.concurrent.*;

import javax.swing.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The desktop program, one test per job 1..10 of JOBS.md: each starts ValvoTroGameDesktop.main with a fresh
 * user.home, clicks and drags its window with AWT mouse events and reads what the game shows and stores.
 * Game state is read (and, to skip waiting, set up) on the game's own thread between two frames.
 */
public class DesktopJobsTest {
	private String oldHome;
	private File home;
	private JoglApplication app;
	private ValvoTroGame game;
	private JFrame frame;
	private JComponent panel;
	private Thread loop;

	@Before
	public void freshHome () throws Exception {
		oldHome = System.getProperty("user.home");
		home = Files.createTempDirectory("valvotro-home").toFile();
		// Desktop preferences are written under user.home, here in .prefs/ValvoTro, so each test
		// starts with none.
		System.setProperty("user.home", home.getPath());
	}

	@After
	public void stop () throws Exception {
		try {
			close(() -> app.exit());
		} finally {
			// These statics outlive a program within the JVM, and tests change them: a bomb
			// doubles BOMB_THRESHOLD, and the panels switch the settings off.
			Constants.BOMB_THRESHOLD = 800;
			Settings.isAccelerometerEnabled = Settings.isVibroEnabled = true;
			Settings.newGame = false;
			System.setProperty("user.home", oldHome);
			// Reverse order deletes files before the directories that hold them.
			Files.walk(home.toPath()).sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
		}
	}

	// ---- the program

	private void start () throws Exception {
		ValvoTroGameDesktop.main(new String[0]);
		app = (JoglApplication)Gdx.app;
		// JoglApplication keeps the game it runs in its "listener" field.
		game = get(app, "listener");
		for (Frame f : Frame.getFrames())
			if (f.isDisplayable() && "ValvoTro".equals(f.getTitle())) frame = (JFrame)f;
		panel = (JComponent)frame.getContentPane().getComponent(0);
		// The game thread is captured here so that close() can join it.
		loop = onLoop(Thread::currentThread);
		waitFor("main menu", () -> game.getScreen() instanceof MainMenuScreen);
	}

	/** Ends the program through the given action and waits until its window and thread are gone. */
	private void close (ThrowingRunnable how) throws Exception {
		if (app == null) return;
		how.run();
		// Waits up to 5 s for the thread and up to 5 s more for the window.
		loop.join(5000);
		for (long end = System.currentTimeMillis() + 5000; frame.isDisplayable() && System.currentTimeMillis() < end;)
			Thread.sleep(20);
		boolean closed = !loop.isAlive() && !frame.isDisplayable();
		// A window left open is disposed anyway, so the next test cannot pick it up.
		if (!closed) SwingUtilities.invokeAndWait(frame::dispose);
		// Cleared before the assertion, so @After does not try to close the same program again.
		app = null;
		assertTrue("program closed", closed);
	}

	private GameScreen newGame () throws Exception {
		start();
		clickActor(get(game.getScreen(), "uiStage"), "newGameButton");
		waitFor("game screen", () -> game.getScreen() instanceof GameScreen);
		return (GameScreen)game.getScreen();
	}

	/** Runs on the game's thread between two frames, after the mouse events sent so far and after one more frame. */
	private <T> T call (Callable<T> what) throws Exception {
		// Tasks in the event queue run before a frame, so the delta seen there belongs to the last
		// finished frame.
		float delta = onLoop(app::getDeltaTime);
		// the loop takes every queued event before a frame, so wait for a new frame's delta
		for (;;) {
			// Requeues until the delta differs, i.e. until at least one more frame has run; only
			// then does what run.
			Object[] result = onLoop(() -> app.getDeltaTime() == delta ? null : new Object[] {what.call()});
			if (result != null) {
				@SuppressWarnings("unchecked")
				T value = (T)result[0];
				return value;
			}
		}
	}

	private <T> T onLoop (Callable<T> what) throws Exception {
		FutureTask<T> task = new FutureTask<T>(what);
		// The application drains this queue on its own thread, which makes the task run on the
		// game's thread.
		Queue<Runnable> events = get(app, "events");
		events.add(task);
		// Fails after 10 s, e.g. when the game thread has ended.
		return task.get(10, TimeUnit.SECONDS);
	}

	private void run (ThrowingRunnable what) throws Exception {
		call(() -> {
			what.run();
			return null;
		});
	}

	interface ThrowingRunnable {
		void run () throws Exception;
	}

	private void waitFor (String what, Callable<Boolean> condition) throws Exception {
		// Each check costs at least one frame; the wait fails after 10 s.
		for (long end = System.currentTimeMillis() + 10000; !call(condition);)
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
	}

	private void frames (int n) throws Exception {
		for (int i = 0; i < n; i++)
			call(() -> null);
	}

	// ---- the mouse, in scene coordinates (y up)

	private void mouse (int id, float x, float y) throws Exception {
		// Button 1 counts as held on press and drag and released on release; drag events name no
		// button, as AWT sends them.
		int mask = id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK;
		int button = id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1;
		// The window is 480 high and AWT y grows downward, so scene y 0 becomes AWT y 480.
		MouseEvent e = new MouseEvent(panel, id, System.currentTimeMillis(), mask, Math.round(x), 480 - Math.round(y), 1,
			false, button);
		SwingUtilities.invokeAndWait(() -> panel.dispatchEvent(e));
	}

	/** Presses, drags in four moves and releases; the game takes it at its next frame. */
	private void drag (float x0, float y0, float x1, float y1) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, x0, y0);
		// A drag to the same point sends no moves, which makes it a plain click.
		for (int i = 1; i <= 4 && (x0 != x1 || y0 != y1); i++)
			mouse(MouseEvent.MOUSE_DRAGGED, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4);
		mouse(MouseEvent.MOUSE_RELEASED, x1, y1);
	}

	/** Clicks the middle of the named actor of the stage, and lets a frame pass. */
	private void clickActor (Stage stage, String name) throws Exception {
		float[] c = call(() -> centre(stage.findActor(name)));
		drag(c[0], c[1], c[0], c[1]);
		frames(1);
	}

	private static float[] centre (Actor a) {
		float x = a.x + a.width / 2, y = a.y + a.height / 2;
		for (Group p = a.parent; p != null; p = p.parent) {
			x += p.x;
			y += p.y;
		}
		return new float[] {x, y};
	}

	// ---- what the window shows and the program stores

	/** The colour that the window shows at a point of the scene. */
	private int pixel (float x, float y) throws Exception {
		// Two frames pass so that what is painted shows the state set so far.
		frames(2);
		BufferedImage image = new BufferedImage(800, 480, BufferedImage.TYPE_INT_RGB);
		// Paints the panel into an 800 x 480 image the size of the window.
		SwingUtilities.invokeAndWait(() -> panel.paint(image.getGraphics()));
		return image.getRGB(Math.round(x), 480 - Math.round(y));
	}

	private static int distance (int rgb1, int rgb2) {
		int d = 0;
		// Sums the difference of the blue, green and red bytes, from 0 for equal colours up to
		// 765.
		for (int shift = 0; shift < 24; shift += 8)
			d += Math.abs((rgb1 >> shift & 255) - (rgb2 >> shift & 255));
		return d;
	}

	private Properties prefs () throws Exception {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(new File(home, ".prefs/ValvoTro"))) {
			p.load(in);
		}
		return p;
	}

	// ---- reflection on the game's private state

	@SuppressWarnings("unchecked")
	private static <T> T get (Object o, String name) throws Exception {
		return (T)field(o, name).get(o);
	}

	private static void set (Object o, String name, Object value) throws Exception {
		field(o, name).set(o, value);
	}

	private static Field field (Object o, String name) throws Exception {
		// Walks up from the runtime class until some class declares the name.
		for (Class<?> c = o.getClass();; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields())
				if (f.getName().equals(name)) {
					f.setAccessible(true);
					return f;
				}
		}
	}

	private static Object invoke (Object o, String name, Object... args) throws Exception {
		// Matches by name and argument count only, among methods declared on the runtime class.
		for (Method m : o.getClass().getDeclaredMethods())
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				return m.invoke(o, args);
			}
		throw new NoSuchMethodException(name);
	}

	private static GameShape shape (GameScreen gs) throws Exception {
		return get(gs, "shape");
	}

	private static Stage ui (GameScreen gs) throws Exception {
		return get(gs, "ui");
	}

	private static String state (GameScreen gs) throws Exception {
		return get(gs, "gameState").toString();
	}

	/** Replaces the falling shape with a new one of the given type at the spawn point. */
	private static void replaceShape (GameScreen gs, GameShape.ShapeType type) throws Exception {
		// The old shape's image is removed first, so only the new shape shows.
		ui(gs).removeActor(shape(gs).image);
		invoke(gs, "newShape", type, false);
		shape(gs).isMain = true;
	}

	/** Pauses and leaves through the pause panel's exit button, which saves the game. */
	private void exitToMenu (GameScreen gs) throws Exception {
		Stage pauseUi = get(gs, "pauseUi");
		clickActor(pauseUi, "pauseButton");
		// At x 0 the panel has slid fully in and its buttons stand where clicks land.
		waitFor("the panel", () -> pauseUi.findActor("pauseButtonGroup").x == 0);
		clickActor(pauseUi, "exitButton");
		assertTrue(call(() -> game.getScreen() instanceof MainMenuScreen));
	}

	/** Moves the falling shape down as far as it goes; it lands at the next gravity step. */
	private static void drop (GameScreen gs) throws Exception {
		// moveDown answers false once the shape cannot go lower.
		while ((Boolean)invoke(gs, "moveDown")) {
		}
	}

	// ---- the jobs

	@Test
	public void job1StartShowsMenuInTitledWindow () throws Exception {
		start();
		assertEquals("ValvoTro", frame.getTitle());
		assertEquals(800, panel.getWidth());
		assertEquals(480, panel.getHeight());
		Stage ui = get(game.getScreen(), "uiStage"), quitStage = get(game.getScreen(), "quitStage");
		assertNotNull(ui.findActor("newGameButton"));
		assertNotNull(ui.findActor("settingsButton"));
		assertNull("no saved game, no Continue", ui.findActor("continueButton"));
		Actor quit = quitStage.findActor("quitButton");
		// The quit button sits in the top right corner, flush with both edges.
		assertEquals(800, quit.x + quit.width, 0);
		assertEquals(480, quit.y + quit.height, 0);
		// the menu is drawn: the new game button stands out from the background beside it
		Actor newGame = ui.findActor("newGameButton");
		assertNotEquals(pixel(newGame.x - 10, newGame.y + 10), pixel(newGame.x + 10, newGame.y + 10));
	}

	@Test
	public void job2QuitButtonClosesProgram () throws Exception {
		start();
		float[] c = call(() -> centre(((Stage)get(game.getScreen(), "quitStage")).findActor("quitButton")));
		close(() -> drag(c[0], c[1], c[0], c[1]));
	}

	@Test
	public void job3NewGameShowsFieldShapeFaintPreviewAndScore () throws Exception {
		GameScreen gs = newGame();
		Stage ui = ui(gs);
		assertNotNull(ui.findActor("field"));
		assertEquals("score", ((Label)ui.findActor("scoreLabel")).getText());
		assertEquals("0", call(() -> ((Label)ui.findActor("scoreLabel2")).getText()));
		GameShape next = call(() -> get(gs, "nextShape"));
		// the falling shape moves off the spawn point, uncovering the preview's top row
		waitFor("a gravity step", () -> shape(gs).y > next.y);
		for (Actor cell : next.image.getActors())
			assertEquals(0.2f, cell.color.a, 0.001f);
		for (Actor cell : call(() -> shape(gs).image.getActors()))
			assertEquals(1f, cell.color.a, 0.001f);
		// as drawn, a preview cell is far nearer to the field beneath it than a full block is
		int col = 0;
		// The first filled column of the preview's top row gives a cell to sample.
		while (!next.cells[0][col])
			col++;
		int x = Constants.CELLX0 + (next.x + col) * Constants.CELL_SIZE + Constants.CELL_SIZE / 2;
		// Rows count downward from CELLY0 while scene y grows upward, hence the subtraction.
		int y = Constants.CELLY0 - next.y * Constants.CELL_SIZE + Constants.CELL_SIZE / 2;
		int drawn = pixel(x, y);
		run(() -> next.image.visible = false);
		int field = pixel(x, y);
		BufferedImage block = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
		// A block drawn at full opacity gives the reference colour of a solid cell.
		Assets.blocks[next.color].draw(block.createGraphics(), 20, 20, 1);
		int full = block.getRGB(10, 10);
		assertTrue(distance(drawn, field) > 0);
		// A faint cell differs from the field by less than half as much as a solid block does.
		assertTrue(distance(drawn, field) * 2 < distance(full, field));
	}

	@Test
	public void job4PlayMovesRotatesFallsLandsAndBurnsRing () throws Exception {
		GameScreen gs = newGame();
		// a horizontal line at the spawn point, so that turning it shows
		run(() -> replaceShape(gs, GameShape.ShapeType.line));
		int x = call(() -> shape(gs).x);
		clickActor(ui(gs), "moveLeftButton");
		assertEquals(x - 1, (int)call(() -> shape(gs).x));
		clickActor(ui(gs), "moveRightButton");
		assertEquals(x, (int)call(() -> shape(gs).x));
		clickActor(ui(gs), "rotateShapeRightButton");
		// The horizontal line fills row 0; turned right it stands in column 1, so [0][0] empties
		// and [3][1] fills.
		assertTrue(call(() -> !shape(gs).cells[0][0] && shape(gs).cells[3][1]));
		clickActor(ui(gs), "rotateShapeLeftButton");
		assertTrue(call(() -> shape(gs).cells[0][0] && shape(gs).cells[0][3]));
		// gravity: one row per motion interval
		int y = call(() -> shape(gs).y);
		waitFor("a step", () -> shape(gs).y == y + 1);
		long t = System.nanoTime();
		waitFor("the next step", () -> shape(gs).y == y + 2);
		float interval = (System.nanoTime() - t) / 1e9f;
		// Allows for timer jitter around one step's interval.
		assertTrue("interval " + interval, interval > 0.45f && interval < 1.5f);
		// the outer ring, full but for the four cells under the line; faster gravity to get there soon
		run(() -> {
			int[][] stock = get(gs, "stock");
			for (int i = 0; i < 20; i++)
				stock[0][i] = stock[19][i] = stock[i][0] = stock[i][19] = 1;
			for (int j = 0; j < 4; j++)
				stock[19][x + j] = -1;
			invoke(gs, "createStockBlocks");
			set(gs, "motionInterval", 0.1f);
		});
		waitFor("the ring to burn", () -> (Integer)get(gs, "level") == 2);
		// read at once, before the next shape lands: 8 for the landing, 76 cells x 4 x level (already 2)
		Object[] after = call(() -> new Object[] {get(gs, "score"), ((Label)ui(gs).findActor("scoreLabel2")).getText(),
			get(gs, "motionInterval"), ((Group)ui(gs).findActor("Blocks")).getActors().size()});
		// 8 + 76 x 4 x 2 = 616.
		assertEquals(8 + 608, after[0]);
		assertEquals("616", after[1]);
		// A level up scales the interval by 0.99, here 0.1 x 0.99.
		assertEquals(0.1f * 0.99f, (Float)after[2], 1e-6f);
		assertEquals("the ring and the line are gone", 0, after[3]);
	}

	@Test
	public void job5DragOnOneHalfTurnsFieldAndFall () throws Exception {
		GameScreen gs = newGame();
		// a drag that crosses into the other half turns nothing
		drag(300, 200, 500, 350);
		frames(1);
		assertEquals("Game", call(() -> state(gs)));
		// upward on the left half: clockwise, animated
		drag(300, 150, 300, 350);
		frames(1);
		Actor field = ui(gs).findActor("field");
		float turning = call(() -> field.rotation);
		// Clockwise shows as a negative rotation that runs from 0 to -90 while the game stays in
		// Pause.
		assertTrue("mid-turn " + turning, turning < 0 && turning > -90);
		assertEquals("Pause", call(() -> state(gs)));
		waitFor("the turn", () -> (Integer)get(gs, "angle") == 270 && state(gs).equals("Game"));
		assertEquals(-90f, field.rotation, 0.001f);
		assertEquals(-90f, call(() -> ui(gs).findActor("Blocks").rotation), 0.001f);
		assertEquals(-90f, call(() -> shape(gs).image.rotation), 0.001f);
		assertEquals("RIGHT", call(() -> get(gs, "direction").toString()));
		// the shape now falls along the field's x
		int[] at = call(() -> new int[] {shape(gs).x, shape(gs).y});
		waitFor("a step", () -> shape(gs).x == at[0] + 1);
		// Facing RIGHT, each step adds 1 to x and leaves y as it was.
		assertEquals(at[1], (int)call(() -> shape(gs).y));
	}

	@Test
	public void job6BombBrightensLaunchesExplodesAndPulls () throws Exception {
		GameScreen gs = newGame();
		Button bomb = (Button)ui(gs).findActor("bombButton");
		// The bomb stays at half opacity below the threshold.
		assertEquals(0.5f, bomb.color.a, 0);
		// The sample point is 5 px inside the button's top edge.
		float[] top = {bomb.x + bomb.width / 2, bomb.y + bomb.height - 5};
		int dim = pixel(top[0], top[1]);
		// 792 points and a landing of 8 reach 800
		run(() -> {
			set(gs, "score", 792);
			drop(gs);
		});
		waitFor("800 points", () -> (Integer)get(gs, "score") == 800);
		assertEquals(1f, call(() -> bomb.color.a), 0);
		assertNotEquals(dim, pixel(top[0], top[1]));
		clickActor(ui(gs), "bombButton");
		assertEquals(0.5f, call(() -> bomb.color.a), 0);
		// Launching doubles the threshold from 800; @After puts it back.
		assertEquals(1600, Constants.BOMB_THRESHOLD);
		// the next shape to come is the bomb
		waitFor("a preview", () -> get(gs, "nextShape") != null);
		run(() -> drop(gs));
		waitFor("the bomb", () -> shape(gs).type == GameShape.ShapeType.bomb);
		// a heap under the bomb's column and a block above the hole it will make
		run(() -> {
			int[][] stock = get(gs, "stock");
			for (int[] row : stock)
				Arrays.fill(row, -1);
			// The heap fills rows 17 to 19 of columns 7 to 9, and the single block sits at row 14
			// in column 7.
			for (int i = 17; i < 20; i++)
				for (int j = 7; j <= 9; j++)
					stock[i][j] = 1;
			stock[14][7] = 2;
			invoke(gs, "createStockBlocks");
			drop(gs);
		});
		assertEquals(16, (int)call(() -> shape(gs).y));
		waitFor("the explosion", () -> state(gs).equals("Explosion"));
		assertNotNull(call(() -> ui(gs).findActor("explosion")));
		int[][] stock = call(() -> get(gs, "stock"));
		for (int i = 14; i < 20; i++)
			for (int j = 7; j <= 9; j++)
				assertEquals("cell " + i + "," + j, i == 17 && j == 7 ? 2 : i >= 18 ? 1 : -1, stock[i][j]);
		waitFor("the game to go on", () -> state(gs).equals("Game"));
		assertNull(call(() -> ui(gs).findActor("explosion")));
		assertNotEquals(GameShape.ShapeType.bomb, call(() -> shape(gs).type));
	}

	@Test
	public void job7PausePanelTogglesResumesAndExits () throws Exception {
		GameScreen gs = newGame();
		Stage pauseUi = get(gs, "pauseUi");
		// an invisible button beside the pause button pauses too
		clickActor(pauseUi, "fakepauseButton1");
		assertEquals("Pause", call(() -> state(gs)));
		assertNull(call(() -> pauseUi.findActor("pauseButton")));
		assertNotNull(call(() -> ((Stage)get(gs, "shade")).findActor("shade")));
		Group slider = (Group)pauseUi.findActor("pauseButtonGroup");
		// The panel starts off to the left and slides in.
		assertTrue(call(() -> slider.x < 0));
		waitFor("the panel to slide in", () -> slider.x == 0);
		clickActor(pauseUi, "accelerometerButton");
		clickActor(pauseUi, "vibroButton");
		// The toggles change the global Settings at once.
		assertFalse(Settings.isAccelerometerEnabled || Settings.isVibroEnabled);
		assertSame(Assets.gameAtlas.findRegion("accelerometerOff"),
			((Button)slider.findActor("accelerometerButton")).unpressedRegion);
		assertSame(Assets.gameAtlas.findRegion("vibroOff"), ((Button)slider.findActor("vibroButton")).unpressedRegion);
		clickActor(pauseUi, "resumeButton");
		assertEquals("Game", call(() -> state(gs)));
		assertNull(call(() -> ((Stage)get(gs, "shade")).findActor("shade")));
		waitFor("the pause button", () -> pauseUi.findActor("pauseButtonGroup") == null && pauseUi.findActor("pauseButton") != null);
		// pause again where the pause button shows, and leave
		clickActor(pauseUi, "pauseButton");
		waitFor("the panel", () -> pauseUi.findActor("pauseButtonGroup") != null && pauseUi.findActor("pauseButtonGroup").x == 0);
		clickActor(pauseUi, "exitButton");
		assertTrue(call(() -> game.getScreen() instanceof MainMenuScreen));
		Properties p = prefs();
		assertEquals("true", p.getProperty("isGameSaved"));
		assertEquals("false", p.getProperty("IsAccelerometerEnabled"));
		assertEquals("false", p.getProperty("IsVibroEnabled"));
	}

	@Test
	public void job8LeavingSavesAndContinueRestores () throws Exception {
		GameScreen gs = newGame();
		int[] saved = call(() -> {
			int[][] stock = get(gs, "stock");
			for (int j = 0; j < 5; j++)
				stock[19][j] = 3;
			invoke(gs, "createStockBlocks");
			set(gs, "score", 456);
			set(gs, "level", 3);
			return new int[] {shape(gs).type.ordinal(), shape(gs).x};
		});
		// leaving: the window is closed while the game runs
		close(() -> SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING))));
		assertEquals("true", prefs().getProperty("isGameSaved"));
		start();
		clickActor(get(game.getScreen(), "uiStage"), "continueButton");
		waitFor("the game", () -> game.getScreen() instanceof GameScreen);
		GameScreen again = (GameScreen)game.getScreen();
		assertEquals(456, (int)call(() -> get(again, "score")));
		assertEquals(3, (int)call(() -> get(again, "level")));
		assertEquals("456", call(() -> ((Label)ui(again).findActor("scoreLabel2")).getText()));
		int[][] stock = call(() -> get(again, "stock"));
		for (int j = 0; j < 20; j++)
			assertEquals(j < 5 ? 3 : -1, stock[19][j]);
		// One drawn block for each of the five stored cells.
		assertEquals(5, (int)call(() -> ((Group)ui(again).findActor("Blocks")).getActors().size()));
		assertEquals(saved[0], (int)call(() -> shape(again).type.ordinal()));
		assertEquals(saved[1], (int)call(() -> shape(again).x));
	}

	@Test
	public void job9SettingsTumblersFlipAnimatedPersistAndBack () throws Exception {
		start();
		clickActor(get(game.getScreen(), "uiStage"), "settingsButton");
		assertTrue(call(() -> game.getScreen() instanceof SettingsScreen));
		Stage stage = get(game.getScreen(), "stage");
		for (String name : new String[] {"accelerometerButton", "vibroButton"}) {
			Button tumbler = (Button)stage.findActor(name);
			assertEquals(0, ((AtlasRegion)tumbler.unpressedRegion).index);
			clickActor(stage, name);
			List<Integer> shown = new ArrayList<Integer>();
			// Polls for up to 3 s and records each change of frame until frame 4 shows.
			for (long end = System.currentTimeMillis() + 3000; !shown.contains(4) && System.currentTimeMillis() < end;) {
				int index = call(() -> ((AtlasRegion)tumbler.unpressedRegion).index);
				if (shown.isEmpty() || shown.get(shown.size() - 1) != index) shown.add(index);
			}
			assertEquals(name + " " + shown, 4, (int)shown.get(shown.size() - 1));
			assertTrue(name + " animated " + shown, shown.stream().anyMatch(i -> i > 0 && i < 4));
			// Frames only go forward, never back.
			for (int i = 1; i < shown.size(); i++)
				assertTrue(shown.get(i) > shown.get(i - 1));
		}
		assertFalse(Settings.isAccelerometerEnabled || Settings.isVibroEnabled);
		clickActor(get(game.getScreen(), "backStage"), "backButton");
		assertTrue(call(() -> game.getScreen() instanceof MainMenuScreen));
		Properties p = prefs();
		assertEquals("false", p.getProperty("IsAccelerometerEnabled"));
		assertEquals("false", p.getProperty("IsVibroEnabled"));
	}

	@Test
	public void job10BlockInCentreEndsGameWithoutDialog () throws Exception {
		GameScreen gs = newGame();
		// a pillar under the centre: the falling shape lands inside it
		run(() -> {
			int[][] stock = get(gs, "stock");
			for (int i = 12; i < 20; i++)
				for (int j = 8; j <= 11; j++)
					stock[i][j] = 0;
			invoke(gs, "createStockBlocks");
		});
		waitFor("game over", () -> state(gs).equals("Over"));
		// The name request still reaches the dialog manager, but no dialog window opens beside the
		// game's window.
		assertNotNull("the name was asked for", game.dialogManager.delegate);
		assertEquals("no dialog", 1, Arrays.stream(Window.getWindows()).filter(Window::isDisplayable).count());
		assertNull(call(() -> get(gs, "top10Stage")));
		int y = call(() -> shape(gs).y);
		// Sixty frames without movement show the game has stopped.
		frames(60);
		assertEquals("the game has stopped", y, (int)call(() -> shape(gs).y));
		assertEquals("Over", call(() -> state(gs)));
	}

	// ---- rules that the jobs rest on

	@Test
	public void ringsBurnMovingInnerBlocksOutCountingEachRingOnceWithRisingBonus () throws Exception {
		GameScreen gs = newGame();
		// rings 0 and 1 full but where a square lands at the bottom, two blocks inside, and a level
		// (30) whose 160 cells are reached by counting the ring burnt first twice
		run(() -> {
			replaceShape(gs, GameShape.ShapeType.square);
			int[][] stock = get(gs, "stock");
			for (int r = 0; r < 2; r++)
				for (int i = r; i < 20 - r; i++)
					stock[r][i] = stock[19 - r][i] = stock[i][r] = stock[i][19 - r] = 1;
			for (int i = 18; i < 20; i++)
				stock[i][8] = stock[i][9] = -1;
			stock[7][9] = 2;
			stock[12][12] = 3;
			invoke(gs, "createStockBlocks");
			set(gs, "level", 30);
			drop(gs);
		});
		waitFor("the landing", () -> (Integer)get(gs, "score") > 0);
		Object[] after = call(() -> new Object[] {get(gs, "stock"), get(gs, "level"), get(gs, "burnt")});
		// each inner block stands two rings further out, once
		int[][] stock = (int[][])after[0];
		for (int i = 0; i < 20; i++)
			for (int j = 0; j < 20; j++)
				assertEquals("cell " + i + "," + j, i == 5 && j == 9 ? 2 : i == 14 && j == 14 ? 3 : -1, stock[i][j]);
		assertEquals(30, after[1]);
		// Ring 1 holds 4 x 18 - 4 = 68 cells and ring 0 holds 76.
		assertEquals(68 + 76, after[2]);
		// four rings that an upright line completes, at a level (50) that they do not raise, score
		// 8 x 50 for the landing and 256 cells x 4 x 50 x 6
		run(() -> replaceShape(gs, GameShape.ShapeType.line));
		clickActor(ui(gs), "rotateShapeRightButton");
		int before = call(() -> {
			int[][] field = get(gs, "stock");
			for (int r = 0; r < 4; r++)
				for (int i = r; i < 20 - r; i++)
					field[r][i] = field[19 - r][i] = field[i][r] = field[i][19 - r] = 1;
			for (int i = 16; i < 20; i++)
				field[i][shape(gs).x + 1] = -1;
			invoke(gs, "createStockBlocks");
			set(gs, "level", 50);
			set(gs, "burnt", 0);
			drop(gs);
			return get(gs, "score");
		});
		waitFor("the landing", () -> (Integer)get(gs, "score") > before);
		// The four rings hold 76 + 68 + 60 + 52 = 256 cells; 400 is 8 x 50 for the landing.
		assertEquals(before + 400 + 256 * 4 * 50 * 6, (int)call(() -> get(gs, "score")));
	}

	@Test
	public void bombThresholdStartsAt800InTheNextGame () throws Exception {
		GameScreen first = newGame();
		run(() -> set(first, "score", 800));
		clickActor(ui(first), "bombButton");
		// At 800 points the bomb launches again in the second game, because the threshold was
		// reset for it.
		assertTrue(call(() -> (Boolean)get(first, "isBombLaunched")));
		exitToMenu(first);
		clickActor(get(game.getScreen(), "uiStage"), "newGameButton");
		waitFor("the next game", () -> game.getScreen() instanceof GameScreen);
		GameScreen second = (GameScreen)game.getScreen();
		run(() -> set(second, "score", 800));
		clickActor(ui(second), "bombButton");
		assertTrue(call(() -> (Boolean)get(second, "isBombLaunched")));
	}

	@Test
	public void continueRestoresTurnedLineAtTheWall () throws Exception {
		GameScreen gs = newGame();
		run(() -> replaceShape(gs, GameShape.ShapeType.line));
		clickActor(ui(gs), "rotateShapeRightButton");
		for (int i = 0; i < 10; i++)
			clickActor(ui(gs), "moveRightButton");
		GameShape saved = shape(gs);
		// The upright line fills column x + 1, so x 18 puts it in the last column, 19.
		assertEquals("upright in the last column", 18, (int)call(() -> saved.x));
		exitToMenu(gs);
		clickActor(get(game.getScreen(), "uiStage"), "continueButton");
		waitFor("the game", () -> game.getScreen() instanceof GameScreen);
		GameScreen again = (GameScreen)game.getScreen();
		GameShape shape = call(() -> shape(again));
		assertTrue(Arrays.deepEquals(saved.cells, shape.cells));
		assertEquals(saved.x, shape.x);
		assertEquals(saved.y, shape.y);
		// the game goes on: the line falls and lands upright against the wall
		waitFor("the landing", () -> ((int[][])get(again, "stock"))[19][19] != -1);
		assertEquals("Game", call(() -> state(again)));
	}
}
