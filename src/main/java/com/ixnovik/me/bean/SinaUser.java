/*
 * Plain holder of public fields describing a user account: ids, names, location, counts, flags and
 * avatar URLs, plus a nested Status. It has no methods, so callers read and write the fields
 * directly, and any field not set keeps its Java default (0, false or null).
 */
package com.ixnovik.me.bean;

/**
 * 用户信息
 */
public class SinaUser {
    public int id;
    public String idstr;
    public String screen_name;
    public String name;
    public int province;
    public int city;
    public String location;
    public String description;
    public String url;
    public String profile_image_url;
    public String domain;
    public String weihao;
    public String gender;
    public int followers_count;
    public int friends_count;
    public int statuses_count;
    public int favourites_count;
    public String created_at;
    public boolean following;
    public boolean allow_all_act_msg;
    public boolean geo_enabled;
    public boolean verified;
    public int verified_type;
    public String remark;
    /**
     * The nested post object is null unless a caller assigns it.
     */
    public Status status;
    public boolean allow_all_comment;
    public String avatar_large;
    public String avatar_hd;
    public String verified_reason;
    public boolean follow_me;
    public int online_status;
    public int bi_followers_count;
    public String lang;
    public String _url;
    
}
