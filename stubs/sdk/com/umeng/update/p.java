// Stand-in for umeng's update SDK: UpdateResponse, the answer of an update check.
package com.umeng.update;

public class p {
    public final String version;

    p(String version) {
        this.version = version;
    }
}
