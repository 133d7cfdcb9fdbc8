/*
 * Describes one sticker placed on a template: its id, category and layer ids, name, image url,
 * rotation angle, flip flag and a nested position. A JSON array of them is turned into a list with
 * Gson.
 */
package com.peldelia.chuachua.bean.chuachua;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldelia.chuachua.bean.Cacheable;

import java.util.ArrayList;

public class StickerConfig extends Cacheable {
    private double angle;
    private int categoryId;
    private boolean flip;
    private int id;
    private int layerId;
    private String name;
    private PositionedConfig position;
    private String url;

    /**
     * Returns null for null or empty input, not an empty list. Otherwise Gson maps each JSON key
     * to the field of the same name, so a key such as categoryId must match exactly, and malformed
     * JSON makes Gson throw JsonSyntaxException.
     */
    public static ArrayList<StickerConfig> initData(String json) {
        if (!TextUtils.isEmpty(json)) {
            return new Gson().fromJson(json, new TypeToken<ArrayList<StickerConfig>>() {
            }.getType());
        }
        return null;
    }

    public double getAngle() {
        return this.angle;
    }

    public int getCategoryId() {
        return this.categoryId;
    }

    /**
     * getFlip and isFlip both return the same flag.
     */
    public boolean getFlip() {
        return this.flip;
    }

    public int getId() {
        return this.id;
    }

    public int getLayerId() {
        return this.layerId;
    }

    public String getName() {
        return this.name;
    }

    public PositionedConfig getPosition() {
        return this.position;
    }

    public String getUrl() {
        return this.url;
    }

    public boolean isFlip() {
        return this.flip;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setFlip(boolean flip) {
        this.flip = flip;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLayerId(int layerId) {
        this.layerId = layerId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(PositionedConfig position) {
        this.position = position;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
