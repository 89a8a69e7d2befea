// Stand-in for the Facebook Audience Network Ad: the ad the listeners would be told about; none ever loads.
package com.facebook.ads;

public interface Ad {
}
