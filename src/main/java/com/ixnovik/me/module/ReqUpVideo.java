/*
 * Immutable payload built once from a ShotResult plus three caller-supplied strings; every field
 * is final and set only in the constructor, so nothing changes after construction.
 */
package com.ixnovik.me.module;

import me.ixnovik.shot.ui.ShotResult;

public final class ReqUpVideo extends Courier{
	
	final String url,pic;

	final String word;
	final String title;
	final String music;
	final String artist;
	final String shadow;
	final String paster;
	final String filter;
	final String montage;
	final String opening;
	final String address;
	final int videoType;//视频类型
	final int promoterVid;//视频id
	final int promoterUid;//推广者id
	final String original_src;//原片地址
	final int activityId;//活动id
	
	public ReqUpVideo(ShotResult result, String src, String pic,String original_src) {
		// url takes the src argument, not a value read from the result.
		url = src;
		this.pic = pic;
		this.word = result.getWord();
		this.title = result.getTitle();
		this.music = result.getMusic();
		this.artist = result.getArtist();
		this.shadow = result.getShadow();
		this.paster = result.getPaster();
		this.filter = result.getFilter();
		this.montage = result.getMontage();
		this.opening = result.getOpening();
		this.address = result.getAddress();
		this.videoType = result.getVideo_type();
		// Promoter video and user ids are kept only when the video type is 2; any other type, e.g.
		// 1, stores 0 for both even if the result carries ids.
		this.promoterVid = videoType == 2? result.getPromoterVid() : 0;
		this.promoterUid = videoType == 2? result.getPromoterUid() : 0;
		this.original_src = original_src;
		activityId = result.getActivityId();
	}


}
