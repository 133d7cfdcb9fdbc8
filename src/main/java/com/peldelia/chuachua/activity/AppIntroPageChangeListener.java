/*
 * Drives the first intro's three pages through activity fields. Selecting a page stores it, sets
 * its shown flag, hides neighboring views, cancels their animation sets, plays its animation and
 * highlights its dot. Scrolling tracks direction and fades the indicators, and idle clears
 * neighbors' shown flags.
 */
package com.peldelia.chuachua.activity;

import android.support.v4.view.ViewPager;

import com.peldelia.chuachua.R;

class AppIntroPageChangeListener implements ViewPager.OnPageChangeListener {

    final AppIntroActivity activity;
    int currentPage;

    AppIntroPageChangeListener(AppIntroActivity activity) {
        this.activity = activity;
        this.currentPage = activity.viewPager.getCurrentItem();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Clearing only at SCROLL_STATE_IDLE keeps flags such as secondPageShown set for the whole
        // swipe. Until the pager settles, the transformer and the loop listener keep treating that
        // page as shown.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            if (activity.currentPage == 0) {
                activity.secondPageShown = false;
            } else if (activity.currentPage == 1) {
                activity.firstPageShown = false;
                activity.thirdPageShown = false;
            } else if (activity.currentPage == 2) {
                activity.secondPageShown = false;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // scrollState holds the position from the previous call. Going from 1 at 0.2 to 1 at 0.4
        // counts as forward, from 1 at 0.4 to 1 at 0.2 counts as backward, and an equal offset
        // leaves scrollingForward unchanged.
        if ((positionOffset > activity.lastOffset && position == activity.scrollState)
            || (positionOffset < activity.lastOffset && position > activity.scrollState)) {
            activity.scrollingForward = true;
        } else if (positionOffset < activity.lastOffset) {
            activity.scrollingForward = false;
        }
        activity.lastOffset = positionOffset;
        activity.scrollState = position;
        // Both directions apply 1 - offset, so on page 1 an offset of 0.6 leaves the indicators at
        // alpha 0.4.
        if (position == 1 && activity.scrollingForward) {
            activity.indicatorLayout.setAlpha(1 - positionOffset);
        } else if (position == 1 && !activity.scrollingForward) {
            activity.indicatorLayout.setAlpha(1 - positionOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                activity.currentPage = 0;
                activity.firstPageShown = true;
                activity.hidePictureViews();
                if (activity.secondAnimSet != null) {
                    activity.secondAnimSet.cancel();
                }
                activity.playFirstAnimation();
                break;
            case 1:
                activity.currentPage = 1;
                // Setting secondPageShown also makes AppIntroLoopAnimListener cancel its loop at
                // the next start or repeat, and stops AppIntroPageTransformer from moving the
                // bear.
                activity.secondPageShown = true;
                activity.hideBigBearViews();
                activity.resetThirdViews();
                if (activity.firstAnimSet != null) {
                    activity.firstAnimSet.cancel();
                }
                if (activity.thirdAnimSet != null) {
                    activity.thirdAnimSet.cancel();
                }
                activity.playSecondAnimation();
                break;
            case 2:
                activity.currentPage = 2;
                activity.thirdPageShown = true;
                activity.hidePictureViews();
                if (activity.secondAnimSet != null) {
                    activity.secondAnimSet.cancel();
                }
                activity.playRocketLaunch();
                break;
        }

        // All dots turn gray, then the selected one turns white; position must be below
        // indicatorDots.length.
        for (int i = 0; i < activity.indicatorDots.length; i++) {
            activity.indicatorDots[i]
                .setBackgroundResource(R.drawable.rounded_cell_gray);
        }
        activity.indicatorDots[position]
            .setBackgroundResource(R.drawable.rounded_cell_white);
    }

}
