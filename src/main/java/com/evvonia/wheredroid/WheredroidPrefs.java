/*
 * Only loads the preference hierarchy; the preference widgets save each change themselves, so no
 * code here reads or writes a value.
 */
package com.evvonia.wheredroid;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The options screen: the preferences of R.layout.preference, kept in the default shared
 * preferences that main reads.
 */
public class WheredroidPrefs extends PreferenceActivity
{
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.layout.preference);
    }
}
