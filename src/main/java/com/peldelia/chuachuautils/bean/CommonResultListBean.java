package com.peldelia.chuachuautils.bean;

import java.util.ArrayList;

/**
 * The server's reply whose data is a list.
 */
public class CommonResultListBean<T> {
    private int code;
    private String msg;
    private ArrayList<T> data;

    public ArrayList<T> getData() {
        return data;
    }
}
