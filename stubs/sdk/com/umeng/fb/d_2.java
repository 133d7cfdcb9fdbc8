// Stand-in for umeng's feedback SDK: SyncListener, told the outcome of a conversation sync.
package com.umeng.fb;

import com.umeng.fb.f.m;

import java.util.List;

public interface d_2 {
    /** onReceiveDevReply: the developer replies that arrived. */
    void a(List<m> replies);

    /** onSendUserReply: the user replies that went out. */
    void b(List<m> replies);
}
