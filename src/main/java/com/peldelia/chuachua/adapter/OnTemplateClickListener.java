/*
 * Callback for a click on a template cover, with that item's position.
 */
package com.peldelia.chuachua.adapter;

import android.view.View;

public interface OnTemplateClickListener {
    void onItemClick(View v , int position);



}
