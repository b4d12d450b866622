/*
 * Launches the app once, then for each shown dialog prints its title, the texts of its view tree
 * in order and the labels of its positive, neutral and negative buttons on one line.
 */
package com.BraviMex.appmessages;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: launches the app under Robolectric against the message server stand-in and prints
 * what a user sees of each dialog. Not a test; it asserts nothing.
 *
 * mvn -q test -Dtest=ShowDialogs [-Dmessages.dir=folder]
 */
@RunWith(RobolectricTestRunner.class)
public class ShowDialogs
{
	@Test
	public void show() throws InterruptedException
	{
		// No folder is set here, so the server reads the messages.dir system property or falls
		// back to stubs/messages.
		Device.launch();
		
		System.out.println(ShadowDialog.getShownDialogs().size() + " dialog(s) shown");
		
		for(Dialog shown : ShadowDialog.getShownDialogs())
		{
			// Assumes every shown dialog is an AlertDialog; any other kind would throw
			// ClassCastException here.
			AlertDialog dialog = (AlertDialog)shown;
			
			System.out.println("== " + shadowOf(dialog).getTitle());
			
			for(String text : Device.texts(shadowOf(dialog).getView()))
				System.out.println("   " + text);
			
			String buttons = "";
			for(int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE})
			{
				Button button = dialog.getButton(which);
				buttons += "[" + button.getText() + "] ";
			}
			System.out.println("   " + buttons);
		}
	}
}
