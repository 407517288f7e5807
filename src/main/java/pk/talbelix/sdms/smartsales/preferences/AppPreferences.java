package pk.talbelix.sdms.smartsales.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Thin wrapper over one SharedPreferences file. Some keys are written with one type and read with
 * another (an int read as text, an int 0 read as a flag), so every read takes the stored value from
 * getAll() and converts it to the type asked for instead of throwing ClassCastException.
 */
public class AppPreferences {

	private final SharedPreferences preferences;

	public AppPreferences(Context context, String fileName) {
		preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public void putValue(String key, String value) {
		preferences.edit().putString(key, value).apply();
	}

	public void putValue(String key, int value) {
		preferences.edit().putInt(key, value).apply();
	}

	public void putValue(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}

	public void putValue(String key, Boolean value) {
		putValue(key, Boolean.TRUE.equals(value));
	}

	public void unset(String key) {
		preferences.edit().remove(key).apply();
	}

	private Object get(String key) {
		return preferences.getAll().get(key);
	}

	/** A missing key reads as "". */
	public String getString(String key) {
		return getString(key, "");
	}

	public String getString(String key, String def) {
		Object value = get(key);
		return value == null ? def : String.valueOf(value);
	}

	public Boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	/** A number reads as true when it is not 0, a text when it is "true" or "1". */
	public boolean getBoolean(String key, boolean def) {
		Object value = get(key);
		if (value instanceof Boolean) return (Boolean) value;
		if (value instanceof Number) return ((Number) value).intValue() != 0;
		if (value instanceof String) return "true".equalsIgnoreCase((String) value) || "1".equals(value);
		return def;
	}

	/** A missing key or a text that is not a whole number reads as 0; a flag as 1 or 0. */
	public int getInt(String key) {
		Object value = get(key);
		if (value instanceof Number) return ((Number) value).intValue();
		if (value instanceof Boolean) return (Boolean) value ? 1 : 0;
		if (value instanceof String) {
			try {
				return Integer.parseInt(((String) value).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		return 0;
	}
}
