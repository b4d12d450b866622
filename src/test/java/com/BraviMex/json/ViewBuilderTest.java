/*
 * Robolectric tests of ViewBuilder.build, which turns a parsed JSON node into an Android view
 * tree. The cases are a LinearLayout with styled and sized TextView children, a RelativeLayout
 * child with two alignment rules and padding, and an unknown top-level type. Running at hdpi makes
 * dp and px differ, so each unit conversion shows in the expected numbers.
 */
package com.BraviMex.json;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// At hdpi a dp is 1.5 px.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hdpi")
public class ViewBuilderTest
{
	private static View build(String data)
	{
		Context context = RuntimeEnvironment.getApplication();
		return ViewBuilder.build(new JsonParser().parse(data), context);
	}
	
	@Test
	public void linearLayoutHoldsItsTextViewsAndLeavesUnknownTypesOut()
	{
		LinearLayout linear = (LinearLayout)build("{\"viewtype\": \"LinearLayout\", \"orientation\": \"horizontal\","
				+ " \"color\": \"#FF0000\", \"gravity\": 1, \"gravity2\": 16, \"views\": ["
				+ "{\"viewtype\": \"TextView\", \"text\": \"Hi\", \"color\": \"#00FF00\", \"size\": 10, \"sizeunit\": \"dp\","
				+ " \"width\": 100, \"height\": \"20dp\", \"margin\": \"4, 8, 2, 6\", \"marginunit\": \"dp\"},"
				+ "{\"viewtype\": \"Unknown\"},"
				+ "{\"viewtype\": \"TextView\", \"width\": \"30px\", \"height\": -1}]}");
		
		assertEquals(LinearLayout.HORIZONTAL, linear.getOrientation());
		// "#FF0000" becomes the background's colour as opaque red.
		assertEquals(Color.RED, ((ColorDrawable)linear.getBackground()).getColor());
		// gravity 1 and gravity2 16 combine as CENTER_HORIZONTAL | CENTER_VERTICAL, which is 17,
		// the value of Gravity.CENTER.
		assertEquals(Gravity.CENTER, linear.getGravity());
		// The "Unknown" entry is dropped, which leaves two children.
		assertEquals(2, linear.getChildCount());
		
		TextView text = (TextView)linear.getChildAt(0);
		assertEquals("Hi", text.getText().toString());
		assertEquals(Color.GREEN, text.getCurrentTextColor());
		// A size of 10 in dp gives 15 px.
		assertEquals(15f, text.getTextSize(), 0f);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)text.getLayoutParams();
		// A bare number such as 100 is taken as pixels, while "20dp" becomes 30.
		assertEquals(100, params.width);
		assertEquals(30, params.height);
		// The margin lists left, top, right and bottom in dp, so 4, 8, 2, 6 become 6, 12, 3, 9.
		assertEquals(6, params.leftMargin);
		assertEquals(12, params.topMargin);
		assertEquals(3, params.rightMargin);
		assertEquals(9, params.bottomMargin);
		
		ViewGroup.LayoutParams second = linear.getChildAt(1).getLayoutParams();
		// "30px" stays 30, and -1 is the value of MATCH_PARENT.
		assertEquals(30, second.width);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, second.height);
	}
	
	@Test
	public void relativeLayoutChildKeepsBothAlignRulesAndItsPadding()
	{
		RelativeLayout relative = (RelativeLayout)build("{\"viewtype\": \"RelativeLayout\", \"views\": ["
				+ "{\"viewtype\": \"TextView\", \"align\": 12, \"align2\": 14, \"padding\": \"1, 2, 3, 4\"}]}");
		
		View child = relative.getChildAt(0);
		int[] rules = ((RelativeLayout.LayoutParams)child.getLayoutParams()).getRules();
		// 12 and 14 are the RelativeLayout verbs ALIGN_PARENT_BOTTOM and CENTER_HORIZONTAL; the
		// second must not replace the first.
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
		// Padding has no unit here and comes through unscaled.
		assertEquals(1, child.getPaddingLeft());
		assertEquals(2, child.getPaddingTop());
		assertEquals(3, child.getPaddingRight());
		assertEquals(4, child.getPaddingBottom());
	}
	
	@Test
	public void unknownTopLevelTypeGivesAnEmptyView()
	{
		// An unrecognised viewtype yields a plain View rather than null.
		assertEquals(View.class, build("{\"viewtype\": \"WebView\"}").getClass());
	}
}
