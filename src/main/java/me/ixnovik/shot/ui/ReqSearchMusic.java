/*
 * Music search request by keyword; the page number comes from the caller and the page size is
 * fixed at 20.
 */
package me.ixnovik.shot.ui;

import com.ixnovik.me.module.Courier;

public final class ReqSearchMusic extends Courier {
    String word;

    int pageSize = 20;

    int currentPage = 1;

    public ReqSearchMusic(int currentPage, String word) {
        this.word = word;
        this.currentPage = currentPage;
    }
}
