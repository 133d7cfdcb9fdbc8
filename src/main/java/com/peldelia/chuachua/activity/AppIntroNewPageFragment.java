/*
 * One page of the three-page intro pager: it inflates the layout for its page index and hands the
 * inflated view to the intro activity to bind. The index arrives as the "position" argument set by
 * the pager adapter. The activity reference is set by the constructor and set again in onAttach,
 * so a page rebuilt through the no-argument constructor also gets one before its view is made.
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

public class AppIntroNewPageFragment extends Fragment {
    /**
     * Weak, so a page does not keep the activity alive. Both the constructor and onAttach
     * overwrite it.
     */
    WeakReference<AppIntroNewActivity> activityRef;

    public AppIntroNewPageFragment(AppIntroNewActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * For the fragment manager, which rebuilds the page when the intro is recreated.
     */
    public AppIntroNewPageFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any context other than
        // AppIntroNewActivity.
        this.activityRef = new WeakReference<>((AppIntroNewActivity) context);
    }

    /**
     * Maps positions 0 to 2 to a layout; any other position yields 0.
     */
    private int getLayoutForPosition(int position) {
        int res = 0;
        if (position == 0) {
            res = R.layout.first_screen;
        } else if (position == 1) {
            res = R.layout.second_screen;
        } else if (position == 2) {
            res = R.layout.third_screen_new;
        }

        return res;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires the "position" argument set in AppIntroNewPagerAdapter.getItem; without arguments
        // getArguments() is null and this throws.
        int position = getArguments().getInt("position");
        int resId = getLayoutForPosition(position);
        // The adapter's count of 3 keeps the position within the 0..2 that getLayoutForPosition
        // maps.
        ViewGroup v = (ViewGroup) inflater.inflate(resId, container, false);

        // The activity is held weakly; if it is gone, the page is returned inflated but unbound.
        if (activityRef.get() != null) {
            // Each position binds its own part of the activity (bear views, picture views or the
            // intro button) and passes savedInstanceState through unchanged.
            if (position == 0) {
                activityRef.get().bindBigBearViews(v, savedInstanceState);
            }
            if (position == 1) {
                activityRef.get().bindPictureViews(v, savedInstanceState);
            }
            if (position == 2) {
                activityRef.get().bindIntroButton(v, savedInstanceState);
            }
        }
        return v;
    }
}
