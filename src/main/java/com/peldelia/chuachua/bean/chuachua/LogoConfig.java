package com.peldelia.chuachua.bean.chuachua;

import com.peldelia.chuachua.bean.Cacheable;

/**
 * The logo drawn on a template.
 */
public class LogoConfig extends Cacheable {
    private String url;
    private PositionedConfig positionedConfig;
    private boolean enabled;

    public PositionedConfig getPositionedConfig() {
        return this.positionedConfig;
    }

    public String getUrl() {
        return this.url;
    }
}
