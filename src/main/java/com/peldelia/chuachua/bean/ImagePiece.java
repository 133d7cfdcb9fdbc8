/*
 * Holds one indexed piece as up to two bitmaps, plus the cache paths they were saved to.
 */
package com.peldelia.chuachua.bean;

import android.content.Context;
import android.graphics.Bitmap;

import com.peldelia.chuachua.utils.image.ImageUtils;

public class ImagePiece {
	public int index = 0;
	public Bitmap backgroundBitmap = null;
	public Bitmap originBitmap = null;
	public String backgroundBitmapPath = null;
	public String originBitmapPath = null;

	public ImagePiece() {
	}

	/**
	 * Saves each non-null bitmap through ImageUtils with this piece's index and records its path.
	 * Returns the background path if there is a background bitmap, else the origin path, and null
	 * when both are null.
	 */
	public String saveBitmap(Context context) {
		String targetPath = null;
		if (backgroundBitmap != null) {
			backgroundBitmapPath = ImageUtils.saveBitmapToCache(backgroundBitmap, index);
			if (originBitmap != null) {
				originBitmapPath = ImageUtils.saveBitmapToCache(originBitmap, index);
			}
			targetPath = backgroundBitmapPath;
		}
		else if (originBitmap != null) {
			originBitmapPath = ImageUtils.saveBitmapToCache(originBitmap, index);
			targetPath = originBitmapPath;
		}

		return targetPath;
	}
}
