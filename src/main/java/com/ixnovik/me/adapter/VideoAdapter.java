/*
 * Binds feed items to rows of a scrolling video list, where each row holds a video player, its
 * author, its title, its counts and an action bar. With type 0 each item is a NearVideo: the row
 * plays that item's first video and builds the author from the item's own fields. With type 1 each
 * item is a VideoBean and every row shares the adapter's user as its author. getView puts a new
 * SDKViewFlipperView into each row and feeds it either one video or the whole partner list. It
 * also wires follow, like, comment, share and admin buttons that change the beans at once and then
 * call the BridgeActivity's service helper. Shared state across rows is the per-position status
 * map, the per-position selected thumbnail in chooises, and oldView, the last flipper started by
 * toPlayAdapterVideo. The context is cast to BridgeActivity throughout, so it must be one.
 */
package com.ixnovik.me.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnovik.me.BridgeActivity;
import com.ixnovik.me.CommentActivity;
import com.ixnovik.me.R;
import com.ixnovik.me.WithShotActivity;
import com.ixnovik.me.bean.NearVideo;
import com.ixnovik.me.bean.PartnerBean;
import com.ixnovik.me.bean.VideoBean;
import com.ixnovik.me.module.MySpan;
import com.ixnovik.me.module.UserInfo;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.util.pop.PopConfirm;
import com.ixnovik.me.util.pop.PopDialog;
import com.ixnovik.me.util.pop.PopShare;
import com.ixnovik.me.view.SDKViewFlipperView;
import com.ixnovik.me.view.SdkVideoLayout;
import com.ixnovik.me.view.TextViewFixTouchConsume;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.ixnovik.shot.ui.ST;

import org.apache.commons.lang.StringUtils;

public class VideoAdapter extends MyBaseAdapter {
    /**
     * Last flipper auto-played by toPlayAdapterVideo. It is compared by its position tag so the
     * same row is not restarted, and clean() resets it to null.
     */
    View oldView;
    /**
     * Integer state per list position. getView seeds 0 for each position the first time it is
     * bound, and getStatu/setStatu read and write it.
     */
    Map<Integer, Integer> status = new HashMap<Integer, Integer>();

    /**
     * Passed to every SDKViewFlipperView that getView creates, including the new one made on each
     * rebind.
     */
    View.OnClickListener svlClickListener;

    /**
     * type picks how list elements are read (NearVideo for 0, VideoBean for 1). user is the row
     * author only for type 1.
     */
    public VideoAdapter(Context context, List<?> list,
            View.OnClickListener svlClickListener, UserInfo user, int type,
            SdkVideoLayout.VideoStatusLinster statusLinster) {
        super(context, list);
        this.svlClickListener = svlClickListener;
        this.user = user;
        this.type = type;
        this.statusLinster = statusLinster;
    }

    public boolean isShowTip() {
        return showTip;
    }

    public void setShowTip(boolean showTip) {
        this.showTip = showTip;
    }

    public void setIshot(boolean ishot) {
        this.ishot = ishot;
    }

    /**
     * Affects only rows bound afterwards, and only for type 1. Type 0 rows build their own author.
     */
    public void setUser(UserInfo user) {
        this.user = user;
    }

    public boolean isShowAdd() {
        return showAdd;
    }

    public void setShowAdd(boolean showAdd) {
        this.showAdd = showAdd;
    }

    public boolean isUpOrDown() {
        return isUpOrDown;
    }

    /**
     * The admin button's click listener and confirm callback read this field when tapped, not when
     * bound. A change therefore reaches rows that are already on screen before they are rebound.
     */
    public void setUpOrDown(boolean isUpOrDown) {
        this.isUpOrDown = isUpOrDown;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    /**
     * Read on every getView to show or hide the title line.
     */
    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    /**
     * getItem and getView handle only 0 and 1. Any other value leaves the row's bean and author
     * null.
     */
    int type = 0;// 0推荐 1个人
    UserInfo user;
    /**
     * Handed to every showView call so the flipper can report playback state.
     */
    SdkVideoLayout.VideoStatusLinster statusLinster;

    /**
     * For type 0 it returns the NearVideo's first video, so that video list must not be empty or
     * get(0) throws.
     */
    @Override
    public VideoBean getItem(int position) {
        if (type == 0) {
            return ((NearVideo) list.get(position)).getVideoList().get(0);
        } else if (type == 1) {
            return ((VideoBean) list.get(position));
        }
        return null;
    }

    boolean ishot = false;
    boolean showAdd = true;
    boolean isUpOrDown = true;// true up false down
    boolean showTip = false;
    boolean showTitle = true;

    /**
     * Fills one row. It resolves the bean and the author for the position, reuses or inflates the
     * view, swaps in a fresh player, lays out the views that depend on video_type, and sets the
     * header, title, counts and every click listener. Each listener captures this bind's vb, user
     * and holder.
     */
    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        final ViewHolder holder;
        final VideoBean vb;
        final UserInfo user;
        // Type 0 builds a throwaway UserInfo from the NearVideo each bind. Follow toggles on this
        // row change only that copy, and the next bind rebuilds it from the NearVideo's own
        // values.
        if (type == 0) {
            NearVideo nv = (NearVideo) list.get(position);
            vb = nv.getVideoList().get(0);
            user = new UserInfo();
            user.setUserId(nv.getUserId());
            user.setPetName(nv.getPetName());
            user.setSex(nv.getSex());
            user.setDistance(nv.getDistance());
            user.setPic(nv.getPic());
            user.setRelation(nv.getRelation());
            user.setVip(nv.getVip());
        } else if (type == 1) {
            vb = (VideoBean) list.get(position);
            user = this.user;
        } else {
            vb = null;
            user = null;
        }
        // Child views are looked up once at inflate time and cached in the holder through the view
        // tag. Recycled views skip the findViewById calls.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.video_item_new, null);
            view.setClickable(true);
            holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);

            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);

            holder.ll_tool_comm = view.findViewById(R.id.ll_tool_comm);
            holder.tv_commcount = (TextView) view.findViewById(R.id.tv_totalcomm);

            holder.ll_tool_up = view.findViewById(R.id.ll_tool_up);
            holder.iv_up = (ImageView) view.findViewById(R.id.iv_up);
            holder.tv_up = (TextView) view.findViewById(R.id.tv_up);
            holder.tv_totalup = (TextView) view.findViewById(R.id.tv_totalup);

            holder.ll_tool_more = view.findViewById(R.id.ll_tool_more);

            holder.ll_tool_admin_up = view.findViewById(R.id.ll_tool_admin_up);
            holder.tv_admin_up = (TextView) view.findViewById(R.id.tv_admin_up);

            holder.sdkLayout = (FrameLayout) view
                    .findViewById(R.id.video_paly_flipper);
            // The flipper is tagged with its list position. toPlayAdapterVideo compares this tag
            // to tell rows apart.
            holder.video_paly_layout = new SDKViewFlipperView(context,
                    svlClickListener);
            holder.video_paly_layout.setId(R.id.video_paly_layout);
            holder.video_paly_layout.setTag(R.id.video_paly_layout, position);
            holder.sdkLayout.removeAllViews();
            holder.sdkLayout.addView(holder.video_paly_layout);

            holder.tv_toadd = (TextView) view.findViewById(R.id.tv_name_add);
            holder.iv_add = (ImageView) view.findViewById(R.id.iv_add);
            holder.tv_time_add = (TextView) view.findViewById(R.id.tv_time_add);
            holder.iv_att = (ImageView) view.findViewById(R.id.iv_att);
            holder.iv_att_add = (ImageView) view.findViewById(R.id.iv_att_add);

            holder.iv_toadd = (ImageView) view.findViewById(R.id.iv_icon_add);

            holder.iv_more = (ImageView) view.findViewById(R.id.iv_more);
            holder.tv_totaladd = (TextView) view.findViewById(R.id.tv_more);

            holder.ll_list = view.findViewById(R.id.ll_list);// 被跟拍列表
            holder.ll_right = view.findViewById(R.id.ll_right);// 跟拍图标
            holder.hv_list = (LinearLayout) view.findViewById(R.id.hv_list);// 被跟拍列表

            holder.ll_more = view.findViewById(R.id.ll_more);// 更多被跟拍列表

            // Three groups drive the type-specific layout. view_dan is shown wholesale for types 1
            // and 2, then view_faqi is hidden for type 1 or view_hepai for type 2. Because of this
            // show-then-hide order, a recycled row never keeps views that an earlier type had
            // hidden.
            holder.view_dan = new View[] { holder.iv_add, holder.tv_toadd,
                    holder.iv_toadd, holder.iv_att_add, holder.tv_time_add,
                    holder.ll_right, holder.ll_list };
            holder.view_faqi = new View[] { holder.iv_add, holder.tv_toadd,
                    holder.iv_toadd, holder.iv_att_add, holder.tv_time_add };
            holder.view_hepai = new View[] { holder.ll_right, };
            holder.ll_bottom = view.findViewById(R.id.ll_bottom);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);

            // Ten fixed thumbnail slots. Partners past the tenth get no thumbnail, though the
            // flipper still receives them.
            holder.imageViews = new ImageView[] {
                    (ImageView) view.findViewById(R.id.iv_1),
                    (ImageView) view.findViewById(R.id.iv_2),
                    (ImageView) view.findViewById(R.id.iv_3),
                    (ImageView) view.findViewById(R.id.iv_4),
                    (ImageView) view.findViewById(R.id.iv_5),
                    (ImageView) view.findViewById(R.id.iv_6),
                    (ImageView) view.findViewById(R.id.iv_7),
                    (ImageView) view.findViewById(R.id.iv_8),
                    (ImageView) view.findViewById(R.id.iv_9),
                    (ImageView) view.findViewById(R.id.iv_10) };
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();

            // A recycled row gets a brand new flipper, so playback views from the previous
            // position are dropped. The position tag is set again for the new position.
            holder.video_paly_layout = new SDKViewFlipperView(context,
                    svlClickListener);
            holder.video_paly_layout.setId(R.id.video_paly_layout);
            holder.video_paly_layout.setTag(R.id.video_paly_layout, position);
            holder.sdkLayout.removeAllViews();
            holder.sdkLayout.addView(holder.video_paly_layout);
        }
        holder.tv_title.setVisibility(isShowTitle() ? View.VISIBLE : View.GONE);
        // The bottom separator is hidden only for the final item.
        if (position == list.size() - 1) {
            holder.ll_bottom.setVisibility(View.GONE);
        } else {
            holder.ll_bottom.setVisibility(View.VISIBLE);
        }
        if (!status.containsKey(position)) {
            status.put(position, 0);
        }
        // Type 0 is a single plain video. Promoter and partner views are hidden, and the flipper
        // gets a one-element list stamped with this position.
        if (vb.getVideo_type() == 0) {
            for (int i = 0; i < holder.view_dan.length; i++) {
                holder.view_dan[i].setVisibility(View.GONE);
            }
            List<VideoBean> urls = new ArrayList<VideoBean>();
            vb.setPosition(position);
            urls.add(vb);

            holder.video_paly_layout.showView(urls, statusLinster);
        } else if (vb.getVideo_type() == 1 || vb.getVideo_type() == 2) {
            for (int i = 0; i < holder.view_dan.length; i++) {
                holder.view_dan[i].setVisibility(View.VISIBLE);
            }

            // Type 1 hides the promoter header but keeps the follow-shoot icon and the partner
            // list.
            if (vb.getVideo_type() == 1) {
                for (int i = 0; i < holder.view_faqi.length; i++) {
                    holder.view_faqi[i].setVisibility(View.GONE);
                }
            }
            // Type 2 hides the follow-shoot icon and fills the promoter header with name, avatar,
            // follow state and VIP badge.
            if (vb.getVideo_type() == 2) {
                for (int i = 0; i < holder.view_hepai.length; i++) {
                    holder.view_hepai[i].setVisibility(View.GONE);
                }

                imageUtil.getNetPicRound(holder.iv_toadd, vb.getPromoter_pic());
                holder.tv_toadd.setText(vb.getPromoter_petname());

                // The promoter's follow button is hidden when the promoter is the signed-in
                // account. On later binds the view_dan loop above makes it visible again.
                if (((BridgeActivity) context).getAccount().getUserId() == vb
                        .getPromoter()) {
                    holder.iv_att_add.setVisibility(View.GONE);
                } else if (vb.getPromoter_relation() == 0) {
                    holder.iv_att_add
                            .setImageResource(R.drawable.press_list_add_att);
                } else {

                    holder.iv_att_add
                            .setImageResource(R.drawable.press_list_cancel_att);
                }
                // setCompoundDrawables draws with the drawable's current bounds, so bounds are set
                // to its minimum size first. The else branch clears the badge so a recycled row
                // does not keep an earlier one.
                if (vb.getPromoter_vip() == 1) {
                    Drawable vipBadge = context.getResources()
                            .getDrawable(R.drawable.v1);
                    vipBadge.setBounds(0, 0,
                            vipBadge.getMinimumWidth(),
                            vipBadge.getMinimumHeight());
                    holder.tv_toadd.setCompoundDrawables(null, null,
                            vipBadge, null);
                    holder.tv_toadd.setCompoundDrawablePadding(6);
                } else if (vb.getPromoter_vip() == 2) {
                    Drawable vipBadge = context.getResources()
                            .getDrawable(R.drawable.v2);
                    vipBadge.setBounds(0, 0,
                            vipBadge.getMinimumWidth(),
                            vipBadge.getMinimumHeight());
                    holder.tv_toadd.setCompoundDrawables(null, null,
                            vipBadge, null);
                    holder.tv_toadd.setCompoundDrawablePadding(6);
                } else {
                    holder.tv_toadd.setCompoundDrawables(null, null, null, null);
                }
                // Tapping the promoter's name opens that user's profile.
                View.OnClickListener onclick = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Util.toUserInfoActivity(vb.getPromoter_petname(),
                                vb.getPromoter(), context);
                    }
                };
                holder.tv_toadd.setOnClickListener(onclick);
                // Tapping the promoter's avatar toggles follow rather than opening a profile. It
                // returns early when toLogin() reports true, and does nothing for one's own
                // videos.
                holder.iv_toadd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (((BridgeActivity) context).toLogin()) {
                            return;
                        }

                        if (((BridgeActivity) context).getAccount().getUserId() != vb
                                .getPromoter()) {
                            if (vb.getPromoter_relation() == 0) {
                                // The bean and button are flipped before the server call. When the
                                // row author is the promoter, the header button and author
                                // relation are mirrored so both buttons agree.
                                vb.setPromoter_relation(1);
                                holder.iv_att_add
                                        .setImageResource(R.drawable.press_list_cancel_att);
                                if (user.getUserId() == vb.getPromoter()) {
                                    user.setRelation(1);
                                    holder.iv_att
                                            .setImageResource(R.drawable.press_list_cancel_att);
                                }
                                ((BridgeActivity) context).getServiceHelper()
                                        .addrelation(vb.getPromoter());
                            } else {
                                vb.setPromoter_relation(0);
                                holder.iv_att_add
                                        .setImageResource(R.drawable.press_list_add_att);
                                if (user.getUserId() == vb.getPromoter()) {
                                    user.setRelation(0);
                                    holder.iv_att
                                            .setImageResource(R.drawable.press_list_add_att);
                                }
                                ((BridgeActivity) context).getServiceHelper()
                                        .cancelrelation(vb.getPromoter());
                            }
                        }
                    }
                });
            }

            // Ensures the row's own video is first in the partner list. For example, partners [A,
            // B] on video V become [V, A, B]. The bean's list is changed in place, so later binds
            // see V first and do not prepend it again.
            if (vb.getPartnerList() != null && vb.getPartnerList().size() > 0) {
                if (vb.getPartnerList().get(0).getVid() != vb.getVideoId()) {
                    vb.getPartnerList()
                            .add(0,
                                    new PartnerBean(vb.getVideoPic(), vb
                                            .getVideoId(), vb.getUrl(), vb
                                            .getPlay_total()));
                }

                // One VideoBean per partner, each carrying the row position, becomes a page of the
                // flipper.
                List<VideoBean> urls = new ArrayList<VideoBean>();
                for (int i = 0; i < vb.getPartnerList().size(); i++) {
                    urls.add(new VideoBean(vb.getPartnerList().get(i), position));
                }

                holder.video_paly_layout.showView(urls, statusLinster);

                // Each visible slot is tagged with its partner as a VideoBean. The first bind of a
                // position records slot 0 as selected in chooises.
                for (int i = 0; i < holder.imageViews.length; i++) {
                    final ImageView fullImageView = holder.imageViews[i];
                    if (i < vb.getPartnerList().size()) {
                        fullImageView.setVisibility(View.VISIBLE);
                        fullImageView.setTag(R.id.videoid,
                                new VideoBean(vb.getPartnerList().get(i)));
                        if (!chooises.containsKey(position)) {
                            chooises.put(position, fullImageView);
                        }
                        // Slots are matched by view id (iv_1 to iv_10), not by reference, so the
                        // selection survives view recycling. The stored view is replaced with the
                        // current instance, the slot gets the 4px highlight, and the flipper is
                        // told which page is checked.
                        if (chooises.get(position).getId() == fullImageView
                                .getId()) {
                            chooises.put(position, fullImageView);
                            fullImageView.setPadding(4, 4, 4, 4);
                            holder.video_paly_layout.check(i);
                        } else {
                            fullImageView.setPadding(0, 0, 0, 0);
                        }
                        imageUtil.getNetPic(fullImageView, Util
                                .small4qiniuyun(vb.getPartnerList().get(i)
                                        .getVideoPic()));
                        // Tapping an unselected slot moves the highlight and records the slot. It
                        // then finds the partner whose vid equals the tapped slot's tagged videoId
                        // and switches the flipper to that index.
                        fullImageView
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        View v = chooises.get(position);
                                        if (v.getId() != arg0.getId()) {
                                            v.setPadding(0, 0, 0, 0);
                                            arg0.setPadding(4, 4, 4, 4);
                                            chooises.put(position, arg0);
                                            for (int j = 0; j < vb
                                                    .getPartnerList().size(); j++) {
                                                if (vb.getPartnerList().get(j)
                                                        .getVid() == ((VideoBean) arg0
                                                        .getTag(R.id.videoid))
                                                        .getVideoId()) {
                                                    holder.video_paly_layout
                                                            .change(j);
                                                }
                                            }
                                        }
                                    }
                                });
                    } else {
                        fullImageView.setVisibility(View.GONE);
                    }
                }
                // With exactly two partners, the loop has just hidden slot 2. It is shown again as
                // a placeholder image with no click action, so [V, A] shows V, A and the
                // placeholder, and slots 3 to 9 stay hidden.
                if (vb.getPartnerList().size() == 2) {
                    final ImageView fullImageView = holder.imageViews[2];
                    fullImageView.setVisibility(View.VISIBLE);
                    fullImageView.setImageResource(R.drawable.with_default);
                    fullImageView.setOnClickListener(null);
                }
                // Keeps the highlight in step when the flipper moves on its own. old and index are
                // used directly as thumbnail indices; partners past the tenth have no thumbnail.
                holder.video_paly_layout
                        .setViewMove(new SDKViewFlipperView.ViewMove() {
                            @Override
                            public void onMove(int old, int index) {
                                if (old < holder.imageViews.length) {
                                    holder.imageViews[old].setPadding(0, 0, 0, 0);
                                }
                                if (index < holder.imageViews.length) {
                                    holder.imageViews[index]
                                            .setPadding(4, 4, 4, 4);
                                }
                            }
                        });
            } else {
                // With no partners the thumbnail strip is hidden and the flipper plays the single
                // main video, as in type 0.
                holder.ll_list.setVisibility(View.GONE);

                List<VideoBean> urls = new ArrayList<VideoBean>();
                vb.setPosition(position);
                urls.add(vb);
                holder.video_paly_layout.showView(urls, statusLinster);

            }
            // This image shows the row author's picture, not the promoter's.
            imageUtil.getNetPic(holder.iv_more, user.getPic());
            holder.ll_right.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The author's id and name are written into the bean before it is passed to
                    // ST.shot_from_home_with.
                    vb.setUserId(user.getUserId());
                    vb.setPetName(user.getPetName());
                    ST.shot_from_home_with((Activity) context, vb, 0,
                            null);
                }
            });

            holder.ll_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The partner screen opens only when the bean reports at least one partner.
                    // The video id is passed under the key "101".
                    if (vb.getPartner_total() > 0) {
                        Intent intent = new Intent(context,
                                WithShotActivity.class);
                        intent.putExtra("101", vb.getVideoId());
                        context.startActivity(intent);
                    }
                }
            });
            // Counts above 10000 are shown in units of 万 with one decimal. For example, 12345 /
            // 10000f = 1.2345, formatted as "1.2万". Exactly 10000 stays "10000".
            String text = vb.getPartner_total() + "";
            if (vb.getPartner_total() > 10000) {
                text = String.format("%.1f", vb.getPartner_total() / 10000f)
                        + "万";
            }
            holder.tv_totaladd.setText(text);
        }

        // 头像信息------------------------------------------------------
        imageUtil.getNetPicRound(holder.iv_icon, user.getPic());
        // Reset to visible first, because a recycled row may have had it hidden for the signed-in
        // user's own row.
        holder.iv_att.setVisibility(View.VISIBLE);
        if (((BridgeActivity) context).getAccount().getUserId() == user
                .getUserId()) {
            holder.iv_att.setVisibility(View.GONE);
        } else if (user.getRelation() == 0) {
            holder.iv_att.setImageResource(R.drawable.press_list_add_att);
        } else {
            holder.iv_att.setImageResource(R.drawable.press_list_cancel_att);
        }
        // Tapping the author's avatar toggles follow. It returns early when toLogin() reports true
        // and is ignored on one's own rows. The relation and icon change before the server call,
        // and the promoter button is mirrored when the author is also the promoter.
        holder.iv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((BridgeActivity) context).toLogin()) {
                    return;
                }

                if (((BridgeActivity) context).getAccount().getUserId() != user
                        .getUserId()) {
                    if (user.getRelation() == 0) {
                        user.setRelation(1);
                        holder.iv_att
                                .setImageResource(R.drawable.press_list_cancel_att);
                        if (user.getUserId() == vb.getPromoter()) {
                            vb.setPromoter_relation(1);
                            holder.iv_att_add
                                    .setImageResource(R.drawable.press_list_cancel_att);
                        }
                        ((BridgeActivity) context).getServiceHelper()
                                .addrelation(user.getUserId());
                    } else {
                        user.setRelation(0);
                        holder.iv_att
                                .setImageResource(R.drawable.press_list_add_att);
                        if (user.getUserId() == vb.getPromoter()) {
                            vb.setPromoter_relation(0);
                            holder.iv_att_add
                                    .setImageResource(R.drawable.press_list_add_att);
                        }
                        ((BridgeActivity) context).getServiceHelper()
                                .cancelrelation(user.getUserId());
                    }
                }
            }
        });
        holder.tv_name.setText(user.getPetName());

        // Same badge handling as for the promoter name: bounds are set so the drawable renders,
        // and the else branch clears any badge left from a recycled row.
        if (user.getVip() == 1) {
            Drawable vipBadge = context.getResources().getDrawable(
                    R.drawable.v1);
            vipBadge.setBounds(0, 0, vipBadge.getMinimumWidth(),
                    vipBadge.getMinimumHeight());
            holder.tv_name.setCompoundDrawables(null, null, vipBadge, null);
            holder.tv_name.setCompoundDrawablePadding(6);
        } else if (user.getVip() == 2) {
            Drawable vipBadge = context.getResources().getDrawable(
                    R.drawable.v2);
            vipBadge.setBounds(0, 0, vipBadge.getMinimumWidth(),
                    vipBadge.getMinimumHeight());
            holder.tv_name.setCompoundDrawables(null, null, vipBadge, null);
            holder.tv_name.setCompoundDrawablePadding(6);
        } else {
            holder.tv_name.setCompoundDrawables(null, null, null, null);
        }

        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.toUserInfoActivity(user.getPetName(), user.getUserId(),
                        context);
            }
        });
        // The row time is derived from the bean's update_time through Util.getTime.
        holder.tv_time.setText(Util.getTime(vb.getUpdate_time()));

        // 标题----------------------------------------------
        holder.tv_title.setText(vb.getTitle());

        String str = vb.getTitle();
        // Matches @names (group 1) and http(s) links; only @names get a span
        Matcher m = Pattern.compile("((@)[^:\\s]+)|(http(s)?://([A-Z0-9a-z._-]*(/)?)*)")
                .matcher(str);

        // Only group 1, the @name, gets a clickable MySpan. Links match the pattern but leave
        // group 1 null, so they are skipped. Each span starts at its own match in the title.
        SpannableString ss = new SpannableString(str);
        while (m.find()) {
            String username = m.group(1);
            if (StringUtils.isNotBlank(username)) {
                // The span is placed at group 1's own start. For example, in "hi @amy: ok" group 1
                // is "@amy" from 3 to 7, and the colon is excluded by [^:\s].
                int star = m.start(1);
                ss.setSpan(new MySpan(context, username, 0), star, star + username.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        holder.tv_title.setText(ss);
        // Installs the link movement method so the title's spans can react to touches.
        holder.tv_title
                .setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod
                        .getInstance());

        // 评论数----------------------------------------------
        if (vb.getReply_total() > 0) {
            holder.tv_commcount.setText(vb.getReply_total() + " ");
        } else {
            holder.tv_commcount.setText(" ");
        }

        // 赞----------------------------------------------
        if (vb.getFlower_total() > 0) {
            holder.tv_totalup.setText(vb.getFlower_total() + " ");
        } else {
            holder.tv_totalup.setText(" ");
        }

        // 评论----------------------------------------------
        holder.ll_tool_comm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, CommentActivity.class);
                intent.putExtra("101", vb.getVideoId());
                ((BridgeActivity) context).sA4Result(intent, 1005);
            }
        });

        // 赞----------------------------------------------
        if (vb.getFlower_state() == 0) {
            holder.iv_up.setImageResource(R.drawable.list_icon_comment_good_1);
            holder.tv_up.setText(R.string.up);
        } else {
            holder.iv_up.setImageResource(R.drawable.list_icon_comment_good_2);
            holder.tv_up.setText(R.string.uped);
        }
        holder.ll_tool_up.setTag(position);
        holder.ll_tool_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (((BridgeActivity) context).toLogin()) {
                    return;
                }

                // The bean's state and total are updated and the icon is swapped before the server
                // call, so the row reflects the tap at once. Unliking reverses both and calls
                // cancelflower.
                if (vb.getFlower_state() == 0) {
                    vb.setFlower_state(1);
                    vb.setFlower_total(vb.getFlower_total() + 1);
                    holder.iv_up
                            .setImageResource(R.drawable.list_icon_comment_good_2);
                    holder.tv_up.setText(R.string.uped);

                    ((BridgeActivity) context).getServiceHelper().giveflower(
                            vb.getVideoId() + "", 0);
                    holder.iv_up.startAnimation(AnimationUtils.loadAnimation(
                            context, R.anim.up_zoom));
                } else {
                    vb.setFlower_state(0);
                    vb.setFlower_total(vb.getFlower_total() - 1);
                    holder.iv_up
                            .setImageResource(R.drawable.list_icon_comment_good_1);
                    holder.tv_up.setText(R.string.up);

                    holder.iv_up.startAnimation(AnimationUtils.loadAnimation(
                            context, R.anim.up_zoom));

                    ((BridgeActivity) context).getServiceHelper()
                            .cancelflower(vb.getVideoId() + "", 0);
                }

                // The count is refreshed with the same blank-for-zero rule. For example, liking at
                // total 0 gives 1 and shows "1 ".
                if (vb.getFlower_total() > 0) {
                    holder.tv_totalup.setText(vb.getFlower_total() + " ");
                } else {
                    holder.tv_totalup.setText(" ");
                }
            }
        });

        // 更多----------------------------------------------
        holder.ll_tool_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is stopped before the share popup opens. Type 2 shares under the
                // promoter's name, while still passing the row author's id.
                holder.video_paly_layout.toStop();
                if (vb.getVideo_type() == 2) {
                    new PopShare(vb, user.getUserId(), vb.getPromoter_petname(),
                            context).share();
                } else {
                    new PopShare(vb, user.getUserId(), user.getPetName(),
                            context).share();
                }
            }
        });

        // The admin button appears only for admin accounts. Its label follows isUpOrDown at bind
        // time, and the else branch hides it on recycled rows.
        if (Util.isAdmin((BridgeActivity) context)) {
            if (isUpOrDown) {
                holder.tv_admin_up.setText(R.string.admin_up);
            } else {
                holder.tv_admin_up.setText(R.string.admin_down);
            }
            holder.ll_tool_admin_up.setVisibility(View.VISIBLE);
            // admin----------------------------------------------
            View.OnClickListener onClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The confirm title is chosen when tapped, and confirmSubmit re-reads
                    // isUpOrDown when confirmed. The request therefore follows the flag's value at
                    // confirm time.
                    int title = R.string.confirm_video_admin_up;
                    if (!isUpOrDown) {
                        title = R.string.confirm_video_admin_down;
                    }
                    new PopConfirm(context, title,
                            new PopDialog.ConfirmListener() {

                                @Override
                                public void confirmSubmit() {
                                    if (isUpOrDown) {
                                        ((BridgeActivity) context)
                                                .getServiceHelper().admin_up(
                                                        vb.getVideoId(),
                                                        vb.getVideo_type());
                                    } else {
                                        ((BridgeActivity) context)
                                                .getServiceHelper().admin_down(
                                                        vb.getVideoId(),
                                                        vb.getVideo_type());
                                    }
                                }

                                @Override
                                public void confirmMid() {

                                }

                                @Override
                                public void confirmCancel() {

                                }

                                @Override
                                public void onItemClick(int witch) {

                                }
                            });
                }
            };
            holder.ll_tool_admin_up.setOnClickListener(onClickListener);
        } else {
            holder.ll_tool_admin_up.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Every data change sets isFirst back to true after the base adapter is notified.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        isFirst = true;
    }

    /**
     * Only forgets the last auto-played flipper, so the next toPlayAdapterVideo call treats any
     * row as new.
     */
    @Override
    public void clean() {
        oldView = null;
    }

    /**
     * Starts auto-play for the flipper inside v, but only when its position tag differs from
     * oldView's and Util.isPlay(context) allows it. Calling again for the same row does nothing.
     * oldView changes only when play actually starts, so a refused row can be tried again later.
     */
    public void toPlayAdapterVideo(View v) {
        SDKViewFlipperView fl_player = (SDKViewFlipperView) v
                .findViewById(R.id.video_paly_layout);
        if (fl_player != null)
            if (oldView == null
                    || oldView.getTag(R.id.video_paly_layout) == null
                    || !oldView.getTag(R.id.video_paly_layout).toString()
                            .equals(fl_player.getTag(R.id.video_paly_layout)
                                    .toString())) {
                if (Util.isPlay(context)) {
                    oldView = fl_player;
                    fl_player.toAutoPlay();
                }
            }
    }

    /**
     * Positions never bound or set return 0.
     */
    public int getStatu(int postion) {
        if (status.containsKey(postion)) {
            return status.get(postion);
        }
        return 0;
    }

    public void setStatu(int postion, int statu) {
        status.put(postion, statu);
    }

    /**
     * Runs toPlayAdapterVideo after 500 ms on a Handler tied to the calling thread's Looper, so it
     * must be called from a thread that has one. Each call queues its own runnable, and none is
     * cancelled here.
     */
    public void playAdapterVideo(final View v) {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toPlayAdapterVideo(v);
            }
        }, 500);
    }

    /**
     * Cached child views of one row. video_paly_layout is replaced on every bind, while the other
     * fields are set once at inflate time.
     */
    static class ViewHolder {
        ImageView iv_icon, iv_up, iv_add, iv_toadd, iv_more, iv_att, iv_att_add;
        TextView tv_name, tv_time, tv_title, tv_up, tv_totalup, tv_time_add,
                tv_commcount, tv_totaladd, tv_toadd, tv_admin_up;
        View ll_bottom, ll_tool_up, ll_tool_comm, ll_tool_more,
                ll_tool_admin_up;
        LinearLayout hv_list;
        FrameLayout sdkLayout;
        View ll_list, ll_right, ll_more;
        ImageView[] imageViews;
        SDKViewFlipperView video_paly_layout;
        View[] view_dan;
        View[] view_faqi;
        View[] view_hepai;
        View[] view_all;
    }

    /**
     * Besides the base cleanup, it forgets every remembered thumbnail selection, so each position
     * falls back to slot 0 on its next bind.
     */
    @Override
    public void clean(boolean isNotify) {
        super.clean(isNotify);
        chooises.clear();
    }

    /**
     * Maps a list position to the thumbnail view last selected for it. Only its id is compared,
     * and the stored instance is refreshed on each bind.
     */
    Map<Integer, View> chooises = new HashMap<Integer, View>();
    boolean isFirst = true;
}
