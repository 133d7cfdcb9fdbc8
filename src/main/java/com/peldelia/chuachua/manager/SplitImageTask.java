/*
 * Runs PatternSplitter.splitPattern in the background while a progress indicator shows, then
 * either hands the pieces to the owner's callback or shares their image files to WeChat and closes
 * every activity registered in ActivityStack.
 */
package com.peldelia.chuachua.manager;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.peldelia.chuachua.bean.ImagePiece;
import com.peldelia.chuachua.utils.image.ImageUtils;

import java.lang.ref.WeakReference;
import java.util.List;

class SplitImageTask extends AsyncTask<Integer, Integer, Boolean> {
    final PatternSplitter owner;
    private List<ImagePiece> pieces;
    private boolean returnToCaller;
    private WeakReference<Activity> activityRef;

    public SplitImageTask(PatternSplitter owner,
                        Activity activity, boolean returnToCaller) {
        super();
        this.owner=owner;
        this.returnToCaller = returnToCaller;
        activityRef=new WeakReference<>(activity);

    }

    @Override
    protected Boolean doInBackground(Integer... params) {
        return splitPieces(params);

    }

    protected Boolean splitPieces(Integer... params){
        boolean success=false;
        // If startSplit stored no view, nothing is split and the result is false.
        if (owner.patternView!= null) {
            pieces = owner.splitPattern();
            success=true;
        }
        return success;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        deliverResult(success);
    }
    protected void deliverResult(Boolean success) {
        super.onPostExecute(success);
        // Hidden before the failure check, so the indicator closes on both outcomes.
        owner.callback.showProgress(false, "");
        // Without pieces there is nothing to hand on or share.
        if (!success) return;
        int size = pieces.size();

        if (returnToCaller) {
            owner.callback.onPiecesReady(pieces);
        } else {
            String[] imgpath = new String[size];
            for (int i = 0; i < imgpath.length; i++) {
                // The background path wins when it is non-empty; a piece with an empty background
                // path shares its origin file instead.
                imgpath[i]=TextUtils.isEmpty(pieces.get(i).backgroundBitmapPath)?pieces.get(i).originBitmapPath: pieces.get(i).backgroundBitmapPath;
            }
            ImageUtils.shareToWechat(owner.context,imgpath);
           // Closes every activity registered in ActivityStack once the share has been started.
           ActivityStack.getInstance().finishAll();

        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        owner.callback.showProgress(true, "保存图片中....");
    }
}
