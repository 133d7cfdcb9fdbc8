/*
 * Shows a short toast about the server connection failing, then finishes the welcome activity.
 */
package com.peldelia.chuachua.activity;

import android.widget.Toast;

class NetworkErrorRunnable implements Runnable {

    final WelcomeActivity activity;

    NetworkErrorRunnable(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, "网络连接错误,连接不上服务器哦", Toast.LENGTH_SHORT).show();
        activity.finish();
    }

}
