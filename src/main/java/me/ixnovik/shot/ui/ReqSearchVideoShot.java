/*
 * Request payload with no input of its own; its type starts at 1.
 */
package me.ixnovik.shot.ui;

import com.ixnovik.me.module.Courier;

public final class ReqSearchVideoShot extends Courier {
    int type = 1;
}
