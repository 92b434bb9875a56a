/*
 * LRU cache of BitmapDrawables keyed by path or name and sized in bitmap bytes, 32 MiB by default.
 * Evicted bitmaps are recycled, so every lookup treats a recycled entry as a miss. get_by_filepath
 * and get_by_filename then reload through ST and cache the result, while get_by_only never loads.
 */
package me.ixnovik.shot.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.LruCache;

public final class DrawableLruCache extends LruCache<String, BitmapDrawable> {

	public DrawableLruCache() {
		super(32 * 1024 * 1024);
	}

	@Override
	protected int sizeOf(String k, BitmapDrawable v) {
		// maxsize is therefore in bytes: a 240x240 ARGB_8888 bitmap costs 240*240*4 = 230,400.
		return v.getBitmap().getByteCount();
	}

	public DrawableLruCache(int maxsize) {
		super(maxsize);
	}

	protected void entryRemoved(boolean evicted, String k,
			BitmapDrawable oldvalue, BitmapDrawable newvalue) {
		super.entryRemoved(evicted, k, oldvalue, newvalue);

		Log.e("DrawableLruCache", "entryRemoved->evicted: " + evicted);
		Bitmap bm = oldvalue.getBitmap();

		// Only evictions, including evictAll, recycle; a replacement by put or an explicit remove
		// leaves the old bitmap as it is.
		if (evicted) {
			if (bm != null && !bm.isRecycled()) {
				bm.recycle();
			}
		}
	}

	public Drawable get_by_filepath(Context ctx, String filepath) {

		BitmapDrawable dw = get(filepath);

		// A recycled entry stays in the map; treating it as missing lets the put below replace it.
		if (dw != null && dw.getBitmap().isRecycled()) {
			dw = null; // clear
		}

		if (dw == null) {
			Bitmap bm = ST.read_bitmap_by_filepath(filepath);
			if (bm != null) {
				dw = new BitmapDrawable(ctx.getResources(), bm);
				put(filepath, dw);
			}
		}

		return dw;
	}

	public Drawable get_by_filename(Context ctx, String filename) {

		BitmapDrawable dw = get(filename);

		if (dw != null && dw.getBitmap().isRecycled()) {
			dw = null; // clear
		}

		if (dw == null) {
			Bitmap bm = ST.read_bitmap_by_filename(ctx, filename);
			if (bm != null) {
				dw = new BitmapDrawable(ctx.getResources(), bm);
				put(filename, dw);
			}
		}

		return dw;
	}

	public Drawable get_by_only(String filepath) {

		BitmapDrawable dw = get(filepath);

		if (dw != null && dw.getBitmap().isRecycled()) {
			dw = null; // clear
		}
		return dw;
	}
}
