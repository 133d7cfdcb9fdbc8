/*
 * Per-pixel colour effects on the CPU. Each public method reads src into an int array of packed
 * ARGB values, rewrites the channels and writes the array into dst at src's size. The channel
 * maths runs in floats and only argb rounds and clamps, so intermediate values may leave 0..255.
 * Nothing is kept between calls.
 */
package com.peldelia.chuachua.utils;

import android.graphics.Bitmap;

import java.util.Random;

/**
 * Pixel effects of the CPU filters. Each reads src and writes the result into dst, which must be a
 * mutable bitmap of the same size. Alpha is kept as it is.
 */
public class EffectsUtil {

    /**
     * Box blur; the radius grows with scale and the picture size, e.g. 0.3 on 720 px gives 2 px.
     */
    public static void nativeBlur(Bitmap src, Bitmap dst, float scale) {
        int w = src.getWidth();
        int h = src.getHeight();
        // With scale 1 on 1080 x 1920, 10.8 truncates to 10, giving a 21-pixel window. The floor
        // of 1 means that even scale 0 still blurs.
        int r = Math.max(1, (int) (scale * Math.min(w, h) / 100));
        int[] p = pixels(src);
        // Separable blur: the horizontal pass fills tmp so it never reads its own output, then the
        // vertical pass reads tmp into p.
        int[] tmp = new int[p.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                tmp[y * w + x] = average(p, w, h, x, y, r, 1, 0);
            }
        }
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                p[y * w + x] = average(tmp, w, h, x, y, r, 0, 1);
            }
        }
        dst.setPixels(p, 0, w, 0, 0, w, h);
    }

    /**
     * Cross processing: more contrast in red and green, flat and lifted blue.
     */
    public static void nativeCrossProcess(Bitmap src, Bitmap dst) {
        int[] p = pixels(src);
        for (int i = 0; i < p.length; i++) {
            int c = p[i];
            // Blue is squeezed into 38..216.5, so 0 becomes 38 and 255 becomes 217 after rounding.
            p[i] = argb(c, curve(red(c)), curve(green(c)), blue(c) * 0.7f + 38);
        }
        dst.setPixels(p, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
    }

    /**
     * Levels: black and white are the input points (0..1) that become black and white.
     */
    public static void nativeWhiteBlack(Bitmap src, Bitmap dst, float white, float black) {
        int[] p = pixels(src);
        // The floor keeps the division finite when white is at or below black; in that case each
        // channel lands near 0 or 255.
        float range = Math.max(white - black, 0.01f);
        for (int i = 0; i < p.length; i++) {
            int c = p[i];
            // With black 0.1 and white 0.9, a channel of 51 (0.2) becomes 0.1 / 0.8 * 255 = 31.9,
            // so 32.
            p[i] = argb(c, (red(c) / 255f - black) / range * 255, (green(c) / 255f - black) / range * 255,
                    (blue(c) / 255f - black) / range * 255);
        }
        dst.setPixels(p, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
    }

    /**
     * Darkens towards the corners: at the corners by scale, nothing at the centre.
     */
    public static void nativeVignetting(Bitmap src, Bitmap dst, float scale) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] p = pixels(src);
        float cx = w / 2f;
        float cy = h / 2f;
        // Squared distance from the centre to a corner, so the ratio below runs from 0 at the
        // centre to 1 at pixel 0,0.
        float max = cx * cx + cy * cy;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = p[y * w + x];
                // Quadratic fall-off: scale 0.5 halfway along the diagonal gives 1 - 0.5 * 0.25 =
                // 0.875. Above scale 1, f turns negative near the corners and clamps to black.
                float f = 1 - scale * ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / max;
                p[y * w + x] = argb(c, red(c) * f, green(c) * f, blue(c) * f);
            }
        }
        dst.setPixels(p, 0, w, 0, 0, w, h);
    }

    /**
     * Histogram equalisation of the brightness, mixed into the picture by scale.
     */
    public static void nativeHEQ(Bitmap src, Bitmap dst, float scale) {
        int[] p = pixels(src);
        int[] cdf = new int[256];
        // Histogram over truncated luminance; the running sum then makes cdf[i] the count of
        // pixels at level i or below.
        for (int c : p) {
            cdf[(int) lum(c)]++;
        }
        for (int i = 1; i < 256; i++) {
            cdf[i] += cdf[i - 1];
        }
        for (int i = 0; i < p.length; i++) {
            int c = p[i];
            float l = lum(c);
            float target = cdf[(int) l] * 255f / p.length;
            // The +1 avoids dividing by zero on black pixels. All channels share f, so their
            // ratios hold until one clips. Luminance 50 with target 100 and scale 0.5 gives 101 /
            // 51 = 1.98, so f = 1.49.
            float f = 1 + scale * ((target + 1) / (l + 1) - 1);
            p[i] = argb(c, red(c) * f, green(c) * f, blue(c) * f);
        }
        dst.setPixels(p, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
    }

    /**
     * scale above 0 makes colours stronger, below 0 paler; -1 is grey.
     */
    public static void nativeSaturation(Bitmap src, Bitmap dst, float scale) {
        int[] p = pixels(src);
        for (int i = 0; i < p.length; i++) {
            int c = p[i];
            float l = lum(c);
            // Scales each channel's distance from luminance by 1 + scale: with scale 1, red 200 at
            // luminance 150 becomes 250.
            p[i] = argb(c, l + (red(c) - l) * (1 + scale), l + (green(c) - l) * (1 + scale),
                    l + (blue(c) - l) * (1 + scale));
        }
        dst.setPixels(p, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
    }

    /**
     * Film grain: the same random offset on the three channels, up to scale * 64 either way.
     */
    public static void nativeGrain(Bitmap src, Bitmap dst, float scale) {
        int[] p = pixels(src);
        // The fixed seed repeats the same noise for the same picture size, so renders of one
        // setting match.
        Random random = new Random(0);
        for (int i = 0; i < p.length; i++) {
            int c = p[i];
            float n = (random.nextFloat() * 2 - 1) * scale * 64;
            p[i] = argb(c, red(c) + n, green(c) + n, blue(c) + n);
        }
        dst.setPixels(p, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
    }

    /**
     * Mixes the grey of each pixel in by scale; 1 is fully grey.
     */
    public static void nativeGrayscale(Bitmap src, Bitmap dst, float scale) {
        int[] p = pixels(src);
        for (int i = 0; i < p.length; i++) {
            int c = p[i];
            float l = lum(c);
            // Scale 0.5 takes red 200 at luminance 100 to 150; scale 0 changes nothing.
            p[i] = argb(c, red(c) + (l - red(c)) * scale, green(c) + (l - green(c)) * scale,
                    blue(c) + (l - blue(c)) * scale);
        }
        dst.setPixels(p, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
    }

    /**
     * Fill light: lifts the dark parts by scale, the bright ones hardly.
     */
    public static void nativeBacklight(Bitmap src, Bitmap dst, float scale) {
        int[] p = pixels(src);
        for (int i = 0; i < p.length; i++) {
            int c = p[i];
            // Squaring the darkness keeps the lift in the shadows. At scale 0.5 black rises to
            // 128, while at luminance 127.5 f is 0.125, so a channel of 128 reaches 144.
            float d = 1 - lum(c) / 255;
            float f = scale * d * d;
            p[i] = argb(c, red(c) + (255 - red(c)) * f, green(c) + (255 - green(c)) * f,
                    blue(c) + (255 - blue(c)) * f);
        }
        dst.setPixels(p, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
    }

    private static int[] pixels(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] p = new int[w * h];
        src.getPixels(p, 0, w, 0, 0, w, h);
        return p;
    }

    /**
     * Mean of the 2r+1 pixels around x,y along the direction dx,dy, clipped at the edges.
     */
    private static int average(int[] p, int w, int h, int x, int y, int r, int dx, int dy) {
        int a = 0, red = 0, green = 0, blue = 0, n = 0;
        for (int k = -r; k <= r; k++) {
            int px = x + k * dx;
            int py = y + k * dy;
            // Neighbours outside the picture are skipped and n counts only real ones, so edges are
            // not darkened. k = 0 is always inside, so n is never 0.
            if (px < 0 || py < 0 || px >= w || py >= h) {
                continue;
            }
            int c = p[py * w + px];
            // Unlike the other effects, the blur averages alpha too; the unsigned shift yields
            // 0..255 instead of a negative value for alpha above 127.
            a += c >>> 24;
            red += red(c);
            green += green(c);
            blue += blue(c);
            n++;
        }
        return (a / n) << 24 | (red / n) << 16 | (green / n) << 8 | (blue / n);
    }

    private static float curve(float v) {
        float x = v / 255;
        // Mean of the identity and the smoothstep 3x^2 - 2x^3: 0, 127.5 and 255 stay put, 63.75
        // drops to about 52 and 191.25 rises to about 203, which adds contrast.
        return (x + x * x * (3 - 2 * x)) / 2 * 255;
    }

    private static float lum(int c) {
        // The weights sum to 1, so a grey pixel's luminance equals its channel value.
        return 0.299f * red(c) + 0.587f * green(c) + 0.114f * blue(c);
    }

    private static int red(int c) {
        return (c >> 16) & 0xff;
    }

    private static int green(int c) {
        return (c >> 8) & 0xff;
    }

    private static int blue(int c) {
        return c & 0xff;
    }

    /**
     * The alpha of c with the given channels, each rounded and clamped to 0..255.
     */
    private static int argb(int c, float r, float g, float b) {
        return (c & 0xff000000) | clamp(r) << 16 | clamp(g) << 8 | clamp(b);
    }

    private static int clamp(float v) {
        return Math.max(0, Math.min(255, Math.round(v)));
    }
}
