/*
 * Supplies the intro pager's three pages, each a fresh AppIntroNewPageFragment carrying its index.
 * As a FragmentStatePagerAdapter it may destroy pages and save their state. Rebuilt pages come
 * back through the fragment's no-argument constructor, so the activity given here reaches them
 * only through onAttach.
 */
package com.peldelia.chuachua.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

class AppIntroNewPagerAdapter extends FragmentStatePagerAdapter {
    final AppIntroNewActivity activity;

    public AppIntroNewPagerAdapter(AppIntroNewActivity activity, FragmentManager fragmentManager) {
        super(fragmentManager);

        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment per call; the page index goes in the "position" argument, which the
        // fragment reads back to pick its layout.
        Fragment fragment = new AppIntroNewPageFragment(activity);
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getCount() {
        // Must match the three positions the fragment maps to layouts.
        return 3;
    }
}
