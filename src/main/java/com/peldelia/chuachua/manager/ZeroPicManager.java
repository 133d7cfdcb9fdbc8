/*
 * A facade for the zero-photo screen that forwards every call to the TemplateManager singleton,
 * which holds the categories, suites, photos and adapters. Its only state of its own is a listener
 * field. saveCategories adds a snapshot of the category list, wrapped in a Collect and written to
 * the memory and default-directory cache for AppConstants.cacheDuration.
 */
package com.peldelia.chuachua.manager;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;

import com.peldelia.chuachua.adapter.TemplateCategoryAdapter;
import com.peldelia.chuachua.adapter.TemplatePagerAdapter;
import com.peldelia.chuachua.bean.Photo;
import com.peldelia.chuachua.bean.chuachua.Collect;
import com.peldelia.chuachua.bean.chuachua.TemplateCategory;
import com.peldelia.chuachua.cache.CacheCenter;
import com.peldelia.chuachua.constant.AppConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * The zero-photo screen's view of TemplateManager, which holds the categories, their suites and
 * the adapters; the categories are also kept under "ZeroPicCategories".
 */
public class ZeroPicManager {
    private static ZeroPicManager instance;
    private MessageListener messageListener;

    /**
     * Created by the first call and returned unchanged afterwards. Every method reaches
     * TemplateManager through that class's own singleton, so this object holds no category data.
     */
    public static ZeroPicManager getInstance() {
        if (instance == null) {
            instance = new ZeroPicManager();
        }
        return instance;
    }

    /**
     * Reads TemplateManager's new-category flag, which setHasUpdate writes.
     */
    public boolean hasUpdate() {
        return TemplateManager.getInstance().hasNewCategory();
    }

    public void setHasUpdate(boolean hasUpdate) {
        TemplateManager.getInstance().setHasNewCategory(hasUpdate);
    }

    public ArrayList<TemplateCategory> getCategories() {
        return TemplateManager.getInstance().getCategories();
    }

    /**
     * The suites are loaded for the categories first, as after CategoryLoadTask, so that the
     * photos filter them.
     */
    public void setPhotos(List<Photo> photos) {
        TemplateManager.getInstance().loadSuites();
        TemplateManager.getInstance().setPhotos(photos);
    }

    public void setMessageListener(MessageListener messageListener) {
        this.messageListener = messageListener;
    }

    public void initPagerAdapter(Context context, FragmentManager fm) {
        TemplateManager.getInstance().init(context, fm);
    }

    public TemplatePagerAdapter getPagerAdapter() {
        return TemplateManager.getInstance().getPagerAdapter();
    }

    public TemplateCategoryAdapter createCategoryAdapter(RecyclerView recyclerView) {
        return TemplateManager.getInstance().createCategoryAdapter(recyclerView);
    }

    public TemplateCategoryAdapter getCategoryAdapter() {
        return TemplateManager.getInstance().getCategoryAdapter();
    }

    /**
     * Saves the categories in their order and returns the moved position, or 0 when none moved.
     */
    public int getSelectedPosition() {
        // TemplateManager saves first, so the snapshot that saveCategories writes afterwards holds
        // the list as that save left it.
        int position = TemplateManager.getInstance().saveCategories();
        saveCategories();
        return position;
    }

    public void saveCategories() {
        // A fresh Collect is built each time and the current categories are copied into its list,
        // so the cached copy under the key is replaced whole, not merged.
        Collect collect = new Collect();
        collect.getCategories().addAll(getCategories());
        CacheCenter.saveToMemoryAndDefaultDir("ZeroPicCategories", collect, AppConstants.cacheDuration);
    }
}
