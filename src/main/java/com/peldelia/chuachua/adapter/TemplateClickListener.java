/*
 * Click handler bound to one Template in TemplateListAdapter; each click forwards that template
 * and the view to onTemplateClicked.
 */
package com.peldelia.chuachua.adapter;

import android.view.View;

import com.peldelia.chuachua.bean.chuachua.Template;

final class TemplateClickListener implements View.OnClickListener {
    private final TemplateListAdapter adapter;
    /**
     * Captured at bind, so the click reports the template that row showed then.
     */
    private final Template template;

    private TemplateClickListener(TemplateListAdapter adapter, Template template) {
        this.adapter = adapter;
        this.template = template;
    }

    public static View.OnClickListener create(TemplateListAdapter adapter, Template template) {
        return new TemplateClickListener(adapter, template);
    }

    @Override
    public void onClick(View view) {
        adapter.onTemplateClicked(template, view);
    }
}
