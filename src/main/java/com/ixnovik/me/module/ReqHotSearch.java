/*
 * Request body that carries a single type code.
 */
package com.ixnovik.me.module;

public class ReqHotSearch extends Courier {
    private int type;
    public ReqHotSearch(int type){
    	this.type=type;
    }

}
