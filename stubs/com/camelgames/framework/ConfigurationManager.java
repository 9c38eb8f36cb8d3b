// Stand-in for the maker's engine, which is not served anywhere.
package com.camelgames.framework;

import android.content.Context;
import android.content.SharedPreferences;

import com.camelgames.framework.ui.UIUtility;

/**
 * Settings kept in the main activity's shared preferences.
 */
public final class ConfigurationManager
{
	private static final ConfigurationManager instance = new ConfigurationManager();

	public static ConfigurationManager getInstance()
	{
		return instance;
	}

	private ConfigurationManager()
	{
	}

	private SharedPreferences preferences()
	{
		return UIUtility.getMainAcitvity().getSharedPreferences("configuration", Context.MODE_PRIVATE);
	}

	public int getInt(String key, int defaultValue)
	{
		return preferences().getInt(key, defaultValue);
	}

	public void putInt(String key, int value)
	{
		preferences().edit().putInt(key, value).commit();
	}
}
