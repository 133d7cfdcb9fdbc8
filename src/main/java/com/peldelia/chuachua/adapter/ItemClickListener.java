/*
 * Callback for a tap on a list item, giving the tapped view and its position.
 */
package com.peldelia.chuachua.adapter;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);
}
