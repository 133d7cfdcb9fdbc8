package com.peldelia.chuachua.bean.chuachua;

import com.peldelia.chuachua.bean.Cacheable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerCategory extends Cacheable {
    private String cover;
    private String name;
    private int stickerId;
    private ArrayList<StickerCategory> categories;

    public ArrayList<StickerCategory> getCategories() {
        return this.categories;
    }

    public String getCover() {
        return this.cover;
    }

    public String getName() {
        return this.name;
    }

    public int getStickerId() {
        return this.stickerId;
    }

    /**
     * Parses a JSON array of objects with id, name and icon, as Shape does; the id names the
     * asset resource/sticker/Sticker<id>.json.
     */
    public void initData(String result) {
        try {
            this.categories = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                StickerCategory category = new StickerCategory();
                category.stickerId = jsonObject.getInt("id");
                category.name = jsonObject.getString("name");
                category.cover = jsonObject.getString("icon");
                this.categories.add(category);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
