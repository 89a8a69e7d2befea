/*
 * Holds shared constants for the framework: a default charset name, integer request codes, and
 * string keys for passing models, session data and preferences between components. None of it
 * carries state, and each value is a compile-time constant that other classes read.
 */
package com.lanlalor.framework;

public final class AppSettings {
    /**
     * Charset name in the form standard Java encoding APIs accept; keeping it in one place lets
     * every encode and decode call agree.
     */
    public static final String DEFAULT_ENCODED = "UTF-8";

    /**
     * Request codes run 1 through 9 with no repeats, so a result handler can tell which request
     * returned from the code alone; a new code should take an unused value to keep that true.
     */
    public static final  int REQUEST_LOGIN_GOOGLE         = 1;
    public static final  int REQUEST_ADVERTISING_CODE     = 2;
    public static final  int REQUEST_LOGIN_CODE           = 3;
    public static final  int REQUEST_VALIDATE_ACCOUNT     = 4;
    public static final  int REQUEST_UPDATE_LINKS         = 5;
    public static final  int REQUEST_ACCESS_FILES         = 6;
    public static final  int REQUEST_PERMISSION_FILES     = 7;
    public static final  int REQUEST_EMAIL_NO_FOUND       = 8;
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9;

    /**
     * Keys for extras and preferences; the namespaced ones share a common prefix, which keeps them
     * apart from unprefixed keys stored in the same bundle or preference file.
     */
    public static final String NOTIFICATION_ID                = "notificationId";
    public static final String NOTIFICATION                   = "notification";
    public static final String ADS_MODEL                      = "com.lanlalor.mobile.framework:ads";
    public static final String CATEGORY_MODEL                 = "com.lanlalor.mobile.framework:category";
    public static final String MODEL_DETAILS                  = "com.lanlalor.mobile.framework:iptvdetails";
    public static final String MODEL_LINKS                    = "com.lanlalor.mobile.framework:iptvlinks";
    public static final String MODEL_OWNER                    = "com.lanlalor.mobile.framework:iptvowner";
    public static final String MODEL_NEWS_DETAILS             = "com.lanlalor.mobile.framework:newsdetails";
    public static final String AUTH_SESSION                   = "com.lanlalor.mobile.framework:session";
    public static final String PREFERENCE_RECEIVE_NOTIFICATIONS = "com.lanlalor.mobile.framework:notifications";
    public static final String SEND_CLOUD_MESSAGING_TOKEN     = "com.lanlalor.mobile.framework:gcm";
    public static final String ACCOUNT_FORCE_LOGOUT           = "com.lanlalor.mobile.framework:force_logout";
    /**
     * Unlike its neighbours, this key has an extra account segment before the colon, so it must be
     * matched exactly as written.
     */
    public static final String APP_LOGGED_OUT = "com.lanlalor.mobile.framework.account:logged_out";
    public static final String MOVIE_MODEL                    = "com.lanlalor.mobile.framework:offers";
    public static final String MOVIE_CATEGORY_SEARCH          = "com.lanlalor.mobile.framework:category";
    public static final String CATEGORY_POSITION_MODEL        = "com.lanlalor.mobile.framework:categoryId";
    public static final String MOVIE_URL_MODEL                = "com.lanlalor.mobile.framework:id";
    public static final String MOVIE_NAME_MODEL               = "com.lanlalor.mobile.framework:name";
}
