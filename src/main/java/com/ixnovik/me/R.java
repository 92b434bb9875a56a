package com.ixnovik.me;

public final class R {

    public static final class string {
        public final static int _changebg = 0x7f0d0000;
        public final static int _code_error = 0x7f0d0001;
        public final static int _code_send = 0x7f0d0002;
        public final static int _code_sended = 0x7f0d0003;
        public final static int _deletereply = 0x7f0d0004;
        public final static int _ixnovik_join = 0x7f0d0005;
        public final static int _ixnovik_num = 0x7f0d0006;
        public final static int _findvideo_up = 0x7f0d0007;
        public final static int _findvideo_with = 0x7f0d0008;
        public final static int _loding_more = 0x7f0d0009;
        public final static int _music = 0x7f0d000a;
        public final static int _rereply = 0x7f0d000b;
        public final static int _shot_editvideo = 0x7f0d000c;
        public final static int _ta_addblack = 0x7f0d000d;
        public final static int _ta_toreport = 0x7f0d000e;
        public final static int _updateversion = 0x7f0d000f;
        public final static int _use_account_login = 0x7f0d0010;
        public final static int account_sendemail = 0x7f0d0011;
        public final static int action_hot = 0x7f0d0012;
        public final static int action_join = 0x7f0d0013;
        public final static int action_new = 0x7f0d0014;
        public final static int action_settings = 0x7f0d0015;
        public final static int action_videos = 0x7f0d0016;
        public final static int activity_acc_edit = 0x7f0d0017;
        public final static int activity_account = 0x7f0d0018;
        public final static int activity_attention = 0x7f0d0019;
        public final static int activity_blacklist = 0x7f0d001a;
        public final static int activity_chat = 0x7f0d001b;
        public final static int activity_drafts = 0x7f0d001c;
        public final static int activity_exchange = 0x7f0d001d;
        public final static int activity_fans = 0x7f0d001e;
        public final static int activity_find = 0x7f0d001f;
        public final static int activity_find_find = 0x7f0d0020;
        public final static int activity_flowers = 0x7f0d0021;
        public final static int activity_home = 0x7f0d0022;
        public final static int activity_launcher = 0x7f0d0023;
        public final static int activity_media_library = 0x7f0d0024;
        public final static int activity_preview = 0x7f0d0025;
        public final static int activity_recorder = 0x7f0d0026;
        public final static int activity_settings = 0x7f0d0027;
        public final static int activity_userinfo = 0x7f0d0028;
        public final static int activity_vicinity = 0x7f0d0029;
        public final static int addatt = 0x7f0d002a;
        public final static int admin_down = 0x7f0d002b;
        public final static int admin_up = 0x7f0d002c;
        public final static int app_name = 0x7f0d002d;
        public final static int app_regpic = 0x7f0d002e;
        public final static int app_regshare = 0x7f0d002f;
        public final static int at_location = 0x7f0d0030;
        public final static int att = 0x7f0d0031;
        public final static int att_each = 0x7f0d0032;
        public final static int att_total = 0x7f0d0033;
        public final static int atted = 0x7f0d0034;
        public final static int auth_cancel = 0x7f0d0035;
        public final static int auth_fail = 0x7f0d0036;
        public final static int auth_succ = 0x7f0d0037;
        public final static int bf_comm = 0x7f0d0038;
        public final static int bf_msg = 0x7f0d0039;
        public final static int bf_notify = 0x7f0d003a;
        public final static int black_total = 0x7f0d003b;
        public final static int cancel = 0x7f0d003c;
        public final static int charmstr = 0x7f0d003d;
        public final static int chatroom_warm = 0x7f0d003e;
        public final static int chooise = 0x7f0d003f;
        public final static int click_login = 0x7f0d0040;
        public final static int click_login_info = 0x7f0d0041;
        public final static int com_sina_weibo_sdk_login = 0x7f0d0042;
        public final static int com_sina_weibo_sdk_login_with_weibo_account = 0x7f0d0043;
        public final static int com_sina_weibo_sdk_logout = 0x7f0d0044;
        public final static int comment = 0x7f0d0045;
        public final static int comment_input = 0x7f0d0046;
        public final static int comment_succ = 0x7f0d0047;
        public final static int confirm_cancel = 0x7f0d0048;
        public final static int confirm_choose = 0x7f0d0049;
        public final static int confirm_clean_cache = 0x7f0d004a;
        public final static int confirm_loginout = 0x7f0d004b;
        public final static int confirm_ok = 0x7f0d004c;
        public final static int confirm_resend = 0x7f0d004d;
        public final static int confirm_title = 0x7f0d004e;
        public final static int confirm_video_admin_down = 0x7f0d004f;
        public final static int confirm_video_admin_up = 0x7f0d0050;
        public final static int confirm_video_del = 0x7f0d0051;
        public final static int confirm_video_report = 0x7f0d0052;
        public final static int content_null = 0x7f0d0053;
        public final static int copy = 0x7f0d0054;
        public final static int delete = 0x7f0d0055;
        public final static int delete_succ = 0x7f0d0056;
        public final static int descofimg = 0x7f0d0057;
        public final static int dialog_add_video = 0x7f0d0058;
        public final static int dialog_cancel = 0x7f0d0059;
        public final static int dialog_download = 0x7f0d005a;
        public final static int dialog_exit = 0x7f0d005b;
        public final static int dialog_keep = 0x7f0d005c;
        public final static int dialog_know = 0x7f0d005d;
        public final static int dialog_media_snapshot = 0x7f0d005e;
        public final static int dialog_msg_nocard = 0x7f0d005f;
        public final static int dialog_msg_uploading = 0x7f0d0060;
        public final static int dialog_ok = 0x7f0d0061;
        public final static int dialog_title_common = 0x7f0d0062;
        public final static int dialog_title_nocard = 0x7f0d0063;
        public final static int dialog_update_video = 0x7f0d0064;
        public final static int dialog_wait = 0x7f0d0065;
        public final static int doubleclick = 0x7f0d0066;
        public final static int download = 0x7f0d0067;
        public final static int e_mail_ = 0x7f0d0068;
        public final static int edit_age = 0x7f0d0069;
        public final static int edit_nickname = 0x7f0d006a;
        public final static int edit_portrait = 0x7f0d006b;
        public final static int edit_sign = 0x7f0d006c;
        public final static int effect_edit1 = 0x7f0d006d;
        public final static int effect_edit2 = 0x7f0d006e;
        public final static int effect_edit3 = 0x7f0d006f;
        public final static int effect_edit7 = 0x7f0d0070;
        public final static int effect_edit_new0 = 0x7f0d0071;
        public final static int effect_edit_new1 = 0x7f0d0072;
        public final static int effect_edit_new2 = 0x7f0d0073;
        public final static int effect_filter1 = 0x7f0d0074;
        public final static int effect_filter2 = 0x7f0d0075;
        public final static int effect_filter3 = 0x7f0d0076;
        public final static int effect_filter4 = 0x7f0d0077;
        public final static int effect_filter5 = 0x7f0d0078;
        public final static int effect_filter6 = 0x7f0d0079;
        public final static int effect_filter7 = 0x7f0d007a;
        public final static int effect_filter8 = 0x7f0d007b;
        public final static int effect_filter9 = 0x7f0d007c;
        public final static int effect_light1 = 0x7f0d007d;
        public final static int effect_light2 = 0x7f0d007e;
        public final static int effect_light3 = 0x7f0d007f;
        public final static int effect_light4 = 0x7f0d0080;
        public final static int effect_light5 = 0x7f0d0081;
        public final static int effect_light6 = 0x7f0d0082;
        public final static int effect_mask3 = 0x7f0d0083;
        public final static int effect_mask5 = 0x7f0d0084;
        public final static int effect_more_light = 0x7f0d0085;
        public final static int effect_more_light_more = 0x7f0d0086;
        public final static int effect_more_mask = 0x7f0d0087;
        public final static int effect_more_text = 0x7f0d0088;
        public final static int effect_none_edit = 0x7f0d0089;
        public final static int effect_none_filter = 0x7f0d008a;
        public final static int effect_none_light = 0x7f0d008b;
        public final static int effect_none_mask = 0x7f0d008c;
        public final static int effect_none_text = 0x7f0d008d;
        public final static int effect_none_titles = 0x7f0d008e;
        public final static int effect_text1 = 0x7f0d008f;
        public final static int effect_text2 = 0x7f0d0090;
        public final static int effect_text3 = 0x7f0d0091;
        public final static int effect_text4 = 0x7f0d0092;
        public final static int effect_text5 = 0x7f0d0093;
        public final static int effect_title1 = 0x7f0d0094;
        public final static int effect_title2 = 0x7f0d0095;
        public final static int effect_title3 = 0x7f0d0096;
        public final static int effect_title4 = 0x7f0d0097;
        public final static int effect_title5 = 0x7f0d0098;
        public final static int effect_title6 = 0x7f0d0099;
        public final static int effect_title7 = 0x7f0d009a;
        public final static int effect_with0 = 0x7f0d009b;
        public final static int effect_with1 = 0x7f0d009c;
        public final static int effect_with11 = 0x7f0d009d;
        public final static int effect_with12 = 0x7f0d009e;
        public final static int effect_with13 = 0x7f0d009f;
        public final static int effect_with14 = 0x7f0d00a0;
        public final static int effect_with5 = 0x7f0d00a1;
        public final static int effect_with6 = 0x7f0d00a2;
        public final static int effect_with7 = 0x7f0d00a3;
        public final static int effect_with8 = 0x7f0d00a4;
        public final static int effect_with9 = 0x7f0d00a5;
        public final static int exchange = 0x7f0d00a6;
        public final static int fans = 0x7f0d00a7;
        public final static int fans_total = 0x7f0d00a8;
        public final static int find = 0x7f0d00a9;
        public final static int find_Friends_name = 0x7f0d00aa;
        public final static int find_again = 0x7f0d00ab;
        public final static int find_cancel = 0x7f0d00ac;
        public final static int find_delete = 0x7f0d00ad;
        public final static int find_ex = 0x7f0d00ae;
        public final static int find_history = 0x7f0d00af;
        public final static int find_no_his = 0x7f0d00b0;
        public final static int find_no_history = 0x7f0d00b1;
        public final static int find_nocard = 0x7f0d00b2;
        public final static int find_people = 0x7f0d00b3;
        public final static int find_praise = 0x7f0d00b4;
        public final static int find_refresh = 0x7f0d00b5;
        public final static int find_report = 0x7f0d00b6;
        public final static int find_result = 0x7f0d00b7;
        public final static int find_shot = 0x7f0d00b8;
        public final static int find_ta = 0x7f0d00b9;
        public final static int find_talk = 0x7f0d00ba;
        public final static int find_user = 0x7f0d00bb;
        public final static int find_user_input = 0x7f0d00bc;
        public final static int find_wait = 0x7f0d00bd;
        public final static int findpass = 0x7f0d00be;
        public final static int finish = 0x7f0d00bf;
        public final static int flower_str = 0x7f0d00c0;
        public final static int forward = 0x7f0d00c1;
        public final static int from_album = 0x7f0d00c2;
        public final static int from_camera = 0x7f0d00c3;
        public final static int hello_world = 0x7f0d00c4;
        public final static int hint_confirm_pwd = 0x7f0d00c5;
        public final static int hint_contact = 0x7f0d00c6;
        public final static int hint_feedback = 0x7f0d00c7;
        public final static int hint_new_pwd = 0x7f0d00c8;
        public final static int hint_nickname = 0x7f0d00c9;
        public final static int hint_old_pwd = 0x7f0d00ca;
        public final static int hint_password = 0x7f0d00cb;
        public final static int hint_username = 0x7f0d00cc;
        public final static int home_action = 0x7f0d00cd;
        public final static int home_find = 0x7f0d00ce;
        public final static int home_main = 0x7f0d00cf;
        public final static int home_more = 0x7f0d00d0;
        public final static int home_up = 0x7f0d00d1;
        public final static int hot_day = 0x7f0d00d2;
        public final static int hot_month = 0x7f0d00d3;
        public final static int hot_near = 0x7f0d00d4;
        public final static int hot_week = 0x7f0d00d5;
        public final static int hotvideo = 0x7f0d00d6;
        public final static int input_account_login = 0x7f0d00d7;
        public final static int input_word = 0x7f0d00d8;
        public final static int invitation_add_ixnovik = 0x7f0d00d9;
        public final static int invitation_text = 0x7f0d00da;
        public final static int login = 0x7f0d00db;
        public final static int login_by_qq = 0x7f0d00dc;
        public final static int login_by_sina = 0x7f0d00dd;
        public final static int login_by_weixin = 0x7f0d00de;
        public final static int message = 0x7f0d00df;
        public final static int mine = 0x7f0d00e0;
        public final static int mine_cache = 0x7f0d00e1;
        public final static int mine_find = 0x7f0d00e2;
        public final static int mine_msg = 0x7f0d00e3;
        public final static int mine_notify = 0x7f0d00e4;
        public final static int mine_setting = 0x7f0d00e5;
        public final static int more = 0x7f0d00e6;
        public final static int more_ad = 0x7f0d00e7;
        public final static int msg_age_less_than_zero = 0x7f0d00e8;
        public final static int msg_albums_not_found = 0x7f0d00e9;
        public final static int msg_alter_info_fail = 0x7f0d00ea;
        public final static int msg_alter_info_success = 0x7f0d00eb;
        public final static int msg_camera_not_found = 0x7f0d00ec;
        public final static int msg_checking = 0x7f0d00ed;
        public final static int msg_checking_name = 0x7f0d00ee;
        public final static int msg_code_is_null = 0x7f0d00ef;
        public final static int msg_dert_upload_video = 0x7f0d00f0;
        public final static int msg_exit_app = 0x7f0d00f1;
        public final static int msg_fail_upload_bg_pic = 0x7f0d00f2;
        public final static int msg_fail_upload_portrait = 0x7f0d00f3;
        public final static int msg_feedback_c_is_null = 0x7f0d00f4;
        public final static int msg_feedback_is_null = 0x7f0d00f5;
        public final static int msg_feedback_success = 0x7f0d00f6;
        public final static int msg_find_report = 0x7f0d00f7;
        public final static int msg_find_timedout = 0x7f0d00f8;
        public final static int msg_find_video_noready = 0x7f0d00f9;
        public final static int msg_google_play_notfound = 0x7f0d00fa;
        public final static int msg_has_handling_tasks = 0x7f0d00fb;
        public final static int msg_info_unalter = 0x7f0d00fc;
        public final static int msg_login_at_other = 0x7f0d00fd;
        public final static int msg_longin_fail = 0x7f0d00fe;
        public final static int msg_modify_success = 0x7f0d00ff;
        public final static int msg_nickname_is_long = 0x7f0d0100;
        public final static int msg_nickname_is_null = 0x7f0d0101;
        public final static int msg_no_drafts = 0x7f0d0102;
        public final static int msg_no_music = 0x7f0d0103;
        public final static int msg_opening_camera = 0x7f0d0104;
        public final static int msg_portrait_is_null = 0x7f0d0105;
        public final static int msg_pwd_alter_fail = 0x7f0d0106;
        public final static int msg_pwd_alter_success = 0x7f0d0107;
        public final static int msg_pwd_cfm_fail = 0x7f0d0108;
        public final static int msg_pwd_error = 0x7f0d0109;
        public final static int msg_pwd_is_null = 0x7f0d010a;
        public final static int msg_pwd_too_short = 0x7f0d010b;
        public final static int msg_quit_shoot = 0x7f0d010c;
        public final static int msg_quit_upload_video = 0x7f0d010d;
        public final static int msg_register_fail = 0x7f0d010e;
        public final static int msg_remove_find_video = 0x7f0d010f;
        public final static int msg_report_fail = 0x7f0d0110;
        public final static int msg_report_success = 0x7f0d0111;
        public final static int msg_send_fail = 0x7f0d0112;
        public final static int msg_sending = 0x7f0d0113;
        public final static int msg_sign_is_null = 0x7f0d0114;
        public final static int msg_upload_fail = 0x7f0d0115;
        public final static int msg_upload_success = 0x7f0d0116;
        public final static int msg_username_invalid_email = 0x7f0d0117;
        public final static int msg_username_invalid_phone = 0x7f0d0118;
        public final static int msg_username_is_null = 0x7f0d0119;
        public final static int msg_was_lastest_version = 0x7f0d011a;
        public final static int music_lbl1 = 0x7f0d011b;
        public final static int music_lbl2 = 0x7f0d011c;
        public final static int music_lbl3 = 0x7f0d011d;
        public final static int mv_loading = 0x7f0d011e;
        public final static int near = 0x7f0d011f;
        public final static int near_users = 0x7f0d0120;
        public final static int near_video = 0x7f0d0121;
        public final static int nearpeople = 0x7f0d0122;
        public final static int newpeople = 0x7f0d0123;
        public final static int next_step = 0x7f0d0124;
        public final static int nickname_null = 0x7f0d0125;
        public final static int no_location = 0x7f0d0126;
        public final static int no_location_result = 0x7f0d0127;
        public final static int no_near_result = 0x7f0d0128;
        public final static int no_net = 0x7f0d0129;
        public final static int nodata_un = 0x7f0d012a;
        public final static int nodata_un_black = 0x7f0d012b;
        public final static int nodata_un_conn = 0x7f0d012c;
        public final static int nodata_un_me_att = 0x7f0d012d;
        public final static int nodata_un_me_fans = 0x7f0d012e;
        public final static int nodata_un_other_att = 0x7f0d012f;
        public final static int nodata_un_other_fans = 0x7f0d0130;
        public final static int nodata_un_sina = 0x7f0d0131;
        public final static int nodata_uncomment = 0x7f0d0132;
        public final static int nodata_unfind = 0x7f0d0133;
        public final static int nodata_unmsg = 0x7f0d0134;
        public final static int nodata_unnotify = 0x7f0d0135;
        public final static int nodata_unnotify_comm = 0x7f0d0136;
        public final static int nodata_unshoot_me_single = 0x7f0d0137;
        public final static int nodata_unshoot_me_with = 0x7f0d0138;
        public final static int nodata_unshoot_other_single = 0x7f0d0139;
        public final static int nodata_unshoot_other_with = 0x7f0d013a;
        public final static int nodata_unshoot_single = 0x7f0d013b;
        public final static int nodata_unshoot_with = 0x7f0d013c;
        public final static int nodata_unsign = 0x7f0d013d;
        public final static int notify_att = 0x7f0d013e;
        public final static int notify_up = 0x7f0d013f;
    }

    public static final class styleable {

        public static final int[] AbsHListView = { android.R.attr.listSelector,
                android.R.attr.drawSelectorOnTop,
                android.R.attr.scrollingCache,
                android.R.attr.cacheColorHint, android.R.attr.choiceMode,
                android.R.attr.smoothScrollbar, 0x7f010003,
                0x7f010004 };

        public static final int AbsHListView_android_cacheColorHint = 3;

        public static final int AbsHListView_android_choiceMode = 4;

        public static final int AbsHListView_android_drawSelectorOnTop = 1;

        public static final int AbsHListView_android_listSelector = 0;

        public static final int AbsHListView_android_scrollingCache = 2;

        public static final int AbsHListView_android_smoothScrollbar = 5;

        public static final int AbsHListView_hlv_stackFromRight = 6;

        public static final int AbsHListView_hlv_transcriptMode = 7;

        public static final int[] HListView = { android.R.attr.entries,
                android.R.attr.divider, 0x7f010011,
                0x7f010012,
                0x7f010013, 0x7f010014,
                0x7f010015, 0x7f010016 };

        public static final int HListView_android_divider = 1;

        public static final int HListView_android_entries = 0;

        public static final int HListView_hlv_dividerWidth = 2;

        public static final int HListView_hlv_footerDividersEnabled = 4;

        public static final int HListView_hlv_headerDividersEnabled = 3;

        public static final int HListView_hlv_measureWithChild = 7;

        public static final int HListView_hlv_overScrollFooter = 6;

        public static final int HListView_hlv_overScrollHeader = 5;

        public static final int[] CircleImageView = {
                0x7f010005, 0x7f010006,
        };

        public static final int CircleImageView_border_width = 0x0;

        public static final int CircleImageView_border_color = 0x1;

        public static final int[] Divider = { 0x7f010007,
                0x7f010008, 0x7f010009 };

        public static final int Divider_brightColor = 1;

        public static final int Divider_orientation = 0;

        public static final int Divider_shadeColor = 2;

        public static final int[] Emojicon = { 0x7f01000a };

        public static final int Emojicon_emojiconSize = 0;

        public static final int[] FancyCoverFlow = { 0x7f01000b,
                0x7f01000c, 0x7f01000d,
                0x7f01000e, 0x7f01000f, 0x7f010010 };

        public static final int FancyCoverFlow_actionDistance = 5;

        public static final int FancyCoverFlow_maxRotation = 3;

        public static final int FancyCoverFlow_scaleDownGravity = 4;

        public static final int FancyCoverFlow_unselectedAlpha = 0;

        public static final int FancyCoverFlow_unselectedSaturation = 1;

        public static final int FancyCoverFlow_unselectedScale = 2;

        public static final int[] MyFullImageView = {
                0x7f010017, 0x7f010018,
        };

        public static final int MyFullImageView_fullheight = 0x0;

        public static final int MyFullImageView_fullwidth = 0x1;

        public static final int[] PullToRefresh = { 0x7f010019,
                0x7f01001a, 0x7f01001b,
                0x7f01001c, 0x7f01001d };

        public static final int PullToRefresh_ptrAdapterViewBackground = 0;

        public static final int PullToRefresh_ptrHeaderBackground = 1;

        public static final int PullToRefresh_ptrHeaderTextColor = 2;

        public static final int PullToRefresh_ptrMode = 4;

        public static final int PullToRefresh_ptrTag = 3;

        public static final int[] TagCloudView = { 0x7f01001e,
                0x7f01001f, 0x7f010020, 0x7f010021,
                0x7f010022, 0x7f010023,
                0x7f010024, 0x7f010025,
                0x7f010026, 0x7f010027,
                0x7f010028, 0x7f010029, 0x7f01002a,
                0x7f01002b };

        public static final int TagCloudView_tcvBackground = 0;

        public static final int TagCloudView_tcvBorder = 2;

        public static final int TagCloudView_tcvBorderItem = 4;

        public static final int TagCloudView_tcvCanTagClick = 12;

        public static final int TagCloudView_tcvEndText = 10;

        public static final int TagCloudView_tcvItemBorderHorizontal = 6;

        public static final int TagCloudView_tcvItemBorderVertical = 5;

        public static final int TagCloudView_tcvRightResId = 11;

        public static final int TagCloudView_tcvShowEndText = 8;

        public static final int TagCloudView_tcvShowRightImg = 9;

        public static final int TagCloudView_tcvSingleLine = 7;

        public static final int TagCloudView_tcvTagResId = 13;

        public static final int TagCloudView_tcvTextColor = 1;

        public static final int TagCloudView_tcvTextSize = 3;

    }

    public static final class style {

        public static final int AccountEditTag = 0x7f0e0000;

        public static final int AccountEditText = 0x7f0e0001;

        public static final int ActionBarOverflow = 0x7f0e0002;

        public static final int ActionBarText = 0x7f0e0003;

        public static final int ActionBarTitle = 0x7f0e0004;

        public static final int ActionBarUp = 0x7f0e0005;

        public static final int AppActionBar = 0x7f0e0006;

        public static final int AppBaseTheme = 0x7f0e0007;

        public static final int AppDropDownListView = 0x7f0e0008;

        public static final int AppLauncherTheme = 0x7f0e0009;

        public static final int AppListPopupWindow = 0x7f0e000a;

        public static final int AppPopupMenu = 0x7f0e000b;

        public static final int AppPopupTheme = 0x7f0e000c;

        public static final int AppPopupWindow = 0x7f0e000d;

        public static final int AppTheme = 0x7f0e000e;

        public static final int AppWelcomeTheme = 0x7f0e000f;

        public static final int BaseAppTheme = 0x7f0e0010;

        public static final int BaseTextView = 0x7f0e0011;

        public static final int BottomPopup = 0x7f0e0012;

        public static final int ClickableImage = 0x7f0e0013;

        public static final int FindTheme = 0x7f0e0014;

        public static final int SettingsItem = 0x7f0e0015;

        public static final int ShotDialog = 0x7f0e0016;

        public static final int ShotDialog_shot = 0x7f0e0017;

        public static final int ShotSmallCover = 0x7f0e0018;

        public static final int Title = 0x7f0e0019;

        public static final int VideoItemImg = 0x7f0e001a;

        public static final int VideoItemOpBtn = 0x7f0e001b;

        public static final int VideoTextTag = 0x7f0e001c;

        public static final int anim_pop = 0x7f0e001d;

        public static final int attention_text = 0x7f0e001e;

        public static final int com_sina_weibo_sdk_loginview_default_style = 0x7f0e001f;

        public static final int com_sina_weibo_sdk_loginview_silver_style = 0x7f0e0020;

        public static final int effect_imageview = 0x7f0e0021;

        public static final int effect_textview = 0x7f0e0022;

        public static final int guidance_view = 0x7f0e0023;

        public static final int lv_pulldown = 0x7f0e0024;

        public static final int main_tab_bottom = 0x7f0e0025;

        public static final int minelist = 0x7f0e0026;

        public static final int near_tab_bottom = 0x7f0e0027;

        public static final int popupAnimation = 0x7f0e0028;

        public static final int rl_title = 0x7f0e0029;

        public static final int rl_title_leftbtn = 0x7f0e002a;

        public static final int rl_title_midtext = 0x7f0e002b;

        public static final int rl_title_rightbtn = 0x7f0e002c;

        public static final int tab_title_midtext = 0x7f0e002d;

        public static final int tv_near = 0x7f0e002e;

    }
}
