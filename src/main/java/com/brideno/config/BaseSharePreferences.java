/*
 * Wraps one SharedPreferences file whose name the subclass supplies; the file is looked up on
 * LVATabUtilities.mainActivity in private mode on every call, so that activity must be set before
 * use. Every write uses apply, which updates memory at once and saves to disk in the background.
 */
package com.brideno.config;

import android.content.SharedPreferences;

import com.brideno.core.LVATabUtilities;

import java.util.Map;

public abstract class BaseSharePreferences {
    public void clear(){
        getSharedPreferences().edit().clear().apply();
    }

    protected abstract String getNameTable();

    private SharedPreferences getSharedPreferences(){
        return LVATabUtilities.mainActivity.getSharedPreferences(this.getNameTable(), 0);
    }

    protected void storeBoolean(String key, boolean value){
        getSharedPreferences().edit().putBoolean(key, value).apply();
    }

    protected void storeLong(String key, long value){
        getSharedPreferences().edit().putLong(key, value).apply();
    }

    /**
     * Missing keys read as false, 0, "" or 0 in the typed getters; a value of another type stored
     * under the same key makes the platform getter throw ClassCastException.
     */
    protected boolean getBoolean(String key){
        return getSharedPreferences().getBoolean(key, false);
    }

    protected long getLong(String key){
        return getSharedPreferences().getLong(key, 0);
    }

    protected void storeString(String key, String value){
        getSharedPreferences().edit().putString(key, value).apply();
    }

    protected void storeInt(String key, int value){
        getSharedPreferences().edit().putInt(key, value).apply();
    }

    /**
     * Same effect as remove(key).
     */
    protected void clear(String key){
        getSharedPreferences().edit().remove(key).apply();
    }

    protected String getString(String key){
        return getSharedPreferences().getString(key, "");
    }

    protected int getInt(String key){
        return getSharedPreferences().getInt(key, 0);
    }

    public Map<String, ?> getAll(){
        return getSharedPreferences().getAll();
    }

    protected void remove(String key ) {
        getSharedPreferences().edit().remove(key).apply();
    }

}
