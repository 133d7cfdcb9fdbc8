package com.peldelia.chuachua.adapter;

import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldelia.chuachua.R;
import com.peldelia.chuachua.manager.TemplateManager;

/**
 * Holder for a template category cell. It handles its own clicks and long clicks.
 */
class TemplateCategoryViewHolder extends com.b.a.DragSortAdapter.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    CardView container;
    ImageView cover;
    TextView name;
    final TemplateCategoryAdapter adapter;

    public TemplateCategoryViewHolder(TemplateCategoryAdapter adapter, com.b.a.DragSortAdapter host, View v) {
        super(host, v);
        this.adapter = adapter;
        container = (CardView) v.findViewById(R.id.popup_window_container);
        cover = (ImageView) v.findViewById(R.id.iv_category_cover);
        name = (TextView) v.findViewById(R.id.tv_category_name);
    }

    @Override
    public View.DragShadowBuilder a(View itemView, Point point) {
        return new com.b.a.NoForegroundShadowBuilder(itemView, point);
    }

    @Override
    public void onClick(@NonNull View view) {
        // Expects the clicked view to carry the Integer position tag set in bindHolder. The
        // adapter's listener must be set before the first click.
        adapter.listener.onItemClick(view, (int) view.getTag());
    }

    @Override
    public boolean onLongClick(@NonNull View view) {
        /**
         * 对于配置了分页的模板，不能长按该模板。
         */
        int position = (int) view.getTag();
        // Paged positions ignore long presses. Any other position is recorded as selected before
        // a() runs.
        if (!TemplateManager.getInstance().getPageTypes().contains(position)) {
            adapter.selectedPosition = position;
            a();
        }
        // Always returns true, so every long press is consumed.
        return true;
    }
}
