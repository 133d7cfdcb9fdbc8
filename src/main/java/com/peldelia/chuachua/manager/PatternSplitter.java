/*
 * Cuts a PatternView's rendered template into a 3 by 3 grid of pieces. startSplit stores the view
 * and starts SplitImageTask, which calls splitPattern off the main thread and then reports through
 * the PieceCallback given at construction.
 */
package com.peldelia.chuachua.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.peldelia.chuachua.bean.ImagePiece;
import com.peldelia.chuachua.utils.image.ImageUtils;
import com.peldelia.chuachua.view.nine.PatternView;

import java.util.List;

public class PatternSplitter {
    PatternView patternView;
    Context context;
    PieceCallback callback;
    private String imagePath;
    public PatternSplitter(Context context,PieceCallback callback){
        this.context=context;
        this.callback=callback;
    }
    public List<ImagePiece> splitPattern() {
        Bitmap combinedBmp= patternView.renderTemplate();
        List<ImagePiece> pieces = ImageUtils.splitImage(context,combinedBmp, 3, 3);
        // The whole picture is kept beside its nine pieces, for the shares that send one image.
        imagePath = ImageUtils.saveBitmapToCache(combinedBmp, pieces.size());
        // Recycled only after the split and the save have both read the bitmap.
        combinedBmp.recycle();
        return pieces;
    }
    public String getImagePath() {
        return imagePath;
    }

    /**
     * The view must be stored before the task starts, since splitPattern reads it; isPreview
     * becomes the task's returnToCaller flag.
     */
    public void startSplit(final Activity activity, boolean isPreview, PatternView patternView){
        this.patternView=patternView;
        new SplitImageTask(this,activity,isPreview).execute();
    }
}
