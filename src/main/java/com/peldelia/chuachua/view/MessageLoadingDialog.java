/*
 * Builds its layout in code: a horizontal LinearLayout holding a ProgressBar followed by a
 * TextView whose text setMessage replaces.
 */
package com.peldelia.chuachua.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Spinner with a line of text beside it, e.g. while the pattern is saved.
 */
public class MessageLoadingDialog extends Dialog {

    private final TextView messageView;

    public MessageLoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp in pixels, truncated to an int; for example 48 px at density 3.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        messageView = new TextView(context);
        // Only a left inset, to space the text away from the spinner.
        messageView.setPadding(padding, 0, 0, 0);
        layout.addView(new ProgressBar(context));
        layout.addView(messageView);
        setContentView(layout);
    }

    /**
     * Can be called before or after show, since the view exists from construction.
     */
    public void setMessage(String message) {
        messageView.setText(message);
    }
}
