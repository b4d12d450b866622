// Stand-in for a Play services ad-service type; in holds its nested listener type a.
package com.google.android.gms.b;

public class ja
{
	public interface a
	{
	}
}
