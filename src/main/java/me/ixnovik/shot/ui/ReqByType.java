/*
 * Request payload with a type plus page number and page size, for fetching results page by page.
 */
package me.ixnovik.shot.ui;

import com.ixnovik.me.module.Courier;

public final class ReqByType extends Courier {
    int type;

    int currentPage;

    int pageSize;

    public ReqByType(int atype, int currentPage, int pageSize) {
        this.type = atype;
        this.currentPage = currentPage;
        this.pageSize = pageSize;
    }

}
