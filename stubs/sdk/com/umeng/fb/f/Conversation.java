// Stand-in for umeng's feedback SDK: Conversation. It keeps its replies in the app's preferences
// (file "umeng_feedback"), so they survive a restart. There is no feedback server here: a sync
// marks the user replies as sent and receives no developer reply; both results go to the listener
// on the main thread.
package com.umeng.fb.f;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.SyncListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Conversation {
    private final Context context;
    private final List<Reply> replies = new ArrayList<>();

    private Conversation(Context context) {
        this.context = context;
    }

    public static Conversation load(Context context) {
        Conversation conversation = new Conversation(context);
        try {
            JSONArray array = new JSONArray(context.getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE)
                    .getString("replies", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                Reply reply = new Reply(o.getString("content"), o.getString("reply_id"), o.getString("type"), o.getLong("created_at"));
                reply.status = o.getString("status");
                conversation.replies.add(reply);
            }
        } catch (JSONException e) {
            conversation.replies.clear();
        }
        return conversation;
    }

    public List<Reply> getReplyList() {
        return replies;
    }

    public void addUserReply(String content) {
        addReply(new Reply(content, UUID.randomUUID().toString(), "user_reply", System.currentTimeMillis()));
    }

    public void addReply(Reply reply) {
        replies.add(reply);
        save();
    }

    public void sync(final SyncListener listener) {
        final List<Reply> sent = new ArrayList<>();
        for (Reply reply : replies) {
            if ("not_sent".equals(reply.status)) {
                reply.status = "sent";
                sent.add(reply);
            }
        }
        save();
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onSendUserReply(sent);
            listener.onReceiveDevReply(new ArrayList<Reply>());
        });
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (Reply reply : replies) {
                array.put(new JSONObject().put("content", reply.content).put("reply_id", reply.reply_id)
                        .put("type", reply.type).put("created_at", reply.created_at).put("status", reply.status));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        context.getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE).edit()
                .putString("replies", array.toString()).apply();
    }
}
