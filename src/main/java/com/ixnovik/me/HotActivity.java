/*
 * Hosts three VideoFragments of types HOT24VIDEO, HOTWEEKVIDEO and HOTMONTHVIDEO in a swipeable
 * pager, with a radio group kept in step with the page and a title bar that slides away on upward
 * flings. initView finds the views and binds the service, and only when binding completes does
 * onServiceBinded create the fragments, the adapter and the bar animations. Service results,
 * activity results, scroll requests and sex-filter refreshes are all forwarded to whichever
 * fragment vf currently shows. Every touch passes through a GestureDetector before normal
 * dispatch, and top_flag records whether the bar was last hidden (1) or shown (2).
 */
package com.ixnovik.me;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixnovik.me.bean.DownDropBean;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.view.MyPagerAdapter;
import com.ixnovik.me.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class HotActivity extends CompatActivity implements MyViewPager.TouchListener,
        View.OnClickListener {
    View upView;
    AnimationSet top_gone, top_visible;
    public View topView;
    MyViewPager vf;
    List<BaseFragment> listViews;
    BaseFragment bf_activity;
    BaseFragment bf_home;
    BaseFragment bf_more;

    ListView lv_mid;
    RadioGroup near_rg1;
    ImageView img;

    MyPagerAdapter pagerAdapter;
    ImageButton ib_right,ib_togrid,ib_tolist;
    PopupWindow popupWindow;

    FragmentManager fragmentManager;
    BaseFragment bf_recommend;
    View my,visbleView;
    View rl_title;
    /**
     * Holds 1 while the grid button is hidden and the list button shown, and 0 the other way
     * round. The starting value 1 matches initView hiding ib_togrid.
     */
    int status = 1;
    /**
     * Radio button ids in page order, so rbs[i] is the button for pager page i. changeStatus
     * relies on indices 0 to 2.
     */
    int[] rbs={R.id.hot_r1,R.id.hot_r2,R.id.hot_r3};
    @Override
    protected int getLayoutId() {
        return R.layout.hot_fragment;
    }

    @Override
    protected void onServiceBinded() {
        // The order in which fragments are added fixes the page order: indices 0, 1 and 2 match
        // hot_r1, hot_r2 and hot_r3 in the radio listener and in rbs.
        listViews = new ArrayList<BaseFragment>();
        fragmentManager = getFragmentManager();

        listViews.add(new VideoFragment().set(BaseFragment.FragType.HOT24VIDEO));
        listViews.add(new VideoFragment().set(BaseFragment.FragType.HOTWEEKVIDEO));
        listViews.add(new VideoFragment().set(BaseFragment.FragType.HOTMONTHVIDEO));


        pagerAdapter = new MyPagerAdapter(fragmentManager, listViews);

        // A limit of 3 with three pages keeps every page retained once created.
        vf.setOffscreenPageLimit(3);
        // The activity is passed as the listener argument; it implements
        // MyViewPager.TouchListener, whose changeStatus it overrides.
        vf.init(listViews.size(),
                R.dimen.dp_56,
                img, pagerAdapter, this,true);
        // rl_all is the view that slides and rl_title the one that gets hidden, so a fling moves
        // the whole block and then collapses only the title.
        setTopView(my, rl_title);
    }

    @Override
    protected ServiceCallback getServiceCallback() {
        return new SimpleCallback(this) {
            @Override
            public void onCallBackSucc(int code, int rid, String json) {
                try {
                    // Each result goes to the fragment on screen when the response arrives. Any
                    // exception thrown while forwarding is printed and dropped, so the callback
                    // itself does not fail.
                    BaseFragment bf = pagerAdapter
                            .getItem(vf.getCurrentItem());
                    bf.onCallBackSucc(code, rid, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onCallBackFail(int code, int rid, String json) {
                try {
                    pagerAdapter.getItem(vf.getCurrentItem())
                            .onCallBackFail(code, rid, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @SuppressLint("WrongViewCast")
	@Override
    public void initView() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        ib_right = (ImageButton) findViewById(R.id.rl_title_rightbtn);
        ib_togrid=(ImageButton) findViewById(R.id.togrid);
        ib_tolist=(ImageButton) findViewById(R.id.tolist);
        ib_togrid.setVisibility(View.GONE);
        near_rg1=(RadioGroup) findViewById(R.id.near_rg1);
        img=(ImageView) findViewById(R.id.img);
        vf=(MyViewPager) findViewById(R.id.vf);
        my=findViewById(R.id.rl_all);
        rl_title=findViewById(R.id.rl_title);



        // The detector is created here so it exists for dispatchTouchEvent. setTopView runs only
        // after the service binds, which is why onFling checks upView for null.
        gd = new GestureDetector(this, showGestureListener);
        bindService();
    }

    @Override
    public void initListener() {
        // Relies on initView having already assigned the buttons and the radio group. Checking a
        // radio button moves the pager to the page with the same index.
        super.initListener();
        ib_right.setOnClickListener(this);
        ib_togrid.setOnClickListener(this);
        ib_tolist.setOnClickListener(this);
        near_rg1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                case R.id.hot_r1:
                    vf.setCurrentItem(0);
                    break;
                case R.id.hot_r2:
                    vf.setCurrentItem(1);
                    break;
                case R.id.hot_r3:
                    vf.setCurrentItem(2);
                    break;

                default:
                    break;
                }

            }
        });
    }

    /**
     * Builds the paired 300 ms slides: top_gone moves v vertically from 0 to -49 dp, and
     * top_visible moves it from -49 dp back to 0. Both have fillAfter false, so v snaps back to
     * its place when they end.
     */
    public void setTopView(View v, final View visbleView) {

        upView = v;
        this.visbleView = visbleView;
        top_gone = new AnimationSet(true);
        top_visible = new AnimationSet(true);
        TranslateAnimation anim_gone = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
                Util.dip2px(this, -49));
        anim_gone.setDuration(300);

        TranslateAnimation anim_visible = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, Util.dip2px(this, -49), Animation.ABSOLUTE,
                0.0f);
        anim_visible.setDuration(300);

        top_gone.setFillAfter(false);
        top_visible.setFillAfter(false);

        top_gone.addAnimation(anim_gone);
        top_visible.addAnimation(anim_visible);

        // Because the slide is not kept, the end of top_gone hides visbleView and clears v's
        // animation, letting the layout close the title's space. top_visible needs no listener
        // because visbleView is made visible before it starts.
        top_gone.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                visbleView.setVisibility(View.GONE);
                upView.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationStart(Animation arg0) {

            }
        });
    }

    public void changeType() {
        // Shows the bar unless top_flag is already 2, so repeated calls do not restart the slide.
        if (top_flag != 2) {
            visbleView.setVisibility(View.VISIBLE);
            upView.startAnimation(top_visible);
            top_flag = 2;
        }
    }

    GestureDetector gd;

    GestureDetector.SimpleOnGestureListener showGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            // Flings with more than 200 px of horizontal travel are ignored so that sideways page
            // swipes leave the bar alone. For example, moving from x 100 to x 400 is 300 px and is
            // skipped.
            if (e1 == null || e2 == null || upView == null
                    || (Math.abs(e1.getX() - e2.getX()) > 200)) {
                return false;
            }

            if (e1.getY() > e2.getY()) {// 上滑
                // An up fling plays top_gone unless top_flag is 3, then sets top_flag to 1 and
                // tells the current fragment to scroll. When top_flag is already 1, nothing
                // happens.
                if (top_flag != 1) {
                    if (top_flag != 3) {
                        upView.startAnimation(top_gone);
                    }
                    top_flag = 1;
                    scroll();
                }
            } else if (e2.getY() > e1.getY()) {// 下滑
                // A down fling makes the title visible before the slide-in starts and sets
                // top_flag to 2. A fling with equal start and end y takes neither branch.
                if (top_flag != 2) {
                    visbleView.setVisibility(View.VISIBLE);
                    upView.startAnimation(top_visible);
                    top_flag = 2;
                }

            }
            // Always returns false, so the detector never reports a fling as consumed.
            return false;
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to the detector first and is then dispatched as usual, so flings over
        // the pager and lists are seen without taking events away from them.
        gd.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void changeStatus(int index) {
        near_rg1.check(rbs[index]);
        changeType();
    }

    // sex filter popup shown below the right title button
    public void showRightPopupWindow() {
        final View view = LayoutInflater.from(this).inflate(
                R.layout.downdialog, null);
        lv_mid = (ListView) view.findViewById(R.id.listview);
        view.setBackgroundResource(R.drawable.near_bg_dian9_1);
        List<DownDropBean> list = new ArrayList<DownDropBean>();

        // The highlighted row follows sex: 0 highlights all, 1 highlights boy, and any other value
        // highlights girl. The highlighted row uses its 22x icon and the checked flag.
        if (sex == 0) {
            list.add(new DownDropBean(R.string.sex_all,
                    R.drawable.sex_bigicon_all_22x, true));
            list.add(new DownDropBean(R.string.sex_girl,
                    R.drawable.sex_bigicon_girl_12x));
            list.add(new DownDropBean(R.string.sex_boy,
                    R.drawable.sex_bigicon_boy_12x));
        } else if (sex == 1) {
            list.add(new DownDropBean(R.string.sex_all,
                    R.drawable.sex_bigicon_all_12x));
            list.add(new DownDropBean(R.string.sex_girl,
                    R.drawable.sex_bigicon_girl_12x));
            list.add(new DownDropBean(R.string.sex_boy,
                    R.drawable.sex_bigicon_boy_22x, true));
        } else {
            list.add(new DownDropBean(R.string.sex_all,
                    R.drawable.sex_bigicon_all_12x));
            list.add(new DownDropBean(R.string.sex_girl,
                    R.drawable.sex_bigicon_girl_22x, true));
            list.add(new DownDropBean(R.string.sex_boy,
                    R.drawable.sex_bigicon_boy_12x));
        }
        lv_mid.setAdapter(new PopAdapter(list));

        lv_mid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Rows are all, girl, boy, but the stored codes are 0, 2, 1, which matches the
                // highlight rules above. For example, tapping the second row stores 2, and the
                // next popup highlights girl.
                switch (position) {
                case 0:
                    sex = 0;
                    break;

                case 1:
                    sex = 2;
                    break;
                case 2:
                    sex = 1;
                    break;
                }
                ((VideoFragment) pagerAdapter.getItem(vf.getCurrentItem()))
                        .refresh();
                popupWindow.dismiss();
            }
        });


        // A new popup is built on each tap of the right title button. It is dp_130 wide, wraps its
        // height, is focusable, has a fully transparent background, and drops 10 dp right of and 5
        // dp above ib_right.
        popupWindow = new PopupWindow(this);
        popupWindow.setContentView(view);
        popupWindow.setWidth(getResources().getDimensionPixelSize(R.dimen.dp_130));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);

        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAsDropDown(ib_right, Util.dip2px(this, 10),
                Util.dip2px(this, -5));
        popupWindow.update();

    }

    /**
     * Sex filter code as set by the popup: 0 for all, 1 for boy, 2 for girl. It starts at 0.
     */
    int sex;

    /**
     * Renders DownDropBean rows using a ViewHolder stored as the tag of each reused convertView.
     */
    private final class PopAdapter extends BaseAdapter {
        List<DownDropBean> itemList;

        public PopAdapter(List<DownDropBean> itemList) {
            super();
            this.itemList = itemList;
        }

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(HotActivity.this).inflate(
                        R.layout.downdialog_item, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.groupItem = (TextView) convertView
                        .findViewById(R.id.tv_name);
                holder.iv_icon = (ImageView) convertView
                        .findViewById(R.id.iv_icon);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Colour and icon are set on every bind because a recycled row keeps the previous
            // row's state. A rid of 0 hides the icon view.
            if (itemList.get(position).isCheck()) {
                holder.groupItem.setTextColor(getResources().getColor(
                        R.color.title_bg));
            } else {
                holder.groupItem.setTextColor(getResources().getColor(
                        R.color.text_default));
            }

            holder.groupItem.setText(itemList.get(position).getText());

            if (itemList.get(position).getRid() == 0) {
                holder.iv_icon.setVisibility(View.GONE);
            } else {
                holder.iv_icon.setImageResource(itemList.get(position).getRid());
                holder.iv_icon.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        private final class ViewHolder {
            TextView groupItem;
            ImageView iv_icon;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_title_rightbtn:
            showRightPopupWindow();
            break;
        case R.id.togrid:
            // The grid and list buttons each swap which button is visible, set status, and call
            // changeShow on every non-null fragment in listViews.
            ib_togrid.setVisibility(View.GONE);
            ib_tolist.setVisibility(View.VISIBLE);
            status=1;
            for(int i=0;i<listViews.size();i++){
                if(listViews.get(i)!=null){
                    ((VideoFragment)listViews.get(i)).changeShow();
                }
            }

            break;
        case R.id.tolist:
            ib_togrid.setVisibility(View.VISIBLE);
            ib_tolist.setVisibility(View.GONE);
            status=0;
            for(int i=0;i<listViews.size();i++){
                if(listViews.get(i)!=null){
                    ((VideoFragment)listViews.get(i)).changeShow();
                }
            }

        default:
            break;
        }

    }
    /**
     * Called on an up fling; forwards the request to the fragment now on screen.
     */
    public void scroll(){
        pagerAdapter.getItem(vf.getCurrentItem()).scroll();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // pagerAdapter exists only after onServiceBinded, so results that arrive earlier are
        // dropped and later ones go to the current page's fragment.
        if (pagerAdapter == null) {
            return;
        }
        ((VideoFragment)pagerAdapter.getItem(vf.getCurrentItem())).
        setActivityResult(requestCode, resultCode, data);
    }

}
