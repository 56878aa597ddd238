/*
 * Typed reads and writes on one private SharedPreferences file, reached through a single shared
 * instance. Getters fall back to 0, null or false unless a default is passed. Writes use apply,
 * except remove, which commits. Every method goes through pref(), so StoreApplication.getContext()
 * must already return a context when any of them runs.
 */
package com.renvonor.jysstore.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvonor.jysstore.StoreApplication;

/**
 * One SharedPreferences file, looked up on each call in the application context kept by
 * StoreApplication.
 */
public class PrefUtils {

    private static final String PREF_NAME = "store_pref";
    private static final PrefUtils instance = new PrefUtils();

    public static PrefUtils getInstance() {
        return instance;
    }

    /**
     * No context is held here; Android caches the SharedPreferences object per file name, so
     * repeated lookups return the same object.
     */
    private SharedPreferences pref() {
        return StoreApplication.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public int getInt(String key) {
        // A missing key reads as 0, so a stored 0 and an absent key look the same; the
        // two-argument form can tell them apart.
        return pref().getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return pref().getInt(key, defValue);
    }

    public void saveInt(String key, int value) {
        // apply updates the in-memory values at once and writes the file later, so a get right
        // after sees the new value.
        pref().edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return pref().getLong(key, 0);
    }

    public long getLong(String key, long defValue) {
        return pref().getLong(key, defValue);
    }

    public void saveLong(String key, long value) {
        pref().edit().putLong(key, value).apply();
    }

    public String getString(String key) {
        // A key that was never saved reads as null.
        return pref().getString(key, null);
    }

    public void saveString(String key, String value) {
        pref().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return pref().getBoolean(key, false);
    }

    public void saveBoolean(String key, boolean value) {
        pref().edit().putBoolean(key, value).apply();
    }

    /**
     * Removes the key and writes the file at once.
     */
    public void remove(String key) {
        // commit blocks until the file is written; its boolean result is not used here.
        pref().edit().remove(key).commit();
    }

    /**
     * Removes the key; the file is written in the background.
     */
    public void removeTemp(String key) {
        pref().edit().remove(key).apply();
    }
}
