/*
 * Request payload naming a channel by both its numeric id and its name.
 */
package me.ixnovik.shot.ui;

import com.ixnovik.me.module.Courier;

public final class ReqSearchMusicListByChannel extends Courier {
    int id;

    String channelName;

    public ReqSearchMusicListByChannel(int id, String channelname) {
        this.id = id;
        this.channelName = channelname;
    }

}
