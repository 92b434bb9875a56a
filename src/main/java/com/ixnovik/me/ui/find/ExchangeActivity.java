/*
 * Shows a grid of exchange videos loaded from the bound service and opens the comment screen for a
 * tapped item. Once the service is bound, a find_exchange request is sent; the success callback
 * parses the JSON "videoList" on the UI thread into VideoInfo items for the adapter. Each
 * thumbnail is looked up first in an in-memory LRU cache, then in a file at the ImageUtil path,
 * then downloaded on an eight-thread pool. A download writes the bitmap to disk as PNG and posts
 * it to its view holder only if that holder still shows the same URL. The futures map is guarded
 * by its own monitor and keeps at most one live download per URL.
 */
package com.ixnovik.me.ui.find;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnovik.me.ActionBarActivity;
import com.ixnovik.me.BridgeActivity;
import com.ixnovik.me.CommentActivity;
import com.ixnovik.me.R;
import com.ixnovik.me.ServiceCallback;
import com.ixnovik.me.SimpleCallback;
import com.ixnovik.me.api.Cmd;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.util.download.ImageUtil;
import com.ixnovik.me.view.MonoRelaytiveLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ExchangeActivity extends ActionBarActivity
{
	private VideoAdapter adapter;
	private ImageCache imageCache;

	@Override
	protected int getLayoutId()
	{
		return R.layout.find_exchange;
	}

	@Override
	protected ServiceCallback getServiceCallback()
	{
		return new SimpleCallbackImpl(this);
	}

	@Override
	protected void onServiceBinded()
	{
		// The reply arrives in SimpleCallbackImpl, which fills the grid.
		getServiceHelper().findExchange(0);
	}

	@Override
	public void onActionOverflowClick(ViewGroup actionOverflow)
	{
		// Refreshes only when the first overflow child is an ImageView. Downloads are cancelled
		// and cached bitmaps dropped before the adapter is cleared, so results for old URLs find
		// no future and are not delivered.
		if (((actionOverflow.getChildAt(0)) instanceof ImageView))
		{
			addOverflowProgress();
			imageCache.cancel();
			adapter.clear();
			getServiceHelper().findExchange(0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setActionTitle(R.string.exchange);
		addOverflowProgress();
		imageCache = new ImageCache();

		adapter = new VideoAdapter(getApplicationContext());

		GridView view = (GridView) findViewById(R.id.grid_view);
		// A transparent selector removes the item press highlight.
		view.setSelector(new ColorDrawable(0));
		view.setAdapter(adapter);
		view.setOnItemClickListener(adapter);
		bindService();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// shutdownNow interrupts running downloads, and evictAll recycles every cached bitmap
		// through entryRemoved.
		imageCache.free();
	}

	private void onVideoInfoLoaded()
	{
		addOverflowImage(R.drawable.nav_refresh_btn);
	}

	private void parse(String json) throws JSONException
	{
		// Called before parsing, so the refresh icon comes back even when the JSON is malformed
		// and parse throws.
		onVideoInfoLoaded();
		JSONObject object = new JSONObject(json);
		JSONArray array = object.getJSONArray("videoList");
		ArrayList<VideoInfo> infos = new ArrayList<VideoInfo>(array.length());
		for (int i = 0; i < array.length(); i++)
		{
			infos.add(new VideoInfo(array.optJSONObject(i), 240));
		}
		// Items are appended; the refresh path clears the adapter before it requests again.
		adapter.addAll(infos);
		adapter.notifyDataSetChanged();
	}

	private class VideoAdapter extends ArrayAdapter<VideoInfo> implements
			AdapterView.OnItemClickListener
	{

		final LayoutInflater inflater;
		/**
		 * Positions drawn since the last data change; a position's first draw plays the zoom
		 * animation.
		 */
		Map<Integer, Boolean> loadMap;

		VideoAdapter(Context context)
		{
			super(context, 0);
			inflater = getLayoutInflater();
			loadMap = new HashMap<Integer, Boolean>();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup group)
		{
			ViewHolder viewHolder = null;
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.video_grid_item, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.update(getItem(position), position);
			if (!loadMap.containsKey(position))
			{
				convertView.startAnimation(AnimationUtils.loadAnimation(
						ExchangeActivity.this, R.anim.grid_zoom041));
			}
			loadMap.put(position, true);
			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{
			Intent intent = new Intent(getApplicationContext(),
					CommentActivity.class);
			// The tapped item's uvid travels under the extra key "101".
			intent.putExtra("101", getItem(position).uvid);
			sA(intent);
		}

		@Override
		public void notifyDataSetChanged()
		{
			super.notifyDataSetChanged();
			// Clearing the map after the change makes every visible item animate again on the next
			// layout.
			loadMap.clear();
		}
	}

	private class HttpNetwork implements Runnable
	{
		private String url;
		private ViewHolder vh;
		private static final int CONNECTION_TIMEOUT = 10 * 1000;
		private static final int SOCKET_TIMEOUT = 30 * 1000;

		HttpNetwork(String url, ViewHolder vh)
		{
			this.url = url;
			this.vh = vh;
		}

		@Override
		public void run()
		{
			Future<String> f = imageCache.query(url);
			// Skips the download when the future registered for this URL is already cancelled.
			if (f != null && f.isCancelled())
			{
				log.w("task is cancelled");
				url = null;
				vh = null;
				return;
			}
			HttpClient httpClient = getHttpClient();
			try
			{
				HttpUriRequest request = new HttpGet(new URI(url));
				HttpResponse httpRespone = httpClient.execute(request);
				final int code = httpRespone.getStatusLine().getStatusCode();
				log.v("response code: " + code);
				if (isOK(code))
				{
					final InputStream input = httpRespone.getEntity()
							.getContent();
					Bitmap bitmap = BitmapFactory.decodeStream(input);
					// The result is delivered before the disk write so the view need not wait for
					// it; an undecodable body yields a null bitmap, which is reported as a failure
					// and not saved.
					imageCache.onResult(bitmap != null, url, vh, bitmap);
					if (bitmap == null)
						return;
					File cache = new File(ImageUtil.getFilepathBy(url));
					OutputStream out = new FileOutputStream(cache);
					// PNG is lossless, so the quality value of 100 has no effect.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.flush();
					out.close();
				} else
				{
					// For a non-2xx status the body is read whole, logged, and reported as a
					// failure.
					byte[] bb = EntityUtils.toByteArray(httpRespone.getEntity());
					log.v("error: " + new String(bb));
					imageCache.onResult(false, url, vh, null);
				}
			} catch (URISyntaxException e)
			{
				e.printStackTrace();
				imageCache.onResult(false, url, vh, null);
			} catch (ClientProtocolException e)
			{
				e.printStackTrace();
				imageCache.onResult(false, url, vh, null);
			} catch (IOException e)
			{
				e.printStackTrace();
				imageCache.onResult(false, url, vh, null);
			} finally
			{
				// Each download builds its own client, and this shuts that client down on every
				// exit path.
				if (httpClient != null)
					httpClient.getConnectionManager().shutdown();
				url = null;
				vh = null;
			}
		}

		private DefaultHttpClient getHttpClient()
		{
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIMEOUT);
			HttpConnectionParams
					.setConnectionTimeout(httpParams, CONNECTION_TIMEOUT);
			return new DefaultHttpClient(httpParams);
		}

		private boolean isOK(int code)
		{
			// Only 2xx counts as success: 204 passes, 304 does not.
			return code > 199 && code < 300;
		}
	}

	private class ViewHolder
	{

		private ImageView thumb;
		private TextView title;
		private MonoRelaytiveLayout mr_parent;
		/**
		 * The URL this holder currently shows; a late download for a holder that has since been
		 * rebound to another URL is dropped.
		 */
		private String url;

		ViewHolder(View view)
		{
			thumb = (ImageView) view.findViewById(R.id.iv_pic);
			title = (TextView) view.findViewById(R.id.tv_title);
			mr_parent = (MonoRelaytiveLayout) view.findViewById(R.id.mr_parent);
		}

		void update(VideoInfo videoInfo, int position)
		{
			title.setText(videoInfo.title);
			url = videoInfo.preview;
			imageCache.read2image(thumb, videoInfo.preview, this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			// Position 4 gets left 0, right 3dp and top 6dp; position 5 gets left 3dp, right 0 and
			// top 6dp.
			if (position % 2 == 0)
			{
				lp.leftMargin = 0;
				lp.rightMargin = Util.dip2px(ExchangeActivity.this, 3f);
				lp.topMargin = Util.dip2px(ExchangeActivity.this, 6f);
			} else
			{
				lp.rightMargin = 0;
				lp.leftMargin = Util.dip2px(ExchangeActivity.this, 3f);
				lp.topMargin = Util.dip2px(ExchangeActivity.this, 6f);
			}
			mr_parent.setLayoutParams(lp);
		}

		void onResult(boolean success, Bitmap bitmap)
		{
			// On failure the image is left as read2image set it, which is null when neither the
			// cache nor the disk had it.
			if (success)
				thumb.setImageBitmap(bitmap);
		}
	}

	private class ImageCache
	{
		private final ExecutorService executor;
		private final ImageLruCache cache;
		/**
		 * Maps each URL to its pending download; every access synchronizes on this map.
		 */
		private final HashMap<String, Future<String>> futures;

		ImageCache()
		{
			// ImageLruCache.sizeOf measures bitmaps in bytes, so the limit is 16 * 1024 * 1024
			// bytes.
			executor = Executors.newFixedThreadPool(8);
			cache = new ImageLruCache(16 * 1024 * 1024);
			futures = new HashMap<String, Future<String>>();
		}

		Future<String> query(String url)
		{
			synchronized (futures)
			{
				return futures.get(url);
			}
		}

		void free()
		{
			executor.shutdownNow();
			cache.evictAll();
		}

		void cancel()
		{
			synchronized (futures)
			{
				// evictAll recycles bitmaps, and cancel(true) interrupts tasks that are already
				// running.
				cache.evictAll();
				Collection<Future<String>> values = futures.values();
				for (Future<String> f : values)
				{
					f.cancel(true);
				}
				futures.clear();
			}
		}

		void read2image(ImageView iv, String url, ViewHolder vh)
		{
			Bitmap bitmap = cache.get(url);
			if (bitmap == null)
			{
				try
				{
					File imageFile = new File(ImageUtil.getFilepathBy(url));
					if (imageFile.exists() && imageFile.isFile())
					{
						bitmap = BitmapFactory.decodeFile(imageFile
								.getAbsolutePath());
					}
					// Set even when null, so a reused view does not keep its previous thumbnail
					// while the download runs.
					iv.setImageBitmap(bitmap);
					if (bitmap == null)
					{
						synchronized (futures)
						{
							Future<?> f = futures.get(url);
							// A new task starts only when none is pending for the URL or the
							// previous one was cancelled, so repeated binds share one download.
							if (f == null || f.isCancelled())
							{
								futures.put(url,
										executor.submit(new HttpNetwork(url, vh),
											url));
							}
						}
					} else
					{
						cache.put(url, bitmap);
					}
				} catch (OutOfMemoryError e)
				{
					e.printStackTrace();
					iv.setImageBitmap(null);
				}
			} else
			{
				iv.setImageBitmap(bitmap);
			}
		}

		void onResult(boolean success, String url, final ViewHolder vh,
				final Bitmap bitmap)
		{
			synchronized (futures)
			{
				if (success)
					cache.put(url, bitmap);
				// Removing the future lets a later read2image start a fresh download for this URL.
				Future<String> f = futures.remove(url);
				if (f != null)
				{
					// A future that is missing because cancel() cleared the map, or one that was
					// cancelled, means no UI delivery.
					if (!f.isCancelled())
					{
						final boolean suc = success;
						final String u = url;
						ExchangeActivity.this.runOnUiThread(new Runnable()
						{
							public void run()
							{
								// Rechecked on the UI thread because the holder may have been
								// rebound after the download finished.
								if (u.equals(vh.url))
									vh.onResult(suc, bitmap);
							}
						});
					}
				}
			}
		}
	}

	private class ImageLruCache extends LruCache<String, Bitmap>
	{

		ImageLruCache(int maxSize)
		{
			super(maxSize);
		}

		@Override
		protected int sizeOf(String key, Bitmap value)
		{
			// Size in bytes: a 200x100 ARGB_8888 bitmap has 800 row bytes, giving 80000, which is
			// counted against the 16 MB limit.
			return value.getRowBytes() * value.getHeight();
		}

		@Override
		protected void entryRemoved(boolean evicted, String key,
				Bitmap oldValue, Bitmap newValue)
		{
			super.entryRemoved(evicted, key, oldValue, newValue);
			log.v("entryRemoved->evicted: " + evicted);
			// Recycles only on eviction, including evictAll; a bitmap replaced by put or removed
			// explicitly is not recycled here.
			if (evicted && !oldValue.isRecycled())
				oldValue.recycle();
		}

	}

	private class SimpleCallbackImpl extends SimpleCallback
	{
		SimpleCallbackImpl(BridgeActivity activity)
		{
			super(activity);
		}

		@Override
		public void onCallBackSucc(int cmd, int rid, final String json)
		{
			// Only find_exchange is handled. parse touches the adapter and the overflow view, so it
			// runs on the UI thread.
			if (cmd == Cmd.find_exchange)
			{
				ExchangeActivity.this.runOnUiThread(new Runnable()
				{
					public void run()
					{
						try
						{
							parse(json);
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				});
			}
		}

		@Override
		public void onCallBackFail(int cmd, int rid, String json)
		{
			// On failure only the refresh icon is restored, and the grid stays as it was.
			if (cmd == Cmd.find_exchange)
			{
				ExchangeActivity.this.runOnUiThread(new Runnable()
				{
					public void run()
					{
						onVideoInfoLoaded();
					}
				});
			}
		}
	}
}
