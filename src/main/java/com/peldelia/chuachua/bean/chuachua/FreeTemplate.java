/*
 * Data holder for a template with image element configs, a logo config, two strings and an integer
 * id, parsed from a JSON array by Gson. Equality and hashing rest on tplId alone, so templates
 * with the same id count as equal in hash-based collections whatever their other fields hold.
 */
package com.peldelia.chuachua.bean.chuachua;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldelia.chuachua.bean.Cacheable;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FreeTemplate extends Cacheable implements Cloneable {

    private ArrayList<ImageConfig> elements;
    private LogoConfig logoConfig;
    private String normal;
    private String selected;
    private int tplId;
    private int[] elementIds;


    /**
     * Returns null for a null or empty string. Otherwise Gson writes private fields directly,
     * including normal and selected, which have no setters here.
     */
    public static ArrayList<FreeTemplate> initData(String mJson) {
        if (!TextUtils.isEmpty(mJson)) {
            Type listType = new TypeToken<ArrayList<FreeTemplate>>() {
            }.getType();
            Gson gson = new Gson();
            return gson.fromJson(mJson, listType);
        }else {
            return null;
        }
    }

    @Override
    public boolean equals(Object obj) {

        // Starts true so that the same reference compares equal. Null, any other class (including
        // a subclass) or a different tplId turns it false.
        boolean same = true;

        if(this != obj){
            if(obj != null && obj.getClass() == FreeTemplate.class){
                if(((FreeTemplate) obj).getTplId() != this.getTplId()){
                    same = false;
                }
            } else {
                same = false;
            }
        }

        return same;
    }

    public int[] getElementIds() {
        return elementIds;
    }

    public ArrayList<ImageConfig> getElements() {
        return elements;
    }

    public LogoConfig getLogoConfig() {
        return logoConfig;
    }

    public String getNormal() {
        return normal;
    }

    public String getSelected() {
        return selected;
    }

    public int getTplId() {
        return tplId;
    }

    @Override
    public int hashCode() {
        // Adds a constant to tplId, so templates that are equal by tplId get equal hashes, as
        // equals requires.
        return tplId + "".hashCode();
    }


    public void setElementIds(int[] elementIds) {
        this.elementIds = elementIds;
    }

    public void setElements(ArrayList<ImageConfig> elements) {
        this.elements = elements;
    }

    public void setLogoConfig(LogoConfig logoConfig) {
        this.logoConfig = logoConfig;
    }

    public void setTplId(int tplId) {
        this.tplId = tplId;
    }

}
