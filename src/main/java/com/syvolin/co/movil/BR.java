/*
 * Holds one public constant, _all, whose value is zero.
 */
package com.syvolin.co.movil;

public class BR {
    public static final int _all = 0;
}
