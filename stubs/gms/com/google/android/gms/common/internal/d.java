// Stand-in for the Play services precondition checks that e calls.
package com.google.android.gms.common.internal;

public final class d
{
	/**
	 * A state check: fails with the message when the condition is false.
	 */
	public static void a(boolean condition, Object message)
	{
		if(!condition)
			throw new IllegalStateException(String.valueOf(message));
	}
	
	/**
	 * Fails with the message when the reference is null, and returns it otherwise.
	 */
	public static <T> T a(T reference, Object message)
	{
		if(reference == null)
			throw new NullPointerException(String.valueOf(message));
		return reference;
	}
}
