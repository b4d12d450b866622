// Stand-in for the Play services completion queue that e hands itself to when it completes.
// Nothing here adds listeners, so there is nothing to notify.
package com.google.android.gms.c;

class d<TResult>
{
	public void a(a<TResult> task)
	{
	}
}
