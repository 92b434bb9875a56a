package me.ixnovik.shot.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.widget.ImageView;
import android.view.View;

import java.io.InputStream;

import me.ixnovik.shot.ShotLog;

import org.apache.http.HttpEntity;

/**
 * Downloads an image, keeps it as thumb/<md5 of url>.jpeg and in the activity's drawable cache
 * under that name, then shows it on the view if the view still belongs to the same session.
 */
final class ImageAnalyser implements HttpAnalyser, Runnable {
	private final ShotActivity ctx;
	private final ImageUpdater up;
	private final int session;
	private final View view;
	private final String url;
	private BitmapDrawable drawable;
	private final ShotLog log = new ShotLog(ImageAnalyser.class);

	ImageAnalyser(ShotActivity ctx, ImageUpdater up, int session, View view,
			String url) {
		this.ctx = ctx;
		this.up = up;
		this.session = session;
		this.view = view;
		this.url = url;
	}

	@Override
	public String getHref() {
		return url;
	}

	@Override
	public void onWorkFailure(int code) {
		// The view keeps what it shows; a later bind of the item asks again.
		log.w("image failed: " + code + ", " + url);
	}

	@Override
	public void parsebytes(HttpEntity entity) {
		try {
			InputStream in = entity.getContent();
			Bitmap bm = BitmapFactory.decodeStream(in);
			ST.close(in);
			if (bm == null)
				return;
			// The clip keeps the view's aspect, cut from the middle of the image.
			int w = view.getWidth(), h = view.getHeight();
			if (up.isClipEnabled() && w > 0 && h > 0) {
				float s = Math.min(bm.getWidth() / (float) w, bm.getHeight() / (float) h);
				bm = ThumbnailUtils.extractThumbnail(bm, Math.round(w * s),
						Math.round(h * s), ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			}
			String name = ST.to_md5(url);
			ST.save_bitmap(ctx, bm, name);
			drawable = new BitmapDrawable(ctx.getResources(), bm);
			ctx.put_drawable(name, drawable);
			ctx.runOnUiThread(this);
		} catch (Exception e) {
			e.printStackTrace();
			onWorkFailure(-1);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void run() {
		if (up.isValidSession(session)) {
			if (view instanceof ImageView)
				((ImageView) view).setImageDrawable(drawable);
			else
				view.setBackgroundDrawable(drawable);
		}
	}
}
