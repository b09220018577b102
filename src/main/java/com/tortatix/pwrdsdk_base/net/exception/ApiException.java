package com.tortatix.pwrdsdk_base.net.exception;

import java.io.IOException;

public class ApiException extends Exception {
    private static FailoverListener failoverListener;

    public interface FailoverListener {
        void onFailover();
    }

    public ApiException(String message) {
        super(message);
    }

    public static void setFailoverListener(FailoverListener listener) {
        failoverListener = listener;
    }

    /** Gives the message for the user; a network failure (IOException) also moves to the next domain. */
    public static ApiException handleException(Throwable e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        if (e instanceof IOException) {
            failoverListener.onFailover();
            return new ApiException("network error: " + e.getMessage());
        }
        return new ApiException(String.valueOf(e.getMessage()));
    }
}
