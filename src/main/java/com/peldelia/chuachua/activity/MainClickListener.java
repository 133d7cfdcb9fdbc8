/*
 * The activity is a private final field fixed at construction, and the private constructor means
 * every instance comes from create, one new listener per call.
 */
package com.peldelia.chuachua.activity;

import android.view.View;

/**
 * Forwards clicks to MainActivity.onClick. create returns only the interface type.
 */
final class MainClickListener implements View.OnClickListener {

    private final MainActivity activity;

    private MainClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(MainActivity activity) {
        return new MainClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onClick(view);
    }
}
