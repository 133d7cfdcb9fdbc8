// Stand-in for umeng's update SDK: UmengDialogButtonListener, told which button of the update
// dialog was pressed.
package com.umeng.update;

public interface UmengDialogButtonListener {
    /**
     * 5 "update now", 6 "ignore this version", 7 "not now".
     */
    void onClick(int status);
}
