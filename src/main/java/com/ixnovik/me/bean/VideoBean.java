/*
 * Holds one video's display and social data (cover, URL, counters, reply, flower and partner
 * lists) together with the rendering inputs music, montage, shadow and filter. Each constructor
 * adapts a different source object. It copies only the fields that source carries and leaves the
 * rest at Java defaults, 0 or null. The no-argument constructor and the setters fill anything
 * else. The one getter with logic is getOriginal_src: it falls back to url and stores that
 * fallback in the field.
 */
package com.ixnovik.me.bean;

import com.ixnovik.me.VideoUploadModule;
import com.ixnovik.me.api.Api;
import com.ixnovik.me.module.ActivityInfo;
import com.ixnovik.me.util.Util;

import java.io.Serializable;
import java.util.List;

import me.ixnovik.shot.ui.HeadBean;

import org.apache.commons.lang.StringUtils;

/**
 * Serializable, so the list implementations and their VideoCommBean, FlowerBean and PartnerBean
 * elements must also be serializable at run time, or writing the object throws
 * NotSerializableException.
 */
public class VideoBean implements Serializable {
	private int frame;
	private int videoId;
	private String title;
	private String videoPic;
	private String url;
	private String address;
	private String update_time;
	private int play_total;
	private int flower_total;
	private int reply_total;
	private int forward_total;
	private int badreview_total;
	private int badreview_state;
	private int flower_state;
	private List<VideoCommBean> replyList;
	private List<FlowerBean> flowerList;
	private List<PartnerBean> partnerList;
	private int partner_total;
	private int promoter;
	private String promoter_pic;
	private int video_type;
	private String original_src;// 原始视频
	private int recommend_type;
	private int userId;
	private String petName;
	private String promoter_petname;
	private String shadow;// 阴影序列
	private String montage;// 蒙太奇
	private String filter;// 滤镜
	private String pic;
	private int promoter_vip;

	public String getPetName() {
		return petName;
	}

	public void setPetName(String petName) {
		this.petName = petName;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	private int relation;
	private String music;

	public int getRelation() {
		return relation;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public String getMusic() {
		return music;
	}

	public void setMusic(String music) {
		this.music = music;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public VideoBean() {}

	/**
	 * Builds a light entry from a partner record by copying only id, cover, URL and play count.
	 * Title, user and effect fields stay null or 0, and position stays 0.
	 */
	public VideoBean(PartnerBean pb) {
		videoId = pb.getVid();
		videoPic = pb.getVideoPic();
		url = pb.getUrl();
		play_total = pb.getPlay_total();
	}
	/**
	 * Wraps a header clip that has no server id, so videoId and play count are forced to 0. The
	 * cover is derived from the same URL through Util.convert4qiniuyun with the arguments 0 and an
	 * empty string.
	 */
	public VideoBean(HeadBean pb) {
		videoId = 0;
		videoPic = Util.convert4qiniuyun(pb.getUrl(),0,"");
		url = pb.getUrl();
		play_total = 0;
	}
	/**
	 * Makes the same copy as the single-argument partner constructor and also stores position. It
	 * is the only constructor that can give position a non-zero value.
	 */
	public VideoBean(PartnerBean pb, int position) {
		videoId = pb.getVid();
		videoPic = pb.getVideoPic();
		url = pb.getUrl();
		play_total = pb.getPlay_total();
		this.position = position;
	}
	/**
	 * Online clips carry no id or play count here, so both are 0. The URL comes from getVideoUrl
	 * rather than getUrl.
	 */
	public VideoBean(VideoOnlineBean pb) {
		videoId = 0;
		videoPic = pb.getVideoPic();
		url = pb.getVideoUrl();
		play_total = 0;
		position = 0;
	}

	/**
	 * videoId must be assigned before url, because Api.getShareUrl builds the URL from the field's
	 * current value; swapping the two lines would build it from 0. getShot() is dereferenced
	 * twice, so a null shot throws NullPointerException.
	 */
	public VideoBean(VideoUploadModule.Holder holder) {
		video_type = holder.getShot().getVideo_type();
		videoId = holder.videoId;
		videoPic = holder.coverurl;
		title = holder.getShot().getTitle();
		url = Api.getShareUrl(videoId);
	}

	/**
	 * Copies the activity's video with its owner, original source and effect settings. Title
	 * becomes an empty string rather than null, and video_type is fixed at 0.
	 */
	public VideoBean(ActivityInfo vi) {
		video_type = 0;
		videoId = vi.getVideoId();
		videoPic = vi.getVideoPic();
		title = "";
		url = vi.getVideoUrl();
		play_total = vi.getPlay_total();
		original_src = vi.getVideoOriginalUrl();
		userId = vi.getVideoUserid();
		petName = vi.getVideoPetname();
		music = vi.getVideoMusic();
		montage = vi.getVideoMontage();
		shadow = vi.getVideoShadow();
		filter = vi.getVideoFilter();

	}

	/**
	 * Carries only the rendering inputs, and url stays null. As a result, getOriginal_src returns
	 * null whenever the original_src passed here is blank.
	 */
	public VideoBean(String original_src, String music, String montage, String shadow, String filter) {
		this.original_src = original_src;
		this.music = music;
		this.montage = montage;
		this.shadow = shadow;
		this.filter = filter;
	}

	public String getVideoPic() {
		return videoPic;
	}

	public void setVideoPic(String videoPic) {
		this.videoPic = videoPic;
	}

	public int getVideoId() {
		return videoId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public int getFrame() {
		return frame;
	}

	public void setFrame(int frame) {
		this.frame = frame;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public int getPlay_total() {
		return play_total;
	}

	public void setPlay_total(int play_total) {
		this.play_total = play_total;
	}

	public int getFlower_total() {
		return flower_total;
	}

	public void setFlower_total(int flower_total) {
		this.flower_total = flower_total;
	}

	public int getReply_total() {
		return reply_total;
	}

	public void setReply_total(int reply_total) {
		this.reply_total = reply_total;
	}

	public int getForward_total() {
		return forward_total;
	}

	public void setForward_total(int forward_total) {
		this.forward_total = forward_total;
	}

	public int getBadreview_total() {
		return badreview_total;
	}

	public void setBadreview_total(int badreview_total) {
		this.badreview_total = badreview_total;
	}

	public int getBadreview_state() {
		return badreview_state;
	}

	public void setBadreview_state(int badreview_state) {
		this.badreview_state = badreview_state;
	}

	public int getFlower_state() {
		return flower_state;
	}

	public void setFlower_state(int flower_state) {
		this.flower_state = flower_state;
	}

	public List<VideoCommBean> getReplyList() {
		return replyList;
	}

	public void setReplyList(List<VideoCommBean> replyList) {
		this.replyList = replyList;
	}

	public List<FlowerBean> getFlowerList() {
		return flowerList;
	}

	public void setFlowerList(List<FlowerBean> flowerList) {
		this.flowerList = flowerList;
	}

	public int getPartner_total() {
		return partner_total;
	}

	public void setPartner_total(int partner_total) {
		this.partner_total = partner_total;
	}

	public int getPromoter() {
		return promoter;
	}

	public void setPromoter(int promoter) {
		this.promoter = promoter;
	}

	public String getPromoter_pic() {
		return promoter_pic;
	}

	public void setPromoter_pic(String promoter_pic) {
		this.promoter_pic = promoter_pic;
	}

	public int getVideo_type() {
		return video_type;
	}

	public void setVideo_type(int video_type) {
		this.video_type = video_type;
	}

	/**
	 * Falls back to url when original_src is null, empty or whitespace, and writes that fallback
	 * into the field, so later calls keep returning it even if url changes. Example: with
	 * original_src "  " and url "a.mp4", it returns "a.mp4", and still does after setUrl("b.mp4").
	 */
	public String getOriginal_src() {
		if (StringUtils.isBlank(original_src)) {
			original_src = url;
		}
		return original_src;
	}

	public void setOriginal_src(String original_src) {
		this.original_src = original_src;
	}

	public int getRecommend_type() {
		return recommend_type;
	}

	public void setRecommend_type(int recommend_type) {
		this.recommend_type = recommend_type;
	}

	public List<PartnerBean> getPartnerList() {
		return partnerList;
	}

	public void setPartnerList(List<PartnerBean> partnerList) {
		this.partnerList = partnerList;
	}

	public String getPromoter_petname() {
		return promoter_petname;
	}

	public void setPromoter_petname(String promoter_petname) {
		this.promoter_petname = promoter_petname;
	}

	public String getShadow() {
		return shadow;
	}

	public void setShadow(String shadow) {
		this.shadow = shadow;
	}

	public String getMontage() {
		return montage;
	}

	public void setMontage(String montage) {
		this.montage = montage;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public int getPromoter_relation() {
		return promoter_relation;
	}

	public void setPromoter_relation(int promoter_relation) {
		this.promoter_relation = promoter_relation;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	
	public int getPromoter_vip() {
		return promoter_vip;
	}

	public void setPromoter_vip(int promoter_vip) {
		this.promoter_vip = promoter_vip;
	}
	private int promoter_relation;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
	/**
	 * Set only through the (PartnerBean, int) constructor or setPosition; every other constructor
	 * leaves it 0.
	 */
	private int  position;
}
