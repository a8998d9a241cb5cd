/*
 * Replacement for the Fast Android Networking library: a failed request, with the server's body
 * when it answered with a status outside 2xx.
 */
package com.androidnetworking.error;

public class ANError extends Exception {

    private final String errorBody;

    public ANError(int errorCode, String errorBody, Throwable cause) {
        super(cause != null ? cause.getMessage() : "HTTP " + errorCode, cause);
        this.errorBody = errorBody;
    }

    public String getErrorBody() {
        return errorBody;
    }
}
