// Stand-in for umeng's feedback SDK: SyncListener, told the outcome of a conversation sync.
package com.umeng.fb;

import com.umeng.fb.f.Reply;

import java.util.List;

public interface SyncListener {
    /** The developer replies that arrived. */
    void onReceiveDevReply(List<Reply> replies);

    /** The user replies that went out. */
    void onSendUserReply(List<Reply> replies);
}
