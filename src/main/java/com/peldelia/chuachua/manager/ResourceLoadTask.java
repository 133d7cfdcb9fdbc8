/*
 * Fills a ResourceManager's lists from bundled JSON on a background thread, then tells the
 * matching adapter. onPreExecute clears the lists and signals the view on the main thread,
 * loadResources parses the asset into the manager's lists in the background, and applyResult
 * notifies the adapter back on the main thread. Shapes, filters and sticker categories all go into
 * the manager's single shapes list, which both the filter and category adapters show, so each such
 * load replaces what the last one put there.
 */
package com.peldelia.chuachua.manager;

import android.os.AsyncTask;

import com.peldelia.chuachua.bean.chuachua.Filter;
import com.peldelia.chuachua.bean.chuachua.Shape;
import com.peldelia.chuachua.bean.chuachua.StickerCategory;
import com.peldelia.chuachua.bean.chuachua.StickerConfig;
import com.peldelia.chuachua.utils.AssetLoader;

/**
 * Loads one resource kind from bundled JSON assets off the main thread. type picks the asset: 21
 * shapes, 22 filters, 23 sticker categories, 24 text stickers. Any other value loads nothing.
 */
public class ResourceLoadTask extends AsyncTask<Void, Integer, Boolean> {
    final ResourceManager controller;
    private int type;
    public ResourceLoadTask(ResourceManager controller,int type){
        super();
        this.controller=controller;
        this.type=type;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return loadResources(params);

    }

    protected Boolean loadResources(Void... params) {
        // success is never changed, so loadResources returns true whenever it returns.
        Boolean success=true;
        switch (type){
            case 21: // shapes
                Shape shape=new Shape();
                shape.initData(AssetLoader.readAssetText(controller.context,"resource/shape/shape.json"));
                // Appends to the list onPreExecute just cleared, so the adapter sees only this
                // load's items.
                controller.shapes.addAll(shape.getShapes());
                break;
            case 22: // filters
                Filter filter=new Filter();
                filter.initData(AssetLoader.readAssetText(controller.context,"resource/filter/filter.json"));
                controller.shapes.addAll(filter.getFilters());
                break;
            case 23: // sticker categories
                StickerCategory stickerCategory =new StickerCategory();
                stickerCategory.initData(AssetLoader.readAssetText(controller.context,"resource/sticker/StickerCategory.json"));
                controller.shapes.addAll(stickerCategory.getCategories());
                break;
            case 24: // text stickers
                // StickerConfig.initData is static and returns the list itself, while the other
                // three kinds parse into a holder object first.
                controller.texts.addAll(StickerConfig.initData(AssetLoader.readAssetText(controller.context,"resource/sticker/Text.json")));
                break;
        }
        return success;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
       controller.view.onLoadStart();
        // shapes is emptied for every type and texts only for 24, before the background parse
        // begins.
        controller.shapes.clear();
        switch (type){
            case 21:
                controller.view.onShapeLoadStart();
                break;
            case 22:
                controller.view.onFilterLoadStart();
                break;
            case 23:

                controller.view.onStickerLoadStart();

                break;
            case 24:
                controller.texts.clear();
                controller.view.onTextLoadStart();
                break;
        }

    }

    @Override
    protected void onPostExecute(Boolean success) {

        applyResult(success);
    }
    /**
     * Only one adapter is told of the change: 22 notifies the filter adapter, and 21 or 23 notify
     * the sticker category adapter.
     */
    protected void applyResult(Boolean success) {
        // Reached from onPostExecute, so these notifications run on the main thread as adapters
        // require; a type outside 21 to 24 notifies nothing.
        super.onPostExecute(success);

        switch (type){
            case 21:
            case 23:
                controller.getShapeAdapter().notifyDataSetChanged();
                break;
            case 22:
                controller.getFilterAdapter().notifyDataSetChanged();
                break;
            case 24:
                controller.getTextAdapter().notifyDataSetChanged();
                break;
        }


    }
}
