/*
 * Lists templates as cover thumbnails in a RecyclerView. Glide loads each cover center-cropped,
 * and the cover is wired to a TemplateClickListener for its Template. A click logs an analytics
 * event with the template's suite id through MobclickAgent, then hands the template to the
 * OnTemplateSelectedListener.
 */
package com.peldelia.chuachua.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.peldelia.chuachua.App;
import com.peldelia.chuachua.R;
import com.peldelia.chuachua.bean.chuachua.Template;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TemplateListAdapter extends RecyclerView.Adapter {

    private ArrayList<Template> templates;
    private OnTemplateSelectedListener listener;
    private LayoutInflater inflater;
    private Context context;

    public TemplateListAdapter(Context context, ArrayList<Template> templates) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.templates = templates;
    }

    /**
     * Nothing happens, not even the event, until a listener is set. The event is
     * app_editPage_pattern when App.canUploadStat is true and wechat_editPage_pattern otherwise;
     * both carry pattern_id as text, e.g. suite id 12 becomes "12".
     */
    void onTemplateClicked(Template template, View view) {
        if (listener != null) {
            Map<String, String> mapCount = new HashMap<>();
            mapCount.put("pattern_id", String.valueOf(template.getSuiteId()));
            if (App.getInstance().canUploadStat()) {
                MobclickAgent.onEvent(context, "app_editPage_pattern", mapCount);
            } else {
                MobclickAgent.onEvent(context, "wechat_editPage_pattern", mapCount);
            }
            listener.onTemplateSelected(template);

        }
    }

    /**
     * Inflated against the parent without attaching, so the item layout's params apply; the image
     * view is set on the holder here because PatternViewHolder does not look it up.
     */
    public PatternViewHolder createPatternHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.pattern_edit_item, parent, false);
        PatternViewHolder holder = new PatternViewHolder(view);
        holder.imageView = (ImageView) view.findViewById(R.id.pattern_edit_item_image);
        return holder;
    }

    public void setListener(OnTemplateSelectedListener listener) {
        this.listener = listener;
    }

    public void bindPatternHolder(PatternViewHolder holder, int position) {

        Template pattern = templates.get(position);
        Glide.with(context)
                .load(pattern.getCover()).centerCrop().thumbnail(0.1f)       // Cover 封面
                .placeholder(R.drawable.loading_background)
                .error(R.drawable.ic_broken_image_black_48dp)
                .into(holder.imageView);
        // A new listener on each bind keeps the click tied to the template now shown in this
        // recycled row.
        holder.imageView.setOnClickListener(TemplateClickListener.create(this, pattern));
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPatternHolder((PatternViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPatternHolder(parent, viewType);
    }
}
