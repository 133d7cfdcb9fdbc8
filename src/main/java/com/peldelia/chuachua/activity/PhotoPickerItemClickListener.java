/*
 * When a folder row is tapped, closes the folder popup first, then sets the photo adapter's
 * directory index to the tapped position and tells the adapter its data changed.
 */
package com.peldelia.chuachua.activity;

import android.view.View;
import android.widget.AdapterView;

class PhotoPickerItemClickListener implements AdapterView.OnItemClickListener {

	final PhotoPickerActivity activity;
	PhotoPickerItemClickListener(PhotoPickerActivity photoPickerActivity) {
		activity = photoPickerActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.folderPopup.dismiss();
		activity.photoAdapter.getPhotoAdapter().setDirectoryIndex(position);
		activity.photoAdapter.getPhotoAdapter().notifyDataSetChanged();
	}
}
