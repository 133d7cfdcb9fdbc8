// Stand-in for umeng's feedback SDK: FeedbackAgent, the entry to the app's feedback conversation.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {
    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public com.umeng.fb.f.Conversation getDefaultConversation() {
        return com.umeng.fb.f.Conversation.load(context);
    }
}
