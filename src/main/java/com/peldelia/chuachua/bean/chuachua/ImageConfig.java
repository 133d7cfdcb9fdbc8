package com.peldelia.chuachua.bean.chuachua;

import com.peldelia.chuachua.bean.Cacheable;

/**
 * A photo slot of a template.
 */
public class ImageConfig extends Cacheable {
    private int id;
    private PositionedConfig position;

    public int getId() {
        return this.id;
    }

    public PositionedConfig getPosition() {
        return this.position;
    }
}
