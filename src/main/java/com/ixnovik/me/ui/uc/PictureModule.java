/*
 * Lets a host activity get a cropped picture from the camera or the image picker, show it through
 * a callback, and upload it. fromCamera and fromAlbums start external activities, and the host
 * must forward each result into onActivityResult. That method sends camera results and
 * newer-picker results on to a crop request. When a crop or an older-picker result arrives, it
 * reads the fixed cropped file, passes a decoded bitmap to Callback2.showPicture and marks the
 * picture as needing upload. uploadPicture sends filepath through Uploader, and the inner callback
 * retries, reports the outcome and renames the local file to a path derived from the returned
 * link. filename and filepath are the state that saveState and readSavedState carry across
 * activity recreation.
 */
package com.ixnovik.me.ui.uc;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.ixnovik.me.BridgeActivity;
import com.ixnovik.me.R;
import com.ixnovik.me.api.Api;
import com.ixnovik.me.net.SimpleUploadCallback;
import com.ixnovik.me.net.Uploader;
import com.ixnovik.me.util.Logcat;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.util.download.ImageUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 上传组件<br>
 * 启动系统的选择图片或拍照功能；<br>
 * <br>
 * <em>使用方式： </em><br>
 * <ol>
 * <li>在 {@link Activity#onActivityResult(int, int, Intent)} 中调用
 * {@link #onActivityResult(int, int, Intent)}</li>
 * <li>在 {@link Callback2} 相关回调中，设置图片预览，同时获取处理好的图片路径</li>
 * <li>保存一些状态：{@link #saveState(Bundle)} {@link #readSavedState(Bundle)}</li>
 * <li>在 {@link Callback2#onUploaded(boolean, String, String)} 中，通知用户完成，并可以关闭组件</li>
 * </ol>
 */
public final class PictureModule{

    /**
     * Request codes given to startActivityForResult; onActivityResult switches on them, so the
     * host activity must not reuse these values for its own requests.
     */
    public static final int code_from_crop = 9992;
    public static final int code_from_albums = 9998;
    public static final int code_from_albums_new = 99916;
    public static final int code_from_camera = 9994;

    /**
     * Used to start the picker, camera and crop activities and to show toasts; its
     * onActivityResult has to call this module's onActivityResult.
     */
    private final BridgeActivity ctx;
    private final Callback2 callback;
    private final Params params;
    private final SimpleUploadCallback upcb;

    /**
     * filename is fixed once per instance as "portrait_" plus the construction time in
     * milliseconds plus ".jpeg", and names the uploaded object; filepath stays null until a
     * cropped picture exists and is set back to null on a cancelled or empty result.
     */
    private String filename;
    private String filepath;
    /**
     * True only between a result that produced a picture and a successful upload; every
     * onActivityResult call clears it first.
     */
    private boolean needupload = false;

    /**
     * A null callback is rejected; null params fall back to a 320x320 output with a 2:2 aspect.
     */
    public PictureModule(BridgeActivity act, Callback2 c, Params p){
        if( c == null )
            throw new IllegalArgumentException();
        if( p == null )
            p = new Params(320, 320);

        ctx = act;
        callback = c;
        params = p;
        upcb = new UploadCallbackImpl();
        filename = "portrait_" + System.currentTimeMillis() + ".jpeg";
    }

    public PictureModule(BridgeActivity act, Callback2 c, int outputX, int outputY){
        this(act, c, new Params(outputX, outputY));
    }

    /**
     * Used only to log upload failures.
     */
    Logcat log = new Logcat(PictureModule.class);

    /**
     * Only filename and filepath are written, so after readSavedState needUploadPicture reports
     * false until the next picture result.
     */
    public void saveState(Bundle outState){
        outState.putParcelable("module", new SavedState(this));
    }

    public void readSavedState(Bundle savedInstanceState){
        // When the key is absent, both fields keep their current values.
        SavedState ss = savedInstanceState.<SavedState>getParcelable("module");
        if( ss != null ){
            filename = ss.filename;
            filepath = ss.filepath;
        }
    }

    public boolean needUploadPicture(){
        return needupload;
    }

    /**
     * The link depends only on filename and the type 2 also passed to Uploader, so it can be read
     * before the upload finishes.
     */
    public String getPictureUrl(){
        return Api.getQiniuLink(2, filename);
    }

    public interface Callback2{
        /**
         * 显示图片时，是否需要将图片处理成圆角
         * @see ImageUtil#toRoundCorner(android.content.Context, Bitmap)
         */
        boolean isShowPicture2Round();
        /**
         * 上传成功后，是否另外保存一份圆角图片
         */
        boolean isSavePicture2Round();
        /**
         * In the plain branch the bitmap comes straight from BitmapFactory.decodeStream and is
         * null when the file cannot be decoded; filepath is the absolute path of the cropped file.
         */
        void showPicture(Bitmap bitmap, String filepath);
        /**
         * Called with true once the upload succeeds, or with false after the third failed attempt;
         * path is the local file before onSuccess renames it.
         */
        void onUploaded(final boolean success, final String url, final String path);
    }

    /**
     * 必须在宿主 Activity 的 onActivityResult 中调用
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Cleared up front, so a cancelled or unhandled result leaves nothing pending upload.
        needupload = false;
        if( resultCode != Activity.RESULT_OK ){
            // 删除裁剪用的临时图像
            filepath = null;
            // Only a cancelled crop deletes the camera's temporary file; other cancellations
            // delete nothing.
            deleteTempfile(requestCode);
            return;
        }

        File tar;
        Intent cropIntent;

        switch( requestCode ){
            case code_from_camera:
                // 从相机拍照中，裁剪
                tar = new File(Environment.getExternalStorageDirectory(), "tempthumb.jpeg");
                if( !tar.exists() || !tar.isFile() )
                    return;
                cropIntent = new Intent("com.android.camera.action.CROP");
                cropIntent.setDataAndType(Uri.fromFile(tar), "image/*");
                // setExtras points the crop output at getTempfile, so the crop result arrives
                // later as code_from_crop and is read from that file.
                setExtras(cropIntent);
                try{
                    // If no crop activity exists, the error is only printed and the user sees
                    // nothing.
                    ctx.startActivityForResult(cropIntent, code_from_crop);
                }catch( ActivityNotFoundException e ){
                    e.printStackTrace();
                }
                break;
            case code_from_crop:
            // The older picker was started with the same crop extras, so it writes its result to
            // the same temp file that a crop does; both cases are handled the same way.
            case code_from_albums:

                // 从相册拾取，裁剪
                // 先判断是否选择了图片
                File icon = getTempfile();
                // The existence of the cropped file is what decides whether a picture was
                // obtained.
                if( icon.exists() ){
                    filepath = icon.getAbsolutePath();
                    needupload = true;
                    Bitmap bm = null;
                    FileInputStream in = null;
                    try{
                        in = new FileInputStream(icon);
                        // The stream can be decoded only once, so each branch performs its own
                        // decode.
                        if(callback.isShowPicture2Round()){
                        	bm = BitmapFactory.decodeStream(in);
                        	callback.showPicture(ImageUtil.toRoundCorner(ctx, bm), filepath);
                        }else{
                            callback.showPicture(BitmapFactory.decodeStream(in), filepath);
                        }

                    }catch( FileNotFoundException e ){
                        e.printStackTrace();
                    }catch(OutOfMemoryError e){
                        e.printStackTrace();       // 内存不足了
                    }finally{
                    	closeQuietly(in);
                    	// bm is assigned only in the round branch, so only the unrounded source is
                    	// recycled; the bitmap passed to showPicture in the plain branch is kept.
                    	if (bm != null && !bm.isRecycled()) {
                    		bm.recycle(); 
						}
					}
                }else{
                    filepath = null;
                }
                // For a crop result this removes the camera's temporary file; for an older-picker
                // result it does nothing.
                deleteTempfile(requestCode);
                break;
            case code_from_albums_new:
                // The document picker returns a content Uri; Util.getPath turns it into a file
                // path, and the crop is started on a file Uri built from that path.
                Uri selectedImage = data.getData();
                String imagePath = Util.getPath(ctx, selectedImage);
                Uri newUri = Uri.parse("file:///" + imagePath);
                cropIntent = new Intent("com.android.camera.action.CROP");
                cropIntent.setDataAndType(newUri, "image/*");
                setExtras(cropIntent);
                try{
                    ctx.startActivityForResult(cropIntent, code_from_crop);
                }catch( ActivityNotFoundException e ){
                    e.printStackTrace();
                }
                
                break;
        }
    }

    /**
     * Only crop results delete anything, and only the camera file; portrait.jpeg is kept because
     * the upload later renames it.
     */
    private void deleteTempfile(int requestCode){
        if( requestCode == code_from_crop ){
            File f = new File(Environment.getExternalStorageDirectory(), "tempthumb.jpeg");
            if( f.exists() )
                f.delete();
        }
    }

    /**
     * 上传图片
     */
    public void uploadPicture(){
        // upcb supplies the remote name through getFilename, and its onFailure calls this method
        // again to retry.
        new Uploader().uploadPicture(filepath, upcb, 2);
    }

    /**
     * 从系统图库中获取图片
     */
    public void fromAlbums(){
        try{
        	// Below API 19, GET_CONTENT results return as code_from_albums. From API 19,
        	// OPEN_DOCUMENT results return as code_from_albums_new and then need a separate crop.
        	if (android.os.Build.VERSION.SDK_INT<19) {
        		 Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                 intent.setType("image/*");
                 setExtras(intent);
                 intent = Intent.createChooser(intent, ctx.getString(R.string.select_portrait));
                 ctx.startActivityForResult(intent, code_from_albums);//旧的版本
             } else {
            	 Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            	 intent.addCategory(Intent.CATEGORY_OPENABLE);
                 intent.setType("image/*");
                 setExtras(intent);
                 intent = Intent.createChooser(intent, ctx.getString(R.string.select_portrait));
                 ctx.startActivityForResult(intent, code_from_albums_new);//新的版本
		}
           
        }catch( ActivityNotFoundException e ){
            e.printStackTrace();
            ctx.sTShort(R.string.msg_albums_not_found);
        }
    }
    
    
    /**
     * 用户调用相机，拍摄一张照片
     */
    public void fromCamera(){
        try{
            // The camera writes the full photo to tempthumb.jpeg, which the code_from_camera
            // branch then crops.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
                    .getExternalStorageDirectory(), "tempthumb.jpeg")));
            ctx.startActivityForResult(intent, code_from_camera);
        }catch( ActivityNotFoundException e ){
            e.printStackTrace();
            ctx.sTShort(R.string.msg_camera_not_found);
        }
    }

    /**
     * These crop extras set the output size in pixels, the aspect ratio and the JPEG format, and
     * they send every crop to the same getTempfile path.
     */
    private void setExtras(Intent intent){
        intent.putExtra("crop", "true");
        intent.putExtra("outputX", params.outputX);
        intent.putExtra("outputY", params.outputY);
        intent.putExtra("aspectX", params.aspectX);
        intent.putExtra("aspectY", params.aspectY);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("output", Uri.fromFile(getTempfile()));
    }

    private File getTempfile(){
        return new File(Environment.getExternalStorageDirectory(), "portrait.jpeg");
    }

    /**
     * Close errors are printed rather than thrown, so the finally blocks that call this keep
     * running their later cleanup.
     */
    private static void closeQuietly(Closeable c){
        if( c == null )
            return;
        try{
            c.close();
        }catch( IOException e ){
            e.printStackTrace();
        }
    }

    /**
     * failureCount is kept for the life of the module and is never reset, so the three-attempt
     * limit counts every failure across all uploads.
     */
    private class UploadCallbackImpl extends SimpleUploadCallback{

        private int failureCount;

        @Override
        public String getFilename(){
            return filename;
        }

        @Override
        public void onSuccess(JSONObject obj){

            // The callback receives the path before the file is moved below, so the path it
            // receives no longer exists after the rename.
            needupload = false;
            String url = Api.getQiniuLink(2, filename);
            callback.onUploaded(true, url, filepath);

            File src = new File(filepath);
            String dst;
            
            // The rounded copy is written as PNG at a path derived from the link and is kept in
            // addition to the renamed original.
            if (callback.isSavePicture2Round()) {
                dst = ImageUtil.getFilepathRoundBy(url);
                //保存成圆角矩形的图片
                Bitmap bitmap = null,bitmap2=null;
                FileInputStream in = null;
                FileOutputStream out = null;
                try{
                	in = new FileInputStream(src);
                	bitmap = BitmapFactory.decodeStream(in);
                	bitmap2 = ImageUtil.toRoundCorner(ctx, bitmap);
                	out = new FileOutputStream(new File(dst));
                	bitmap2.compress(Bitmap.CompressFormat.PNG, 100, out);
                }catch( FileNotFoundException e1 ){
                	e1.printStackTrace();
                }catch(OutOfMemoryError error){
                	error.printStackTrace();
                }finally{
					closeQuietly(in);
					closeQuietly(out);
					if (bitmap!=null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
					if (bitmap2!=null && !bitmap2.isRecycled()) {
						bitmap2.recycle();
					}
				}
			}
            
            //保存成正常的图片
            dst = ImageUtil.getFilepathBy(url);
            // Any file already at the target is deleted first so renameTo can succeed; filepath is
            // not updated to the new name.
            File f = new File(dst);
            if (f.exists()) {
            	f.delete();
			}
            //重命名文件
            src.renameTo(new File(dst));
        }

        @Override
        public void onFailure(Exception e){
            log.e("upload picture failure: " + e.toString());

            // Example: the first failure gives count 1 and a retry, the second gives 2 and another
            // retry, and the third gives 3 and a report of failure, so three attempts are made in
            // total.
            failureCount++;
            if( failureCount < 3 ){
                uploadPicture();
            }else
                callback.onUploaded(false,
                        Api.getQiniuLink(2, filename), filepath);
        }

    }

    /**
     * Values are passed unchanged as crop extras; the two-argument form uses an aspect of 2:2,
     * which is a square.
     */
    public static class Params{
        int outputX;
        int outputY;
        int aspectX;
        int aspectY;

        public Params(int outputX, int outputY){
            this(outputX, outputY, 2, 2);
        }

        public Params(int outputX, int outputY, int aspectX, int aspectY){
            this.outputX = outputX;
            this.outputY = outputY;
            this.aspectX = aspectX;
            this.aspectY = aspectY;
        }
    }

    /**
     * Carries filename and filepath through a Bundle; writeToParcel and the Parcel constructor
     * must use the same field order.
     */
    public static class SavedState implements Parcelable{

        String filename;
        String filepath;

        SavedState(PictureModule module){
            filename = module.filename;
            filepath = module.filepath;
        }

        public SavedState(Parcel source){
            filename = source.readString();
            filepath = source.readString();
        }

        @Override
        public int describeContents(){
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags){
            dest.writeString(filename);
            dest.writeString(filepath);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Creator<PictureModule.SavedState>(){

            @Override
            public SavedState[] newArray(int size){
                return new SavedState[size];
            }

            @Override
            public SavedState createFromParcel(Parcel source){
                return new SavedState(source);
            }
        };

    }

}
