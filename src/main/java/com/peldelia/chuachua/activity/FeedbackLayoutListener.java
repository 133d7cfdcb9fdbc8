/*
 * On each global layout, when the root view is more than 200 pixels taller than the watched view,
 * selects the last reply in the activity's list, or position 0 when there are none.
 */
package com.peldelia.chuachua.activity;

import android.view.View;
import android.view.ViewTreeObserver;

class FeedbackLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final FeedbackActivity activity;
	final View view;

	FeedbackLayoutListener(FeedbackActivity feedbackActivity, View view) {
		activity = feedbackActivity;
		this.view = view;
	}

	@Override
	public void onGlobalLayout() {
		if (((view.getRootView().getHeight()) - (view.getHeight())) > 200) {
			activity.replyList.setSelection(activity.conversation.getReplyList().size() > 0 ?
					activity.conversation.getReplyList().size() - 1 : 0);
		}
	}
}
