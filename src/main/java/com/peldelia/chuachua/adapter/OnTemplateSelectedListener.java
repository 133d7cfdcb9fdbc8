/*
 * Callback that receives the Template picked from TemplateListAdapter's list.
 */
package com.peldelia.chuachua.adapter;

import com.peldelia.chuachua.bean.chuachua.Template;

public interface OnTemplateSelectedListener {

    void onTemplateSelected(Template template);
}
