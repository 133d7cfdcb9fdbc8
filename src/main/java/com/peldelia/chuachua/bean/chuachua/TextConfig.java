/*
 * Holds the settings for one text item: position, style, title, color, font, size, opacity,
 * rotation and shadow, plus an id. Extending Cacheable lets it sit in the Cacheable lists that the
 * app's adapters show. Every getter returns its field and every setter stores its argument as
 * given, with no range or null check.
 */
package com.peldelia.chuachua.bean.chuachua;

import com.peldelia.chuachua.bean.Cacheable;

public class TextConfig extends Cacheable{

    /**
     * Held by reference: setPosition keeps the caller's object, so later changes to that object
     * show here too.
     */
    private PositionedConfig position;
    private String textStyle;
    private String title;
    private String color;
    private String font;
    private int fontSize;
    private double alpha;
    private double angle;
    private String shadow;

     /**
      * Starts at 0, as fontSize, alpha and angle do, until its setter is called.
      */
     private int id;

    public double getAlpha() {
        return alpha;
    }

    public double getAngle() {
        return angle;
    }

    public String getColor() {
        return color;
    }

    public String getFont() {
        return font;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getId() {
        return id;
    }

    public PositionedConfig getPosition() {
        return position;
    }

    public String getShadow() {
        return shadow;
    }

    public String getTextStyle() {
        return textStyle;
    }

    public String getTitle() {
        return title;
    }

    public void setAlpha(double alpha) {
        this.alpha = alpha;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPosition(PositionedConfig position) {
        this.position = position;
    }

    public void setShadow(String shadow) {
        this.shadow = shadow;
    }

    public void setTextStyle(String textStyle) {
        this.textStyle = textStyle;
    }

    public void setTitle(String title) {
        this.title = title;
    }


}
