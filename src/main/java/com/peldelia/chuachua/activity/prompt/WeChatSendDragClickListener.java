/*
 * Click listener that passes each click, with its view, to
 * PromptWeChatSendDragActivity.onSendDragClick; the constructor is private, so instances come only
 * from createListener.
 */
package com.peldelia.chuachua.activity.prompt;

import android.view.View;

final class WeChatSendDragClickListener implements View.OnClickListener {

    private final PromptWeChatSendDragActivity activity;

    private WeChatSendDragClickListener(PromptWeChatSendDragActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener createListener(PromptWeChatSendDragActivity activity) {
        return new WeChatSendDragClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onSendDragClick(view);
    }
}
