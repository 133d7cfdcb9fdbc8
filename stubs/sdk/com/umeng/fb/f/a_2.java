// Stand-in for umeng's feedback SDK: Conversation. It keeps its replies in the app's preferences
// (file "umeng_feedback"), so they survive a restart. There is no feedback server here: a sync
// marks the user replies as sent and receives no developer reply; both results go to the listener
// on the main thread.
package com.umeng.fb.f;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.d_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class a_2 {
    private final Context context;
    private final List<m> replies = new ArrayList<>();

    private a_2(Context context) {
        this.context = context;
    }

    public static a_2 load(Context context) {
        a_2 conversation = new a_2(context);
        try {
            JSONArray array = new JSONArray(context.getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE)
                    .getString("replies", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                m reply = new m(o.getString("content"), o.getString("reply_id"), o.getString("type"), o.getLong("created_at"));
                reply.status = o.getString("status");
                conversation.replies.add(reply);
            }
        } catch (JSONException e) {
            conversation.replies.clear();
        }
        return conversation;
    }

    /** getReplyList */
    public List<m> a() {
        return replies;
    }

    /** addUserReply */
    public void a(String content) {
        a(new m(content, UUID.randomUUID().toString(), "user_reply", System.currentTimeMillis()));
    }

    /** addReply */
    public void a(m reply) {
        replies.add(reply);
        save();
    }

    /** sync */
    public void a(final d_2 listener) {
        final List<m> sent = new ArrayList<>();
        for (m reply : replies) {
            if ("not_sent".equals(reply.status)) {
                reply.status = "sent";
                sent.add(reply);
            }
        }
        save();
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.b(sent);
            listener.a(new ArrayList<m>());
        });
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (m reply : replies) {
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
