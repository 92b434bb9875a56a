/*
 * Integer codes for the pages of the shooting flow, from 0x0 to 0xe, each value used once, so one
 * int can say which page is meant; page_none is zero.
 */
package me.ixnovik.shot.ui;

public interface PageType {

    public static final int page_none = 0x0;

    public static final int page_camera = 0x1;

    public static final int page_effect = 0x2;

    public static final int page_publish = 0x3;

    public static final int page_cover = 0x4;

    public static final int page_player = 0x5;

    public static final int page_music = 0x6;

    public static final int page_music_search = 0x7;

    public static final int page_music_editor = 0x8;

    public static final int page_online_effect = 0x9;

    public static final int page_location = 0xa;

    public static final int page_location_search = 0xb;
    
    public static final int page_popPalyer = 0xc;
    
    public static final int page_activity = 0xd;
    
    public static final int page_camera_head = 0xe;
}
