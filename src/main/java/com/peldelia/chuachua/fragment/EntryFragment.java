package com.peldelia.chuachua.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldelia.chuachua.activity.EntryBannerHolder;
import com.peldelia.chuachua.bean.chuachua.EntryBanner;
import com.peldelia.chuachua.manager.EntryManager;

/**
 * A page of the entry pager: the picture of the entry point at its index.
 */
public class EntryFragment extends Fragment {

    public static EntryFragment newInstance(int index) {
        EntryFragment fragment = new EntryFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int index = getArguments().getInt("index");
        EntryBannerHolder holder = new EntryBannerHolder();
        View view = holder.createView(getContext());
        holder.UpdateUI(getContext(), index, EntryManager.getInstance().getBanners().get(index));
        return view;
    }
}
