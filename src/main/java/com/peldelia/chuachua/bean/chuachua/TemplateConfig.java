/*
 * Groups the parts of a template layout: a background string and separate lists of
 * concealed-image, logo, sticker, text and user-image configs. It is held as a cached value, with
 * getters and setters that share the list objects rather than copying them.
 */
package com.peldelia.chuachua.bean.chuachua;

import com.peldelia.chuachua.bean.Cacheable;

import java.util.ArrayList;

/**
 * 模板信息
 */
public class TemplateConfig extends Cacheable {
    private String background;
    /**
     * Every list here starts null and stays so until a setter or deserialization assigns it, so
     * callers must check for null before iterating.
     */
    private ArrayList<ConcealedImageConfig> concealedImageConfigs;
    private ArrayList<LogoConfig> logoConfigs;
    /**
     * Holds StickerConfig entries, the type whose initData parses a JSON array of them.
     */
    private ArrayList<StickerConfig> stickerConfigs;
    private ArrayList<TextConfig> textConfigs;
    private ArrayList<ImageConfig> userImageConfigs;

    public String getBackground() {
        return this.background;
    }

    public ArrayList<ConcealedImageConfig> getConcealedImageConfigs() {
        return this.concealedImageConfigs;
    }

    public ArrayList<LogoConfig> getLogoConfigs() {
        return this.logoConfigs;
    }

    public ArrayList<StickerConfig> getStickerConfigs() {
        return this.stickerConfigs;
    }

    public ArrayList<TextConfig> getTextConfigs() {
        return this.textConfigs;
    }

    public ArrayList<ImageConfig> getUserImageConfigs() {
        return this.userImageConfigs;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setConcealedImageConfigs(ArrayList<ConcealedImageConfig> concealedImageConfigs) {
        this.concealedImageConfigs = concealedImageConfigs;
    }

    public void setLogoConfigs(ArrayList<LogoConfig> logoConfigs) {
        this.logoConfigs = logoConfigs;
    }

    public void setStickerConfigs(ArrayList<StickerConfig> stickerConfigs) {
        this.stickerConfigs = stickerConfigs;
    }

    public void setTextConfigs(ArrayList<TextConfig> textConfigs) {
        this.textConfigs = textConfigs;
    }

    public void setUserImageConfigs(ArrayList<ImageConfig> userImageConfigs) {
        this.userImageConfigs = userImageConfigs;
    }
}
