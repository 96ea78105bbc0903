package com.sylavan.coachside.until;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the app's preference file ("eCoach", the one Prefs writes).
 */
public final class SharedPreferencesUntil {

	private final SharedPreferences preferences;

	private SharedPreferencesUntil(Context context) {
		preferences = context.getSharedPreferences("eCoach", 0);
	}

	public static SharedPreferencesUntil getInstant(Context context) {
		return new SharedPreferencesUntil(context);
	}

	/** null when the key is missing */
	public String getString(String key) {
		return preferences.getString(key, null);
	}
}
