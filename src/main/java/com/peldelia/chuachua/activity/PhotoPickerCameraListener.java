/*
 * On click, asks the activity's imageCapture helper for a camera intent and starts it for a result
 * with request code 1; an IOException while building the intent is only printed, so that click
 * does nothing.
 */
package com.peldelia.chuachua.activity;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import java.io.IOException;

class PhotoPickerCameraListener implements View.OnClickListener {

	final PhotoPickerActivity activity;
	PhotoPickerCameraListener(PhotoPickerActivity photoPickerActivity) {
		activity = photoPickerActivity;
	}

	@Override
	public void onClick(View view) {
		try {
			Intent cameraIntent = activity.imageCapture.createCaptureIntent();
			// Without a camera app there is no output file and nothing to start.
			if (cameraIntent.hasExtra(MediaStore.EXTRA_OUTPUT)) {
				activity.startActivityForResult(cameraIntent, 1);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
