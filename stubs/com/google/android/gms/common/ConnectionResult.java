// Stand-in for Google Play services ConnectionResult: a failed connection; nothing connects, so none is reported.
package com.google.android.gms.common;

public class ConnectionResult {
}
