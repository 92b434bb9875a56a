package me.ixnovik.shot.ui;

import com.ixnovik.me.module.Courier;

public final class ReqSearchMusic extends Courier {
    String word;

    int pageSize = 20;

    int currentPage = 1;

    public ReqSearchMusic(int atype, String word) {
        this.word = word;
        // The first argument sets currentPage, not a type. pageSize stays 20.
        this.currentPage = atype;
    }
}
