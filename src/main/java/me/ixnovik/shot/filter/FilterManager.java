/*
 * Maps a FilterType to a new camera IFilter. Normal gives CameraFilter, Beauty gives
 * CameraFilterBeautyDeep, and any other value falls back to CameraFilter. Each call builds a fresh
 * instance from the given Context.
 */
package me.ixnovik.shot.filter;

import android.content.Context;

public class FilterManager {

	private static int[] mCurveArrays = {};
	private static int mCurveIndex = 0;

	private FilterManager() {
	};

	public static IFilter getCameraFilter(FilterType filterType, Context ctx) {
		IFilter filtr;
		switch (filterType) {
		case Normal:
			filtr = new CameraFilter(ctx);
			break;
		case Beauty:
			filtr = new CameraFilterBeautyDeep(ctx);
			break;

		default:
			filtr = new CameraFilter(ctx);
			break;
		}
		return filtr;
	}

	/**
	 * 滤镜类型枚举
	 *
	 */
	public enum FilterType {
		/**
		 * 默认的，不加滤镜处理效果
		 */
		Normal,
		/**
		 * 美颜效果， {@link CameraFilterBeautyDeep}
		 */
		Beauty
	}

}
