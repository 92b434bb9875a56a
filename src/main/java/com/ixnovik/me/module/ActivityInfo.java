package com.ixnovik.me.module;

import java.io.Serializable;

public class ActivityInfo implements Serializable {
    private int activityId;

    private String name;

    private String url;

    private String description;

    private int userTotal;

    private int flowerTotal;

    private int videoId;

    private String videoUrl;

    private String videoPic;

    private int play_total;

    private String videoOriginalUrl;

    private int videoUserid;

    private String videoPetname;

    private String videoMusic;

    private String videoMontage;

    private String videoShadow;

    private String videoFilter;

    /**
     * @return the videoMusic
     */
    public String getVideoMusic() {
        return videoMusic;
    }

    /**
     * @param videoMusic the videoMusic to set
     */
    public void setVideoMusic(String videoMusic) {
        this.videoMusic = videoMusic;
    }

    /**
     * @return the videoMontage
     */
    public String getVideoMontage() {
        return videoMontage;
    }

    /**
     * @param videoMontage the videoMontage to set
     */
    public void setVideoMontage(String videoMontage) {
        this.videoMontage = videoMontage;
    }

    /**
     * @return the videoShadow
     */
    public String getVideoShadow() {
        return videoShadow;
    }

    /**
     * @param videoShadow the videoShadow to set
     */
    public void setVideoShadow(String videoShadow) {
        this.videoShadow = videoShadow;
    }

    /**
     * @return the videoFilter
     */
    public String getVideoFilter() {
        return videoFilter;
    }

    /**
     * @param videoFilter the videoFilter to set
     */
    public void setVideoFilter(String videoFilter) {
        this.videoFilter = videoFilter;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getUserTotal() {
        return userTotal;
    }

    public void setUserTotal(int userTotal) {
        this.userTotal = userTotal;
    }

    public int getFlowerTotal() {
        return flowerTotal;
    }

    public void setFlowerTotal(int flowerTotal) {
        this.flowerTotal = flowerTotal;
    }

    /**
     * @return the videoUrl
     */
    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * @param videoUrl the videoUrl to set
     */
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * @return the videoPic
     */
    public String getVideoPic() {
        return videoPic;
    }

    /**
     * @param videoPic the videoPic to set
     */
    public void setVideoPic(String videoPic) {
        this.videoPic = videoPic;
    }

    /**
     * @return the play_total
     */
    public int getPlay_total() {
        return play_total;
    }

    /**
     * @param play_total the play_total to set
     */
    public void setPlay_total(int play_total) {
        this.play_total = play_total;
    }

    /**
     * @return the videoOriginalUrl
     */
    public String getVideoOriginalUrl() {
        return videoOriginalUrl;
    }

    /**
     * @param videoOriginalUrl the videoOriginalUrl to set
     */
    public void setVideoOriginalUrl(String videoOriginalUrl) {
        this.videoOriginalUrl = videoOriginalUrl;
    }

    /**
     * @return the videoUserid
     */
    public int getVideoUserid() {
        return videoUserid;
    }

    /**
     * @param videoUserid the videoUserid to set
     */
    public void setVideoUserid(int videoUserid) {
        this.videoUserid = videoUserid;
    }

    /**
     * @return the videoPetname
     */
    public String getVideoPetname() {
        return videoPetname;
    }

    /**
     * @param videoPetname the videoPetname to set
     */
    public void setVideoPetname(String videoPetname) {
        this.videoPetname = videoPetname;
    }

}
