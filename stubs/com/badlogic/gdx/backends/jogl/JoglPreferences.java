/* Stand-in for libGDX 0.9's desktop preferences (not served by any registry): a properties file per name. */
package com.badlogic.gdx.backends.jogl;

import com.badlogic.gdx.Preferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/** Kept in ~/.prefs/NAME, written on every put. */
public class JoglPreferences implements Preferences {
	private final Properties properties = new Properties();
	private final File file;

	public JoglPreferences (String name) {
		file = new File(System.getProperty("user.home"), ".prefs/" + name);
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			} catch (IOException e) {
				throw new RuntimeException("Couldn't read " + file, e);
			}
		}
	}

	private void put (String key, Object val) {
		properties.setProperty(key, String.valueOf(val));
		store();
	}

	private void store () {
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, null);
		} catch (IOException e) {
			throw new RuntimeException("Couldn't write " + file, e);
		}
	}

	public boolean contains (String key) {
		return properties.containsKey(key);
	}

	public void clear () {
		properties.clear();
		store();
	}

	public void putBoolean (String key, boolean val) {
		put(key, val);
	}

	public void putInteger (String key, int val) {
		put(key, val);
	}

	public void putFloat (String key, float val) {
		put(key, val);
	}

	public void putString (String key, String val) {
		put(key, val);
	}

	public boolean getBoolean (String key) {
		return Boolean.parseBoolean(properties.getProperty(key, "false"));
	}

	public int getInteger (String key) {
		return Integer.parseInt(properties.getProperty(key, "0"));
	}

	public float getFloat (String key) {
		return Float.parseFloat(properties.getProperty(key, "0"));
	}

	public String getString (String key) {
		return properties.getProperty(key, "");
	}
}
