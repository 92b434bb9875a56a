/*
 * Request body that carries only a page state value.
 */
package com.ixnovik.me.module;

public final class ReqActivity extends Courier {

    final int pageState;

    public ReqActivity(int pageState) {
        this.pageState = pageState;
    }

}
