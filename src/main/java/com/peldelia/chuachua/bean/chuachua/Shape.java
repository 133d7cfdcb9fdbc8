/*
 * Parses a JSON array of shape descriptions into child Shape objects held in shapes. The parent
 * instance serves as the container, and each child carries an id, a name, a shape URL and a cover
 * image read from one array element.
 */
package com.peldelia.chuachua.bean.chuachua;

import com.peldelia.chuachua.bean.Cacheable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Shape extends Cacheable {
    private String cover;
    private String name;
    private String shapeId;
    private String shapeUrl;
    /**
     * Filled only by initData or setShapes; the container's own id, name, URL and cover stay
     * unset.
     */
    private ArrayList<Shape> shapes;

    public String getCover() {
        return this.cover;
    }

    public String getName() {
        return this.name;
    }

    public String getShapeId() {
        return this.shapeId;
    }

    public String getShapeUrl() {
        return this.shapeUrl;
    }

    public ArrayList<Shape> getShapes() {
        return this.shapes;
    }

    /**
     * Reads id, name, shape_url and icon as strings, storing icon as cover. A missing or
     * non-string key throws JSONException, which is only printed, and the loop stops there, so
     * shapes keeps the elements parsed before it.
     */
    public void initData(String result) {
        try {
            // A fresh list on each call means a repeat call replaces earlier results, and shapes
            // is not null after initData even when the input is not a JSON array.
            this.shapes = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Shape shape = new Shape();
                shape.setShapeId(jsonObject.getString("id"));
                shape.setName(jsonObject.getString("name"));
                shape.setShapeUrl(jsonObject.getString("shape_url"));
                shape.setCover(jsonObject.getString("icon"));
                this.shapes.add(shape);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShapeId(String shapeId) {
        this.shapeId = shapeId;
    }

    public void setShapeUrl(String shapeUrl) {
        this.shapeUrl = shapeUrl;
    }

    public void setShapes(ArrayList<Shape> shapes) {
        this.shapes = shapes;
    }
}
