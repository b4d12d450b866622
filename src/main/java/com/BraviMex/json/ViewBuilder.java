/*
 * Turns a JSON view description into an Android view tree. buildView reads viewtype, which may be
 * LinearLayout, RelativeLayout or TextView, and sets colors, gravity and text. It then recurses
 * into a views array, passing its own type down so applyLayoutParams can give each child layout
 * params of its parent's class. Sizes, margins and padding are read as pixels or, with a dp unit,
 * converted through dpToPx. A missing or unknown view type yields no view: such a child is
 * skipped, and such a root becomes an empty View.
 */
package com.BraviMex.json;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewBuilder
{
	public static View build(JsonObject json, Context context)
	{
		// The root gets null as its parent type, so it receives plain ViewGroup layout params.
		View view = buildView(json, null, context);
		
		if(view == null)
			view = new View(context);
		
		return view;
	}
	
	private static View buildView(JsonObject obj, String parenttype, Context context)
	{
		View view = null;
		
		if(obj.hasKey("viewtype"))
		{
			String type = obj.getStringOrNull("viewtype");
			
			System.out.println("Making Type - " + type);
			
			if(type.equals("LinearLayout"))
			{
				LinearLayout linear = new LinearLayout(context);
				view = linear;
				
				// Defaults to vertical; any other value, not only horizontal, gives a horizontal
				// layout.
				String or = obj.getString("orientation", "vertical");
				if(or.equals("vertical"))
					linear.setOrientation(LinearLayout.VERTICAL);
				else
					linear.setOrientation(LinearLayout.HORIZONTAL);
				
				if(obj.hasKey("color"))
				{
					// Color.parseColor throws IllegalArgumentException on an unknown color;
					// nothing here catches it, so it leaves build.
					linear.setBackgroundColor(Color.parseColor(obj.getStringOrNull("color")));
				}
				
				// gravity and gravity2 are ints combined by OR, e.g. 1 and 16 give 17; gravity2 is
				// ignored without gravity.
				int index = obj.indexOfKey("gravity");
				
				if(index > -1)
				{
					int index2 = obj.indexOfKey("gravity2");
					
					if(index2 > -1)
					{
						linear.setGravity(obj.getIntAt(index) | obj.getIntAt(index2));
					}
					else
					{
						linear.setGravity(obj.getIntAt(index));
					}
				}

				applyLayoutParams(linear, context, obj, parenttype);
				
				//do subviews
				index = obj.indexOfKey("views");
				
				if(index > -1)
				{
					// The value under views must be an array; a plain object fails the check below
					// and is skipped.
					JsonObject array = obj.getObjectAt(index);
					
					if(array.isArrayNode())
					{
						System.out.println("Making SubViews");
						
						for(int i = 0; i < array.size(); i++)
						{
							// Passing this view's type makes the child's params match this layout
							// class.
							View newv = buildView(array.getObjectAt(i), type, context);
							
							// Children without a usable viewtype come back null and are left out.
							if(newv != null)
								linear.addView(newv);
						}
					}
				}
			}
			else if(type.equals("RelativeLayout"))
			{
				RelativeLayout relat = new RelativeLayout(context);
				view = relat;
				
				if(obj.hasKey("color"))
				{
					relat.setBackgroundColor(Color.parseColor(obj.getStringOrNull("color")));
				}
				
				int index = obj.indexOfKey("gravity");
				
				if(index > -1)
				{
					int index2 = obj.indexOfKey("gravity2");
					
					if(index2 > -1)
					{
						relat.setGravity(obj.getIntAt(index) | obj.getIntAt(index2));
					}
					else
					{
						relat.setGravity(obj.getIntAt(index));
					}
				}

				applyLayoutParams(relat, context, obj, parenttype);
				
				//do subviews
				index = obj.indexOfKey("views");
				
				if(index > -1)
				{
					JsonObject array = obj.getObjectAt(index);
					
					if(array.isArrayNode())
					{
						for(int i = 0; i < array.size(); i++)
						{
							View newv = buildView(array.getObjectAt(i), type, context);
							
							if(newv != null)
								relat.addView(newv);
						}
					}
				}
			}
			else if(type.equals("TextView"))
			{
				TextView text = new TextView(context);
				view = text;
				
				if(obj.hasKey("color"))
					text.setTextColor(Color.parseColor(obj.getStringOrNull("color")));
				
				int index = obj.indexOfKey("gravity");
				
				if(index > -1)
				{
					int index2 = obj.indexOfKey("gravity2");
					
					if(index2 > -1)
					{
						text.setGravity(obj.getIntAt(index) | obj.getIntAt(index2));
					}
					else
					{
						text.setGravity(obj.getIntAt(index));
					}
				}
				
				index = obj.indexOfKey("text");
				
				if(index > -1)
					text.setText(obj.getStringAt(index));
				
				// The size is an int, in px by default; e.g. 14 with sizeunit dp at density 2
				// becomes 28, and it is always applied in pixels.
				index = obj.indexOfKey("size");
				
				if(index > -1)
				{
					int size = obj.getIntAt(index);
					String unit = obj.getString("sizeunit", "px");
					
					if(unit.equals("dp"))
						size = dpToPx(size, context);
					
					text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
				}

				applyLayoutParams(text, context, obj, parenttype);
			}
		}
		
		// Null when viewtype is missing or is not one of the three names.
		return view;
	}
	
	/**
	 * Width and height default to wrap content. A long-typed value is used as is, so -1 and -2
	 * give the MATCH_PARENT and WRAP_CONTENT constants; string values go through parseDimension.
	 */
	private static void applyLayoutParams(View view, Context context, JsonObject obj, String parenttype)
	{
		if(parenttype == null)
			parenttype = "view";
		
		int width = ViewGroup.LayoutParams.WRAP_CONTENT, height = ViewGroup.LayoutParams.WRAP_CONTENT;
		
		int index = obj.indexOfKey("width");
		
		if(index > -1)
		{
			if(obj.getTypeAt(index) == 0) //int type
				width = obj.getIntAt(index);
			else
				width = parseDimension(obj.getStringAt(index), context);
		}
		
		index = obj.indexOfKey("height");
		
		if(index > -1)
		{
			if(obj.getTypeAt(index) == 0) //int type
				height = obj.getIntAt(index);
			else
				height = parseDimension(obj.getStringAt(index), context);
		}
		
		// Margins and align are honored only under a LinearLayout or RelativeLayout parent;
		// padding applies under every parent.
		if(parenttype.equals("LinearLayout"))
		{
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
			
			//do the margins
			index = obj.indexOfKey("margin");
			
			if(index > -1)
			{
				String str = obj.getStringAt(index);
				// Example: "4, 8" becomes 4, 8, 0, 0.
				String[] parts = str.split(",");
				String unit = obj.getString("marginunit", "px");
				int[] result = {0, 0, 0, 0};
				
				// Takes up to four parts, in the order left, top, right, bottom, blanks around them
				// trimmed. Missing or non-numeric parts become 0.
				for(int i = 0; i < parts.length && i < 4; i++)
				{
					try
					{
						result[i] = Integer.parseInt(parts[i].trim());
					}
					catch(Exception e)
					{
						result[i] = 0;
					}
				}
				
				// The unit applies after parsing, to all four sides at once.
				if(unit.equals("dp"))
				{
					result[0] = dpToPx(result[0], context);
					result[1] = dpToPx(result[1], context);
					result[2] = dpToPx(result[2], context);
					result[3] = dpToPx(result[3], context);
				}
				
				//left top right bottom
				params.leftMargin = result[0];
				params.topMargin = result[1];
				params.rightMargin = result[2];
				params.bottomMargin = result[3];
			}
			
			//set the params last after they have all been edited
			view.setLayoutParams(params);
		}
		else if(parenttype.equals("RelativeLayout"))
		{
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
			
			// align and align2 are RelativeLayout rule verbs, each added with no anchor view;
			// align2 is read only when align is present.
			index = obj.indexOfKey("align");
			
			if(index > -1)
			{
				int index2 = obj.indexOfKey("align2");
				
				if(index2 > -1)
				{
					// Rule verbs are indices, not flags, so each is a rule of its own.
					params.addRule(obj.getIntAt(index));
					params.addRule(obj.getIntAt(index2));
				}
				else
				{
					params.addRule(obj.getIntAt(index));
				}
			}
			
			//do the margins
			index = obj.indexOfKey("margin");
			
			if(index > -1)
			{
				String str = obj.getStringAt(index);
				String[] parts = str.split(",");
				String unit = obj.getString("marginunit", "px");
				int[] result = {0, 0, 0, 0};
				
				// Same parsing as the LinearLayout margins.
				for(int i = 0; i < parts.length && i < 4; i++)
				{
					try
					{
						result[i] = Integer.parseInt(parts[i].trim());
					}
					catch(Exception e)
					{
						result[i] = 0;
					}
				}
				
				if(unit.equals("dp"))
				{
					result[0] = dpToPx(result[0], context);
					result[1] = dpToPx(result[1], context);
					result[2] = dpToPx(result[2], context);
					result[3] = dpToPx(result[3], context);
				}
				
				//left top right bottom
				params.leftMargin = result[0];
				params.topMargin = result[1];
				params.rightMargin = result[2];
				params.bottomMargin = result[3];
			}
			
			//set the params last after they have all been edited
			view.setLayoutParams(params);
		}
		else
		{
			// Root views, whose parent type is view, get plain params, and any margin or align
			// keys are ignored.
			view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
		}
		
		//do the padding
		index = obj.indexOfKey("padding");
		
		if(index > -1)
		{
			String str = obj.getStringAt(index);
			String[] parts = str.split(",");
			String unit = obj.getString("paddingunit", "px");
			int[] result = {0, 0, 0, 0};
			
			for(int i = 0; i < parts.length && i < 4; i++)
			{
				try
				{
					result[i] = Integer.parseInt(parts[i].trim());
				}
				catch(Exception e)
				{
					result[i] = 0;
				}
			}
			
			// Example: "10, 5" with paddingunit dp at density 1.5 gives 15 and 8 for left and top.
			if(unit.equals("dp"))
			{
				result[0] = dpToPx(result[0], context);
				result[1] = dpToPx(result[1], context);
				result[2] = dpToPx(result[2], context);
				result[3] = dpToPx(result[3], context);
			}
			
			//left top right bottom
			view.setPadding(result[0], result[1], result[2], result[3]);
		}
	}
	
	//parses a size like "10dp", "10px" or "10" into pixels
	private static int parseDimension(String str, Context context)
	{
		int value = 0;
		
		// Example: "10dp" splits into 10 and dp and is converted; "10px" gives 10. "100" ends in
		// 00, so the whole string is parsed, and strings of two characters or fewer are also
		// parsed whole. Any parse failure leaves 0.
		if(str.length() > 2)
		{
			String unit = str.substring(str.length() - 2);
			String valuestr = str.substring(0, str.length() - 2);
			
			if(unit.equals("dp"))
			{
				try
				{
					value = Integer.parseInt(valuestr);
					
					value = dpToPx(value, context);
				}
				catch(Exception e)
				{
				}
			}
			else if(unit.equals("px"))
			{
				try
				{
					value = Integer.parseInt(valuestr);
				}
				catch(Exception e)
				{
				}
			}
			else
			{
				try
				{
					value = Integer.parseInt(str);
				}
				catch(Exception e)
				{
				}
			}
		}
		else
		{
			try
			{
				value = Integer.parseInt(str);
			}
			catch(Exception e)
			{
			}
		}
		
		return value;
	}
	
	private static int dpToPx(int dp, Context context)
	{
		DisplayMetrics d = context.getResources().getDisplayMetrics();
		// Adding 0.5 before the cast rounds positive results to the nearest pixel, e.g. 3 dp at
		// density 1.5 is 4.5, becomes 5.0 and then 5.
		return (int)(dp * d.density + 0.5f);
	}
}
