// Stand-in for umeng's update SDK: UmengUpdateListener, told the result of an update check.
package com.umeng.update;

public interface UmengUpdateListener {
    /**
     * Status 0 an update exists, 1 none, 2 no Wi-Fi, 3 time-out.
     */
    void onUpdateReturned(int status, UpdateResponse response);
}
