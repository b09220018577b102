package com.tortatix.pwrdsdk_base.net.bean;

/**
 * The reply envelope of the account server.
 */
public class StandardBaseResult<T> {
    private int code;
    private String message;
    private String messageType;
    private T result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageType() {
        return messageType;
    }

    public T getResult() {
        return result;
    }
}
