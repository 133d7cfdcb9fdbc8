/*
 * Handler that ignores what a message holds: each message makes the adapter redraw the reply list
 * and then selects the last reply, or position 0 when empty.
 */
package com.peldelia.chuachua.activity;

import android.os.Handler;
import android.os.Message;

class FeedbackRefreshHandler extends Handler {

    final FeedbackActivity activity;

    FeedbackRefreshHandler(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.replyAdapter.notifyDataSetChanged();
        activity.replyList.setSelection(activity.conversation.getReplyList().size() > 0 ? activity.conversation.getReplyList().size() - 1 : 0);
    }
}
