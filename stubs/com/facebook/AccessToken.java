// Stand-in for the Facebook SDK AccessToken: carries the profile JSON that the login result brought
// (LoginManager.EXTRA_PROFILE), which the "me" request hands back.
package com.facebook;

public class AccessToken {

    final String profile;

    public AccessToken(String profile) {
        this.profile = profile;
    }
}
