/*
 * Paged request keyed by user id, with the page size fixed at 20 and currentPage passed through
 * unchanged.
 */
package com.ixnovik.me.module;

public class ReqFlower extends Courier {
    final int currentPage;

    final int pageSize;

    final int userId;

    public ReqFlower(int userId, int currentPage) {
        this.pageSize = 20;
        this.userId = userId;
        this.currentPage = currentPage;
    }

}
