/*
 * Holds three lists kept as a cached value: template suites, template categories and entry
 * banners. The getters return the stored list objects themselves, and the setters replace them, so
 * whatever a caller adds to a returned list is what gets cached.
 */
package com.peldelia.chuachua.bean.chuachua;

import com.peldelia.chuachua.bean.Cacheable;

import java.util.ArrayList;

/**
 * 我的收藏信息
 */
public class Collect extends Cacheable {
    ArrayList<TemplateSuite> suites;
    ArrayList<TemplateCategory> categories;
    ArrayList<EntryBanner> entryPoints;

    /**
     * Only suites and categories start as empty lists, so callers can add to them at once;
     * entryPoints stays null until setEntryPoints is called.
     */
    public Collect() {
        suites = new ArrayList<>();
        categories = new ArrayList<>();
    }

    public ArrayList<TemplateCategory> getCategories() {
        return categories;
    }

    public ArrayList<EntryBanner> getEntryPoints() {
        return entryPoints;
    }

    public void setEntryPoints(ArrayList<EntryBanner> entryPoints) {
        this.entryPoints = entryPoints;
    }

    public ArrayList<TemplateSuite> getSuites() {
        return suites;
    }

    public void setCategories(ArrayList<TemplateCategory> categories) {
        this.categories = categories;
    }

    public void setSuites(ArrayList<TemplateSuite> suites) {
        this.suites = suites;
    }
}
