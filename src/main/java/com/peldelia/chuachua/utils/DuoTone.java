package com.peldelia.chuachua.utils;

public class DuoTone {

    private final int shadowColor;
    private final int highlightColor;
    private final int shadowLevel;
    private final int highlightLevel;

    /**
     * 
     * @param shadowColor
     *            暗部颜色
     * @param highlightColor
     *            高光部颜色
     * @param shadowLevel
     *            暗部影响因子
     * @param highlightLevel
     *            高光部影响因子
     */
    public DuoTone(int shadowColor, int highlightColor, int shadowLevel, int highlightLevel) {
        this.shadowColor = shadowColor;
        this.highlightColor = highlightColor;
        this.shadowLevel = shadowLevel;
        this.highlightLevel = highlightLevel;
    }

    /**
     * Tints the dark parts of each pixel towards shadowColor and the bright parts towards
     * highlightColor. A level of 0 mixes in a quarter of the colour, each further level another
     * quarter. Alpha is kept; the result is a new array.
     */
    public static int[] applyDuoTone(int[] src, int shadowColor, int highlightColor, int shadowLevel, int highlightLevel) {
        int[] result = new int[src.length];
        float shadowWeight = Math.min(1f, (shadowLevel + 1) / 4f);
        float highlightWeight = Math.min(1f, (highlightLevel + 1) / 4f);
        for (int i = 0; i < src.length; i++) {
            int c = src[i];
            float lum = (0.299f * ((c >> 16) & 0xff) + 0.587f * ((c >> 8) & 0xff) + 0.114f * (c & 0xff)) / 255;
            float s = shadowWeight * (1 - lum);
            float h = highlightWeight * lum;
            int rgb = 0;
            for (int shift = 16; shift >= 0; shift -= 8) {
                float v = (c >> shift) & 0xff;
                v += (((shadowColor >> shift) & 0xff) - v) * s + (((highlightColor >> shift) & 0xff) - v) * h;
                rgb |= Math.max(0, Math.min(255, Math.round(v))) << shift;
            }
            result[i] = (c & 0xff000000) | rgb;
        }
        return result;
    }

    /**
     * Passes the pixels and the four stored settings to applyDuoTone, and returns the array it
     * gives back.
     */
    public int[] apply(int[] pixels) {
        return applyDuoTone(pixels, shadowColor, highlightColor, shadowLevel, highlightLevel);
    }
}
