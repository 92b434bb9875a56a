/*
 * Adds download state to a parsed RspEffect: the item counts as present when zipname plus .mp4
 * exists in the given directory, startDownload claims it once, and setDownloadResult ends the
 * attempt and records whether it succeeded.
 */
package me.ixnovik.shot.ui;

import java.io.File;

import org.json.JSONObject;

public final class EffectJson extends RspEffect {

    boolean isdownloading = false;

    boolean isexited;

    int progress;

    String md5bgurl = ST.to_md5(bgurl);

    public String md5thumb = ST.to_md5(thumb);

    EffectJson(JSONObject obj, File sapce) {
        super(obj);
        isexited = new File(sapce, zipname + ".mp4").exists();
    }

    public boolean isExited() {
        return isexited;
    }

    public boolean isDownloading() {
        return isdownloading;
    }

    public boolean startDownload() {
        // Refuses items already present or in flight, so a second tap starts no duplicate
        // download.
        boolean start = !isexited && !isdownloading;
        if (start) {
            progress = 0;
            isdownloading = true;
        }

        return start;
    }

    public void setDownloadResult(boolean success) {
        progress = 0;
        this.isexited = success;
        isdownloading = false;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getHref() {
        return href;
    }
}
