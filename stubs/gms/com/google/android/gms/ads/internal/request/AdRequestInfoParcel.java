// Stand-in for the Play services ad request parcel that in holds; it has no members here.
package com.google.android.gms.ads.internal.request;

public class AdRequestInfoParcel
{
}
