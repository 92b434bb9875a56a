/*
 * Request body holding a new password, stored exactly as passed in.
 */
package com.ixnovik.me.module;

public final class ReqAlterPwd extends Courier {
    final String pwd;
    public ReqAlterPwd(String pwd){
    	this.pwd=pwd;
    }
}
