package com.peldelia.chuachua.utils;

import android.content.Context;

import com.peldelia.chuachua.bean.chuachua.Filter;

import java.io.IOException;

public class FilterFactory {
	/**
	 * Loads filter data from the asset named by getFilterUrl. An IOException is only logged, and
	 * the object is still returned.
	 */
	public static jp.co.cyberagent.android.gpuimage.e createGpuFilter(Context context,Filter filter){
		jp.co.cyberagent.android.gpuimage.o gpuFilter = new jp.co.cyberagent.android.gpuimage.o();
        try {
			gpuFilter.a(context.getResources().getAssets().open(filter.getFilterUrl()));
		} catch (IOException e) {
			e.printStackTrace();
		}
        return gpuFilter;
	}
}
