/*
 * Sets no layout of its own; its only work on create is handing itself and the default shared
 * preferences to MessageDialogs.
 */
package com.BraviMex.iSenseMusicLite;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.BraviMex.appmessages.MessageDialogs;

/**
 * The app's start: checks for remote messages with the app's preferences.
 */
public class MainActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The new object is not kept, so all of its effect must come from the constructor; the
		// tests find the threads it starts by class name.
		new MessageDialogs(this, PreferenceManager.getDefaultSharedPreferences(this));
	}
}
