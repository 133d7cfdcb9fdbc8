/*
 * Callback that receives the Photo that was selected.
 */
package com.peldelia.chuachua.callback;

import com.peldelia.chuachua.bean.Photo;

public interface PhotoSelectListener {
	public void onPhotoSelected(Photo photo);
}
