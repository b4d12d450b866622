/*
 * A single test that a second completion with an exception, and a completion with a null
 * exception, each throw with the exact message asserted.
 */
package com.google.android.gms.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class eTest
{
	@Test
	public void completesOnceWithAnException()
	{
		e<String> task = new e<String>();
		
		task.a(new Exception("first"));
		
		IllegalStateException again = assertThrows(IllegalStateException.class, () -> task.a(new Exception("second")));
		assertEquals("Task is already complete", again.getMessage());
		
		// A fresh instance makes sure that the null check fires, not the completed-state check.
		NullPointerException none = assertThrows(NullPointerException.class, () -> new e<String>().a(null));
		assertEquals("Exception must not be null", none.getMessage());
	}
}
