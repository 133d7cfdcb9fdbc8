/*
 * Builds a tone-curve GPU filter from the curve file stored in assets at the Filter's URL path.
 */
package com.peldelia.chuachua.utils;

import android.content.Context;

import com.peldelia.chuachua.bean.chuachua.Filter;

import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;

public class FilterFactory {
	public static GPUImageFilter createGpuFilter(Context context,Filter filter){
		GPUImageToneCurveFilter gpuFilter = new GPUImageToneCurveFilter();
        try {
			// If the asset cannot be opened, the stack trace is printed and the filter is still
			// returned, without that curve.
			gpuFilter.setFromCurveFileInputStream(context.getResources().getAssets().open(filter.getFilterUrl()));
		} catch (IOException e) {
			e.printStackTrace();
		}
        return gpuFilter;
	}
}
