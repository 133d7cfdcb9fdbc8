package com.peldelia.chuachua.listener;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Keeps the send button of a text input enabled only while the text is not empty, so empty text
 * cannot be confirmed for the target view.
 */
public class TextWatcherAdapter implements TextWatcher {
    private final Button sendButton;

    public TextWatcherAdapter(Context context, Button sendButton, EditText editText, View target) {
        this.sendButton = sendButton;
        sendButton.setEnabled(editText.getText().toString().trim().length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        sendButton.setEnabled(s.toString().trim().length() > 0);
    }
}
