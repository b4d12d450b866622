// Stand-in for a Play services ad-service type that in holds; it has no members here.
package com.google.android.gms.b;

public class iw
{
}
