/*
 * Loads remote and local images into views through the Universal Image Loader singleton, and
 * manages the app's folders on external storage. The static init must run once before any instance
 * method loads an image, because it configures the singleton and roots its disk cache at
 * getDirectory(). Each instance builds three display option sets in its constructor, and each
 * display method uses one of them. The net methods append processing query strings to URLs, and
 * the getFilepath*By methods append the same strings so their cache keys match an image already
 * shown. Video files live in a separate folder: getFilePath names them, getfilePath finds them and
 * refreshes their timestamps, and cleanCache deletes those left untouched for five days.
 */
package com.ixnovik.me.util.download;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.ixnovik.me.R;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class ImageUtil {
	public static String head = "Ixnovik_";
	public static String sroot = "/Ixnovik";
	/**
	 * These directory strings are relative; getDirectory, getfilePath, getAbsolutePath and
	 * cleanCache put getSDPath() in front of them.
	 */
	public static String projectDir = sroot;

	/**
	 * cacheDir ends in "/" and the subfolders start with "/", so downloadDir is
	 * "/Ixnovik/Cache//DownLoad/Image/". java.io.File collapses the double slash.
	 */
	public static String cacheDir = projectDir + "/Cache/";

	public static String downloadDir = cacheDir + "/DownLoad/Image/";
	public static String uploadDir = cacheDir + "/UpLoad/Image/";
	/**
	 * Folder shared by getfilePath, getAbsolutePath and cleanCache, so a file found by one is the
	 * file the others see.
	 */
	public static String downVedioDir = cacheDir + "/DownLoad/Video/";

	public static String backDir = projectDir + "/back/";

	Context context;
	ImageLoader imageLoader;
	/**
	 * The three option sets are built once per instance and reused by every display call; each
	 * caches in memory and on disk.
	 */
	DisplayImageOptions options_default;
	DisplayImageOptions options_bg;
	DisplayImageOptions options_round;

	/**
	 * Needs init to have configured the singleton before displayImage or loadImage is called on
	 * it. With resetViewBeforeLoading(false), a reused view keeps its old image until the new one
	 * arrives. options_round draws through CircleBitmapDisplayer.
	 */
	public ImageUtil(Context mContext) {
		this.context = mContext;
		imageLoader = ImageLoader.getInstance();
		options_default = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.image_default)
				.showImageForEmptyUri(R.color.image_default)
				.showImageOnFail(R.color.image_default).cacheInMemory(true)
				.cacheOnDisk(true).resetViewBeforeLoading(false)
				.build();
		options_bg = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.me_pic_bg_1)
				.showImageForEmptyUri(R.drawable.me_pic_bg_1)
				.showImageOnFail(R.drawable.me_pic_bg_1).cacheInMemory(true)
				.cacheOnDisk(true).resetViewBeforeLoading(false)
				.build();

		options_round = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_round_bg_1)
				.showImageForEmptyUri(R.drawable.image_round_bg_1)
				.showImageOnFail(R.drawable.image_round_bg_1).cacheInMemory(true)
				.cacheOnDisk(true).displayer(new CircleBitmapDisplayer())
				.resetViewBeforeLoading(false)
				.build();
	}

	/**
	 * Returns false for any context, so callers that test it go on to load the image.
	 */
	public static boolean loadImage(Context context) {
		return false;
	}

	// drawable转换成bitmap
	public  static Bitmap drawabletoBitmap(Drawable drawable){
	  // 取 drawable 的长宽
	  int w = drawable.getIntrinsicWidth();
	  // Drawables with no intrinsic size, such as a ColorDrawable that reports -1, make
	  // createBitmap throw, so callers must pass drawables with a real size.
	  int h = drawable.getIntrinsicHeight();
	  // 取 drawable 的颜色格式
	  Bitmap.Config config =drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
	  // 建立对应 bitmap
	  Bitmap bitmap = Bitmap.createBitmap(w, h, config);
	  // 建立对应 bitmap 的画布
	  android.graphics.Canvas canvas = new android.graphics.Canvas (bitmap);
	  // draw() paints into the drawable's bounds, so they are set to the whole bitmap first;
	  // otherwise it would draw into whatever bounds it already had.
	  drawable.setBounds(0, 0, w, h);
	  // 把 drawable 内容画到画布中
	  drawable.draw(canvas);
	  return bitmap;
	}
	
	
	//得到drawable
	  public static Drawable getDrawableFromLocal(String fileName) {
	      Drawable bm = null;
	      // Returns null when the file is missing, and also when createFromPath cannot decode it.
	      File file = new File(fileName);
	      if (file.exists()) {
	          bm = Drawable.createFromPath(fileName);
	      }
	      return bm;
	  }
	  
	  public static Bitmap getImageThumbnail(String path) {
		    BitmapFactory.Options opts = new BitmapFactory.Options();
		    // Decodes at 1/8 of each side, 1/64 of the pixels: a 4000x3000 photo becomes 500x375.
		    // Returns null if the file cannot be decoded.
		    opts.inSampleSize = 8;
		    return BitmapFactory.decodeFile(path, opts);
		  }
	  
	  // 从图片中间截取正方形并画成圆形
	  public static Bitmap toRoundCorner(Context _context, Bitmap bitmap) {  
	        int width = bitmap.getWidth();  
	        int height = bitmap.getHeight(); 
	        final float roundPx;
	        final RectF rectf;
	        final int src_left;
	        final int src_top;
	        final int src_right;
	        final int src_bottom;
	        // Crops the centered square whose side is the shorter edge. For 300x500: radius 150,
	        // source rect (0,100,300,400), output 300x300. For 500x300: source rect
	        // (100,0,400,300).
	        if(width <= height){
	        	  // Integer division happens before the float conversion, so an odd side of 301
	        	  // gives a radius of 150.
	        	  roundPx = width / 2;
	        	  src_left = 0;
	  		      src_top = (height - width)/2;
	  		      src_right = width;
	  		      src_bottom = src_top + width;
	  		      rectf = new RectF(0, 0, width, width);
	        }else{
	        	roundPx = height / 2;
	        	src_left  = (width - height)/2;
		  		src_top = 0;
		  		src_right = width - src_left;
		  		src_bottom = height;
	        	rectf = new RectF(0, 0, height, height);
	        }
	        Bitmap output = Bitmap.createBitmap((int) rectf.width(), (int) rectf.height(), Bitmap.Config.ARGB_8888);
	        
	        Canvas canvas = new Canvas(output);  
	        
	        final int color = 0xff424242;  
	        final Paint paint = new Paint();  
	        final Rect src = new Rect(src_left, src_top, src_right, src_bottom); 


	        final Rect dst_rect = new Rect((int) rectf.left, (int) rectf.top,  
	                (int) rectf.right, (int) rectf.bottom);  
	        paint.setAntiAlias(true);  
	        // Clears the output to transparent so everything outside the circle stays see-through.
	        canvas.drawARGB(0, 0, 0, 0);  
	        paint.setColor(color);  
	        // A rounded rect whose corner radius is half its side is a circle; only its alpha
	        // matters as the mask, so the grey color never shows.
	        canvas.drawRoundRect(rectf, roundPx, roundPx, paint);  
	        // SRC_IN keeps the bitmap's pixels only where the circle was drawn, cutting the photo
	        // to a round shape.
	        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  
	        canvas.drawBitmap(bitmap, src, dst_rect, paint);  
	        return output;  
	    }  
	  
	/**
	 * Returns "" for a blank path or when external storage is not mounted. Type 3 returns the path
	 * unchanged. Otherwise it returns the cached video file for the URL, or "" if there is none.
	 */
	public static String getfilePath(String path,int type) {
		String paths = "";
		if (StringUtils.isBlank(path)) {
			return paths;
		}
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			if (type == 3) {
				return path;
			}
			File SDCardRoot = new File(getSDPath(), downVedioDir);
			if (!SDCardRoot.exists()) {
				SDCardRoot.mkdir();
			}
			File file = new File(SDCardRoot, getFilePath(path));
			if (file.exists()) {
				// A zero-length file is deleted and reported as absent. A found file gets its
				// timestamp set to now, so cleanCache keeps it for five more days.
				if (file.length() > 0) {
					paths = file.getAbsolutePath();
					file.setLastModified(System.currentTimeMillis());
				} else {
					file.delete();
				}
			}
		}
		return paths;
	}

	/**
	 * Same location as getfilePath but with no existence check, giving the path where a video for
	 * this URL is stored.
	 */
	public static String getAbsolutePath(String path) {
		String paths = "";
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			File SDCardRoot = new File(getSDPath(), downVedioDir);
			if (!SDCardRoot.exists()) {
				SDCardRoot.mkdir();
			}
			File file = new File(SDCardRoot, getFilePath(path));
			paths = file.getAbsolutePath();
		}
		return paths;
	}
	/** 编码*/
	public static String getFilePath(String httppath) {
		String path = "";
		// Null or empty input gives "".
		if(httppath == null || httppath.length()<1){
			return path;
		}
		String[] spicl = httppath.split("/");
		path = spicl[spicl.length - 1];
		String regEx = "[`~!@#$%^&*()+=|{}':;',//[//].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";  
        Pattern p = Pattern.compile(regEx);  
        Matcher m = p.matcher(path);// 可以装载字符序列  
        // Each punctuation character in the class, '.' included, becomes 'a': "clip.mp4" turns
        // into "clipamp4", and ".wb" is then appended.
        path = m.replaceAll("a").trim();// 替换上面的非法字符
		path = path + ".wb";
		return path;
	}

	/**
	 * 得到图片的路径
	 */
	public static String getFilepathBy(String path) {
		// Appends the same suffix as getNetPic, so the disk-cache key matches the URL that was
		// shown. The returned path names that cache file, which exists only once the image has
		// been downloaded with that exact URL.
		if (path.indexOf("vframe") == -1) {
			path = path + "?imageMogr2/auto-orient/quality/75";
		}
		DiskCache disk = ImageLoader.getInstance().getDiskCache();
		return disk.get(path).getAbsolutePath();
	}

	/**
	 * 得到圆角图片的路径
	 */
	public static String getFilepathRoundBy(String path) {
		// Suffix matches getNetPicRound, which appends it with no vframe check.
		path = path + "?imageView/2/w/100/h/100/q/100";
		DiskCache disk = ImageLoader.getInstance().getDiskCache();
		return disk.get(path).getAbsolutePath();
	}
	/**
	 * 得到模糊图片的路径
	 */
	public static String getFilepathBlurBy(String path) {
		// Suffix matches getNetPicBlur, so the blurred copy's cache file is found.
		if (path.indexOf("vframe") == -1) {
			path = path + "?imageMogr2/auto-orient/quality/75/blur/25x10";
		}
		DiskCache disk = ImageLoader.getInstance().getDiskCache();
		return disk.get(path).getAbsolutePath();
	}
	
	/**
	 * 创建目录
	 */
	public static String getDirectory() {
		// When storage is not mounted, getSDPath() is "" and DIR becomes "/Ixnovik/Cache/" from
		// the filesystem root.
		String DIR = getSDPath() + cacheDir;
		File f = new File(DIR);
		boolean rs = false;
		if (!f.exists()) {
			rs = f.mkdir();
		}
		// rs stays false when the folder already exists, and mkdirs then does nothing. If mkdir
		// failed because a parent was missing, mkdirs creates the whole chain.
		if (!rs)
			f.mkdirs();
		return DIR;
	}
	
	/**
	 * 得到SD卡目录
	 * 
	 * @return
	 */
	public static String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
		}
		return sdDir != null ? sdDir.toString() : "";
	}

	/**
	 * Must run once, before any ImageUtil is constructed and used, because every load goes through
	 * the singleton it configures.
	 */
	public static void init(Context context) {
		// 定义缓存图片大小
		int cpuNums = Runtime.getRuntime().availableProcessors();
		final int memClass = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE))
				.getMemoryClass();

		// Memory cache gets half the app's memory class: memClass 64 gives 32 MB, 33,554,432
		// bytes. Images held in memory are limited to 480x800. One thread per CPU, with LIFO
		// order, loads the most recently requested images first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).memoryCacheExtraOptions(480, 800)
				.threadPoolSize(cpuNums)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				.memoryCacheSize(1024 * 1024 * memClass / 2)
				.diskCacheSize(50 * 1024 * 1024)
				// 50 Mb
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCache(new UnlimitedDiskCache(new File(getDirectory())))
				.imageDownloader(
						new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout
																				// (5
																				// s),
																				// readTimeout
																				// (30
																				// s)
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}
	// 删除五天前的视频缓存
	public static void cleanCache() {
		// Runs off the calling thread. A missing folder is created and nothing is deleted.
		new Thread() {
			@Override
			public void run() {
				File SDCardRoot = new File(getSDPath(), downVedioDir);
				if (!SDCardRoot.exists()) {
					SDCardRoot.mkdirs();
				} else {
					File[] files = SDCardRoot.listFiles();
					if(files != null && files.length >0){
						File file;
						 long sumDate;
						for (int i = 0; i < files.length; i++) {
							 file = files[i];
							 // Five days is 432,000,000 ms; a file is removed once that much time
							 // has passed since it was last modified or touched by getfilePath.
							 sumDate = file.lastModified()+5 * 24 * 60 * 60 * 1000L;
							if(sumDate < System.currentTimeMillis()){
								files[i].delete();
							}
						}
					}
				}
			}
		}.start();
	}
	public void getNetPic(final ImageView imageview, String path) {
		try {
			// The placeholder is set first, so an empty path leaves the default color showing
			// rather than an old image.
			imageview.setImageResource(R.color.image_default);
			if(loadImage(context)){
				return;
			}
			if (path == null || path.length() < 1) {
				return;
			}
			if(!path.startsWith("http")){
			}
			if(path.indexOf("vframe") == -1){
				path = path + "?imageMogr2/auto-orient/quality/75";
			}
			imageLoader.displayImage(path, imageview,
					options_default, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * No placeholder is set here; options_bg supplies the background image while loading and on
	 * failure.
	 */
	public void getNetPicBlur(ImageView imageview, String path) {
		try {
			if(loadImage(context)){
				return;
			}
			if (path == null || path.length() < 1) {
				return;
			}
			if(!path.startsWith("http")){
			}
			if(path.indexOf("vframe") == -1){
				path = path + "?imageMogr2/auto-orient/quality/75/blur/25x10";
			}
			
			imageLoader.displayImage(path, imageview,
					options_bg);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置网落图片
	 * 
	 * @param imageview
	 * @param path
	 * @param callBack
	 */
	public void getNetPicReturn(final ImageView imageview, String path, final ImageLoadedCallBack callBack) {
		try {
			imageview.setImageResource(R.color.image_default);
			if(loadImage(context)){
				return;
			}
			if (path == null || path.length() < 1) {
				return;
			}
			if(!path.startsWith("http")){
			}
			
			// The URL is used as given with no suffix. callBack must be non-null; it runs on
			// failure, completion and cancellation, but not on start.
			imageLoader.displayImage(path, imageview,
					options_default, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							callBack.callback(imageview);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							callBack.callback(imageview);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							callBack.callback(imageview);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 设置网落图片
	 * 
	 * @param imageview
	 * @param url1
	 * @param url2
	 */
	public void getNetPicBg(final View imageview, String url1, final String url2) {
		try {
			if(loadImage(context)){
				return;
			}
			// Loads url1 and then url2 in sequence; if either fails or is cancelled, no background
			// is set.
			imageLoader.loadImage(url1, options_default,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, final Bitmap bitmap1) {
							

							imageLoader.loadImage(url2, options_default,
									new ImageLoadingListener() {

										@Override
										public void onLoadingStarted(
												String imageUri, View view) {
										}

										@Override
										public void onLoadingFailed(
												String imageUri, View view,
												FailReason failReason) {
										}

										@Override
										public void onLoadingComplete(
												String imageUri, View view,
												final Bitmap bitmap2) {
											if (bitmap1 == null || bitmap2 == null) {
												return;
											}
											// Get the decoded drawable...
											StateListDrawable states = new StateListDrawable();
											// The checked state must be added before the empty
											// state set, because StateListDrawable picks the first
											// match and an empty set matches every state.
											states.addState(
													new int[] { android.R.attr.state_checked },
													new BitmapDrawable(bitmap2));
											states.addState(
													new int[] {},
													new BitmapDrawable(bitmap1));

											final StateListDrawable drawable = states;

											// post runs the change on the view's UI thread.
											imageview.post(new Runnable() {
												@Override
												public void run() {
													imageview.setBackgroundDrawable(drawable);
												}
											});
										}

										@Override
										public void onLoadingCancelled(
												String imageUri, View view) {
										}
									});
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * 
	 * @param path
	 * @return
	 */
	public Bitmap getBitmap_local(String path){
		String realpath = path;
		if(!path.startsWith("file"))
		{
			realpath = "file:///"+realpath;
		}
		
		// Blocks the caller until the image is loaded and decoded.
		return imageLoader.loadImageSync(realpath,options_default);
	}
	
	
	/**
	 * 
	 * @param url
	 * @param imageloadinglistener
	 */
	public void getBitmap(String url,ImageLoadingListener imageloadinglistener){
		// Passes the URL unchanged, with default options and the caller's listener.
		imageLoader.loadImage(url, options_default, imageloadinglistener);
	}
	
	
	public void getLocalPic(ImageView imageview, String path) {
		try {
			imageview.setImageResource(R.color.image_default);
			if(loadImage(context)){
				return;
			}
			if (path == null || path.length() < 1) {
				return;
			}
			String realpath = path;
			if(!path.startsWith("file"))
			{
				realpath = "file:///"+realpath;
			}
			imageLoader.displayImage(realpath, imageview,
					options_default);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	public void getNetPicRound(ImageView imageview, String path) {
		try {
				// The placeholder is set before the path check, so an empty path leaves it
				// showing.
				imageview.setImageResource(R.drawable.image_touxiang_1);
			
				if (path == null || path.length() < 1) {
					return;
				}
				if(!path.startsWith("http")){
				}

				// Asks the server for a 100x100 version; options_round then draws it as a circle.
				path = path + "?imageView/2/w/100/h/100/q/100";
				imageLoader.displayImage(path, imageview, options_round);
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}




}
