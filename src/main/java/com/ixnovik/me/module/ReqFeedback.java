/*
 * Request body holding feedback text and the sender's contact details.
 */
package com.ixnovik.me.module;

public final class ReqFeedback extends Courier {

    final String content;
    final String contactway;

    public ReqFeedback(String con, String c) {
        this.content = con;
        this.contactway = c;
    }
}
