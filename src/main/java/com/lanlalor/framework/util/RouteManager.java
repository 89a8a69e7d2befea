package com.lanlalor.framework.util;

import android.content.Context;

/**
 * Builds request URLs from string resources: the host, then the path formatted with its
 * arguments.
 */
public class RouteManager {

    private final Context context;
    private int hostId;

    public RouteManager(Context context) {
        this.context = context;
    }

    /**
     * This must be set before build: 0 names no string resource.
     */
    public void setHostId(int hostId) {
        this.hostId = hostId;
    }

    public String build(int pathId, Object... args) {
        // A host "h/" and a path "p/%s" built with 7 give "h/p/7". Nothing is escaped.
        return context.getString(hostId) + String.format(context.getString(pathId), args);
    }
}
