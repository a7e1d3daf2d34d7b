/* Stand-in for libGDX 0.9's Android backend (not served by any registry): only the members this project calls. */
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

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

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * An Activity that runs an ApplicationListener in a view: frames about every 16 ms on the main looper once the view
 * has a size, touches and keys of the view and the activity, preferences, assets, vibrator and accelerometer.
 */
public class AndroidApplication extends Activity implements Application {
	private ApplicationListener listener;
	private View view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean created, paused;
	private long lastFrame;
	private float deltaTime;
	private InputProcessor processor;
	private boolean catchBack, catchMenu;
	private final Set<Integer> pressedKeys = new HashSet<Integer>();
	private final float[] accelerometer = new float[3];

	private final Runnable frame = new Runnable() {
		public void run () {
			long now = SystemClock.uptimeMillis();
			deltaTime = (now - lastFrame) / 1000f;
			lastFrame = now;
			listener.render();
			// Frames run on the main thread, and each one is posted 16 ms after the previous
			// render finishes, so a slow render lowers the frame rate. Real libGDX renders
			// continuously on its own GL thread instead.
			handler.postDelayed(this, 16);
		}
	};

	public View initializeForView (ApplicationListener listener, AndroidApplicationConfiguration config) {
		this.listener = listener;
		if (config.useWakelock) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		view = new View(this) {
			protected void onSizeChanged (int w, int h, int oldw, int oldh) {
				if (!created) {
					created = true;
					AndroidApplication.this.listener.create();
					startFrames();
				}
				AndroidApplication.this.listener.resize(w, h);
			}

			// Only the primary finger is reported, always as pointer 0, and each event reaches the
			// processor at once on the UI thread. Real libGDX tracks several pointers and queues
			// their events for the render thread.
			public boolean onTouchEvent (MotionEvent event) {
				if (processor == null) return true;
				int x = (int)event.getX(), y = (int)event.getY();
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					processor.touchDown(x, y, 0, 0);
					break;
				case MotionEvent.ACTION_MOVE:
					processor.touchDragged(x, y, 0);
					break;
				case MotionEvent.ACTION_UP:
					processor.touchUp(x, y, 0, 0);
					break;
				}
				return true;
			}
		};

		SensorManager sensors = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
		sensors.registerListener(new SensorEventListener() {
			public void onSensorChanged (SensorEvent event) {
				System.arraycopy(event.values, 0, accelerometer, 0, 3);
			}

			public void onAccuracyChanged (Sensor sensor, int accuracy) {
			}
		}, sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);

		Gdx.app = this;
		Gdx.files = new Files() {
			public FileHandle internal (String path) {
				return new FileHandle(path) {
					public InputStream read () {
						try {
							return getAssets().open(path);
						} catch (IOException e) {
							throw new RuntimeException("Couldn't open " + path, e);
						}
					}
				};
			}
		};
		Gdx.graphics = new Graphics() {
			public int getWidth () {
				return view.getWidth();
			}

			public int getHeight () {
				return view.getHeight();
			}

			public float getDeltaTime () {
				return deltaTime;
			}
		};
		Gdx.input = new Input() {
			public void setInputProcessor (InputProcessor processor) {
				AndroidApplication.this.processor = processor;
			}

			public void setCatchBackKey (boolean catchBack) {
				AndroidApplication.this.catchBack = catchBack;
			}

			public void setCatchMenuKey (boolean catchMenu) {
				AndroidApplication.this.catchMenu = catchMenu;
			}

			public boolean isKeyPressed (int key) {
				return pressedKeys.contains(key);
			}

			public void vibrate (int milliseconds) {
				((Vibrator)getSystemService(Context.VIBRATOR_SERVICE)).vibrate(milliseconds);
			}

			public float getAccelerometerX () {
				return accelerometer[0];
			}

			public float getAccelerometerY () {
				return accelerometer[1];
			}
		};
		// The renderer gets no frame image here, so every draw call paints nothing. The real
		// backend hands out an OpenGL ES context that draws to the screen.
		AwtGL gl = new AwtGL();
		Gdx.gl = gl;
		Gdx.gl10 = gl;
		Gdx.gl20 = gl;
		return view;
	}

	private void startFrames () {
		lastFrame = SystemClock.uptimeMillis();
		handler.postDelayed(frame, 16);
	}

	private boolean caught (int keyCode) {
		return keyCode == KeyEvent.KEYCODE_BACK && catchBack || keyCode == KeyEvent.KEYCODE_MENU && catchMenu;
	}

	public boolean onKeyDown (int keyCode, KeyEvent event) {
		pressedKeys.add(keyCode);
		if (processor != null) processor.keyDown(keyCode);
		return caught(keyCode) || super.onKeyDown(keyCode, event);
	}

	public boolean onKeyUp (int keyCode, KeyEvent event) {
		pressedKeys.remove(keyCode);
		if (processor != null) processor.keyUp(keyCode);
		return caught(keyCode) || super.onKeyUp(keyCode, event);
	}

	protected void onPause () {
		super.onPause();
		if (!created) return;
		paused = true;
		handler.removeCallbacks(frame);
		listener.pause();
	}

	protected void onResume () {
		super.onResume();
		if (!paused) return;
		paused = false;
		listener.resume();
		startFrames();
	}

	protected void onDestroy () {
		super.onDestroy();
		if (created) listener.dispose();
	}

	public Preferences getPreferences (String name) {
		final SharedPreferences prefs = getSharedPreferences(name, Context.MODE_PRIVATE);
		return new Preferences() {
			public boolean contains (String key) {
				return prefs.contains(key);
			}

			public void clear () {
				prefs.edit().clear().apply();
			}

			public void putBoolean (String key, boolean val) {
				prefs.edit().putBoolean(key, val).apply();
			}

			public void putInteger (String key, int val) {
				prefs.edit().putInt(key, val).apply();
			}

			public void putFloat (String key, float val) {
				prefs.edit().putFloat(key, val).apply();
			}

			public void putString (String key, String val) {
				prefs.edit().putString(key, val).apply();
			}

			public boolean getBoolean (String key) {
				return prefs.getBoolean(key, false);
			}

			public int getInteger (String key) {
				return prefs.getInt(key, 0);
			}

			public float getFloat (String key) {
				return prefs.getFloat(key, 0f);
			}

			public String getString (String key) {
				return prefs.getString(key, "");
			}
		};
	}

	public void exit () {
		finish();
	}
}
