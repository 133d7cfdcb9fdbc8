/*
 * Shows filter previews in a RecyclerView. Each Filter item gets a thumbnail made by applying that
 * filter to one bundled default image, its name, and an indicator when it is the selected filter.
 * Previews come from getFilterBitmap, which checks CacheCenter by filter name first and otherwise
 * builds either a GPUImage filter or a CPU ImageFilter. A click goes through FilterClickListener
 * to onFilterClicked, which records the selection, rebinds every row so the indicator moves, and
 * reports the item to the CacheItemListener.
 */
package com.peldelia.chuachua.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldelia.chuachua.R;
import com.peldelia.chuachua.bean.Cacheable;
import com.peldelia.chuachua.bean.chuachua.Filter;
import com.peldelia.chuachua.cache.CacheCenter;
import com.peldelia.chuachua.callback.CacheItemListener;
import com.peldelia.chuachua.utils.filters.FilterFactory;
import com.peldelia.chuachua.utils.filters.ImageFilter;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;

public class FilterAdapter extends BaseAdapter<RecyclerView.ViewHolder> {

    /**
     * May hold other Cacheable types; only Filter entries are bound.
     */
    private List<Cacheable> filters;
    private LayoutInflater inflater;
    private CacheItemListener listener = null;
    private Context context;
    //mipmap原始图大小
    public Bitmap defaultBitmap;
    /**
     * Last preview produced or found in the cache; each getFilterBitmap call overwrites it.
     */
    public Bitmap bitmap;
    //滤镜专用
    public GPUImage gpuImage;
    public ImageFilter cpuFilter;
    public GPUImageFilter gpuFilter;

    /**
     * Null until set or until the first bind, which then picks the first list entry.
     */
    private Filter selectedFilter;

    public FilterAdapter(Context context, List<Cacheable> filters) {
        this.filters = filters;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        gpuImage = new GPUImage(context);
        defaultBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.ds_filter_default);
    }

    /**
     * The view argument is not used; notifyDataSetChanged rebinds every row, so the old selection
     * hides its indicator and the new one shows it.
     */
    final void onFilterClicked(Filter filter, int position, View view) {
        selectedFilter = filter;
        notifyDataSetChanged();

        if (listener != null) {
            listener.onCacheItemClick(position, 22, filter);
        }
    }
    /**
     * Previews are keyed by filter name in CacheCenter, so filters sharing a name share one image.
     */
    public Bitmap getFilterBitmap(Filter filter) {
        bitmap = CacheCenter.getBitmap(filter.getName());
        if (bitmap != null) {
            return bitmap;
        }
        boolean isGPU = false;
        if (filter.isGPU()) {
            // "black", "sepia" and "no" map to built-in filters. Any other URL goes through
            // the tone-curve FilterFactory.
            if ("black".equals(filter.getFilterUrl())) {
                gpuFilter = new GPUImageGrayscaleFilter();
            } else if ("sepia".equals(filter.getFilterUrl())){
                gpuFilter = new GPUImageSepiaToneFilter();
            } else if ("no".equals(filter.getFilterUrl())){
                gpuFilter = new GPUImageFilter();
            } else {
                // This FilterFactory is the one in the utils package, not the imported
                // utils.filters one used for CPU filters.
                gpuFilter = com.peldelia.chuachua.utils.FilterFactory.createGpuFilter(context, filter);
            }
            isGPU = true;
        } else {
            cpuFilter = FilterFactory.createFilter(filter, context);
        }
        if (gpuFilter != null && isGPU) {
            // GPU results are returned without being cached
            gpuImage.setImage(defaultBitmap);
            gpuImage.setFilter(gpuFilter);
            bitmap = gpuImage.getBitmapWithFilterApplied();
            return bitmap;
        }
        if (cpuFilter != null && !isGPU) {
            // The mutable ARGB_8888 copy gives the filter its own pixels, so defaultBitmap stays
            // the same source for later previews.
            bitmap = cpuFilter.apply(defaultBitmap.copy(Bitmap.Config.ARGB_8888, true), .5f, true);
        }
        // Later calls for this name return straight from the cache lookup.
        CacheCenter.putBitmap(filter.getName(), bitmap);
        return bitmap;
    }

    public void setListener(CacheItemListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the given filter as the selected one; null marks the first.
     */
    public void setCurrentFilter(Filter filter) {
        selectedFilter = filter;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (filters.get(position) instanceof Filter) {
            // The first entry must be a Filter here, or the cast throws.
            if (selectedFilter == null) {
                selectedFilter = (Filter) filters.get(0);
            }
            Filter filter = (Filter) filters.get(position);
            // Compared by filter id, so a selected Filter object obtained elsewhere still marks
            // the row with the same id.
            if (filter.getFilterId().equals(selectedFilter.getFilterId())) {
                ((FilterViewHolder) holder).selectedIndicator.setVisibility(View.VISIBLE);
            } else {
                ((FilterViewHolder) holder).selectedIndicator.setVisibility(View.INVISIBLE);
            }
            ((FilterViewHolder) holder).filterImage.setImageBitmap(getFilterBitmap(filter));
            ((FilterViewHolder) holder).nameText.setText(filter.getName());
            ((View) ((FilterViewHolder) holder).filterImage.getParent()).setOnClickListener(FilterClickListener.create(this, filter, position));
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null parent means the root's layout params from the layout file are not applied.
        View view = inflater.inflate(R.layout.item_edit_filter, null);
        FilterViewHolder filterViewHolder = new FilterViewHolder(this, view);
        return filterViewHolder;
    }
}
