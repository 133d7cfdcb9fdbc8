/*
 * Supplies the first intro's three page fragments, each carrying its position so
 * AppIntroPageFragment can pick its layout and binder.
 */
package com.peldelia.chuachua.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

class AppIntroPagerAdapter extends FragmentStatePagerAdapter {

    final AppIntroActivity activity;

    public AppIntroPagerAdapter(AppIntroActivity activity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Three matches the three layouts AppIntroPageFragment maps; any higher position would get
        // layout 0.
        return 3;
    }

    @Override
    public Fragment getItem(int position) {
        AppIntroPageFragment fragment = new AppIntroPageFragment(activity);
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

}
