/*
 * Data holder for a banner entry with three string fields, plus a static parser that uses Gson to
 * turn a JSON array into a list of these objects.
 */
package com.peldelia.chuachua.bean.chuachua;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldelia.chuachua.bean.Cacheable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class EntryBanner extends Cacheable {

    String behaviorId, behaviorUrl, imageUrl;

    /**
     * A null or empty string returns null, not an empty list. Otherwise Gson fills each element's
     * fields by matching JSON keys, and malformed JSON makes fromJson throw.
     */
    public static List<EntryBanner> initData(String mJson) {
        if (!TextUtils.isEmpty(mJson)) {
            Type listType = new TypeToken<ArrayList<EntryBanner>>() {
            }.getType();
            Gson gson = new Gson();
            return gson.fromJson(mJson, listType);
        } else {
            return null;
        }
    }

    public String getBehaviorId() {
        return behaviorId;
    }

    public String getBehaviorUrl() {
        return behaviorUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setBehaviorId(String behaviorId) {
        this.behaviorId = behaviorId;
    }

    public void setBehaviorUrl(String behaviorUrl) {
        this.behaviorUrl = behaviorUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
