/*
 * Shows server-supplied update and offer dialogs, checking at most once per recheck interval. The
 * constructor compares stored timestamps, then a background thread downloads a file whose first
 * line is a JSON config and whose remainder is a JSON list of messages. Matching messages are
 * posted through the handler as AlertDialogs whose bodies come from ViewBuilder. SharedPreferences
 * keep the last check time, the interval, and the last version code and offer number the user
 * handled, which stop the same dialog from returning.
 */
package com.BraviMex.appmessages;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;

import com.BraviMex.json.JsonObject;
import com.BraviMex.json.JsonParser;
import com.BraviMex.json.ViewBuilder;
import com.BraviMex.iSenseMusicLite.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class MessageDialogs
{
	Activity activity;
	Context context;
	SharedPreferences prefs;
	
	JsonObject config, versionMessage, offerMessage;
	final String messageUrl = "https://messages.example/appmessages/iSenseMusicLite.html";
	
	/**
	 * Binds to the Looper of the constructing thread, which is where the dialogs posted by the
	 * download thread then run.
	 */
	Handler handler = new Handler();
	int installedVersionCode = 0, remoteVersionCode = 0, offerNumber = 0;
	String pendingMessage = "", pendingOffer = "";
	/**
	 * Milliseconds, so 7200000 is two hours. Replaced by the stored value, which the server's
	 * rechecktime sets.
	 */
	long recheckInterval = 7200000;
	
	/**
	 * Preference keys for the last check time, last handled version code, last handled offer
	 * number and recheck interval.
	 */
	public final String lastCheckKey = "app_msg_int_lc";
	public final String versionKey = "app_msg_int_cuv";
	public final String offerKey = "app_msg_int_con";
	public final String recheckKey = "app_msg_int_rt";
	public final String dontShowKey = "app_msg_int_on";
	
	public MessageDialogs(Activity act, SharedPreferences prefs)
	{
		activity = act;
		context = activity;
		
		this.prefs = prefs;
		
		// A missing timestamp reads as 0, so a first run always passes the interval test.
		long lastCheck = this.prefs.getLong(lastCheckKey, 0);
		recheckInterval = this.prefs.getLong(recheckKey, recheckInterval);
		
		// Example: a last check 1000000 ms ago, tested against 7200000, returns here without
		// touching the network.
		if(System.currentTimeMillis() - lastCheck < recheckInterval)
			return;
		
		installedVersionCode = getInstalledVersionCode();
		
		// Download and parsing run at minimum priority, off the constructing thread.
		new Thread()
		{
			public void run()
			{
				setPriority(Thread.MIN_PRIORITY);
				
				BufferedReader rdr = null;

				try
				{
					URL url = new URL(messageUrl);
					URLConnection conn = url.openConnection();
					rdr = new BufferedReader(new InputStreamReader(conn.getInputStream()));
					
					// Only the first line is the config; the rest is read below, and only if a
					// dialog may be needed.
					String data = rdr.readLine();
					
					config = (new JsonParser()).parse(data);
					// An absent versioncode gives 0, which never exceeds the installed code.
					// Example for the test below: installed 12, server 14 and stored 14 shows
					// nothing, while stored 13 shows the dialog.
					remoteVersionCode = config.getInt("versioncode", 0);
					
					if(prefs == null)
						return;
					
					//check if the versioncode of the remote package is higher than the one installed
					//and different than the one checked in the last time
					boolean showVersionMessage = prefs.getInt(versionKey, 0) != remoteVersionCode 
							&& installedVersionCode < remoteVersionCode;
					
					boolean showOfferMessage = false;
					
					if(config.getInt("offeron", 0) == 1)
					{
						offerNumber = config.getInt("offernumber", 0);
						// The stored default -1 differs from any number read here, so even offer 0
						// shows on first sight.
						showOfferMessage = prefs.getInt(offerKey, -1) != offerNumber;
					}
					
					if(showVersionMessage || showOfferMessage)
					{
						String line;
						String temp = "";
						
						// Lines are joined without separators before parsing.
						while((line = rdr.readLine()) != null)
						{
							temp += line;
						}
						
						// Expected to be an array of message objects typed version or offer.
						JsonObject json = (new JsonParser()).parse(temp);
						
						for(int i = 0; i < json.size(); i++)
						{
							JsonObject obj = json.getObjectAt(i);
							
							String type = obj.getString("type", "");
							
							//found a message associated with the version
							if(type.equals("version"))
							{
								if(showVersionMessage)
								{
									versionMessage = obj;
									
									handler.post(new Runnable()
									{
										public void run()
										{
											// Any exception, such as a bad color in the view
											// description, drops this dialog without notice.
											try
											{
												JsonObject json = versionMessage;
												
												AlertDialog.Builder build = new AlertDialog.Builder(context);
												
												int index = json.indexOfKey("title");
												if(index > -1)
													build.setTitle(json.getStringAt(index));
												
												build.setView(ViewBuilder.build(json, context));
												
												build.setPositiveButton(android.R.string.ok,
														new DialogInterface.OnClickListener()
														{
															public void onClick(DialogInterface dialog, int which)
															{
																// The link opens, then the version is recorded; the
																// neutral button records the version without opening
																// anything.
																openLink(versionMessage);
																
																SharedPreferences.Editor editor = prefs.edit();
																// With the remote code stored, the
																// stored-versus-remote test fails until the server
																// reports another code.
																editor.putInt(versionKey, remoteVersionCode);
																editor.commit();
															}
														});
												
												build.setNeutralButton(R.string.dontShow,
														new DialogInterface.OnClickListener()
														{														
															public void onClick(DialogInterface dialog, int which)
															{
																SharedPreferences.Editor editor = prefs.edit();
																editor.putInt(versionKey, remoteVersionCode);
																editor.commit();
															}
														});
												
												build.setNegativeButton(android.R.string.cancel,
														new DialogInterface.OnClickListener()
														{									
															// Cancel records nothing, so the dialog returns on
															// the first check after the interval.
															public void onClick(DialogInterface dialog, int which)
															{
																
															}
														});
												
												build.show();
											}
											catch(Exception e)
											{
											}
										}
									});
								}
							}
							//found a message associated with an offer
							else if(type.equals("offer"))
							{
								if(showOfferMessage)
								{
									offerMessage = obj;
									
									handler.post(new Runnable()
									{
										public void run()
										{
											try
											{
												JsonObject json = offerMessage;
												
												AlertDialog.Builder build = new AlertDialog.Builder(context);
												
												int index = json.indexOfKey("title");
												if(index > -1)
													build.setTitle(json.getStringAt(index));
												
												build.setView(ViewBuilder.build(json, context));
												
												build.setPositiveButton(android.R.string.ok,
														new DialogInterface.OnClickListener()
														{
															public void onClick(DialogInterface dialog, int which)
															{
																openLink(offerMessage);
																
																SharedPreferences.Editor editor = prefs.edit();
																// Records the same offernumber held in offerNumber,
																// which suppresses this offer until the number
																// changes.
																editor.putInt(offerKey, config.getInt("offernumber", 0));
																editor.commit();
															}
														});
												
												build.setNeutralButton(R.string.dontShow,
														new DialogInterface.OnClickListener()
														{														
															public void onClick(DialogInterface dialog, int which)
															{
																SharedPreferences.Editor editor = prefs.edit();
																editor.putInt(offerKey, config.getInt("offernumber", 0));
																editor.commit();
															}
														});
												
												build.setNegativeButton(android.R.string.cancel,
														new DialogInterface.OnClickListener()
														{									
															public void onClick(DialogInterface dialog, int which)
															{
																
															}
														});
												
												build.show();
											}
											catch(Exception e)
											{
											}
										}
									});
								}
							}
						}
					}
					
					//now the messages have been posted (or not) so update the check time
					SharedPreferences.Editor editor = prefs.edit();
					// Reached only on success; an exception leaves the old timestamp, so the next
					// construction checks again.
					editor.putLong(lastCheckKey, System.currentTimeMillis());
					// Without a rechecktime from the server, the current interval is kept.
					editor.putLong(recheckKey, config.getLong("rechecktime", recheckInterval));
					editor.commit();
				}
				catch(Exception e)
				{
				}
				finally
				{
					if(rdr != null)
					{
						try
						{
							rdr.close();
						}
						catch(IOException e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		}.start();
	}
	
	/**
	 * Opens oklink; only if starting that activity throws, for example when no app can handle it,
	 * is oklink2 tried. Without oklink nothing opens.
	 */
	private void openLink(JsonObject json)
	{
		String link = json.getString("oklink", null);
		
		if(link != null)
		{
			try
			{
				Intent goToIntent=new Intent(Intent.ACTION_VIEW, Uri.parse(link));
				
				context.startActivity(goToIntent);
			}
			catch(Exception e)
			{
				try
				{
					link = json.getString("oklink2", null);
					
					if(link != null)
					{
						Intent goToIntent=new Intent(Intent.ACTION_VIEW, Uri.parse(link));
						
						context.startActivity(goToIntent);
					}
				}
				catch(Exception e2)
				{
				}
			}
		}
	}
	
	
	/**
	 * Returns 0 if the lookup fails, which makes any positive server code count as newer.
	 */
	private int getInstalledVersionCode()
	{
		int installedVersionCode = 0;
		
		try
		{
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			installedVersionCode = packageInfo.versionCode;
		}
		catch(PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		return installedVersionCode;
	}
}
