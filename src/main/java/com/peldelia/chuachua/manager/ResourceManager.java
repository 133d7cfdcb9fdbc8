/*
 * Owns the lists behind the filter, sticker category, sticker and text adapters and reacts to taps
 * on their items. loadFilters, loadStickerCategories and loadTexts start ResourceLoadTask; tapping
 * a category starts a StickerLoadTask whose result comes back through ResourceManagerCallback into
 * updateStickers. The filter and category adapters share one list, shapes, so the most recent load
 * decides what both show. The ResourceView receives load events and the chosen filter, sticker or
 * text.
 */
package com.peldelia.chuachua.manager;

import android.content.Context;

import com.peldelia.chuachua.adapter.FilterAdapter;
import com.peldelia.chuachua.adapter.StickerAdapter;
import com.peldelia.chuachua.adapter.StickerCategoryAdapter;
import com.peldelia.chuachua.bean.Cacheable;
import com.peldelia.chuachua.bean.chuachua.Filter;
import com.peldelia.chuachua.bean.chuachua.StickerCategory;
import com.peldelia.chuachua.bean.chuachua.StickerConfig;
import com.peldelia.chuachua.callback.CacheItemListener;
import com.peldelia.chuachua.loader.StickerLoadTask;
import com.peldelia.chuachuautils.executor.TaskExecutor;

import java.util.ArrayList;

public class ResourceManager implements CacheItemListener{
    /**
     * Package-private, as are view, shapes and texts, so ResourceLoadTask can read and fill them
     * directly.
     */
    Context context;
    private FilterAdapter filterAdapter;
    private StickerCategoryAdapter shapeAdapter;
    private StickerAdapter stickerAdapter;
    ResourceView view;
    ArrayList<Cacheable> shapes;
    private ArrayList<Cacheable> stickers;
    private Filter selectedFilter;
    private StickerAdapter textAdapter;
    ArrayList<Cacheable> texts;
    public ResourceManager(Context context, ResourceView view){
        this.context=context;
        this.view=view;
        shapes=new ArrayList<>();
        stickers=new ArrayList<>();
        // filterAdapter and shapeAdapter are handed the same shapes list, which ResourceLoadTask
        // fills in place.
        filterAdapter=new FilterAdapter(context,shapes);
        filterAdapter.setListener(this);
        shapeAdapter=new StickerCategoryAdapter(context,shapes);
        shapeAdapter.setListener(this);
        stickerAdapter=new StickerAdapter(context,stickers);
        stickerAdapter.setListener(this);
        texts=new ArrayList<>();
        textAdapter=new StickerAdapter(context,texts);
        // Text taps go straight to view.showText and never reach onCacheItemClick.
        textAdapter.setListener((position, type, item) -> {
            view.showText((StickerConfig) item);
            return false;
        });

    }
    /**
     * Contents are replaced in place rather than swapping the list, because stickerAdapter
     * holds this same list object.
     */
    void updateStickers(ArrayList<StickerConfig> stickers){

        this.stickers.clear();
        this.stickers.addAll(stickers);
        view.onStickersUpdated();

    }



    public void loadFilters(){
        new ResourceLoadTask(this,22).execute();

    }

    public void loadStickers(StickerCategory sticker){
        TaskExecutor.getInstance().execute(new StickerLoadTask(context,sticker, ResourceManagerCallback.create(this)));
    }

    @Override
    public boolean onCacheItemClick(int position, int type, Cacheable item) {
        switch (type){
            case 22: // filter
                // A tap on the filter already chosen does nothing; the view hears only of a
                // different filterId, or of the first choice.
                if(selectedFilter==null||!selectedFilter.getFilterId().equals(((Filter)item).getFilterId())){
                    selectedFilter=(Filter)item;
                    view.showFilter(selectedFilter);
                }
                break;
            case 23: // sticker category
                // The category's stickers arrive later, through ResourceManagerCallback and
                // updateStickers.
                loadStickers((StickerCategory)item);
                break;
            case 231: // single sticker
                view.showSticker((StickerConfig) item);
                break;
        }
        // false is returned for every type, listed or not.
        return false;
    }

    public void loadStickerCategories(){
        new ResourceLoadTask(this,23).execute();
    }
    public void loadTexts(){
        new ResourceLoadTask(this,24).execute();
    }

    public StickerAdapter getTextAdapter() {
        return textAdapter;
    }

    public FilterAdapter getFilterAdapter() {
        return filterAdapter;
    }


    public StickerAdapter getStickerAdapter() {
        return stickerAdapter;
    }

    public StickerCategoryAdapter getShapeAdapter() {
        return shapeAdapter;
    }
}
