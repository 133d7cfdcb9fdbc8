/*
 * Shows a dialog that can't be cancelled and whose confirm button stays disabled during a
 * countdown. A Timer runs CountdownTimerTask after 100 ms and then every second. Each tick posts
 * CountdownUpdateRunnable to the UI thread, which reads and lowers countdownSeconds and relabels
 * confirmButton, enabling it once the count is spent. Confirm dismisses the dialog and finishes
 * the activity, and onDestroy cancels the timer.
 */
package com.peldelia.chuachua.activity.prompt;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.Window;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDButton;
import com.peldelia.chuachua.R;

import java.util.Timer;

public class PromptOpenServiceActivity extends Activity {

    /**
     * Package-private so CountdownUpdateRunnable can read and decrement it; from 3, the button is
     * enabled on the fifth tick, about 4.1 seconds after scheduling.
     */
    int countdownSeconds = 3;
    /**
     * Package-private for the same runnable, which relabels and enables it.
     */
    MDButton confirmButton;
    private TextView titleView;
    private Timer timer;
    private MaterialDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Configure the view
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_prompt_open_service);

        // show dialog

        dialog = new MaterialDialog.Builder(this)
                    .customView(R.layout.dialog_prompt_open_find_accessibility_service_view, true)
                    .positiveText(R.string.confim)
                    .cancelable(false)
                    .onPositive(new OpenServiceConfirmCallback(this))
                    .build();
        titleView = (TextView) dialog.getCustomView().findViewById(R.id.tx_title_open_service);
        SpannableStringBuilder ssb = new SpannableStringBuilder(titleView.getText().toString());
        // The offsets are fixed positions in the layout's title text: characters 10 to 17 get the
        // big title style and 20 to 21 the title style. The text must be at least 22 characters
        // long, or setSpan throws.
        ssb.setSpan(new TextAppearanceSpan(this, R.style.Dialog_Big_Title_Style), 10, 10+8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new TextAppearanceSpan(this, R.style.Dialog_Title_Style), 20, 20+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(ssb);
        confirmButton = dialog.getActionButton(DialogAction.POSITIVE);
        // Disabled until the countdown runnable enables it after the count drops below zero.
        confirmButton.setEnabled(false);
        dialog.show();

        timer = new Timer();
        // Ticks run on the Timer's own thread, which is why the task forwards its work to the UI
        // thread.
        timer.schedule(new CountdownTimerTask(this), 100, 1000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks so no updates are posted after the activity is destroyed.
        timer.cancel();
    }


}
