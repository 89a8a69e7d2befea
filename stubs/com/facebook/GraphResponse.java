// Stand-in for the Facebook SDK GraphResponse: the outcome of a "me" request; error is set when the
// profile the login brought is not a JSON object.
package com.facebook;

public class GraphResponse {

    private final FacebookException error;

    GraphResponse(FacebookException error) {
        this.error = error;
    }

    /**
     * The real Facebook SDK returns a FacebookRequestError here, while this stub returns a
     * FacebookException.
     */
    public FacebookException getError() {
        return error;
    }
}
