// Stand-in for the AutoLabelUI label widget (com.dpizarro.autolabel.library), which no registry serves.
package com.dpizarro.autolabel.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Text labels in rows of three. Each label is a child view whose tag is its data; a tap on its text
 * reports it to the click listener. When a remove listener is set, each label has an "x" that
 * removes it and then tells the listener.
 */
public class AutoLabelUI extends GridLayout {
    public interface OnLabelClickListener {
        void onClick(TextView label, Object data, int position);
    }

    public interface OnRemoveLabelListener {
        void onRemoveLabel(View label, int position);
    }

    private OnLabelClickListener clickListener;
    private OnRemoveLabelListener removeListener;

    public AutoLabelUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        clickListener = listener;
    }

    public void setOnRemoveLabelListener(OnRemoveLabelListener listener) {
        removeListener = listener;
    }

    public void addLabel(String text, Object data) {
        final LinearLayout label = new LinearLayout(getContext());
        label.setTag(data);
        label.setPadding(16, 8, 16, 8);
        final TextView name = new TextView(getContext());
        name.setText(text);
        name.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(name, label.getTag(), indexOfChild(label));
                }
            }
        });
        label.addView(name);
        if (removeListener != null) {
            TextView cross = new TextView(getContext());
            cross.setText(" x");
            cross.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = indexOfChild(label);
                    removeView(label);
                    removeListener.onRemoveLabel(label, position);
                }
            });
            label.addView(cross);
        }
        addView(label);
    }

    /** Removes every label. */
    public void a() {
        removeAllViews();
    }
}
