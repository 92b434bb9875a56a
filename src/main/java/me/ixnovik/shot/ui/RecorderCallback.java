/*
 * Routes successful service replies by method id to ShotActivity display methods. Id 97 also
 * closes the waiting dialog before showing topics, and id 99 caches the reply as a file instead of
 * showing it. Failures only close that dialog for id 97; ids not listed are ignored.
 */
package me.ixnovik.shot.ui;

import com.ixnovik.me.SimpleCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import me.ixnovik.shot.CacheEnv;
import me.ixnovik.shot.EffectType;

import org.apache.commons.lang.StringUtils;

final class RecorderCallback extends SimpleCallback {

    RecorderCallback(ShotActivity act) {
        super(act);
    }

    @Override
    public void onCallBackSucc(int mid, int code, String jsonStr) {
        ShotActivity sact = (ShotActivity)ctx;
        switch (mid) {
            case 97: {
                ctx.popDialogDismiss();
                sact.show_topics(jsonStr);
                break;
            }
            case 99: {
                // A blank reply leaves the existing cache file untouched.
                if (StringUtils.isNotBlank(jsonStr)) {
                    String fn = ST.get_json_name(EffectType.MUSIC);
                    // The cache file name comes from ST.get_json_name(EffectType.MUSIC) inside the
                    // online cache directory, and the old file is deleted first, so only the
                    // latest reply is kept.
                    File file = new File(CacheEnv.get_online_dir(ctx), fn);
                    try {
                        if (file.exists())
                            file.delete();
                        FileOutputStream stream = new FileOutputStream(file);
                        // getBytes() uses the platform default charset, which on Android is UTF-8.
                        stream.write(jsonStr.getBytes());
                        stream.flush();
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            // These three ids share one music list display.
            case 101:
            case 108:
            case 131:
                sact.showMusicList(code, jsonStr);
                break;
            case 52:
                sact.showAdInfo(code, jsonStr);
                break;
            case 106:
                sact.showMusicDes(code, jsonStr);
                break;
            case 129: {
                sact.showHotSearch(mid, code, jsonStr);
                break;
            }
            case 103: {
                sact.show_music_hot_words(code, jsonStr);
                break;
            }
            case 130: {
                sact.show_music_hot(code, jsonStr);
                break;
            }
            case 132: {
                sact.show_music_auto(code, jsonStr);
                break;
            }
        }
    }

    @Override
    public void onCallBackFail(int mid, int reson, String remsg) {
        // Only the topics request has a dialog to close; other failures are dropped silently.
        if (97 == mid)
            ctx.popDialogDismiss();
    }
}
