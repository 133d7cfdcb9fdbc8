// Stand-in for the GPU renderer under Robolectric, which has no OpenGL: GPUImage hands back the
// picture it was given, unfiltered.
package stubs.host;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GPUImage.class)
public class ShadowGPUImage {
	private Bitmap image;

	/**
	 * Skips GPUImage's check, which throws without OpenGL ES 2.0, and builds no renderer.
	 */
	@Implementation
	protected void __constructor__(Context context) {
	}

	@Implementation
	protected void setImage(Bitmap bitmap) {
		image = bitmap;
	}

	@Implementation
	protected void setFilter(GPUImageFilter filter) {
	}

	@Implementation
	protected void deleteImage() {
		image = null;
	}

	@Implementation
	protected Bitmap getBitmapWithFilterApplied() {
		return image.copy(image.getConfig(), true);
	}
}
