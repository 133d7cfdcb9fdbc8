/*
 * Overlay-blend filter that holds a texture bitmap. apply samples the overlay onto src by nearest
 * neighbour and blends each RGB channel in place, keeping the alpha of src. With a null overlay,
 * src is returned untouched, and copies share one overlay bitmap.
 */
package com.peldelia.chuachua.utils.filters;

import android.graphics.Bitmap;

/**
 * Blends the overlay bitmap into the image.
 */
public class ImageFilterFx extends ImageFilter implements Cloneable {

    Bitmap overlay;

    public ImageFilterFx(Bitmap bit, String name) {
        this.name = name;
        overlay = bit;
    }

    @Override
    public Bitmap apply(Bitmap src, float scaleFactor, boolean wh) {
        if (overlay != null) {
            int width, height, w, h;
            width = src.getWidth();
            height = src.getHeight();
            w = overlay.getWidth();
            h = overlay.getHeight();
            nativeApplyFilter(src, width, height, overlay, w, h);
        }
        return src;

    }

    /**
     * Overlay blend: the overlay, stretched over the picture, darkens its dark parts and lightens
     * its bright parts, weighted by the overlay's alpha. bitmap must be mutable.
     */
    protected void nativeApplyFilter(Bitmap bitmap, int width,
                                     int height, Bitmap overlay, int w, int h) {
        int[] pixels = new int[width * height];
        int[] over = new int[w * h];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        overlay.getPixels(over, 0, w, 0, 0, w, h);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = pixels[y * width + x];
                // Sampling uses integer division: for a 1000x500 image and a 100x50 overlay, pixel
                // (999, 499) reads overlay pixel (99, 49), since 999*100/1000 = 99 and 499*50/500
                // = 49.
                int o = over[(y * h / height) * w + x * w / width];
                float a = (o >>> 24) / 255f;
                int rgb = 0;
                for (int shift = 16; shift >= 0; shift -= 8) {
                    int s = (c >> shift) & 0xff;
                    int t = (o >> shift) & 0xff;
                    // With s = 100 and t = 200 the result is 40000/255 = 156, which lightens; with
                    // s = 200 and t = 100 it is 255 - 17050/255 = 189, which darkens.
                    int blend = s < 128 ? 2 * s * t / 255 : 255 - 2 * (255 - s) * (255 - t) / 255;
                    // The overlay's alpha mixes the blend with the original: with a = 0.5, s = 100
                    // and blend = 156, the channel becomes 128.
                    rgb |= Math.round(s + (blend - s) * a) << shift;
                }
                pixels[y * width + x] = (c & 0xff000000) | rgb;
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    public ImageFilter copyFilter() throws CloneNotSupportedException {
        // super.clone works because this class implements Cloneable, and the copy shares the
        // overlay bitmap rather than duplicating it.
        ImageFilterFx f = (ImageFilterFx) super.clone();
        f.overlay = this.overlay;
        return f;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copyFilter();
    }



}
