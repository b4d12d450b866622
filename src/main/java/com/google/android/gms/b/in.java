/*
 * Collects the pieces of an ad request in one mutable object whose public fields callers fill
 * through chained setters. Each setter assigns one field and returns this, so calls can be written
 * in one expression. Nothing is checked or copied, and a later call overwrites the earlier value.
 */
package com.google.android.gms.b;

import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.android.gms.ads.internal.request.AdRequestInfoParcel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@im
public class in {

    @Nullable
    public String f;
    @Nullable
    public Bundle a;
    @Nullable
    public Bundle b;

    /**
     * Starts as an empty list rather than null, so it can be iterated before any list is set.
     */
    @Nullable
    public List<String> c = new ArrayList<String>();

    @Nullable
    public Location d;

    @Nullable
    public String g;
    public JSONObject j = new JSONObject();

    @Nullable
    public ja.a e;

    public AdRequestInfoParcel h;
    public iw i;

    public in() {
    }

    /**
     * Overloads are chosen by argument type at compile time, so a bare null literal matches
     * several a overloads and needs a cast.
     */
    public in a(Location location) {
        this.d = location;
        return this;
    }

    public in a(Bundle bundle) {
        this.b = bundle;
        return this;
    }


    public in a(AdRequestInfoParcel requestInfo) {
        this.h = requestInfo;
        return this;
    }

    public in a(iw requestConfig) {
        this.i = requestConfig;
        return this;
    }

    public in a(ja.a listener) {
        this.e = listener;
        return this;
    }

    public in a(String value) {
        this.g = value;
        return this;
    }

    public in a(List<String> list) {
        // A null list gives a new empty list; a list a caller passed earlier is left as it is.
        if (list == null) {
            list = new ArrayList<String>();
        }
        this.c = list;
        return this;
    }

    public in a(JSONObject json) {
        this.j = json;
        return this;
    }

    /**
     * Fills f, whereas a(String) fills g.
     */
    public in b(String value) {
        this.f = value;
        return this;
    }

    public in b(Bundle bundle) {
        this.a = bundle;
        return this;
    }
}
