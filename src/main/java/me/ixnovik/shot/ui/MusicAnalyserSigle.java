/*
 * Downloads one EffectMusic's audio and lyric into the music cache and reports the state to a
 * MusicDownloadListener. parsebytes streams the entity for getDown_music_href into a temp file
 * that is renamed when complete, then down fetches the lyric with its own GET and printLrc
 * rewrites it as UTF-8. Every state change is written to the shared EffectMusic and posted with
 * runOnUiThread(this). run forwards each post to the listener until one finds the music no longer
 * downing, and errors reset both flags through onWorkFailure.
 */
package me.ixnovik.shot.ui;

import android.app.Activity;
import android.os.Process;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URI;

import me.ixnovik.shot.CacheEnv;
import me.ixnovik.shot.EffectMusic;
import me.ixnovik.shot.ShotLog;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * 分析音乐下载
 */
class MusicAnalyserSigle implements HttpAnalyser, Runnable {

    private Activity ctx;
    /**
     * Listener that run hands each delivered update to.
     */
    private MusicDownloadListener adapter;
    /**
     * Shared state: the download steps write it and the listener reads it in run.
     */
    private EffectMusic music;

    MusicAnalyserSigle(Activity ctx, MusicDownloadListener adapter,
                       EffectMusic music) {
        this.ctx = ctx;
        this.adapter = adapter;
        this.music = music;
    }

    /**
     * 判断一个文件的编码格式
     */
    public static String codeString(String fileName) throws Exception {
        BufferedInputStream bin = new BufferedInputStream(
                new FileInputStream(fileName));
        // The first two bytes are read as one big-endian value, e.g. bytes 0xFF 0xFE give 0xFFFE
        // and so "Unicode". An empty file gives (-1 << 8) + -1 = -257, which falls to the UTF-8
        // default.
        int p = (bin.read() << 8) + bin.read();
        String code = null;
        switch (p) {
            case 0xefbb:
                code = "UTF-8";
                break;
            case 0xfffe:
                code = "Unicode";
                break;
            case 0xfeff:
                code = "UTF-16BE";
                break;
            default:
                code = "UTF-8";
        }
        bin.close();
        return code;
    }

    @Override
    public String getHref() {
        return music.getDown_music_href();
    }

    @Override
    public void onWorkFailure(final int type) {
        // Clearing downing lets the next run close its gate, so the failure reaches the listener
        // once.
        music.setDowned(false);
        music.setDowning(false);
        ctx.runOnUiThread(this);
    }

    @Override
    public void parsebytes(HttpEntity e) {
        try {
            music.setDowning(true);
            // Cleared at the start so the music reads as in progress rather than finished while
            // copying.
            music.setDowned(false);
            InputStream in = e.getContent();
            // Cache files are named by what ST.to_md5 returns for the link, so an existing file of
            // that name skips the copy.
            String fp = ST.to_md5(music.getDown_music_href());
            File dir = CacheEnv.get_music2_dir(ctx);
            File dst = new File(dir, fp);
            if (!dst.exists()) {
                // Data goes to a .temp file, with a stale one removed first, and takes the final
                // name only after a full read.
                File src = new File(dir, fp + ".temp");
                if (src.exists())
                    src.delete();
                OutputStream out = new FileOutputStream(src);
                try {
                    // HttpEntity reports a negative length when it is unknown; progress is then
                    // left as is, though updates are still posted.
                    int total = (int) e.getContentLength();
                    int overall = 0;
                    byte[] buf = new byte[4096];
                    int len = 0;
                    while ((len = in.read(buf)) != -1) {
                        if (len > 0) {
                            out.write(buf, 0, len);
                            overall += len;
                            if (total > 0)
                                music.setProgress((int) (overall * 100L / total));
                            // Posted after every chunk; while downing stays true, each such post
                            // reaches the listener.
                            ctx.runOnUiThread(this);
                        }
                    }
                } finally {
                    close(out);
                    close(in);
                }
                // Reached only when the copy finished without an exception.
                src.renameTo(dst);
            }
            // down handles its own errors, so the finish steps below run even after a lyric
            // failure.
            down(music.getDown_lrc_href());
            music.setDowning(false);
            music.setDowned(true);
            music.setProgress(100);
            ctx.runOnUiThread(this);
        } catch (Exception e1) {
            e1.printStackTrace();
            onWorkFailure(-1);
        }
    }

    /**
     * Fetches the lyric at re into the cache directory under its ST.to_md5 name, unless that file
     * exists. It uses a one-off client with 20-second connect and read timeouts, copies the body
     * to a .temp file and has printLrc write the final file. Errors are printed and reported
     * through onWorkFailure, never thrown.
     */
    public void down(String re) {
        try {
            String fp = ST.to_md5(re);
            File dir = CacheEnv.get_music2_dir(ctx);
            File dst = new File(dir, fp);
            if (!dst.exists()) {
                File src = new File(dir, fp + ".temp");
                // Puts the calling thread at the default priority before the blocking network
                // call.
                Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
                BasicHttpParams hp = new BasicHttpParams();
                HttpConnectionParams.setSoTimeout(hp, 20 * 1000);
                HttpConnectionParams.setConnectionTimeout(hp, 20 * 1000);
                DefaultHttpClient client = new DefaultHttpClient(hp);
                try {
                    ShotLog logcat = new ShotLog(HttpNetwork.class);
                    URI u = new URI(re);
                    HttpGet get = new HttpGet(u);
                    HttpResponse resp = client.execute(get);
                    // The status code is logged, and only a successful response body is saved.
                    int result = resp.getStatusLine().getStatusCode();
                    logcat.v("The Status Code: " + result);
                    if (result < 200 || result >= 300)
                        throw new IOException("Status code " + result);
                    InputStream in = resp.getEntity().getContent();
                    if (src.exists())
                        src.delete();
                    OutputStream out = new FileOutputStream(src);
                    try {
                        byte[] buf = new byte[4096];
                        int len = 0;
                        while ((len = in.read(buf)) != -1) {
                            if (len > 0) {
                                out.write(buf, 0, len);
                            }
                        }
                    } finally {
                        close(out);
                        close(in);
                    }
                    printLrc(src, dst);
                } finally {
                    // Releases this client's connections on every path, including failures.
                    client.getConnectionManager().shutdown();
                }
            }

        } catch (Exception e1) {
            e1.printStackTrace();
            onWorkFailure(-1);
        }
    }

    /**
     * A null stream is ignored. A close error is reported as a work failure, which resets the
     * flags even if the data was already written.
     */
    private void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
                onWorkFailure(-1);
            }
        }
    }

    /** Set once a finished or failed music was handed over: progress posts still queued run after it. */
    private boolean over;

    @Override
    public void run() {
        // While downing, over stays false and every post reaches the listener. The first run that
        // finds downing false sets over yet still delivers that state, and all later runs do
        // nothing. Because the state is read when run executes, a queued progress post can be the
        // one that delivers the final state.
        if (!over) {
            over = !music.isDowning();
            adapter.update(music);
        }
    }

    /**
     * Copies src to dst line by line, decoding with the charset codeString picks and writing UTF-8
     * with "\n" after each line. Errors are only printed, with no failure reported.
     */
    public void printLrc(File src, File dst) {
        FileInputStream fInputStream = null;
        FileOutputStream outputStream = null;
        try {
            dst.createNewFile();
            fInputStream = new FileInputStream(src);
            InputStreamReader inputStreamReader = new InputStreamReader(
                    fInputStream, codeString(src.getAbsolutePath()));

            BufferedReader in = new BufferedReader(inputStreamReader);
            String strTmp = "";

            // 输出文件流
            outputStream = new FileOutputStream(dst);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
                    outputStream, "utf-8");
            BufferedWriter writer = new BufferedWriter(outputStreamWriter);

            while ((strTmp = in.readLine()) != null) {
                writer.append(strTmp + "\n");
            }

            // Closing the writer closes the streams beneath it. The closes in finally cover the
            // error paths, and closing an already closed stream has no effect.
            writer.flush();
            writer.close();
            in.close();
            outputStream.close();
            inputStreamReader.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(fInputStream);
            close(outputStream);
        }
    }

    /**
     * Receives the state changes of the music on the UI thread: progress, then the finish or failure once.
     */
    public interface MusicDownloadListener {
        void update(EffectMusic music);
    }
}
