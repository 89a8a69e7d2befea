// Stand-in for the Facebook Audience Network AdError: the listeners' error type; no listener is ever told of one.
package com.facebook.ads;

public class AdError {
}
