/*
 * Click handler for the save popup. It closes the popup, then downloads the bean's large photo
 * into the public Pictures directory, using the URL's last path segment as the file name. The
 * download callback shows a no-network toast on error. On success it hands the saved file to the
 * media scanner and shows a toast saying the picture was saved to the album.
 */
package com.peldelia.chuachua.activity;

import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.peldelia.chuachua.R;
import com.peldelia.chuachua.bean.Java500PXBean;
import com.peldelia.chuachua.utils.image.MediaScanListener;
import com.peldelia.chuachuautils.http.HttpCallback;
import com.peldelia.chuachuautils.http.HttpManager;
import com.squareup.okhttp.Request;

/**
 * The save popup's button: the large picture is downloaded into the gallery's Pictures folder and
 * handed to the media scanner.
 */
class SearchSaveLocalListener implements View.OnClickListener {
    private final SearchActivity activity;
    private final PopupWindow popupWindow;
    private final Java500PXBean bean;

    SearchSaveLocalListener(SearchActivity activity, PopupWindow popupWindow, Java500PXBean bean) {
        this.activity = activity;
        this.popupWindow = popupWindow;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        String url = bean.getphotoLarge();
        String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        // The file name is the URL's last path segment; for example, a URL ending in
        // /photos/abc.jpg saves as abc.jpg.
        HttpManager.download().download(url, dir, Uri.parse(url).getLastPathSegment(), new HttpCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(activity, R.string.txt_no_net, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String path) {
                // The path the download reports is scanned, so the saved file shows up in the
                // gallery.
                new MediaScanListener(0).scanFile(activity, path);
                Toast.makeText(activity, "图片已保存到相册", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
