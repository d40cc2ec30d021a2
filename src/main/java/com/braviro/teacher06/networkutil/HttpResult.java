/*
 * Filled by HttpUtil's Gson directly through its fields, with no setters; data then holds a Map
 * for an object, a List for an array, or a plain value.
 */
package com.braviro.teacher06.networkutil;

/**
 * The reply every endpoint sends: success, a message to show, and data (a string, a number, an
 * object or an array, depending on the endpoint).
 */
public class HttpResult {
    private boolean success;
    private String message;
    private Object data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
