/*
 * Request payload that carries only an effect type id.
 */
package me.ixnovik.shot.ui;

import com.ixnovik.me.module.Courier;

public final class ReqEffect extends Courier {
    int typeId;

    public ReqEffect(int typeId) {
        this.typeId = typeId;
    }

}
