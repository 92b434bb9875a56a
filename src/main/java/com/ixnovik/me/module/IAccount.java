/*
 * Represents an account that is being logged in or is already logged in, extending UserInfo with
 * credentials, login source, user type and visibility flags. The name/password constructors hash
 * the password with MD5, while the third-party constructor stores no password. The copy overloads
 * refresh state from another account or from a server JSON reply. getLoginBody packs the account
 * into a ReqLogin under the command that isThirdAccount selects. The update methods change fields
 * locally and then persist the account through a new AccountDao.
 */
package com.ixnovik.me.module;

import android.content.Context;

import com.ixnovik.me.api.Cmd;
import com.ixnovik.me.api.Val;
import com.ixnovik.me.db.AccountDao;
import com.ixnovik.me.net.MsgBody;
import com.ixnovik.me.util.MD5;
import com.ixnovik.me.util.share.BaseShare;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public final class IAccount extends UserInfo implements Serializable,Cloneable {
	private static final long serialVersionUID = 1178072140549863058L;

	private String userName;

	private String pwd;

	private String source;

	private String userType;

	/**
	 * Location visibility flag: 0 means visible and 1 means hidden, as set by
	 * updateLoctionInvisible.
	 */
	private int invisible;
	
	private int msginvisible;
	
	/**
	 * Video visibility flag: 0 means visible and 1 means hidden, as set by updateVideoInvisible.
	 */
	private int videoinvisible;
	
	private int videoUserState;
	
	private int isRegit;

	public int getIsRegit() {
		return isRegit;
	}

	public void setIsRegit(int isRegit) {
		this.isRegit = isRegit;
	}

	public int getVideoUserState() {
		return videoUserState;
	}

	public void setVideoUserState(int videoUserState) {
		this.videoUserState = videoUserState;
	}

	public IAccount() {
	}
	 /**
	  * Copies u's UserInfo state through super.copy, then copies the account fields, and returns
	  * this so that callers can chain or return it directly.
	  */
	 public IAccount copy(IAccount u){
	        super.copy(u);
	        this.pwd=u.pwd;
	        this.source=u.source;
	        this.userName=u.userName;
	        this.userType=u.userType;
	        this.invisible=u.invisible;
	        this.msginvisible=u.msginvisible;
	        this.videoinvisible=u.videoinvisible;
	        this.videoUserState = u.videoUserState;
	        this.signature=u.signature;
	        this.isRegit = u.isRegit;
	        return this;
	    }

	public IAccount(String userName,String pwd){
		// Defaults are sex 1, empty petName and pic, null source, vip 0 and an empty tag. The
		// delegated constructor also fixes age at 18.
		this(1,userName,pwd,"","",null,0,"");
	}
	public IAccount(int sex,String userName,String pwd,String petName,String pic,String source,int vip,String tag) {
		super(sex,18,petName,pic,vip,tag);
		this.userName = userName;
		this.source = source;
		// The plain password is hashed at this point, so pwd holds the MD5 form for every account
		// built through this constructor.
		this.pwd = MD5.getMD5(pwd);
	}

	public IAccount(int sex, String userName, String pwd, String petName,
			String pic, String source, int age,String sign ,int vip,String tag) {
		super(sex, age, petName, pic, sign,vip,tag);
		this.userName = userName;
		this.source = source;
		this.pwd = MD5.getMD5(pwd);
	}
	/**
	 * 第三方登录的用户
	 * 
	 * @param sex
	 * @param userName
	 *            openid
	 * @param petName
	 * @param pic
	 * @param userType
	 *            第三方登录值为保存到服务器
	 */
	public IAccount(int sex, int age, String userName,
			String petName, String pic, String userType, String source,int vip,String tag){
		// No password is assigned here, so pwd keeps its default null for accounts built this way.
		super(sex, age, petName, pic,vip,tag);
		this.userName = userName;
		this.userType = userType;
		this.source = source;
	}
	@Override
	public void copy(JSONObject ret,boolean formlogin){
		// Profile fields come from the nested userInfo object through UserInfo.copy. The server
		// keys msg_invisible and video_invisible feed the two flags, and each flag defaults to 0
		// when its key is absent.
		JSONObject body=ret.optJSONObject("userInfo");
		super.copy(body, formlogin);
		this.invisible = body.optInt("invisible", 0);
		this.msginvisible = body.optInt("msg_invisible", 0);
		this.videoinvisible = body.optInt("video_invisible", 0);
		this.videoUserState=body.optInt("videoUserState", 0);
		this.isRegit=body.optInt("isRegit", 0);
	}
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public int getMsginvisible() {
		return msginvisible;
	}

	public void setMsginvisible(int msginvisible) {
		this.msginvisible = msginvisible;
	}

	public void setInvisible(int invisible) {
		this.invisible = invisible;
	}

	public void setVideoinvisible(int videoinvisible) {
		this.videoinvisible = videoinvisible;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getSource() {
		return source;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public boolean isAvailableAccount() {
		// An account counts as usable only when the server has assigned a positive user id and the
		// user name is not blank.
		return this.getUserId() > 0
				&& StringUtils.isNotBlank(this.getUserName());
	}

	public String getUserType() {
		return this.userType;
	}

	public int getInvisible() {
		return invisible;
	}
	public int getVideoinvisible() {
		return videoinvisible;
	}
	/**
	 * Returns true only for the Sina Weibo, QZone and WeChat types. QQ Weibo is not counted here,
	 * although share_flags recognises it.
	 */
	public boolean isThirdAccount() {
		return StringUtils.isNotBlank(this.userType)
				&& (this.userType.equals(BaseShare.MediaType.SINAWEIBO.toString())
						|| this.userType.equals(BaseShare.MediaType.QZONE.toString()) || this.userType
						.equals(BaseShare.MediaType.WEIXIN.toString()));
	}

	public MsgBody getLoginBody(){
		// ReqLogin copies the account's fields at this moment. The request code is
		// Cmd.login_bythird for third-party accounts and Cmd.login otherwise.
		return new MsgBody(loginCmd(),0,new ReqLogin(this));
	}
	
	private int loginCmd(){
		return isThirdAccount()?Cmd.login_bythird:Cmd.login;
	}
	
	public int share_flags(){
		// equals is called on each constant rather than on userType, so a null or unrecognised
		// userType falls through to Val.share_none.
		return BaseShare.MediaType.SINAWEIBO.toString().equals(userType)?Val.share_sina
				:(BaseShare.MediaType.WEIXIN.toString().equals(userType)?Val.share_wechat:
					(BaseShare.MediaType.QZONE.toString().equals(userType)?Val.share_qzone:
						(BaseShare.MediaType.QQWEIBO.toString().equals(userType)?Val.share_qweibo:Val.share_none)));
	}
	
	
	/**
	 * Overwrites all five profile fields from af, including zero or null values as they stand,
	 * then writes the whole account through updateIAccount.
	 */
	public void updateInfo(Context c,EditInfo af){
    		setAge(af.age);
    		setSex(af.sex);
    		setPic(af.portrait);
    		setPetName(af.nickname);
    		setSignature(af.signature);
    		AccountDao db=new AccountDao();
  	        db.updateIAccount(c, this);
    }
	/**更新发现页的卡片见findCard */
	public void updateFindCard(Context c,String face,String card){
    	setFindCover(face);
    	setFindUrl(card);
        new AccountDao().updateFindVideo(c, this);
	}
	
	public void updatePwd(Context c,String pwd2){
	    	// Stores pwd2 exactly as given. Unlike the constructors, this method does not hash it
	    	// with MD5.
	    	this.pwd=pwd2;
	  	    new AccountDao().updatePwd(c, this);
	}
	public void updateBackground(Context c,String url){
		 setBackgroundUrl(url);
		 new AccountDao().updateBackground(c, this);
	}
	public void updatePic(Context c,String url){
		 setPic(url);
		 new AccountDao().updateIAccount(c, this);
	}
	public void updateVideoInvisible(Context c,boolean isvideovisible){
		// Inverts the boolean: visible (true) is stored as 0 and hidden (false) as 1.
		this.videoinvisible = isvideovisible?0:1;
		new AccountDao().updateVideoInvisible(c, this);
	}
	
	public void updateLoctionInvisible(Context c,boolean isLoctionVisible){
		// Uses the same inversion as the video flag: visible (true) is stored as 0 and hidden
		// (false) as 1.
		this.invisible = isLoctionVisible?0:1;
		new AccountDao().updateLoctionInvisible(c, this);
	}
	@Override
	protected IAccount clone(){
		// Relies on the superclass clone for the copying and narrows the result to IAccount.
		return (IAccount) super.clone();
	}
}
