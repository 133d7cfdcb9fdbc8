/*
 * Gives the banner a new EntryBannerHolder for each page; the activity passed to the constructor
 * is not kept.
 */
package com.peldelia.chuachua.activity;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;

/**
 * Makes a holder for each banner page of SelectEntryActivity.
 */
class EntryBannerHolderCreator implements CBViewHolderCreator<EntryBannerHolder> {
    EntryBannerHolderCreator(SelectEntryActivity activity) {
    }

    @Override
    public EntryBannerHolder createHolder() {
        return new EntryBannerHolder();
    }
}
