/*
 * Stand-in for libGDX 0.9's desktop backend (JOGL, not served by any registry): a java.awt window that shows
 * the frames of the stand-in renderer and hands mouse touches to the game.
 */
package com.badlogic.gdx.backends.jogl;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.AwtGL;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/** Opens the window, then runs the game on one thread at about 60 frames a second until exit. */
public class JoglApplication implements Application, Graphics, Input, Files {
	private final ApplicationListener listener;
	private final int width, height;
	private final AwtGL gl = new AwtGL();
	private final BufferedImage shown;
	private final JFrame window;
	private final ConcurrentLinkedQueue<Runnable> events = new ConcurrentLinkedQueue<Runnable>();
	private final Map<String, Preferences> preferences = new HashMap<String, Preferences>();
	private InputProcessor processor;
	private volatile boolean running = true;
	private float deltaTime;

	/**
	 * The useGL20 flag is ignored here. Gdx.gl, gl10 and gl20 all get the same software renderer,
	 * which paints into a java.awt image copied to the panel. The real backend instead creates a
	 * JOGL OpenGL context.
	 */
	public JoglApplication (ApplicationListener listener, String title, int width, int height, boolean useGL20) {
		this.listener = listener;
		this.width = width;
		this.height = height;
		gl.frame = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		shown = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Gdx.app = this;
		Gdx.files = this;
		Gdx.graphics = this;
		Gdx.input = this;
		Gdx.gl = gl;
		Gdx.gl10 = gl;
		Gdx.gl20 = gl;

		window = new JFrame(title);
		JPanel panel = new JPanel() {
			protected void paintComponent (java.awt.Graphics g) {
				synchronized (shown) {
					g.drawImage(shown, 0, 0, null);
				}
			}
		};
		panel.setPreferredSize(new Dimension(width, height));
		MouseAdapter mouse = new MouseAdapter() {
			public void mousePressed (final MouseEvent e) {
				events.add(new Runnable() {
					public void run () {
						if (processor != null) processor.touchDown(e.getX(), e.getY(), 0, 0);
					}
				});
			}

			public void mouseReleased (final MouseEvent e) {
				events.add(new Runnable() {
					public void run () {
						if (processor != null) processor.touchUp(e.getX(), e.getY(), 0, 0);
					}
				});
			}

			public void mouseDragged (final MouseEvent e) {
				events.add(new Runnable() {
					public void run () {
						if (processor != null) processor.touchDragged(e.getX(), e.getY(), 0);
					}
				});
			}
		};
		panel.addMouseListener(mouse);
		panel.addMouseMotionListener(mouse);
		window.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		window.addWindowListener(new WindowAdapter() {
			public void windowClosing (WindowEvent e) {
				exit();
			}
		});
		window.add(panel);
		window.setResizable(false);
		window.pack();
		window.setLocationRelativeTo(null);
		window.setVisible(true);

		Thread loop = new Thread(new Runnable() {
			public void run () {
				loop(panel);
			}
		}, "JoglApplication");
		loop.start();
	}

	private void loop (JPanel panel) {
		listener.create();
		listener.resize(width, height);
		long last = System.nanoTime();
		while (running) {
			long now = System.nanoTime();
			deltaTime = (now - last) / 1e9f;
			last = now;
			for (Runnable event; (event = events.poll()) != null;)
				event.run();
			listener.render();
			synchronized (shown) {
				Graphics2D g = shown.createGraphics();
				g.drawImage(gl.frame, 0, 0, null);
				g.dispose();
			}
			panel.repaint();
			long sleep = 16 - (System.nanoTime() - now) / 1000000;
			if (sleep > 0) {
				try {
					Thread.sleep(sleep);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
		listener.pause();
		listener.dispose();
		SwingUtilities.invokeLater(new Runnable() {
			public void run () {
				window.dispose();
			}
		});
	}

	public synchronized Preferences getPreferences (String name) {
		Preferences prefs = preferences.get(name);
		if (prefs == null) preferences.put(name, prefs = new JoglPreferences(name));
		return prefs;
	}

	/** Pauses and disposes the game after the current frame and closes the window. */
	public void exit () {
		running = false;
	}

	public FileHandle internal (String path) {
		return new FileHandle(path) {
			public InputStream read () {
				InputStream in = JoglApplication.class.getClassLoader().getResourceAsStream(this.path);
				if (in == null) throw new RuntimeException(new FileNotFoundException(this.path));
				return in;
			}
		};
	}

	public int getWidth () {
		return width;
	}

	public int getHeight () {
		return height;
	}

	public float getDeltaTime () {
		return deltaTime;
	}

	public void setInputProcessor (InputProcessor processor) {
		this.processor = processor;
	}

	public void setCatchBackKey (boolean catchBack) {
	}

	public void setCatchMenuKey (boolean catchMenu) {
	}

	/**
	 * This always returns false, since no key listener is attached and no keyboard input reaches
	 * the game. The real desktop backend reports keys.
	 */
	public boolean isKeyPressed (int key) {
		return false;
	}

	/** A desktop has no vibrator. */
	public void vibrate (int milliseconds) {
	}

	/** A desktop has no accelerometer. */
	public float getAccelerometerX () {
		return 0;
	}

	public float getAccelerometerY () {
		return 0;
	}
}
