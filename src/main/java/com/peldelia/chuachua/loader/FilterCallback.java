package com.peldelia.chuachua.loader;

import com.peldelia.chuachua.view.nine.ImageElementView;

import java.util.HashMap;

/**
 * Receives the slot map after filtering; each view's tag holds its filtered bitmap or null.
 */
public interface FilterCallback {
    void onFiltered(HashMap<Integer,ImageElementView> photoMap);
}
