/*
 * Runs on the UI thread once per timer tick and relabels the confirm button, enabling it once the
 * countdown has gone below zero.
 */
package com.peldelia.chuachua.activity.prompt;

import com.peldelia.chuachua.R;

class CountdownUpdateRunnable implements Runnable {
    final CountdownTimerTask task;

    CountdownUpdateRunnable(CountdownTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.activity.countdownSeconds >= 0) {
            // The post-decrement shows the current value and then lowers it: from 3 the labels
            // read (3), (2), (1), (0), and the fifth tick reaches the else branch.
            task.activity.confirmButton.setText(task.activity.getString(R.string.confim)+"("+ task.activity.countdownSeconds--+")");
        } else {
            task.activity.confirmButton.setText(task.activity.getString(R.string.confim));
            // Later ticks keep landing here, so the label and enabled state are simply set again
            // each second.
            task.activity.confirmButton.setEnabled(true);
        }
    }
}
