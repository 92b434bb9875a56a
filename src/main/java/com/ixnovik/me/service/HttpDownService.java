package com.ixnovik.me.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.ixnovik.me.bean.HttpDownBean;
import com.ixnovik.me.util.download.ImageUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import me.ixnovik.shot.CacheEnv;
import me.ixnovik.shot.ui.ST;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import org.apache.commons.lang.StringUtils;

/**
 * Class Desc 下载服务
 *
 */
public class HttpDownService extends Service {

    /**
     * Broadcast actions; each one carries the URL under "101", a percent under "102" (0 on
     * failure, 100 on success, 1 to 99 while loading) and the bean's type under "103".
     */
    public static String LOADING = "DownReceiver.loading";
    public static String SUCCESS = "DownReceiver.success";
    public static String FAILURE = "DownReceiver.failure";

    FinalHttp finalHttp;
    private HttpDownBean currentData;
    private HttpDownBean oldData;
    private HttpHandler<File> fileHandler;
    /**
     * Maps a URL to its attempt number: 1 on start, raised by each failure, and -1 once
     * fileHandlerStop cancels it, so that its late failure callback is ignored.
     */
    Map<String, Integer> downCountMap = new HashMap<String, Integer>(); //记录当前任务

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        finalHttp = new FinalHttp();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The intent is null when the system restarts the sticky service, and then nothing is
        // started.
        currentData = intent != null ? (HttpDownBean) intent.getSerializableExtra("101") : null;

        // A request for the URL already held in oldData is dropped, so a running download is not
        // restarted.
        if (currentData != null && (oldData == null || !currentData.getUrl().equals(oldData.getUrl()))) {

            fileHandlerStop();

            if (StringUtils.isNotBlank(currentData.getUrl())) {
                //开启下载任务
                downCountMap.put(currentData.getUrl(), 1);
                try {
                    // onStartCommand runs on the main thread, so this pause blocks it for 200 ms
                    // before the new download begins.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                toDown();
            }
        }
        return START_STICKY;
    }

    public void toDown() {
        File file_tmp = null;
        // Only these four types get a temp path; video goes to the SD-card download folder, the
        // rest to the music2 cache dir named by the MD5 of the URL.
        switch (currentData.getType()) {
            case HttpDownBean.TYPE_VIDEO:
                file_tmp = new File(getDir(), ImageUtil.getFilePath(currentData.getUrl()) + ".tmp");
                break;
            case HttpDownBean.TYPE_MUSIC:
            case HttpDownBean.TYPE_LRC:
            case HttpDownBean.TYPE_PIC:
                file_tmp = new File(CacheEnv.get_music2_dir(this), ST.to_md5(currentData.getUrl()) + ".tmp");
                break;
        }
        fileHandler = finalHttp.download(currentData.getUrl(), file_tmp.getAbsolutePath(), false, new FileCallBack(currentData));
        oldData = currentData;
    }

    public File getDir() {
        File file = new File(ImageUtil.getSDPath(), ImageUtil.downVedioDir);
        if (!file.exists())
            file.mkdirs();
        return file;
    }

    /**
     * Holds its own bean, so each callback reports and retries the download it was created for
     * even after currentData has moved on.
     */
    public class FileCallBack extends AjaxCallBack<File> {

        private HttpDownBean bean;

        private FileCallBack(HttpDownBean bean) {
            this.bean = bean;
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            Log.e("httpdown", this.bean.getUrl() + ",onFailure,errorNo" + errorNo);

            // Trace: a download starts at 1, the first failure makes 2 and the second makes 3,
            // both retrying; the third makes 4, which passes 3 and ends with a FAILURE broadcast,
            // so three attempts in all. A URL with no entry starts at 2.
            if (downCountMap.containsKey(bean.getUrl())) {
                if (downCountMap.get(bean.getUrl()) == -1) {
                    return;
                }
                downCountMap.put(bean.getUrl(), downCountMap.get(bean.getUrl()) + 1);
            } else {
                downCountMap.put(bean.getUrl(), 2);
            }
            if (downCountMap.get(bean.getUrl()) > 3) {
                Intent i = new Intent(FAILURE);
                i.putExtra("101", this.bean.getUrl());
                i.putExtra("102", 0);
                i.putExtra("103", bean.getType());
                sendBroadcast(i);
                downCountMap.remove(this.bean.getUrl());
                oldData = null;
            } else {
                // Retries this callback's own bean, after a 200 ms pause.
                fileHandler.stop();
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                currentData = bean;
                toDown();
            }
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(File t) {
            super.onSuccess(t);
            Log.e("httpdown", bean.getUrl() + ",onSuccess");
            File file = null;
            switch (bean.getType()) {
                case HttpDownBean.TYPE_VIDEO:
                    file = new File(getDir(), ImageUtil.getFilePath(bean.getUrl()));
                    break;
                case HttpDownBean.TYPE_MUSIC:
                    file = new File(CacheEnv.get_music2_dir(HttpDownService.this), ST.to_md5(bean.getUrl()) + ".mp3");
                    break;
                case HttpDownBean.TYPE_LRC:
                    file = new File(CacheEnv.get_music2_dir(HttpDownService.this), ST.to_md5(bean.getUrl()) + ".lrc");
                    break;
                case HttpDownBean.TYPE_PIC:
                    file = new File(CacheEnv.get_music2_dir(HttpDownService.this), ST.to_md5(bean.getUrl()) + ".pic");
                    break;
            }
            // A missing or empty temp file counts as a failure and goes through the same retry
            // count; the empty one is deleted first.
            if (!t.exists()) {
                onFailure(new NullPointerException(), 0, "");
            } else if (t.length() < 1) {
                t.delete();
                onFailure(new NullPointerException(), 0, "");
            } else {
                // The temp file is renamed to its final name by type (.mp3, .lrc, .pic, or the
                // plain video name) before SUCCESS is sent.
                t.renameTo(file);
                Intent i = new Intent(SUCCESS);
                i.putExtra("101", bean.getUrl());
                i.putExtra("102", 100);
                i.putExtra("103", bean.getType());
                sendBroadcast(i);
                Log.e("httpdown", bean.getUrl() + ",toplay");
                downCountMap.remove(bean.getUrl());
                oldData = null;
            }
        }

        @Override
        public void onLoading(long count, long current) {
            super.onLoading(count, current);
            // Percent is one more than the share done: 50 of 200 bytes gives 25 + 1 = 26. At the
            // end 101 is capped to 99, so only onSuccess reports 100.
            int point = (int) (current / (count * 1.0f) * 100) + 1;
            Log.e("httpdown", bean.getUrl() + ",loading:" + point);
            Intent i = new Intent(LOADING);
            if (point > 99) {
                point = 99;
            }
            i.putExtra("101", bean.getUrl());
            i.putExtra("102", point);
            i.putExtra("103", bean.getType());
            sendBroadcast(i);
        }
    }

    private void fileHandlerStop() {
        // The -1 is written only if the old URL still has a count, which is gone after success or
        // final failure.
        if (fileHandler != null&&oldData != null) {
            if (downCountMap.containsKey(oldData.getUrl())) {
                downCountMap.put(oldData.getUrl(), -1);
            }
            fileHandler.stop();
        }
        fileHandler = null;
    }
}
