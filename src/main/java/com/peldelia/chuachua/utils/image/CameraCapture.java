/*
 * Builds a camera intent that writes its photo into a new file in the shared Pictures directory,
 * and afterwards asks the media scanner to index that file. createCaptureIntent must run before
 * notifyGallery or getPhotoPath, because only createImageFile sets photoPath. The same instance
 * has to be kept across the camera round trip so that the path is still there when the result
 * comes back.
 */
package com.peldelia.chuachua.utils.image;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/***
 * 调起系统照相并保存照片
 */
public class CameraCapture {

    private String photoPath;
    private Context context;

    public CameraCapture(Context context) {
        this.context = context;
    }

    /**
     * Every call creates a distinct file, because createTempFile inserts a unique suffix between
     * the timestamp prefix and .jpg, so two shots in the same second don't collide.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File albumF = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        // If the missing directory cannot be created, an IOException is thrown, and
        // createCaptureIntent passes it on to its caller.
        if (!albumF.exists()) {
            if (!albumF.mkdirs()) {
                throw new IOException();
            }
        }
        File imageF = File.createTempFile(imageFileName, ".jpg", albumF);
        photoPath = imageF.getAbsolutePath();
        return imageF;
    }

    public Intent createCaptureIntent() throws IOException {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;

        // When no app can handle the capture action, the intent is returned without an output
        // extra and photoPath keeps its earlier value.
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            // Create the File where the photo should go
            photoFile = createImageFile();
            // Continue only if the File was successfully created
            if (photoFile != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            }
        }
        return takePictureIntent;
    }

    public void notifyGallery() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(photoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    public String getPhotoPath() {
        return this.photoPath;
    }
}
