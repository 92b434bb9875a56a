/*
 * Downloads a file from a link into the directory given by Util.getDir, or reuses it if the target
 * name already exists, and reports to a FileDownloadListener on the UI thread. Status 0 is sent
 * per chunk while downloading and 1 with the absolute path when done. Status -1 is sent through
 * run when onWorkFailure is called.
 */
package me.ixnovik.shot.ui;

import android.app.Activity;

import com.ixnovik.me.util.Util;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;

public class FileAnalyser implements HttpAnalyser, Runnable {
    private Activity ctx;
    private FileDownloadListener listener;
    private String link;
    /**
     * 0 while working and -1 after a failure; run passes it to the listener together with
     * filePath.
     */
    int statu = 0;
    /**
     * Set only after the download finishes or the file is found, so earlier updates carry whatever
     * it held before.
     */
    String filePath;

    FileAnalyser(Activity ctx, FileDownloadListener listener, String link) {
        this.ctx = ctx;
        this.listener = listener;
        this.link = link;
    }

    @Override
    public String getHref() {
        return link;
    }

    @Override
    public void onWorkFailure(int code) {
        statu = -1;
        ctx.runOnUiThread(this);
    }

    @Override
    public void parsebytes(HttpEntity entity) {
        try {
            statu = 0;
            InputStream input = entity.getContent();
            File dir = Util.getDir();
            String fp = Util.getFilePath(link);
            File dst = new File(dir, fp);

            // An existing target skips the download entirely; the body stream is still closed.
            if (!dst.exists()) {
                // Writing to a .temp name and renaming afterwards keeps a partial download from
                // matching the existence check on the next call.
                File src = new File(dir, fp + ".temp");

                if (src.exists()) {
                    src.delete();
                }

                OutputStream output = new FileOutputStream(src);
                try {
                    int total = (int) entity.getContentLength();
                    int size = 0;
                    final byte[] buffer = new byte[4 * 1024];
                    for (int len; (len = input.read(buffer)) != -1; ) {
                        if (len > 0) {
                            output.write(buffer, 0, len);
                            size += len;

                            // One UI post per chunk with status 0; no byte count reaches the
                            // listener.
                            ctx.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.update(0, filePath);
                                }
                            });
                        }
                    }
                } finally {
                    close(output);
                    close(input);
                }
                src.renameTo(dst);
            } else {
                close(input);
            }

            filePath = dst.getAbsolutePath();

            ctx.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.update(1, filePath);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            onWorkFailure(-1);
        }
    }

    private void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
                // A failed close is reported as a failure too, so the listener can get -1 even
                // when the data arrived.
                onWorkFailure(-1);
            }
        }
    }

    @Override
    public void run() {
        listener.update(statu, filePath);
    }

    public interface FileDownloadListener {
        void update(int statu, String filePath);
    }
}
