/*
 * Moves the first intro's bear and rockets while pages scroll, by passing each page's scroll
 * position and width to the activity.
 */
package com.peldelia.chuachua.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.peldelia.chuachua.R;

class AppIntroPageTransformer implements ViewPager.PageTransformer {

    final AppIntroActivity activity;

    AppIntroPageTransformer(AppIntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        // Only positions up to 1 act. A page is recognized by whether its view contains
        // second_view or third_view, and each move stops once its page's shown flag is set.
        if (position <= 1) {
            if (!activity.secondPageShown
                && view.findViewById(R.id.second_view) != null) {
                activity.moveBearOnScroll(position, pageWidth);
            }
            if (!activity.thirdPageShown
                && view.findViewById(R.id.third_view) != null) {
                activity.moveRocketsOnScroll(position, pageWidth);
            }
        }
    }

}
