package com.peldelia.chuachua.utils;

public class DuoTone {
    static {
        // Loads the native library when the class initialises. If the library is missing, class
        // loading fails before any call.
        System.loadLibrary("jni_duotone");
    }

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

    public static native int[] applyDuoTone(int[] src, int shadowColor, int highlightColor, int shadowLevel, int highlightLevel);

    /**
     * Passes the pixels and the four stored settings to native code, and returns the array it
     * gives back.
     */
    public int[] apply(int[] pixels) {
        int[] result = applyDuoTone(pixels, shadowColor, highlightColor, shadowLevel, highlightLevel);
        return result;
    }
}
