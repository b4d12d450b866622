/*
 * A test helper that installs the file-backed message server, launches MainActivity through
 * Robolectric and polls until no thread named after MessageDialogs is alive. It then drains the
 * main looper so that what those threads posted, such as dialogs, has run. texts flattens a
 * dialog's view tree into strings for assertions. The server reads its folder on every request, so
 * a test may set the folder before or after install, as long as it does so before launch.
 */
package com.BraviMex.appmessages;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.BraviMex.iSenseMusicLite.MainActivity;

import java.util.ArrayList;
import java.util.List;

import messageserver.MessageServer;

import org.robolectric.Robolectric;

/**
 * Runs the app as a user does under Robolectric, against the message server stand-in.
 */
class Device
{
	/**
	 * Launches the app, waits for the message check's thread to end, then runs what it posted.
	 */
	static Activity launch() throws InterruptedException
	{
		MessageServer.install();
		
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		
		// Polls every 10 ms for at most 500 rounds, about five seconds, before giving up.
		for(int i = 0; i < 500 && checking(); i++)
			Thread.sleep(10);
		
		if(checking())
			throw new IllegalStateException("The message check did not end");
		
		// Tasks posted to the main looper do not run until it idles, so without this step no
		// dialog would be shown yet.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}
	
	private static boolean checking()
	{
		for(Thread thread : Thread.getAllStackTraces().keySet())
		{
			// Nested and anonymous classes are named Outer$..., so the prefix match catches
			// MessageDialogs' own thread classes; a thread started as a plain Thread would not
			// match.
			if(thread.isAlive() && thread.getClass().getName().startsWith(MessageDialogs.class.getName()))
				return true;
		}
		
		return false;
	}
	
	/**
	 * The texts of the TextViews in a view tree, in order.
	 */
	static List<String> texts(View view)
	{
		List<String> texts = new ArrayList<String>();
		
		// A TextView subclass such as Button counts as text and is not searched further; views
		// that are neither TextViews nor ViewGroups add nothing.
		if(view instanceof TextView)
			texts.add(((TextView)view).getText().toString());
		else if(view instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup)view).getChildAt(i)));
		}
		
		return texts;
	}
}
