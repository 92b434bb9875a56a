/*
 * Request body with a video url and a picture; frame is always set to 0.
 */
package com.ixnovik.me.module;

public final class ReqFindUpVideo extends Courier {

    final String url;
    final String pic;
    final int frame;

    public ReqFindUpVideo(String url, String pic) {
        this.frame = 0;
        this.url = url;
        this.pic = pic;
    }
}
