/*
 * Holds one Toast built at construction and reuses it for every message, so a later call replaces
 * the visible text instead of stacking a second toast.
 */
package com.peldelia.chuachua.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 复用同一个Toast实例显示消息。
 */
public class ToastHelper {

    Context context;
    Toast toast;

    public ToastHelper(Context context) {
        this.context = context;
        toast = new Toast(context);
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    public void show(String about) {
        toast.setText(about);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


}
