// Stand-in for the Play services task type that e extends; e adds all that is used here.
package com.google.android.gms.c;

public abstract class a<TResult>
{
}
