/*
 * Request body identifying a reply by its reply id, video id and user id.
 */
package com.ixnovik.me.module;

public class ReqReplyDel extends Courier {
    private int replyId;
    private int videoId;
    private int userId;
    public ReqReplyDel(int replyId ,int videoId ,int userId){
    	this.replyId=replyId;
    	this.videoId=videoId;
    	this.userId=userId;
    }
}
