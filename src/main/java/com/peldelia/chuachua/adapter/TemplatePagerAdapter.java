/*
 * Pages through template categories. The constructor builds one TemplateListFragment per category
 * held by TemplateManager, passing the category and its index. The pager then serves those
 * fragments and uses the category names as page titles.
 */
package com.peldelia.chuachua.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.peldelia.chuachua.bean.chuachua.TemplateCategory;
import com.peldelia.chuachua.fragment.TemplateListFragment;
import com.peldelia.chuachua.manager.TemplateManager;

import java.util.ArrayList;
import java.util.List;

public class TemplatePagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;

    public TemplatePagerAdapter(FragmentManager fm) {
        super(fm);

        this.fragments = new ArrayList<>();
        // Fragments are built once here, while getCount and getPageTitle reread the categories on
        // each call, so the category count must stay the same after construction.
        for (int i = 0; i < TemplateManager.getInstance().getCategories().size(); i++) {
            fragments.add(TemplateListFragment.newInstance((TemplateCategory) TemplateManager.getInstance()
                    .getCategories()
                    .get(i), i
            ));
        }
    }

    public Fragment getFragment(int index) {
        return fragments.get(index);
    }

    @Override
    public int getCount() {

        return TemplateManager.getInstance().getCategories().size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return ((TemplateCategory) TemplateManager.getInstance().getCategories().get(position)).getName();
    }
}
