/*
 * Describes a single template, parsed from a JSON array with Gson, carrying ids, display and audit
 * fields and a nested TemplateConfig. Identity rests on tplId alone: equals and hashCode both use
 * it, so hash-based collections treat templates with the same id as one entry. clone gives a
 * shallow copy.
 */
package com.peldelia.chuachua.bean.chuachua;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldelia.chuachua.bean.Cacheable;

import java.util.ArrayList;

public class Template extends Cacheable implements Cloneable {
    private int appliedImageCount;
    private int categoryId;
    private TemplateConfig config;
    private String cover;
    private String createTime;
    private String creator;
    private String description;
    private boolean enable;
    private String name;
    private int suiteId;
    /**
     * Identity key: two Templates with tplId 7 are equal and hash to 7 even when their names or
     * configs differ.
     */
    private int tplId;
    private String updateTime;
    private String updater;

    /**
     * Null or empty json gives null rather than an empty list. Otherwise Gson builds each
     * Template, including its nested config, by matching JSON keys to field names.
     */
    public static ArrayList<Template> initData(String json) {
        if (!TextUtils.isEmpty(json)) {
            return new Gson().fromJson(json, new TypeToken<ArrayList<Template>>() {
            }.getType());
        }
        return null;
    }

    @Override
    public Template clone() throws CloneNotSupportedException {
        // super.clone copies every field shallowly, so the copy shares its config object with the
        // original, and edits to that config show in both. The assignments that follow set values
        // super.clone has already copied.
        Template template = (Template) super.clone();
        template.tplId = tplId;
        template.name = name;
        template.cover = cover;

        return template;
    }

    /**
     * Requires the exact class Template, so an instance of a subclass is never equal. A null
     * argument reaches o.getClass() and throws NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (this == o) {
            result = true;
        } else if (o.getClass() == Template.class && ((Template) o).getTplId() == getTplId()) {
            result = true;
        }
        return result;
    }

    public int getAppliedImageCount() {
        return this.appliedImageCount;
    }

    public int getCategoryId() {
        return this.categoryId;
    }

    public TemplateConfig getConfig() {
        return this.config;
    }

    public String getCover() {
        return this.cover;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public String getCreator() {
        return this.creator;
    }

    public String getDescription() {
        return this.description;
    }

    public String getName() {
        return this.name;
    }

    public int getSuiteId() {
        return this.suiteId;
    }

    public int getTplId() {
        return this.tplId;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public String getUpdater() {
        return this.updater;
    }

    /**
     * The hash comes from tplId, as equals does.
     */
    @Override
    public int hashCode() {
        return this.tplId;
    }

    public boolean isEnable() {
        return this.enable;
    }

    public void setAppliedImageCount(int appliedImageCount) {
        this.appliedImageCount = appliedImageCount;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setConfig(TemplateConfig config) {
        this.config = config;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSuiteId(int suiteId) {
        this.suiteId = suiteId;
    }

    public void setTplId(int tplId) {
        this.tplId = tplId;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdater(String updater) {
        this.updater = updater;
    }
}
