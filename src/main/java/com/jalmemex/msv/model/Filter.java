package com.jalmemex.msv.model;

/**
 * A filter of the search view, as handed to OnFilterViewListener.
 */
public class Filter {
}
