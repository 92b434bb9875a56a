/*
 * Request body holding a list of HotInfo entries and a type code. The list is kept by reference,
 * not copied.
 */
package com.ixnovik.me.module;

import com.ixnovik.me.bean.HotInfo;

import java.util.List;

public class ReqHotList extends Courier {
    private List<HotInfo> userList;
    private int type;
    
    public ReqHotList(List<HotInfo> userList,int type){
    	this.userList=userList;
    	this.type=type;
    }
   
}
