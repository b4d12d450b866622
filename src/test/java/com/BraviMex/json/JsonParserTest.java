/*
 * Unit tests of JsonParser and the JsonObject getters on its result. They cover a message-like
 * document read back through typed getters, blanks around numbers, colons and commas, and
 * malformed input. The parser never throws in these cases: bad input yields an empty object that
 * is not an array.
 */
package com.BraviMex.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class JsonParserTest
{
	private static JsonObject parse(String data)
	{
		return new JsonParser().parse(data);
	}
	
	@Test
	public void readsAMessageFileBackThroughTheGetters()
	{
		JsonObject json = parse("{\"versioncode\": 12, \"rechecktime\": 9000000000, \"ratio\": 1.5, \"on\": true, \"off\": false,\n"
				+ "\"config\": {\"title\": \"Say \\\"hi\\\"\"},\n"
				+ "\"messages\": [{\"type\": \"version\"}, {\"type\": \"offer\"}]}");
		
		assertEquals(12, json.getInt("versioncode", 0));
		// 9000000000 is beyond int range, so it is read back through getLong.
		assertEquals(9000000000L, json.getLong("rechecktime", 0));
		// Type codes as this parser reports them: a decimal gives 1 and either boolean gives 3.
		assertEquals(1, json.getTypeAt(json.indexOfKey("ratio")));
		assertEquals(3, json.getTypeAt(json.indexOfKey("on")));
		assertEquals(3, json.getTypeAt(json.indexOfKey("off")));
		// The escaped quotes in the source come back unescaped.
		assertEquals("Say \"hi\"", json.getObjectAt(json.indexOfKey("config")).getString("title", null));
		
		// A JSON array is itself a JsonObject, marked by isArrayNode and read by index.
		JsonObject messages = json.getObjectAt(json.indexOfKey("messages"));
		assertTrue(messages.isArrayNode());
		assertEquals(2, messages.size());
		assertEquals("offer", messages.getObjectAt(1).getStringOrNull("type"));
		
		// For an absent key, getStringOrNull gives null and getInt gives the default passed in.
		assertNull(json.getStringOrNull("missing"));
		assertEquals(7, json.getInt("missing", 7));
	}
	
	@Test
	public void blanksAroundNumbersAndColonsKeepTheirValues()
	{
		// A blank before a comma, blanks around a colon and a newline before the closing brace
		// must not end up inside a number.
		JsonObject json = parse("{\"b\": 2 ,\"x\":1, \"c\" : 3, \"d\": 2.5 ,\"offeron\": 1\n}");
		
		assertEquals(2, json.getInt("b", 0));
		assertEquals(1, json.getInt("x", 0));
		assertEquals(3, json.getInt("c", 0));
		assertEquals(1, json.getTypeAt(json.indexOfKey("d")));
		assertEquals(1, json.getInt("offeron", 0));
		
		JsonObject array = parse("[1, 2 ]");
		assertEquals(2, array.size());
		assertEquals(2, array.getIntAt(1));
	}
	
	@Test
	public void malformedInputGivesAnEmptyObject()
	{
		// The first input has no braces and no quoted key; the other two mix a number with a
		// string or a boolean in one array, and each is rejected whole.
		for(String data : new String[] {"versioncode: 2", "[1, \"a\"]", "[1, true]"})
		{
			JsonObject json = parse(data);
			
			assertFalse(json.isArrayNode());
			assertEquals(0, json.size());
		}
	}
}
