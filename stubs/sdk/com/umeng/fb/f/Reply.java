// Stand-in for umeng's feedback SDK: Reply, one message of a conversation.
package com.umeng.fb.f;

public class Reply {
    public final String content;
    public final String reply_id;
    /** "user_reply" or "dev_reply". */
    public final String type;
    public final long created_at;
    /** "not_sent" until a sync has sent a user reply, then "sent". */
    public String status;

    public Reply(String content, String replyId, String type, long createdAt) {
        this.content = content;
        this.reply_id = replyId;
        this.type = type;
        this.created_at = createdAt;
        this.status = "user_reply".equals(type) ? "not_sent" : "sent";
    }
}
