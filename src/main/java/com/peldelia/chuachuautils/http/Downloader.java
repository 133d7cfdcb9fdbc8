/*
 * Downloads a URL into a file through the manager's shared client and reports back through its
 * main-thread posting. The request is enqueued; on response the body is copied in 2048-byte chunks
 * to destFileName inside destFileDir, which is created first if absent. Success posts the file's
 * absolute path as the result; network failures, unsuccessful statuses and I/O errors post an
 * error instead.
 */
package com.peldelia.chuachuautils.http;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Downloader {
    final HttpManager manager;

    public Downloader(HttpManager manager) {
        this.manager = manager;
    }

    /**
     * Delegates with a null tag.
     */
    public void download(final String url, final String destFileDir, final String destFileName, final HttpCallback callback) {
        downloadWithTag(url, destFileDir, destFileName, callback, null);
    }

    public void downloadWithTag(final String url, final String destFileDir, final String destFileName,
                                final HttpCallback callback, final Object tag) {
        // Unlike the requesters, the tag goes to the builder even when it is null.
        final Request request = new Request.Builder().url(url).tag(tag).build();
        manager.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Request request, final IOException e) {
                manager.postFailure(request, e, callback);
            }

            @Override
            public void onResponse(final Response response) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    // Only a successful status is written; any other is reported as an error, as
                    // "code:message", and leaves the destination file untouched.
                    if (!response.isSuccessful()) {
                        manager.postFailure(response.request(), new Exception(response.code() + ":" + response.message()), callback);
                        return;
                    }
                    // If the directory still can't be created, opening the file below throws
                    // FileNotFoundException, an IOException, which the catch reports as a failure.
                    File file = new File(destFileDir);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    File destfile = new File(file, destFileName);
                    fos = new FileOutputStream(destfile);
                    // Copies until read returns -1; each write uses len, so a last chunk of, say,
                    // 500 of 2048 bytes writes only those 500.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    manager.postSuccess(destfile.getAbsolutePath(), callback);
                } catch (final IOException e) {
                    manager.postFailure(response.request(), e, callback);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
    }
}
