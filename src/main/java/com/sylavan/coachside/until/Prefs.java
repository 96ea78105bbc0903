/*
 * Static helpers that read, write and delete boolean, int and string values in the private
 * shared-preferences file named eCoach. Each write commits synchronously before returning.
 */
package com.sylavan.coachside.until;

import android.content.Context;

public final class Prefs {
	/** 存储boolean值 **/
	public final static void setBoolean(Context context, String key, boolean value) {
		context.getSharedPreferences("eCoach",0)
				.edit()
				.putBoolean(key, value).commit();
	}
	public final static boolean getBoolean(Context context, String key){
		return context.getSharedPreferences("eCoach",0).getBoolean(key, false);
	}
	/** 存储int值 **/
	public final static void setInt(Context context, String key, int value){
		context.getSharedPreferences("eCoach",0)
				.edit()
				.putInt(key, value).commit();
	}
	public final static int getInt(Context context, String key){
		// Missing keys read as 0, so they look the same as a stored zero.
		return context.getSharedPreferences("eCoach",0).getInt(key, 0);
	}
	
	public final static boolean getBoolean(Context context, String key,boolean defautValue){
		// Same lookup as the two-argument getBoolean, but the caller chooses the value returned
		// when the key is absent.
		return context.getSharedPreferences("eCoach",0).getBoolean(key, defautValue);
	}
	/** 存储string的值 **/
	public final static void setString(Context context, String key, String value){
		context.getSharedPreferences("eCoach",0)
			.edit().putString(key, value).commit();
	}
	public final static String getString(Context context, String key){
		// Returns null when the key was never stored or has been removed.
		return context.getSharedPreferences("eCoach",0)
				.getString(key, null);
	}
	/**删除指定的键值对**/
	public final static void removeKey(Context context, String key){
		context.getSharedPreferences("eCoach",0)
		.edit().remove(key).commit();
	}

}
