package com.peldelia.chuachua.manager;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.peldelia.chuachua.adapter.EntryPagerAdapter;
import com.peldelia.chuachua.bean.chuachua.EntryBanner;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the entry points of the entry screen: each one is a banner, and a page of the entry pager.
 */
public class EntryManager {
    private static EntryManager instance;
    private EntryPagerAdapter pagerAdapter;
    private ArrayList<EntryBanner> entryPoints = new ArrayList<>();

    public static EntryManager getInstance() {
        if (instance == null) {
            instance = new EntryManager();
        }
        return instance;
    }

    public void init(Context context, FragmentManager fm) {
        pagerAdapter = new EntryPagerAdapter(fm);
    }

    public EntryPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    public int getBannerCount() {
        return entryPoints.size();
    }

    public List<EntryBanner> getBanners() {
        return entryPoints;
    }

    public void setEntryPoints(ArrayList<EntryBanner> entryPoints) {
        this.entryPoints = entryPoints;
    }
}
