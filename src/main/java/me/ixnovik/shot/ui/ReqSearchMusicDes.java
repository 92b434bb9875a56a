/*
 * Request payload that carries a single song id.
 */
package me.ixnovik.shot.ui;

import com.ixnovik.me.module.Courier;

public final class ReqSearchMusicDes extends Courier {
    int songid;

    public ReqSearchMusicDes(int songid) {
        this.songid = songid;
    }

}
