/*
 * Declares an empty public class that has no fields or methods.
 */
package com.syvolin.co.movil;

public class DataBindingInfo {}
