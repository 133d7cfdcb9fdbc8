package com.peldelia.chuachua.bean.chuachua;

import com.peldelia.chuachua.bean.Cacheable;

/**
 * A category of template suites, as the server lists it. Id 0 is the app's own favourites.
 */
public class TemplateCategory extends Cacheable {
    private int cateId;
    private String name;
    private String icon;

    public int getCateId() {
        return this.cateId;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getName() {
        return this.name;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
