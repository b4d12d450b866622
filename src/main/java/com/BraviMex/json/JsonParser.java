package com.BraviMex.json;

import java.io.IOException;
import java.io.StringReader;

/*The json format supported uses objects, arrays, strings, longs, doubles and booleans
 *
 *Arrays must be made up of all the same data types (there is no casting).
 */
public class JsonParser
{
	public final int
		EOF = -1,
		OPEN_BRACE = '{',
		CLOSE_BRACE = '}',
		OPEN_BRACKET = '[',
		CLOSE_BRACKET = ']',
		COMMA = ',',
		COLON = ':',
		QUOTE = '"',
		SPACE = ' ',
		NEWLINE = '\n',
		TAB = '\t',
		BACKSLASH = '\\',
		DOT = '.',
		CHAR_T = 't',
		CHAR_F = 'f';
	
	/**
	 * The last character read, shared by the recursive calls. Each nested parse returns with it on
	 * that level's closing bracket or brace.
	 */
	private int current = -1;
	
	public JsonParser()
	{
	}
	
	public JsonObject parse(String data)
	{
		current = -1;
		return parseValue(new StringReader(data));
	}
	
	private JsonObject parseValue(StringReader rdr)
	{
		try
		{
			// Nested calls arrive already on { or [, so only the top-level call reads its first
			// non-blank character here.
			if(current != OPEN_BRACE && current != OPEN_BRACKET)
				advance(rdr);
			
			JsonObject obj;
			
			if(current == OPEN_BRACE)
			{
				obj = new JsonObject();
			}
			else if(current == OPEN_BRACKET)
			{
				obj = new JsonObject(true);
			}
			else
			{
				// Input that does not start with { or [ gives an empty object, not an error.
				return new JsonObject();
			}
			
			advance(rdr);
			
			while(current != EOF)
			{
				if(obj.isArrayNode())
				{
					parseArrayValue(rdr, obj);
					if(current == CLOSE_BRACKET)
						return obj;
					else
						advance(rdr);
				}
				else
				{
					// Commas and other characters between entries are skipped until the next
					// quoted name.
					if(current == QUOTE)
						parseObjectEntry(rdr, obj);
					if(current == CLOSE_BRACE)
						return obj;
					else
						advance(rdr);
				}
			}
			
			return obj;
		}
		catch(IOException e)
		{
			// A type mismatch in an array also ends up here. That level is replaced by an empty
			// non-array object, and the reader stays where the error occurred.
			e.printStackTrace();
			return new JsonObject();
		}
	}
	
	//current char is the first char of the array element
	private void parseArrayValue(StringReader rdr, JsonObject obj) throws IOException
	{
		switch(current)
		{
		case QUOTE:
			if(obj.getArrayType() != -1 && obj.getArrayType() != 2)
				throw new IOException("Unexpected Json format");
			obj.putString(null, readString(rdr));
			//now current char is the quote to end the string
			advance(rdr);
			break;
			
		case OPEN_BRACE:
		case OPEN_BRACKET:
			if(obj.getArrayType() != -1 && obj.getArrayType() != 4)
				throw new IOException("Unexpected Json format");
			obj.putObject(null, parseValue(rdr));
			//now the current char is ] or }
			advance(rdr);
			break;
			
		case CHAR_T:
		case CHAR_F:
			if(obj.getArrayType() != -1 && obj.getArrayType() != 3)
				throw new IOException("Unexpected Json format");
			
			if(current == CHAR_T)
			{
				// Only the first letter is checked. The other letters of "true" or "false" are
				// skipped without being compared.
				rdr.read();
				rdr.read();
				rdr.read();
				
				obj.putBoolean(null, true);
			}
			else
			{
				rdr.read();
				rdr.read();
				rdr.read();
				rdr.read();
				
				obj.putBoolean(null, false);
			}
			
			advance(rdr);
			
			break;
			
		default:
			if(obj.getArrayType() != -1 && obj.getArrayType() != 0 && obj.getArrayType() != 1)
				throw new IOException("Unexpected Json format");
			
			String temp = "";
			boolean foundDot = false;
			
			// Blanks before , or ] are collected too and trimmed before parsing. Any dot selects a
			// double, so "1e5" goes to Long.parseLong and is dropped.
			while(current != EOF)
			{
				if(current == DOT)
					foundDot = true;
				
				if(current == COMMA || current == CLOSE_BRACKET)
					break;
				else
				{
					temp += (char)current;
					current = rdr.read();
				}
			}
			
			try
			{
				if(foundDot)
				{
					obj.putDouble(null, Double.parseDouble(temp.trim()));
				}
				else
				{
					obj.putLong(null, Long.parseLong(temp.trim()));
				}
			}
			catch(Exception e)
			{
			}
			
			//now current char is either , or ]
			break;
		}
	}
	
	/**
	 * Blanks may stand around the colon that follows the name's closing quote.
	 */
	private void parseObjectEntry(StringReader rdr, JsonObject obj) throws IOException
	{
		//name of the entry
		String name = readString(rdr);
		//now current is quote (char after the name)
		
		//colon
		advance(rdr);
		
		//value
		advance(rdr);
		
		//now current is the first char of the value, whatever it is (1, "value", false, etc...)
		switch(current)
		{
		case QUOTE:
			obj.putString(name, readString(rdr));
			//now current char is the quote to end the string
			advance(rdr);
			break;
			
		case OPEN_BRACE:
		case OPEN_BRACKET:
			obj.putObject(name, parseValue(rdr));
			//now the current char is ] or }
			advance(rdr);
			break;
			
		case CHAR_T:
		case CHAR_F:
			if(current == CHAR_T)
			{
				rdr.read();
				rdr.read();
				rdr.read();
				
				obj.putBoolean(name, true);
			}
			else
			{
				rdr.read();
				rdr.read();
				rdr.read();
				rdr.read();
				
				obj.putBoolean(name, false);
			}
			
			advance(rdr);
			
			break;
			
		default:
			String temp = "";
			boolean foundDot = false;
			
			while(current != EOF)
			{
				if(current == DOT)
					foundDot = true;
				
				if(current == COMMA || current == CLOSE_BRACE)
					break;
				else
				{
					temp += (char)current;
					current = rdr.read();
				}
			}
			
			try
			{
				if(foundDot)
				{
					obj.putDouble(name, Double.parseDouble(temp.trim()));
				}
				else
				{
					obj.putLong(name, Long.parseLong(temp.trim()));
				}
			}
			catch(Exception e)
			{
			}

			//now current char is either , or }
			
			break;
		}
	}
	
	private String readString(StringReader rdr) throws IOException
	{
		String s = "";
		
		while(current != EOF)
		{
			current = rdr.read();
			
			if(current == BACKSLASH)
			{
				//get the escaped char; n, t and u (four hex digits) are decoded
				int escaped = rdr.read();
				if(escaped == 'u')
				{
					int code = 0;
					for(int i = 0; i < 4; i++)
						code = code * 16 + Character.digit(rdr.read(), 16);
					s += (char)code;
				}
				else
					s += escaped == 'n' ? '\n' : escaped == 't' ? '\t' : (char)escaped;
			}
			else if(current == QUOTE)
			{
				//now current is quote, the quote to end the string
				break;
			}
			else
				s += (char)current;
		}
		
		return s;
	}
	
	//reads the next char, skipping spaces, newlines and tabs
	private void advance(StringReader rdr) throws IOException
	{
		// Carriage returns are not skipped.
		current = rdr.read();
		
		while(current == SPACE || current == NEWLINE || current == TAB)
			current = rdr.read();
	}
}
