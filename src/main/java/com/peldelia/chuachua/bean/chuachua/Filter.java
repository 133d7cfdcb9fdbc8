/*
 * Parses a JSON array of filter descriptions into child Filter objects held in filters. The parent
 * instance serves as the container, and each child carries an id, a name, a GPU flag and a URL
 * read from one array element.
 */
package com.peldelia.chuachua.bean.chuachua;

import com.peldelia.chuachua.bean.Cacheable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Filter extends Cacheable {
    private String filterId;
    private String filterUrl;
    /**
     * Filled only by initData or setFilters; the container's own id, name and URL fields stay
     * unset.
     */
    private ArrayList<Filter> filters;
    private boolean isGPU;
    private String name;

    public String getFilterId() {
        return this.filterId;
    }

    public String getFilterUrl() {
        return this.filterUrl;
    }

    public ArrayList<Filter> getFilters() {
        return this.filters;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Each element must be an object with string id, name and filter_url and a boolean isGPU. A
     * missing or mistyped key throws JSONException, which is only printed, and parsing stops at
     * that element. Example: with three elements where the second lacks name, filters ends up
     * holding just the first.
     */
    public void initData(String result) {
        try {
            // A fresh list on each call means a second call replaces earlier results, and filters
            // is not null after initData even when parsing fails on the first element.
            this.filters = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Filter filter = new Filter();
                filter.setFilterId(jsonObject.getString("id"));
                filter.setName(jsonObject.getString("name"));
                filter.setIsGPU(jsonObject.getBoolean("isGPU"));
                filter.setFilterUrl(jsonObject.getString("filter_url"));
                this.filters.add(filter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public boolean isGPU() {
        return this.isGPU;
    }

    public void setFilterId(String filterId) {
        this.filterId = filterId;
    }

    public void setFilterUrl(String filterUrl) {
        this.filterUrl = filterUrl;
    }

    public void setFilters(ArrayList<Filter> filters) {
        this.filters = filters;
    }

    public void setIsGPU(boolean isGPU) {
        this.isGPU = isGPU;
    }

    public void setName(String name) {
        this.name = name;
    }
}
