/*
 * Request body carrying a single name, with a type field that starts at 1.
 */
package com.ixnovik.me.module;

public final class ReqCheckName_ extends Courier {
    int type=1;
    final String name;

    public ReqCheckName_(String name) {
        this.name = name;
    }
}
