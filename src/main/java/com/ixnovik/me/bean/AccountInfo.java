package com.ixnovik.me.bean;

import java.io.Serializable;

/**
 * The userInfo of a login reply, as held by ResLogin. The service reads that reply through
 * IAccount.copy, so no field of it is read here.
 */
public class AccountInfo implements Serializable {
}
