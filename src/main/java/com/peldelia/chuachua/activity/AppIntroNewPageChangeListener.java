/*
 * Drives the new intro's three pages, keeping all shared state in activity fields. onPageSelected
 * stores the page, hides the other pages' views, cancels their animation sets, plays the selected
 * page's entrance and highlights its dot. onPageScrolled tracks scroll direction and fades the
 * indicators, and onPageScrollStateChanged clears flags once the swipe settles.
 */
package com.peldelia.chuachua.activity;

import android.support.v4.view.ViewPager;

import com.peldelia.chuachua.R;

class AppIntroNewPageChangeListener implements ViewPager.OnPageChangeListener {

    final AppIntroNewActivity activity;
    int currentPage;

    AppIntroNewPageChangeListener(AppIntroNewActivity activity) {
        this.activity = activity;
        this.currentPage = activity.pager.getCurrentItem();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Flags are cleared by lastPage, the page last chosen in onPageSelected, and only when
        // scrolling reaches SCROLL_STATE_IDLE.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            if (activity.lastPage == 0) {
                activity.bearAnimating = false;
            } else if (activity.lastPage == 1) {
                activity.introStarted = false;
                activity.rocketAnimating = false;
            } else if (activity.lastPage == 2) {
                activity.bearAnimating = false;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // Moving forward means the offset grew at the same position, or the offset dropped while
        // the position rose: 0 at 0.9 followed by 1 at 0.1 counts as forward, so isFirstRun
        // becomes true. Any other drop, such as 1 at 0.4 followed by 1 at 0.2, sets it false, and
        // an equal offset leaves it unchanged.
        if ((positionOffset > activity.pageOffsetCache && position == activity.currentPage)
            || (positionOffset < activity.pageOffsetCache && position > activity.currentPage)) {
            activity.isFirstRun = true;
        } else if (positionOffset < activity.pageOffsetCache) {
            activity.isFirstRun = false;
        }
        activity.pageOffsetCache = positionOffset;
        activity.currentPage = position;
        // Both branches apply 1 - offset, so on page 1 the indicators fade while page 2 slides in.
        // For example, an offset of 0.75 gives an alpha of 0.25.
        if (position == 1 && activity.isFirstRun) {
            activity.indicatorLayout.setAlpha(1 - positionOffset);
        } else if (position == 1 && !activity.isFirstRun) {
            activity.indicatorLayout.setAlpha(1 - positionOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                activity.lastPage = 0;
                activity.introStarted = true;
                activity.hidePictures();
                if (activity.starAnimSet != null) {
                    activity.starAnimSet.cancel();
                }
                activity.playBigBearEntrance();
                break;
            case 1:
                activity.lastPage = 1;
                activity.bearAnimating = true;
                activity.hideBigBears();
                activity.hideRockets();
                if (activity.bearEntrySet != null) {
                    activity.bearEntrySet.cancel();
                }
                if (activity.rocketAnimSet != null) {
                    activity.rocketAnimSet.cancel();
                }
                activity.playPictureEntrance();
                break;
            case 2:
                activity.lastPage = 2;
                activity.rocketAnimating = true;
                activity.hidePictures();
                if (activity.starAnimSet != null) {
                    activity.starAnimSet.cancel();
                }
                activity.playRocketLaunch();
                break;
        }

        // Every dot is reset to gray before the selected one turns white. position must be below
        // indicators.length, or the indexing throws.
        for (int i = 0; i < activity.indicators.length; i++) {
            activity.indicators[i]
                .setBackgroundResource(R.drawable.rounded_cell_gray);
        }
        activity.indicators[position]
            .setBackgroundResource(R.drawable.rounded_cell_white);
    }

}
