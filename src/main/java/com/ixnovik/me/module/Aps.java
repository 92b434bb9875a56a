/*
 * Holds a single ApsBean that callers read and replace through its getter and setter.
 */
package com.ixnovik.me.module;

import com.ixnovik.me.bean.ApsBean;

/**
 * 获取aps的java bean类
 */
public class Aps {

    ApsBean aps;

    public ApsBean getAps() {
        return aps;
    }

    public void setAps(ApsBean aps) {
        this.aps = aps;
    }

}
