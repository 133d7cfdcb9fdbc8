/*
 * Background task that fetches the template category list and reconciles it with the list cached
 * under "Categories". run clears TemplateManager's categories and sends the request.
 * CategoryResponseHandler then calls mergeCategories, which refills TemplateManager's list and
 * writes the merged list back to the cache. Cached entries keep their order, entries the server no
 * longer lists are removed (except the favorites entry), and entries that are new on the server
 * are appended.
 */
package com.peldelia.chuachua.loader;

import com.peldelia.chuachua.bean.chuachua.Collect;
import com.peldelia.chuachua.bean.chuachua.TemplateCategory;
import com.peldelia.chuachua.cache.CacheCenter;
import com.peldelia.chuachua.constant.AppConstants;
import com.peldelia.chuachua.manager.TemplateManager;
import com.peldelia.chuachuautils.bean.CommonResultListBean;
import com.peldelia.chuachuautils.executor.TaskRunnable;
import com.peldelia.chuachuautils.http.HttpManager;

import java.util.ArrayList;

public class CategoryLoadTask extends TaskRunnable{

    /**
     * May be null; CategoryResponseHandler checks it before reporting.
     */
    CategoryCallback listener;

    public CategoryLoadTask(CategoryCallback listener) {
        this.listener = listener;
    }

    /**
     * Expects categories.getData() to be non-null, which the handler checks. Categories are
     * matched by name only, not by id.
     */
    final void mergeCategories(CommonResultListBean<TemplateCategory> categories) {

        if (CacheCenter.loadFromDefaultDir("Categories") != null) {
            ArrayList<TemplateCategory> collect_categories = ((Collect) CacheCenter.loadFromDefaultDir("Categories")).getCategories();

            ArrayList<TemplateCategory> common_categories = categories.getData();

            // drop cached categories the server no longer lists, except the favorites entry
            for (int index = 0; index < collect_categories.size(); index++) {

                boolean isContain = false;
                for (int i = 0; i < common_categories.size(); i++) {
                    String name = collect_categories.get(index).getName();
                    if (name.equals(common_categories.get(i).getName())) {
                        isContain = true;
                        break;
                    }
                }
                if (isContain == false && !collect_categories.get(index).getName().equals("\u6536\u85cf")) {
                    // Removing shifts the later entries left, so index steps back to check the
                    // entry that moved into this slot. For example, removing index 2 of [a,b,c,d]
                    // puts d at 2, index becomes 1, and the loop increment brings it back to 2.
                    collect_categories.remove(index);
                    index--;
                }
            }

            // append categories that are new on the server
            for (int i = 0; i < common_categories.size(); i++) {
                boolean isContain = false;
                for (int index = 0; index < collect_categories.size(); index++) {
                    String name = common_categories.get(i).getName();
                    if (name.equals(collect_categories.get(index).getName())) {
                        isContain = true;
                        break;
                    }
                }
                if (!isContain) {
                    collect_categories.add(common_categories.get(i));
                    // Any category added here sets the flag the main screen marks new categories by.
                    TemplateManager.getInstance().setHasNewCategory(true);
                }
            }
            // Appends to the list that run cleared, so it ends up holding exactly the merged list.
            TemplateManager.getInstance().getCategories().addAll(collect_categories);

            Collect collect = new Collect();
            collect.getCategories().addAll(collect_categories);
            CacheCenter.saveToMemoryAndDefaultDir("Categories", collect, AppConstants.cacheDuration);
        } else {
            // With no cache, a favorites entry with id 0 is created ahead of the server list;
            // later merges keep it first because cached order is preserved.
            TemplateCategory category = new TemplateCategory();
            category.setName("\u6536\u85cf");
            category.setCateId(0);
            TemplateManager.getInstance().getCategories().add(category);
            TemplateManager.getInstance().getCategories().addAll(categories.getData());
            Collect collect = new Collect();
            collect.getCategories().add(category);
            collect.getCategories().addAll(categories.getData());
            CacheCenter.saveToMemoryAndDefaultDir("Categories", collect, AppConstants.cacheDuration);
        }
    }

    @Override
    public void run() {
        // Cleared before the request so that the merge's addAll does not duplicate entries. If the
        // request fails, the list stays empty.
        TemplateManager.getInstance().getCategories().clear();
        HttpManager.get("http://api.service.example:8080/v1/clientResource/getCategories",
                new CategoryResponseHandler(this));
    }
}
