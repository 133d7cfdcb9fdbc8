/*
 * Callbacks for taps and long presses on a photo, given its index, state and view; each returns a
 * boolean.
 */
package com.peldelia.chuachua.callback;

import android.view.View;

import com.peldelia.chuachua.bean.Photo;

public interface PhotoActionListener {
	public boolean onPhotoClick(int index, Photo photo, int state, View view);
	
	public boolean onPhotoLongClick(int index, Photo photo, boolean isLongClick, int state, View view);
}
