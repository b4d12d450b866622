// Stand-in for a Play services internal annotation that marks in; it carries nothing.
package com.google.android.gms.b;

public @interface im
{
}
