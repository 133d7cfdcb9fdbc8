package com.peldelia.chuachua.activity;

import android.os.Message;

import com.umeng.fb.d_2;

import java.util.List;

/**
 * Every call to a sends an empty message, so the activity's handler refreshes the reply list; b
 * does nothing.
 */
class FeedbackReplyListener implements d_2 {

	final FeedbackActivity activity;

	FeedbackReplyListener(FeedbackActivity feedbackActivity) {
		activity = feedbackActivity;
	}

	@Override
	public void a(List<com.umeng.fb.f.m> replies) {
		activity.handler.sendMessage(new Message());
		if (replies != null && replies.size() < 1) {
		}
	}

	@Override
	public void b(List<com.umeng.fb.f.m> replies) {
	}
}
