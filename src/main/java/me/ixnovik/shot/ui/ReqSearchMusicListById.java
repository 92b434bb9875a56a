/*
 * Request payload for one page of a list picked by id, with page number and page size.
 */
package me.ixnovik.shot.ui;

import com.ixnovik.me.module.Courier;

public final class ReqSearchMusicListById extends Courier {
    int id;

    int currentPage;

    int pageSize;

    public ReqSearchMusicListById(int id, int currentPage, int pageSize) {
        this.id = id;
        this.currentPage = currentPage;
        this.pageSize = pageSize;
    }

}
