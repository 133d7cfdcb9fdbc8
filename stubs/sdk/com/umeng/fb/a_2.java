// Stand-in for umeng's feedback SDK: FeedbackAgent, the entry to the app's feedback conversation.
package com.umeng.fb;

import android.content.Context;

public class a_2 {
    private final Context context;

    public a_2(Context context) {
        this.context = context.getApplicationContext();
    }

    /** getDefaultConversation */
    public com.umeng.fb.f.a_2 b() {
        return com.umeng.fb.f.a_2.load(context);
    }
}
