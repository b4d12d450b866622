/*
 * Holds one parsed JSON object or array as three parallel lists of keys, type codes and values,
 * filled through the put methods and read through the getters. Numbers are kept as their decimal
 * text and parsed on each read. An array takes its element type from its first value and rejects
 * values of any other type.
 */
package com.BraviMex.json;

import java.util.ArrayList;

/*The json format supported uses objects, arrays, strings, longs, doubles and booleans
 *
 *Arrays must be made up of all the same data types (there is no casting).
 */
public class JsonObject
{
	/**
	 * Fixed at construction; arrays ignore keys, so indexOfKey and getTypeAt answer -1 for them.
	 */
	private boolean isArray = false;
	/**
	 * Stays -1 until the first element is added; after that, only that type code is accepted.
	 */
	private int arrayType = -1;
	
	//value types: 0 long, 1 double, 2 string, 3 boolean, 4 object/array
	private ArrayList<String> keys = new ArrayList<String>();
	private ArrayList<Integer> valueTypes = new ArrayList<Integer>();
	private ArrayList<Object> values = new ArrayList<Object>();
	
	public JsonObject()
	{
	}
	
	public JsonObject(boolean isArray)
	{
		this.isArray = isArray;
	}
	
	//direct accessors
	public boolean isArrayNode()
	{
		return isArray;
	}
	
	public boolean hasKey(String key)
	{
		return keys.contains(key);
	}
	
	public int size()
	{
		return values.size();
	}
	
	public int indexOfKey(String key)
	{
		return isArray ? -1 : keys.indexOf(key);
	}
	
	public int getTypeAt(int index)
	{
		return isArray ? -1 : valueTypes.get(index);
	}
	
	public int getArrayType()
	{
		return arrayType;
	}
	
	/**
	 * Throws IllegalStateException on a mismatch; putEntry calls it before adding, so a rejected
	 * value leaves the array unchanged.
	 */
	public void setArrayType(int newArrayType)
	{
		if(arrayType == -1)
			arrayType = newArrayType;
		else
			if(arrayType != newArrayType)
				throw new IllegalStateException("Array type doesn't match");
	}
	
	//setting values/accessors
	
	//arrays append the value; objects add a new entry for the key
	//or replace the type and value of the existing one
	private void putEntry(String key, int type, Object value)
	{
		if(isArray)
		{
			setArrayType(type);
			values.add(value);
		}
		else
		{
			// A repeated key overwrites in place, e.g. putLong("a", 1) then putString("a", "x")
			// leaves one entry of type 2.
			int index = keys.indexOf(key);
			
			if(index == -1)
			{
				keys.add(key);
				valueTypes.add(type);
				values.add(value);
			}
			else
			{
				valueTypes.set(index, type);
				values.set(index, value);
			}
		}
	}
	
	public void putBoolean(String key, boolean value)
	{
		putEntry(key, 3, value);
	}
	
	public void putLong(String key, long value)
	{
		// Stored as text, e.g. 42 becomes "42"; getInt and getLong parse it back.
		putEntry(key, 0, value + "");
	}
	
	public void putDouble(String key, double value)
	{
		putEntry(key, 1, value + "");
	}
	
	public void putString(String key, String value)
	{
		putEntry(key, 2, value);
	}
	
	public void putObject(String key, JsonObject value)
	{
		putEntry(key, 4, value);
	}
	
	/**
	 * A missing key gives null.
	 */
	private Object getValue(String key)
	{
		int index = indexOfKey(key);
		return index == -1 ? null : values.get(index);
	}
	
	private Object getValueAt(int index)
	{
		return values.get(index);
	}
	
	private void checkArrayType(int type)
	{
		if(isArray && arrayType != type)
			throw new IllegalStateException("Array type doesn't match");
	}
	
	public int getInt(String key, int defaultValue)
	{
		// For an object, the key's own type code is not checked: a stored string such as "7"
		// parses, while "1.5" throws NumberFormatException.
		checkArrayType(0);
		
		int index = indexOfKey(key);
		
		if(index != -1)
		{
			return Integer.parseInt((String)getValueAt(index));
		}
		else
		{
			return defaultValue;
		}
	}
	
	public int getIntAt(int index)
	{
		checkArrayType(0);
		
		return Integer.parseInt((String)getValueAt(index));
	}
	
	public long getLong(String key, long defaultValue)
	{
		checkArrayType(0);
		
		int index = indexOfKey(key);
		
		if(index != -1)
		{
			return Long.parseLong((String)getValueAt(index));
		}
		else
		{
			return defaultValue;
		}
	}
	
	@Deprecated
	public String getStringOrNull(String key)
	{
		checkArrayType(2);
		return (String)getValue(key);
	}
	
	public String getString(String key, String defaultValue)
	{
		checkArrayType(2);
		
		int index = indexOfKey(key);
		
		if(index != -1)
		{
			// A number read this way comes back as its stored text, e.g. "1.5"; an object or
			// boolean value throws ClassCastException.
			return (String)getValueAt(index);
		}
		else
		{
			return defaultValue;
		}
	}
	
	public String getStringAt(int index)
	{
		checkArrayType(2);
		
		return (String)getValueAt(index);
	}
	
	public JsonObject getObjectAt(int index)
	{
		// Casts without checking the entry's type code; used for nested objects and arrays, which
		// are stored with code 4.
		checkArrayType(4);
		
		return (JsonObject)getValueAt(index);
	}
}
