/*
 * Robolectric tests of the message check from end to end. Each test writes a config line and a
 * message array into the file the message server serves, then launches the app through Device one
 * or more times. It reads the outcome from Robolectric's record of shown dialogs, the started
 * activity and the default shared preferences. shown() counts every dialog since the test began,
 * so the count grows across launches within one test. The keys app_msg_int_cuv, _con, _rt and _lc
 * hold the state MessageDialogs keeps between launches.
 */
package com.BraviMex.appmessages;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.BraviMex.iSenseMusicLite.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import messageserver.MessageServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MessageDialogsTest
{
	/**
	 * A version message with two links; errorPaths shows that oklink2 is used when no activity
	 * resolves oklink.
	 */
	private static final String VERSION = "{\"type\": \"version\", \"title\": \"New version\", "
			+ "\"oklink\": \"https://messages.example/update\", \"oklink2\": \"https://messages.example/update2\", "
			+ "\"viewtype\": \"TextView\", \"text\": \"Version 2 is out\"}";
	private static final String OFFER = "{\"type\": \"offer\", \"title\": \"Offer\", "
			+ "\"viewtype\": \"TextView\", \"text\": \"Half price\"}";
	
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	private SharedPreferences prefs;
	
	@Before
	public void setUp()
	{
		// Points the server at this test's own temporary folder, so a test that serves nothing
		// meets a missing file.
		System.setProperty(MessageServer.FOLDER, folder.getRoot().getPath());
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}
	
	private void serve(String config, String messages) throws IOException
	{
		// The server maps the request's URL path under the folder, so this path must match the one
		// MessageDialogs requests.
		File file = new File(folder.getRoot(), "appmessages/iSenseMusicLite.html");
		file.getParentFile().mkdirs();
		// The content is the config object, a newline, then the messages wrapped in brackets, for
		// example {"versioncode": 2}\n[{...}].
		Files.write(file.toPath(), (config + "\n[" + messages + "]").getBytes(UTF_8));
	}
	
	private static int shown()
	{
		// Robolectric resets this record per test, not per launch.
		return ShadowDialog.getShownDialogs().size();
	}
	
	private static AlertDialog press(int which)
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Dialog button clicks reach their listener through a handler message, so the looper must
		// idle before a started activity or a stored preference can be checked.
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}
	
	@Test
	public void newerVersionShowsItsDialogAndOkOpensTheLinkAndRecordsIt() throws Exception
	{
		// Version code 2 is above the manifest's, which errorPaths places at 1; rechecktime 0 lets
		// every later launch ask the server again.
		serve("{\"versioncode\": 2, \"rechecktime\": 0}", VERSION);
		
		Device.launch();
		assertEquals(1, shown());
		// The negative button dismisses without recording the version, so app_msg_int_cuv stays
		// absent and the next launch shows the dialog again, two in all.
		AlertDialog dialog = press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("New version", shadowOf(dialog).getTitle());
		assertEquals(Arrays.asList("Version 2 is out"), Device.texts(shadowOf(dialog).getView()));
		assertFalse(prefs.contains("app_msg_int_cuv"));
		
		Activity activity = Device.launch();
		assertEquals(2, shown());
		press(AlertDialog.BUTTON_POSITIVE);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(Uri.parse("https://messages.example/update"), opened.getData());
		// OK stores the message's version code, 2, so the third launch shows nothing new and the
		// count stays at 2.
		assertEquals(2, prefs.getInt("app_msg_int_cuv", 0));
		
		Device.launch();
		assertEquals(2, shown());
	}
	
	@Test
	public void newOfferShowsItsDialogUntilDontShowRecordsItsNumber() throws Exception
	{
		serve("{\"versioncode\": 2, \"offeron\": 1, \"offernumber\": 5, \"rechecktime\": 0}", OFFER);
		// With 2 already stored as seen, no version dialog is due, which leaves the offer as the
		// only dialog.
		prefs.edit().putInt("app_msg_int_cuv", 2).commit();
		
		Device.launch();
		assertEquals(1, shown());
		// The neutral button carries the dontShow string; pressing it stores offernumber 5 under
		// app_msg_int_con, after which the next launch shows no offer and the count stays at 1.
		AlertDialog dialog = press(AlertDialog.BUTTON_NEUTRAL);
		assertEquals("Offer", shadowOf(dialog).getTitle());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dontShow),
				dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		assertEquals(5, prefs.getInt("app_msg_int_con", -1));
		
		Device.launch();
		assertEquals(1, shown());
	}
	
	@Test
	public void checksAgainOnlyAfterTheStoredRecheckTime() throws Exception
	{
		// 3600000 ms is one hour; the check copies it into app_msg_int_rt.
		serve("{\"versioncode\": 2, \"rechecktime\": 3600000}", VERSION);
		
		Device.launch();
		assertEquals(1, shown());
		assertEquals(3600000, prefs.getLong("app_msg_int_rt", 0));
		
		// The version is not recorded, so any request would show it again.
		Device.launch();
		assertEquals(1, shown());
		
		// Moving the last check one hour and one millisecond back makes the stored interval
		// elapse, so the third launch asks the server again and the version shows a second time.
		prefs.edit().putLong("app_msg_int_lc", System.currentTimeMillis() - 3600001).commit();
		Device.launch();
		assertEquals(2, shown());
	}
	
	@Test
	public void errorPaths() throws Exception
	{
		// A missing file stores no check time, so the next launch asks again.
		Device.launch();
		assertFalse(prefs.contains("app_msg_int_lc"));
		
		// A version that is not newer than the manifest's shows nothing.
		serve("{\"versioncode\": 1, \"rechecktime\": 0}", VERSION);
		Device.launch();
		// Once the file is read, app_msg_int_lc is stored even when no dialog follows.
		assertTrue(prefs.contains("app_msg_int_lc"));
		assertEquals(0, shown());
		
		// An "oklink" that no activity opens falls back to "oklink2".
		serve("{\"versioncode\": 2, \"rechecktime\": 0}", VERSION);
		// With this on, Robolectric treats an intent that no activity resolves as one it cannot
		// open, so only the URI registered below can be opened.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "browser.Browser";
		Intent second = new Intent(Intent.ACTION_VIEW, Uri.parse("https://messages.example/update2"));
		// Only oklink2's URI gets a resolving activity; the package and class names are arbitrary.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(second, browser);
		
		Activity activity = Device.launch();
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(second.getData(), shadowOf(activity).getNextStartedActivity().getData());
	}
}
