/*
 * Pairs a request command with an IAccount prepared for one of four paths: password login,
 * registration, phone registration or third-party login. getAccount then hands the prepared
 * account to the caller, either as a clone or by copying it into an existing account.
 */
package com.ixnovik.me.module;

import com.ixnovik.me.api.Cmd;

public final class LoginHolder {
    public final int cmd;

    private final IAccount account;

    public LoginHolder(String userName,String pwd) {
		cmd=Cmd.login;
    	account=new IAccount(userName, pwd);
	}
    /**
     * 注册
     */
    public LoginHolder(int sex, String userName, String pwd, String petName,
			String pic, String source,int vip,String tag) {
    	cmd=Cmd.register;
        account=new IAccount(sex, userName, pwd, petName, pic, source,vip,tag);
	}
    /**电话号登录*/
    public LoginHolder(int sex, String userName, String pwd, String petName,
			String pic, String source, int age,String sign,int vip,String tag) {
    	// Uses Cmd.register, the same command as plain registration; only the "phone" user type
    	// tells the two paths apart.
    	cmd=Cmd.register;
        account=new IAccount(sex, userName, pwd, petName, pic, source, age,sign,vip,tag);
        account.setUserType("phone");
	}
    /**第三方用户登录*/
    public LoginHolder(int sex, int age, String userName,
			String petName, String pic, String userType, String source,int vip,String tag) {
    	cmd=Cmd.login_bythird;
    	account=new IAccount(sex, age, userName, petName, pic, userType, source,vip,tag);
	}
    /**
     * 直接将对应的属性值赋给IAccount
     */
    public IAccount getAccount(IAccount use){
    	// Returns a clone so that the held account object itself is never handed out.
    	if(use==null)
    		return account.clone();
    	return use.copy(account);
    }
}
