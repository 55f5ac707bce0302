/*
 * Wraps one private SharedPreferences file, whose name and keys come from string resources, with
 * typed getters and setters for the flashlight app's settings and counters. getInstance creates a
 * single shared instance on its first call and reuses it afterwards. Every setter writes through
 * the one editor opened in the constructor and commits at once, so each call persists
 * synchronously. Getters read straight from the preferences and fall back to fixed defaults.
 * registerListener lets callers observe these writes.
 */
package today.app.alight;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {
	/**
	 * Created lazily by getInstance; later calls ignore their Context argument and return this
	 * same object.
	 */
	private static AppPrefs instance;
	private String prefsName;
	private String launchCountKey;
	private String firstTimeKey;
	private String hasFlashKey;
	private String isLightingKey;
	private String stopMinKey;
	private String autoStopKey;
	private String startVibroKey;
	private String remindKey;
	private String remindMinKey;

	/**
	 * Opened once and reused by every setter; each put is followed by commit, so no change is left
	 * pending between calls.
	 */
	private SharedPreferences.Editor editor;
	private SharedPreferences prefs;

	private AppPrefs(Context context) {
		// Keys are resolved from resources, so changing one of these strings changes which stored
		// value is read.
		this.prefsName = context.getString(R.string.APP_PREFS);
		this.launchCountKey = context.getString(R.string.pref_lounch_number);
		this.firstTimeKey = context.getString(R.string.pref_is_first_time);
		this.hasFlashKey = context.getString(R.string.pref_has_flash);
		this.isLightingKey = context.getString(R.string.pref_is_lighting);
		this.stopMinKey = context.getString(R.string.pref_stop_min);
		this.autoStopKey = context.getString(R.string.pref_autostop);
		this.startVibroKey = context.getString(R.string.pref_start_vibro);
		this.remindKey = context.getString(R.string.pref_remine);
		this.remindMinKey = context.getString(R.string.pref_remine_min);
		this.prefs = context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
		this.editor = this.prefs.edit();
	}

	public static AppPrefs getInstance(Context context) {
		if (instance == null)
			instance = new AppPrefs(context);
		return instance;
	}

	public void setStopMin(long minutes) {
		editor.putLong(stopMinKey, minutes).commit();
	}

	public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		prefs.registerOnSharedPreferenceChangeListener(listener);
	}

	public void setStartVibro(boolean startVibro) {
		editor.putBoolean(this.startVibroKey, startVibro).commit();
	}

	public boolean isStartVibro() {
		return prefs.getBoolean(startVibroKey, true);
	}

	public void setRemindMin(long minutes) {
		editor.putLong(this.remindMinKey, minutes).commit();
	}

	public void setAutoStop(boolean autoStop) {
		editor.putBoolean(this.autoStopKey, autoStop).commit();
	}

	public boolean isAutoStop() {
		return prefs.getBoolean(this.autoStopKey, true);
	}

	public long getStopMin() {
		// Defaults to 10 minutes when no value has been stored.
		return prefs.getLong(this.stopMinKey, 10L);
	}

	public void setRemind(boolean remind) {
		editor.putBoolean(this.remindKey, remind).commit();
	}

	public void setFirstTime(boolean firstTime) {
		editor.putBoolean(this.firstTimeKey, firstTime).commit();
	}

	public boolean isRemind() {
		return prefs.getBoolean(this.remindKey, true);
	}

	public long getRemindMin() {
		// Defaults to 1 minute when unset.
		return prefs.getLong(this.remindMinKey, 1L);
	}

	public void setHasFlash(boolean hasFlash) {
		editor.putBoolean(this.hasFlashKey, hasFlash).commit();
	}

	public void setLighting(boolean lighting) {
		editor.putBoolean(this.isLightingKey, lighting).commit();
	}

	public boolean isFirstTime() {
		return prefs.getBoolean(this.firstTimeKey, true);
	}

	public boolean hasFlash() {
		return prefs.getBoolean(this.hasFlashKey, true);
	}

	public boolean isLighting() {
		// Only this flag defaults to false; every other boolean here defaults to true.
		return prefs.getBoolean(this.isLightingKey, false);
	}

	public long getLaunchCount() {
		return prefs.getLong(this.launchCountKey, 0L);
	}

	public void incrementLaunchCount() {
		// Reads the current count (0 if absent) and stores it plus one, so a stored 4 becomes 5.
		editor.putLong(this.launchCountKey, 1L + getLaunchCount()).commit();
	}
}
