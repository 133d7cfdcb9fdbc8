/*
 * Timer task that, on each tick of the Timer's background thread, posts a CountdownUpdateRunnable
 * to the activity's UI thread.
 */
package com.peldelia.chuachua.activity.prompt;

import java.util.TimerTask;

class CountdownTimerTask extends TimerTask {
    final PromptOpenServiceActivity activity;

    CountdownTimerTask(PromptOpenServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // View changes must happen on the UI thread, so the tick only hands the work over.
        activity.runOnUiThread(new CountdownUpdateRunnable(this));
    }
}
