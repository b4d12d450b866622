/*
 * A single test that chains one call per argument type and asserts by identity which field ends up
 * holding each argument. It then chains null lists and a null JSONObject and checks the list
 * field, the caller's own list and the JSON field.
 */
package com.google.android.gms.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class inTest
{
	@Test
	public void chainSetsEachFieldAndANullListLeavesTheOneHeldBefore()
	{
		Location location = new Location("gps");
		Bundle first = new Bundle(), second = new Bundle();
		List<String> list = new ArrayList<String>();
		list.add("x");
		JSONObject json = new JSONObject();
		
		in request = new in().a(location).a(first).b(second).a("g").b("f").a(list).a(json);
		
		assertSame(location, request.d);
		assertSame(first, request.b);
		assertSame(second, request.a);
		assertEquals("g", request.g);
		assertEquals("f", request.f);
		assertSame(list, request.c);
		assertSame(json, request.j);
		
		// The casts pick the List and JSONObject overloads; a bare null would be ambiguous between
		// a's overloads.
		request.a((List<String>) null).a((List<String>) null).a((JSONObject) null);
		
		assertTrue(request.c.isEmpty());
		// The caller's list still holds its one element after the null calls.
		assertEquals(1, list.size());
		assertNull(request.j);
	}
}
