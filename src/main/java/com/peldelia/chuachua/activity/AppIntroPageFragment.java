/*
 * One page of the first intro. The "position" argument picks one of three layouts, and after
 * inflating, the fragment passes the view and the saved state to the activity's bind method for
 * that page. The activity is held through a weak reference that the constructor sets and onAttach
 * replaces with the attached context. That context must be an AppIntroActivity, or the cast
 * throws.
 */
package com.peldelia.chuachua.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldelia.chuachua.R;

import java.lang.ref.WeakReference;

public class AppIntroPageFragment extends Fragment {

    /**
     * Weak so the fragment does not keep the activity alive; when the reference is cleared,
     * binding is skipped and the bare layout is returned.
     */
    WeakReference<AppIntroActivity> activityRef;

    public AppIntroPageFragment(AppIntroActivity activity) {
        activityRef = new WeakReference<AppIntroActivity>(activity);
    }

    /**
     * For the fragment manager, which rebuilds the page when the intro is recreated.
     */
    public AppIntroPageFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activityRef = new WeakReference<AppIntroActivity>((AppIntroActivity) context);
    }

    /**
     * Positions outside 0 to 2 get 0.
     */
    private int getLayoutRes(int position) {
        int layoutRes = 0;
        if (position == 0) {
            layoutRes = R.layout.first_screen;
        } else if (position == 1) {
            layoutRes = R.layout.second_screen;
        } else if (position == 2) {
            layoutRes = R.layout.third_screen;
        }
        return layoutRes;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Expects the "position" argument that AppIntroPagerAdapter.getItem sets; if a fragment
        // has no arguments, getArguments returns null and this line throws.
        int position = getArguments().getInt("position");
        ViewGroup view = (ViewGroup) inflater.inflate(getLayoutRes(position),
            container, false);
        if (activityRef.get() != null) {
            if (position == 0) {
                activityRef.get().bindBigBearViews(view, savedInstanceState);
            }
            if (position == 1) {
                activityRef.get().bindPictureViews(view, savedInstanceState);
            }
            if (position == 2) {
                activityRef.get().bindThirdViews(view, savedInstanceState);
            }
        }
        return view;
    }

}
