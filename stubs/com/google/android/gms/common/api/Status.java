// Stand-in for Google Play services Status: the outcome a revoke hands to its callback.
package com.google.android.gms.common.api;

public class Status {
}
