/*
 * Drives the intro's parallax. For each page, the pager reports an offset. When the page holds the
 * bear or picture view, the activity's matching parallax method gets that offset and the page
 * width, unless the activity's flag for that animation is set.
 */
package com.peldelia.chuachua.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.peldelia.chuachua.R;

class AppIntroNewPageTransformer implements ViewPager.PageTransformer {
    final AppIntroNewActivity activity;

    AppIntroNewPageTransformer(AppIntroNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void transformPage(View view, float position) {
        // Width in pixels, handed to both parallax methods along with the offset.
        int pageWidth = view.getWidth();
        // Pages wholly off to the right (position above 1) are left untouched.
        if (position > 1.0f) {
            return;
        }
        // Each parallax applies only while its own animation flag is off, so the transformer does
        // not move views that are animating.
        if (!activity.bearAnimating
                && (view.findViewById(R.id.second_view)) != null) {
            activity.applyBearParallax(position, pageWidth);
        }
        if (!activity.rocketAnimating
                && view.findViewById(R.id.third_view) != null) {
            activity.applyPictureParallax(position, pageWidth);
        }
    }
}
