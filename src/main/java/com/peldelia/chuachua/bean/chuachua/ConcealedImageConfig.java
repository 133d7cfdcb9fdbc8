package com.peldelia.chuachua.bean.chuachua;

import com.peldelia.chuachua.bean.Cacheable;

/**
 * A picture hidden in a template (the red envelope).
 */
public class ConcealedImageConfig extends Cacheable {
    private String url;
    private String icon;
    private String title;
    private String msg;
    private boolean enabled;
    private boolean fromRedEnvelope;
    private PositionedConfig position;

    public void setMsg(String msg) {
        this.msg = msg;
    }
}

