/*
 * Adapter for a draggable category list. Rows are built from item_popup_window and bound from the
 * categories list and from TemplateManager. move reorders both the categories list and the
 * manager's suite lists with the same indexes. Item ids are category ids, and a(long) maps an id
 * back to a row. Positions listed in TemplateManager's page types get a different name colour, and
 * move refuses them as a target. The holder gets the adapter for its clicks and reads the row's
 * position from the container's tag.
 */
package com.peldelia.chuachua.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.peldelia.chuachua.App;
import com.peldelia.chuachua.R;
import com.peldelia.chuachua.bean.chuachua.TemplateCategory;
import com.peldelia.chuachua.manager.TemplateManager;

import java.util.ArrayList;

/**
 * Adapter for template categories. On moves, categories stays aligned with TemplateManager's suite
 * lists, index for index.
 */
public class TemplateCategoryAdapter extends com.b.a.DragSortAdapter {

    public static final String TAG = TemplateCategoryAdapter.class.getSimpleName();
    protected ItemClickListener listener;
    /**
     * The caller's list itself, not a copy; move reorders it in place, so the caller sees the new
     * order.
     */
    private final ArrayList<TemplateCategory> categories;
    /**
     * Set by createHolder and read by bindHolder; it is null until the first holder is created.
     */
    private Context context;
    /**
     * Zero until the first successful move, and changed only there.
     */
    int selectedPosition;

    public TemplateCategoryAdapter(RecyclerView recyclerView, ArrayList<TemplateCategory> categories) {
        super(recyclerView);
        this.categories = categories;
    }

    /**
     * Returns the position of the category with this id, or -1 when none matches.
     */
    @Override
    public int a(long id) {
        int realPosition = -1;
        for (int position = 0; position < categories.size(); position++) {
            if (categories.get(position).getCateId() == id) {
                // For ids [0, 7, 3], id 3 gives 2; id 9 matches nothing and gives -1.
                realPosition = categories.indexOf(categories.get(position));
                break;
            }
        }
        return realPosition;
    }

    /**
     * The second parameter receives the view type from onCreateViewHolder, not a position, and is
     * not used.
     */
    public TemplateCategoryViewHolder createHolder(ViewGroup viewGroup, int position) {
        // The context comes from the parent view. bindHolder uses it, which works because a holder
        // is always created before it is bound.
        context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_popup_window, viewGroup, false);

        // The holder handles both the clicks and the long clicks of its whole item view.
        TemplateCategoryViewHolder viewHolder = new TemplateCategoryViewHolder(this, this, view);
        view.setOnClickListener(viewHolder);
        view.setOnLongClickListener(viewHolder);

        return viewHolder;
    }

    public void bindHolder(TemplateCategoryViewHolder holder, final int position) {

        // Category id 0 shows the fixed collection icon instead of a loaded one.
        if (categories.get(position).getCateId() == 0) {
            holder.cover.setImageResource(R.mipmap.collect_category);
        } else {

            // The icon comes from TemplateManager's category list at the same index, not from
            // categories, so both lists must be in the same order for a row to show its own icon.
            // The image is decoded at a third of the screen width on each side (360 by 360 on a
            // 1080-pixel-wide screen), and a tenth-size thumbnail shows first.
            Glide.with(context)
                    .load(((TemplateCategory) TemplateManager.getInstance().getCategories().get(position)).getIcon())
                    .override(App.getInstance().getScreenWidth() / 3, App.getInstance().getScreenWidth() / 3)
                    .fitCenter()
                    .thumbnail(0.1f)
                    .placeholder(R.drawable.loading_background)
                    .error(R.drawable.ic_broken_image_black_48dp)
                    .listener(new TemplateCategoryLoadListener(this, holder, position))
                    .into(holder.cover);
        }

        holder.name.setText(categories.get(position).getName());

        /**
         * 对于配置了分页的模板，显示不同的颜色
         */
        if (TemplateManager.getInstance().getPageTypes().contains(position)) {
            // Paged positions are matched by index. That is why move() refuses to move anything onto
            // them.
            holder.name.setTextColor(context.getResources().getColor(R.color.tab_text_color));
        } else {
            holder.name.setTextColor(context.getResources().getColor(R.color.text_dark));
        }

        // The position stored in this tag is read back by the holder's click and long-click
        // handlers.
        holder.container.setTag(position);
        // INVISIBLE hides the container while keeping its space, and it applies when b() equals
        // this category's id.
        holder.container.setVisibility(b() == categories.get(position).getCateId() ? View.INVISIBLE : View.VISIBLE);
        holder.container.postInvalidate();
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Moves a category and its suite list together so both stay aligned. For example, moving 4 to
     * 1 removes index 4 and inserts it at 1, which shifts 1..3 down by one. A paged target is
     * refused with false and leaves everything unchanged.
     */
    @Override
    public boolean move(int fromPos, int toPos) {
        boolean isItemMoved = false;
        /**
         * 对于配置了分页的模板，不能拖动该模板到其它位置，不能把其他模板拖动到此位置。
         */
        if (!TemplateManager.getInstance().getPageTypes().contains(toPos)) {
            // remove returns the moved element, so one expression takes it out and puts it back. A
            // bad fromPos throws IndexOutOfBoundsException before either list changes.
            categories.add(toPos, categories.remove(fromPos));

            // The same two indexes move the suite list, so it needs at least as many entries as
            // categories.
            TemplateManager.getInstance().getSuiteLists().add(toPos, TemplateManager.getInstance().getSuiteLists().remove(fromPos));

            // The moved item's new position becomes the selected position.
            this.selectedPosition = toPos;
            isItemMoved = true;
        }
        return isItemMoved;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids are category ids, which a(long) maps back to positions.
        return categories.get(position).getCateId();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever makes TemplateCategoryViewHolder.
        bindHolder((TemplateCategoryViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return createHolder(viewGroup, position);
    }
}
