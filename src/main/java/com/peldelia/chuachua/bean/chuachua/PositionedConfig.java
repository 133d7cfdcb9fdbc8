package com.peldelia.chuachua.bean.chuachua;

import com.peldelia.chuachua.bean.Cacheable;

/**
 * A rectangle on the template, each value a fraction of the canvas side.
 */
public class PositionedConfig extends Cacheable {
    private double x;
    private double y;
    private double width;
    private double height;

    public double getHeight() {
        return this.height;
    }

    public double getWidth() {
        return this.width;
    }

    public double getX() {
        return this.x;
    }

    public double getY() {
        return this.y;
    }
}
