/*
 * Request body pairing a user name with a nickname, both stored as passed.
 */
package com.ixnovik.me.module;

public final class ReqCheckName extends Courier {
    final String userName;
    final String petName;

    public ReqCheckName(String userName, String petName) {
        this.userName = userName;
        this.petName = petName;
    }
}
