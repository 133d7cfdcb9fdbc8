package com.peldelia.chuachua.activity;

import android.os.Message;

import com.umeng.fb.SyncListener;

import java.util.List;

/**
 * Every call to onReceiveDevReply sends an empty message, so the activity's handler refreshes the
 * reply list; onSendUserReply does nothing.
 */
class FeedbackReplyListener implements SyncListener {

	final FeedbackActivity activity;

	FeedbackReplyListener(FeedbackActivity feedbackActivity) {
		activity = feedbackActivity;
	}

	@Override
	public void onReceiveDevReply(List<com.umeng.fb.f.Reply> replies) {
		activity.handler.sendMessage(new Message());
		if (replies != null && replies.size() < 1) {
		}
	}

	@Override
	public void onSendUserReply(List<com.umeng.fb.f.Reply> replies) {
	}
}
