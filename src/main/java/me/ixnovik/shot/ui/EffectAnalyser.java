/*
 * Downloads one online effect for an EffectJson item on a worker thread, writes it under the cache
 * directory for the item's type, and reports progress back through the list adapter. parsebytes
 * streams the HTTP body and posts this object to the UI thread after each chunk. When the body is
 * complete it renames the file, records the entry in a saved JSON list and hands a new snapshot to
 * the effect selector. run is the UI-side half: it reads the progress and finish fields set by the
 * worker, pushes them into the item and refreshes the adapter.
 */
package me.ixnovik.shot.ui;

import android.widget.BaseAdapter;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import me.ixnovik.shot.CacheEnv;
import me.ixnovik.shot.EffectSnapshot;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class EffectAnalyser implements HttpAnalyser, Runnable {

    private ShotActivity ctx;

    private EffectJson eft;

    private BaseAdapter adapter;

    /**
     * Percentage from 0 to 100 while downloading; -1 marks failure and is checked first by run.
     */
    private int progress = 0;

    /**
     * Set only after the file is renamed and recorded, so run reports success rather than another
     * progress step.
     */
    private boolean finish = false;

    EffectAnalyser(ShotActivity ctx, BaseAdapter apr, EffectJson eft) {
        this.ctx = ctx;
        this.eft = eft;
        adapter = apr;
    }

    @Override
    public String getHref() {
        return eft.getHref();
    }

    @Override
    public void onWorkFailure(int code) {
        // Posting this runnable with progress -1 makes run mark the item as not downloaded.
        progress = -1;
        finish = false;
        eft.setDownloadResult(false);
        ctx.runOnUiThread(this);
    }

    @Override
    public void parsebytes(HttpEntity entity) {
        InputStream input = null;
        OutputStream output = null;
        try {
            input = entity.getContent();
            File dir = CacheEnv.get_dir_by(ctx, eft.type);
            // The body is written under a .eft name and renamed to .mp4 only when complete, so
            // EffectJson's existence check on zipname plus .mp4 does not see a partial file.
            File src = new File(dir, eft.zipname + ".eft");

            if (src.exists()) {
                src.delete();
            }

            output = new FileOutputStream(src);
            // getContentLength is -1 when the length is unknown; total is then at or below zero
            // and progress stays 0.
            int total = (int) entity.getContentLength();
            int size = 0;
            final byte[] buffer = new byte[4 * 1024];

            for (int len; (len = input.read(buffer)) != -1;) {
                if (len > 0) {
                    output.write(buffer, 0, len);
                    size += len;
                    // The long multiply keeps size times 100 from overflowing int; e.g. 1536 of
                    // 6144 bytes gives 153600 / 6144 = 25.
                    progress = total > 0 ? (int) (size * 100L / total) : 0;

                    // One post per chunk; run skips the refresh when the item already shows the
                    // same percentage.
                    ctx.runOnUiThread(this);
                }
            }

            // Streams are closed before the rename; the finally block closes them again, and close
            // accepts that.
            close(output);
            close(input);

            File dst = new File(dir, eft.zipname + ".mp4");

            src.renameTo(dst);

            save_and_add_effect(dst.getName());

            finish = true;
        } catch (Exception e) {
            e.printStackTrace();
            onWorkFailure(-1);
        } finally {
            close(output);
            close(input);
            // Runs on success and failure alike, so the final state reaches the UI even if no
            // chunk arrived.
            ctx.runOnUiThread(this);
        }
    }

    /**
     * Appends this effect's fields to the saved_ list for its type in the online directory, then
     * adds it to the selector on the UI thread. A missing or unparsable file starts a fresh array
     * holding just this entry.
     */
    private void save_and_add_effect(String filename) {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("type", eft.type);
            obj.put("mode", eft.mode);
            obj.put("thumb", eft.md5thumb);
            obj.put("eftname", eft.eftname);
            obj.put("zipname", eft.zipname);
            obj.put("filename", eft.zipname);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String fn = ST.get_json_name(eft.type);
        File dst = new File(CacheEnv.get_online_dir(ctx), "saved_" + fn);
        ByteArrayOutputStream output = ST.read_bytes_from(dst);
        JSONArray array = null;
        if (output != null) {
            try {
                String json = new String(output.toByteArray());
                array = new JSONArray(json);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        if (array == null) {
            array = new JSONArray();
        }

        array.put(obj);
        ST.save_bytes_to(dst, array.toString().getBytes());

        // runnable add_effect
        ctx.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    EffectSnapshot media = new EffectSnapshot.EffectOnline(eft, eft.zipname);
                    ctx.mFragEffect.selector.addEffect(eft.type, media);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    private void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void run() {
        // Failure (-1) wins over finish; otherwise the adapter is refreshed only on success or a
        // changed percentage.
        if (progress > -1) {
            if (finish) {
                eft.setDownloadResult(true);
                adapter.notifyDataSetChanged();
            } else {
                if (eft.progress != progress) {
                    eft.setProgress(progress);
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            eft.setDownloadResult(false);
            adapter.notifyDataSetChanged();
        }
    }

}
