/*
 * Request body naming the user id to log out. Unlike the final-field requests, it has a setter, so
 * the id can change after construction.
 */
package com.ixnovik.me.module;

public class ReqLoginout extends Courier {
    private int putlogintUserId;

    public ReqLoginout(int putlogintUserId) {
        this.putlogintUserId = putlogintUserId;
    }

    public int getPutlogintUserId() {
        return putlogintUserId;
    }

    public void setPutlogintUserId(int putlogintUserId) {
        this.putlogintUserId = putlogintUserId;
    }

}
