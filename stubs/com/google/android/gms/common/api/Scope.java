// Stand-in for Google Play services Scope: a requested OAuth scope; nothing is asked of a server here.
package com.google.android.gms.common.api;

public class Scope {

    /**
     * URI is dropped, unlike Play services, which keeps it.
     */
    public Scope(String scopeUri) {
    }
}
