package com.peldelia.chuachuautils.bean;

/**
 * The server's reply {"code", "msg", "data"}; callers read only data.
 */
public class CommonResultBean<T> {
    private int code;
    private String msg;
    private T data;

    public T getData() {
        return data;
    }
}
