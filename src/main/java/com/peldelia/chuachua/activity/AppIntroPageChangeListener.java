package com.peldelia.chuachua.activity;

import android.support.v4.view.ViewPager;

import com.peldelia.chuachua.R;

/**
 * Keeps AppIntroActivity's page flags, indicator dots and per-page animations in step with the
 * ViewPager.
 */
class AppIntroPageChangeListener implements ViewPager.OnPageChangeListener {

    final AppIntroActivity activity;
    int currentPage;

    AppIntroPageChangeListener(AppIntroActivity activity) {
        this.activity = activity;
        this.currentPage = activity.pager.getCurrentItem();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Once scrolling settles, clear the active flags of the neighbours left behind. Page 0
        // clears the second, page 1 clears the first and third, and page 2 clears the second.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            if (activity.selectedPage == 0) {
                activity.secondPageActive = false;
            } else if (activity.selectedPage == 1) {
                activity.firstPageActive = false;
                activity.thirdPageActive = false;
            } else if (activity.selectedPage == 2) {
                activity.secondPageActive = false;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // True when the offset grows on the same position, or shrinks while the position moved up.
        // False when it shrinks otherwise. An equal offset keeps the old value.
        if ((positionOffset > activity.lastOffset && position == activity.lastPosition)
            || (positionOffset < activity.lastOffset && position > activity.lastPosition)) {
            activity.pageChanged = true;
        } else if (positionOffset < activity.lastOffset) {
            activity.pageChanged = false;
        }
        // Saved only after the comparison, so the next callback compares against this one.
        activity.lastOffset = positionOffset;
        activity.lastPosition = position;
        // The indicators fade while moving from page 1 to page 2. An offset of 0 gives alpha 1,
        // 0.25 gives 0.75, and near 1 gives near 0.
        if (position == 1 && activity.pageChanged) {
            activity.indicatorLayout.setAlpha(1 - positionOffset);
        } else if (position == 1 && !activity.pageChanged) {
            activity.indicatorLayout.setAlpha(1 - positionOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Each case marks its page active and hides or cancels the other pages' views and
        // animators before playing its own entrance.
        switch (position) {
            case 0:
                activity.selectedPage = 0;
                activity.firstPageActive = true;
                activity.hidePictures();
                if (activity.starAnimator != null) {
                    activity.starAnimator.cancel();
                }
                activity.playBigBearEntrance();
                break;
            case 1:
                activity.selectedPage = 1;
                activity.secondPageActive = true;
                activity.hideBigBears();
                activity.hideRockets();
                if (activity.bearAnimator != null) {
                    activity.bearAnimator.cancel();
                }
                if (activity.rocketAnimator != null) {
                    activity.rocketAnimator.cancel();
                }
                activity.playPictureEntrance();
                break;
            case 2:
                activity.selectedPage = 2;
                activity.thirdPageActive = true;
                activity.hidePictures();
                if (activity.starAnimator != null) {
                    activity.starAnimator.cancel();
                }
                activity.playRocketLaunch();
                break;
        }

        // Reset every dot to gray, then mark the selected one. The position must be below
        // indicators.length.
        for (int i = 0; i < activity.indicators.length; i++) {
            activity.indicators[i]
                .setBackgroundResource(R.drawable.rounded_cell_gray);
        }
        activity.indicators[position]
            .setBackgroundResource(R.drawable.rounded_cell_white);
    }

}
