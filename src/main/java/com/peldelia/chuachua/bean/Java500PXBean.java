/*
 * Holds one gallery photo entry that Gson fills from JSON whose keys match the field names. The
 * upstream fields are position, paramFeature and the name and size paths. localPath, isSelected
 * and type are local state whose defaults are set in the no-argument constructor. Gson uses that
 * constructor when one exists, so these defaults remain for keys missing from the JSON.
 */
package com.peldelia.chuachua.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 500PX图库的数据类型
 */
public class Java500PXBean extends Cacheable {

    private int position;
    private int paramFeature;
    private String photoLarge;
    private String photoName;
    private String photoSmall;

    private String localPath;
    private boolean isSelected;
    private int type;

    public Java500PXBean() {
        isSelected = false;
        localPath = "";
        type = 1;
    }

    /**
     * Returns null for a null or empty string, otherwise the list parsed from the JSON array. The
     * anonymous TypeToken keeps the element type, so Gson builds Java500PXBean objects instead of
     * maps.
     */
    public static List<Java500PXBean> initData(String dataString) {
        List<Java500PXBean> data = null;
        if(!TextUtils.isEmpty(dataString)) {
            Gson gson = new Gson();
            data = gson.fromJson(dataString, new TypeToken<ArrayList<Java500PXBean>>(){}.getType());
        }
        return data;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getName() {
        // Reads the photoName field, so the JSON key for this value is photoName, not name.
        return photoName;
    }

    public int getParamFeature() {
        return paramFeature;
    }

    public String getPhotoSmall() {
        return photoSmall;
    }

    public int getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }

    public String getphotoLarge() {
        return photoLarge;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setName(String name) {
        this.photoName = name;
    }

    public void setParamFeature(int paramFeature) {
        this.paramFeature = paramFeature;
    }

    public void setPhotoSmall(String photoSmall) {
        this.photoSmall = photoSmall;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setphotoLarge(String photoLarge) {
        this.photoLarge = photoLarge;
    }

    @Override
    public String toString() {
        return null;
    }
}
