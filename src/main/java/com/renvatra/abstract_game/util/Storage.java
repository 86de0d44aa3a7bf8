/*
 * Reads and writes single named values in the application's private preferences file named by
 * SETTINGS_NAME. The string constants are the key names callers pass in. Every setter calls apply,
 * which updates the in-memory values at once and writes to disk in the background. Every getter
 * checks contains first and returns a fixed default when the key is missing: false, 0 or null,
 * depending on the method.
 */
package com.renvatra.abstract_game.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Storage {
    /**
     * All keys share this one preferences file, so two callers using the same key name overwrite
     * each other.
     */
    public static final String SETTINGS_NAME="settings";
    public static final String VOLUME="volume";
    public static final String VIBRO="vibro";
    public static final String LEVEL="levelId";
    public static final String FEEDBACK="feedback";
    public static final String LOGIN="login";



    public static void setBoolean(String valueName,Context ctx,boolean value){
        SharedPreferences mSettings=ctx.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putBoolean(valueName, value);
        // apply does not report failure; a value read right after this call already sees the new
        // value.
        editor.apply();
    }
    public static void setInt(String valueName,final Context ctx,final int value){
        SharedPreferences mSettings=ctx.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putInt(valueName, value);
        editor.apply();
    }
    public static void setString(String valueName,Context ctx,String value){
        SharedPreferences mSettings=ctx.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putString(valueName, value);
        editor.apply();
    }

    /**
     * Returns a boxed Boolean, but it is never null: a missing key gives false.
     */
    public static Boolean getBoolean(String valueName,Context ctx){
        SharedPreferences mSettings=ctx.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        if (mSettings.contains(valueName))return  mSettings.getBoolean(valueName,false);
        return false;
    }

    /**
     * A missing key gives 0, so a stored 0 cannot be told apart from no value; getInteger returns
     * null instead.
     */
    public static int getInt(String valueName,Context ctx){
        SharedPreferences mSettings=ctx.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        if (mSettings.contains(valueName))return  mSettings.getInt(valueName,0);
        return 0;
    }
    public static Integer getInteger(String valueName,Context ctx) {
        SharedPreferences mSettings = ctx.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        // Reading a key that holds another type through the typed SharedPreferences getters throws
        // ClassCastException, which is not caught here.
        if (mSettings.contains(valueName)) return mSettings.getInt(valueName, 0);
        return null;
    }
    public static String getString(String valueName,Context ctx){
        SharedPreferences mSettings=ctx.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        if (mSettings.contains(valueName))return  mSettings.getString(valueName,null);
        return null;
    }
    /**
     * Like getInt, a missing key gives 0.
     */
    public static float getFloat(String valueName,Context ctx){
        SharedPreferences mSettings=ctx.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        if (mSettings.contains(valueName))return  mSettings.getFloat(valueName,0);
        return 0;
    }
    public static void setFloat(String valueName, Context ctx, float value){
        SharedPreferences mSettings=ctx.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putFloat(valueName, value);
        editor.apply();
    }
}
