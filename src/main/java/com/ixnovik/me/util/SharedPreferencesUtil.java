/*
 * Stores and reads strings, numbers, booleans and JSON text under string keys in one preferences
 * file opened in the constructor. Getters take an optional default and use only its first value.
 * With no default the fallback is null for strings, false for booleans and 0 for floats.
 */
package com.ixnovik.me.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Everything lives in the private "ixnovik" preferences file. Every save uses commit(), which
 * writes synchronously.
 */
public class SharedPreferencesUtil {
	private final String PREFERENCE_NAME = "ixnovik"; 
	
	private Context context;

	private SharedPreferences mSharedPreferences;

	private String TAG = Util.getClassName();

	public SharedPreferencesUtil(final Context context){
		this.context = context;
		mSharedPreferences = context.getSharedPreferences(PREFERENCE_NAME  , Context.MODE_PRIVATE );
	}

	
	public void saveString(final String key , final String value){
		this.mSharedPreferences.edit().putString(key, value).commit();
	}
	
	public String getString(final String key , final String... defValue){
		if( defValue.length > 0 )
			return mSharedPreferences.getString(key, defValue[0]);
		else
			return mSharedPreferences.getString(key , null);
	}

	/**
	 * Values are unboxed here and in saveBoolean and saveFloat, so a null throws; getInt likewise
	 * needs a non-null default.
	 */
	public void saveInt(final String key , final Integer value){
		this.mSharedPreferences.edit().putInt(key, value).commit();
	}
	
	public Integer getInt(final String key , final Integer defValue){
		return mSharedPreferences.getInt(key, defValue);
	}
	
	public void saveBoolean(final String key , final Boolean value){
		this.mSharedPreferences.edit().putBoolean(key, value).commit();
	}
	
	public Boolean getBoolean(final String key , final Boolean... defValue){
		if( defValue.length > 0 )
			return mSharedPreferences.getBoolean(key, defValue[0]);
		else
			return mSharedPreferences.getBoolean(key, false);
	}

	public void saveFloat(final String key , final Float value){
		this.mSharedPreferences.edit().putFloat(key, value).commit();
	}
	
	public Float getFloat(final String key , final Float... defValue){
		if( defValue.length > 0 )
			return mSharedPreferences.getFloat(key, defValue[0]);
		else
			return mSharedPreferences.getFloat(key, 0.0F);
	}

	/**
	 * A missing key reads as an empty string, which JSONObject rejects, so the exception is logged
	 * and null is returned. Stored text that is not a JSON object gives null the same way.
	 */
	public JSONObject getJSON(final String count){
		JSONObject object = null;
		try {
			 object =new JSONObject(this.mSharedPreferences.getString(count, ""));
		} catch (JSONException e) {
			Log.e(SharedPreferencesUtil.this.TAG, e.getMessage());
		}
		return object;
	}
	
    /**
     * Stores the text as given, without checking that it is valid JSON.
     */
    public void saveJSONObject(final String count , final String json){
		SharedPreferencesUtil.this.mSharedPreferences.edit().putString(count, json).commit();
	}

	/**
	 * Removes the key whatever type it was saved as; exceptions are ignored.
	 */
	public void removeJSONObject(final String count){
		try {
			SharedPreferencesUtil.this.mSharedPreferences.edit().remove(count).commit();
		} catch (final Exception e) {}
	}
}
