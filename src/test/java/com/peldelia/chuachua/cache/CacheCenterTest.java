package com.peldelia.chuachua.cache;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.peldelia.chuachua.bean.chuachua.Template;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CacheCenterTest {

    @Test
    public void savedObjectIsReadBackFromItsFile() {
        String dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tpl").getPath();
        Template template = new Gson().fromJson("{\"tplId\":12,\"name\":\"a\",\"config\":{\"background\":\"bg.png\","
                + "\"userImageConfigs\":[{\"id\":1,\"position\":{\"x\":0.5}}]}}", Template.class);
        CacheCenter.saveToMemoryAndFile(dir, "TEMPLATE12", template, 1000L);

        Template read = (Template) CacheCenter.loadFromFile(dir, "TEMPLATE12");
        assertEquals(12, read.getTplId());
        assertEquals("bg.png", read.getConfig().getBackground());
        assertEquals(0.5, read.getConfig().getUserImageConfigs().get(0).getPosition().getX(), 0);
        assertEquals(1000L, read.getExpireDate());
    }
}
