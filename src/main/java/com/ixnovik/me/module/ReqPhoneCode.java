/*
 * Request body for a phone number plus either a type code or a verification code. Whichever field
 * the chosen constructor does not set stays 0 or null.
 */
package com.ixnovik.me.module;

public class ReqPhoneCode extends Courier {
    private String phone;
    private int type;
    private String code;
    public ReqPhoneCode(String phone,int type){
    	this.phone=phone;
    	this.type=type;
    }
    public ReqPhoneCode(String phone,String code){
    	this.phone=phone;
    	this.code=code;
    }
}
