/*
 * Describes one shot's upload task: owner, visibility token, cover and video paths and their
 * upload states, share flags, activity id, and the promoter video's bean, ids and name. It is
 * built from a database row, from the live ShotActivity state, or empty. Only the activity-built
 * form holds a ConfigContext, so the getters that read cctx work only on that form.
 */
package me.ixnovik.shot.ui;

import android.database.Cursor;

import com.ixnovik.me.bean.VideoBean;
import com.ixnovik.me.util.Helper;

import org.apache.commons.lang.StringUtils;

public final class ShotResult {
	/**
	 * Upload state bits; each is a distinct power of two so that states can be combined, and none
	 * is zero.
	 */
	public final static int none = 0x0000;
	public final static int cover_uping = 0x0001;
	public final static int video_uping = 0x0002;
	public final static int video_success = 0x0004;
	public final static int cover_success = 0x0008;
	public final static int video_failure = 0x0010;
	public final static int cover_failure = 0x0020;
	public final static int task_canceled = 0x0040;
	
	private int _id;
	private int uid;
	private int type;
	private int token;
	private int flag;
	private long session;
	private int coverstate;
	private int videostate;
	private String title = "";
	private String coverpath = "";
	private String videopath = "";
	private int activityId;//活动id
	private ConfigContext cctx;
	
	private VideoBean vb;//视频被点播 的bean
	private int promoterVid;//点播vid 
	private int promoterUid;//点播uid 
	private String pname;//点播昵称
	
	private int video_type;

	
	
	/**
	 * Reads columns 0 to 10 by position, so the query must select id, flag, token, cover state,
	 * video state, uid, type, session, title, cover path and video path in that order. Activity,
	 * promoter and config fields keep their defaults.
	 */
	public ShotResult(Cursor cursor) {
		_id = cursor.getInt(0);
		flag = cursor.getInt(1);
		token = cursor.getInt(2);
		coverstate = cursor.getInt(3);
		videostate = cursor.getInt(4);
		uid = cursor.getInt(5);
		type = cursor.getInt(6);
		session = cursor.getLong(7);
		title = cursor.getString(8);
		coverpath = cursor.getString(9);
		videopath = cursor.getString(10);
	}
	
	public ShotResult(){}
	
	public ShotResult(ShotActivity ctx) {
		ShotToken token = ctx.mToken;
		coverstate = none;
		videostate = none;
		uid = token.uid;
		type = token.type;
		activityId=token.activityId;
		cctx = ctx.mConfigContext;
		session = Helper.session();
		videopath = ctx.mVideoContext.getVideoPath();
		coverpath = ctx.mCoverContext.getDstCoverPath();
		vb=ctx.vb;
		promoterVid=ctx.vb==null?0:ctx.vb.getVideoId();
		promoterUid=ctx.vb==null?0:ctx.vb.getUserId();
		// pname is null when there is no promoter bean, and a fixed default name when the bean's
		// pet name is blank.
		pname=ctx.vb==null?null:(StringUtils.isBlank(ctx.vb.getPetName())?"星影":ctx.vb.getPetName());
		
		video_type=ctx.mShot_type;
		// Shot types 3, 4 and 5 are stored as video type 0; all other types pass through.
		if(ctx.mShot_type==3||ctx.mShot_type==4||ctx.mShot_type==5){
			video_type=0;
		}
		
		// Public, draft, import and direct-publish entries all become token_public, so
		// isPublicToken is true for each of them; chat, find and any other value are kept as
		// given.
		switch (token.token) {
		case ShotField.token_public:
		case ShotField.token_draft:
		case ShotField.token_import:
		case ShotField.token_direct_publish:
			this.token = ShotField.token_public;
			break;
		default:
			this.token = token.token;
			break;
		}
	}
	
	/**
	 * Replaces the token's activity id with the given one. Share flags are read from the publish
	 * fragment only when a title is given; otherwise flag stays 0.
	 */
	ShotResult(ShotActivity ctx, String title, int activityId) {
		this(ctx);
		this.activityId=activityId;
		if (title != null) {
			this.title = title;
			flag = ctx.mFragPublish.getShareFlags();
		}
	}
	
	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public int getActivityId() {
		return activityId;
	}

	public void setActivityId(int activityId) {
		this.activityId = activityId;
	}

	public int getPromoterVid() {
		return promoterVid;
	}

	public void setPromoterVid(int promoterVid) {
		this.promoterVid = promoterVid;
	}

	public VideoBean getVb() {
		return vb;
	}

	public void setVb(VideoBean vb) {
		this.vb = vb;
	}

	public int getPromoterUid() {
		return promoterUid;
	}

	public void setPromoterUid(int promoterUid) {
		this.promoterUid = promoterUid;
	}

	public int getVideo_type() {
		return video_type;
	}

	public void setVideo_type(int video_type) {
		this.video_type = video_type;
	}

	public boolean isPublicToken() {
		return token == ShotField.token_public;
	}
	
	public long getSession() {
		return session;
	}
	
	public int getKeyId() {
		return _id;
	}
	
	public void setKeyId(int keyid) {
		_id = keyid;
	}
	
	public int getUid() {
		return uid;
	}
	
	public int getType() {
		return type;
	}

	public int getCoverstate() {
		return coverstate;
	}
	
	public int getVideostate() {
		return videostate;
	}
	
	public int getToken() {
		return token;
	}
	
	public int getFlag() {
		return flag;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getCoverPath() {
		return coverpath;
	}
	
	public String getVideoPath() {
		return videopath;
	}
	
	/**
	 * Every cctx getter throws NullPointerException on instances built from a Cursor or with the
	 * no-argument constructor, because cctx is never set there.
	 */
	public String getArtist() {
		return cctx.artist;
	}
	
	public String getFilter() {
		return cctx.filter;
	}
	
	public String getWord() {
		return cctx.word;
	}
	
	public String getMusic() {
		return cctx.music;
	}
	
	public String getShadow() {
		return cctx.shadow;
	}
	
	public String getPaster() {
		return cctx.paster;
	}
	
	public String getMontage() {
		return cctx.montage;
	}
	
	public String getOpening() {
		return cctx.opening;
	}
	
	public String getAddress() {
		return cctx.address;
	}
	
}
