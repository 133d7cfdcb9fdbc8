/*
 * Task that reads one sticker category's JSON description from the app assets, parses it into
 * StickerConfig entries, and passes them to the callback.
 */
package com.peldelia.chuachua.loader;

import android.content.Context;

import com.peldelia.chuachua.bean.chuachua.StickerCategory;
import com.peldelia.chuachua.bean.chuachua.StickerConfig;
import com.peldelia.chuachua.utils.AssetLoader;
import com.peldelia.chuachuautils.executor.TaskRunnable;

import java.util.ArrayList;

public class StickerLoadTask extends TaskRunnable {

    private Context context;

    private StickerCategory category;

    private StickerCallback callback;

    public StickerLoadTask(Context context, StickerCategory category, StickerCallback callback) {
        this.context = context;
        this.category = category;
        this.callback = callback;
    }

    @Override
    public void run() {
        // For example, sticker id 3 reads "resource/sticker/Sticker3.json".
        String assetPath = "resource/sticker/Sticker" + category.getStickerId() + ".json";
        String json = AssetLoader.readAssetText(context, assetPath);
        ArrayList<StickerConfig> stickers = StickerConfig.initData(json);
        if (callback != null) {
            // Unlike the image tasks, the callback is called directly on the thread running the
            // task, not posted to the main looper.
            callback.onLoaded(stickers);
        }
    }
}
