/*
 * Banner page view for the banner library. createView makes one center-cropped ImageView per
 * holder. UpdateUI loads the banner's image URL into it with Glide, showing the loading background
 * meanwhile and a broken-image icon on failure. UpdateUI writes into the view createView stored,
 * so it depends on createView having run first.
 */
package com.peldelia.chuachua.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.peldelia.chuachua.R;
import com.peldelia.chuachua.bean.chuachua.EntryBanner;

/**
 * A banner page: the banner's picture.
 */
public class EntryBannerHolder implements Holder<EntryBanner> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, EntryBanner banner) {
        Glide.with(context)
                .load(banner.getImageUrl())
                .placeholder(R.drawable.loading_background)
                .error(R.drawable.ic_broken_image_black_48dp)
                .into(imageView);
    }
}
