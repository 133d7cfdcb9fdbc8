/*
 * Lists the replies of the activity's feedback conversation, reading its reply list on every call
 * instead of holding a copy, so count and items follow the conversation as it stands. Each reply
 * falls into one of three view types. Anything not typed dev_reply is the user's. A developer
 * reply with the automatic welcome id is the welcome. Any other developer reply is the
 * developer's. getView reuses a recycled TextView and aligns it by that type.
 */
package com.peldelia.chuachua.activity;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.umeng.fb.f.Reply;

/**
 * The feedback conversation, one row per reply: the user's own replies on the right, the welcome
 * reply and the developer's replies on the left.
 */
class ReplyAdapter extends BaseAdapter {

    final FeedbackActivity activity;

    ReplyAdapter(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.conversation.getReplyList().size();
    }

    @Override
    public Reply getItem(int position) {
        return activity.conversation.getReplyList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // The activity's three viewType values must lie in 0..2, because a ListView needs every
        // type below this count.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        Reply reply = getItem(position);
        if (!"dev_reply".equals(reply.type)) {
            return activity.viewTypeUser;
        }
        if ("feedback_automatic_01".equals(reply.reply_id)) {
            return activity.viewTypeWelcome;
        }
        return activity.viewTypeDeveloper;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = (TextView) convertView;
        // Padding and gravity are set only on a new view. A recycled view keeps them, which holds
        // because the list hands back only views of the same type.
        if (text == null) {
            text = new TextView(activity);
            // 12 dp in pixels; at density 2.0 this gives 24.
            int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
            text.setPadding(padding, padding, padding, padding);
            text.setGravity(getItemViewType(position) == activity.viewTypeUser ? Gravity.END : Gravity.START);
        }
        text.setText(getItem(position).content);
        return text;
    }
}
