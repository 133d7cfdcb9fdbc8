// Stand-in for umeng's update SDK: UpdateResponse, the answer of an update check.
package com.umeng.update;

public class p {
    public final boolean hasUpdate;
    public final String version;

    p(boolean hasUpdate, String version) {
        this.hasUpdate = hasUpdate;
        this.version = version;
    }
}
