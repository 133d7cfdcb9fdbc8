/*
 * Pages the entry screen from EntryManager. The count is read from the manager's banner count on
 * each call, and each page is a fresh EntryFragment given only its index.
 */
package com.peldelia.chuachua.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.peldelia.chuachua.fragment.EntryFragment;
import com.peldelia.chuachua.manager.EntryManager;

/**
 * One page per entry point of EntryManager.
 */
public class EntryPagerAdapter extends FragmentStatePagerAdapter {

    public EntryPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return EntryFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return EntryManager.getInstance().getBannerCount();
    }
}
