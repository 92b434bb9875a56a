/*
 * Hosts the friend-finding screen, where the public methods that take a View open the Weibo
 * invite, contacts, recommended-user or nickname-search screens, return home, or share an
 * invitation. Navigation goes through the overridden sA, which starts the activity, optionally
 * finishes this one, and plays a left-push transition. The service is bound in onCreate; a
 * HotUserFragment is created and added to fl_content only once onServiceBinded runs, and every
 * service callback is then forwarded to it.
 */
package com.ixnovik.me;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnovik.me.api.Api;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.util.share.BaseShare;
import com.ixnovik.me.util.share.BaseShareListener;
import com.ixnovik.me.util.share.ShareBean;

import org.apache.commons.lang.StringUtils;

public class FindfriendsrActivity extends BridgeActivity implements BaseShareListener{
    HotUserFragment fragment;
    FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise the platform throws; keep
        // this order.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.findfriend);
        ((TextView)findViewById(R.id.rl_title_midtext)).setText("搜索好友");
        bindService();
    }

    public void enterweibofriend(View v){//微博好友搜索页面
        Intent intent;
        intent=new Intent(this, SinaweiboinviteActivity.class);
        intent.putExtra("101", SinaweiboinviteActivity.Type_weibo);// 微博好友搜索
        sA(intent);
    }
    /**
     * Both navigation overloads end here, so every screen opened through sA gets the same
     * push_left_in/push_right_out transition; close=true also finishes this activity after
     * starting the new one.
     */
    @Override
    public void sA(Intent intent, boolean close) {
        startActivity(intent);
        if (close)
            finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);

    }

    @Override
    public void sA(Intent intent) {
        sA(intent, false);
    }

    public void enterphone(View v){//通讯录搜索页面
        Intent intent;
        intent = new Intent(this,PhoneNumberActivity.class);
        intent.putExtra("101", PhoneNumberActivity.Type_phone);
        sA(intent);

    }


    public void enterreferrer(View v){//推荐达人列表

        Intent intent; intent = new Intent(this, UserListActivity.class);
        intent.putExtra("101", UserListActivity.Type_UpUser);
        sA(intent);
    }

    public void finduser(View v){

        // Unlike the other handlers, this one calls startActivity and the transition directly
        // instead of sA, with the same visible result because close would be false.
        EditText et_content=(EditText)findViewById(R.id.shot_action_input);
        Intent intent;
           // Blank or whitespace-only input only shows the nickname_null toast; otherwise the text
           // is sent unchanged under "104" with the find-user type under "101".
           if(StringUtils.isBlank(et_content.getText().toString())){
               sTShort(R.string.nickname_null);
              }else{
                   intent = new Intent(this, UserListActivity.class);
                   intent.putExtra("101", UserListActivity.Type_FindUser);
                   intent.putExtra("104", et_content.getText().toString());
                   startActivity(intent);
                   overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
           }
    }

    @Override
    public void sTShort(int strId) {
        // The toast is shown only while Util.isRunningForeground reports this activity in front,
        // and it uses the application context rather than the activity.
        if(Util.isRunningForeground(FindfriendsrActivity.this))
            Toast.makeText(getApplicationContext(),strId, Toast.LENGTH_SHORT).show();
    }


    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first back-key event (repeat count 0) is acted on, opening MainActivity and
        // finishing this screen just as back_homepage does; the method returns false for every
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            Intent intent = new Intent();
            intent.setClass(this,MainActivity.class);
            startActivity(intent);
            this.finish();

        }
        return false;
    }

    /**
     * 点击"返回"会回到首页
     */
    public void back_homepage(View v){
        Intent intent = new Intent();
        intent.setClass(this,MainActivity.class);
        startActivity(intent);
        this.finish();
    }

    public void inviteWX(View v){

        // The invite link ends with the account's user id encoded by Api.getBase64; the WEIXIN and
        // QZONE invites differ only in message string and media type.
        ShareBean sb = new ShareBean("拾光",getResources().getString(R.string.share_in_wx),"http://www.video-app.example/user/"+Api.getBase64(getAccount().getUserId()),"","");

        BaseShare.create(this, null, BaseShare.MediaType.WEIXIN)
                .setInduce(false).share(sb, WX);
    }
    public void inviteQQ(View v){
        ShareBean sb = new ShareBean("拾光",getResources().getString(R.string.share_in_qq),"http://www.video-app.example/user/"+Api.getBase64(getAccount().getUserId()),"","");
        BaseShare.create(this, null, BaseShare.MediaType.QZONE)
                .setInduce(false).share(sb, QQ);
    }

    /**
     * The share listener callbacks are empty, so share results and waiting state are ignored here.
     */
    @Override
    public void authResult(BaseShare.MediaType type, int result, int cmd) {

    }

    @Override
    public void waitting(boolean flag) {

    }
    @Override
    protected ServiceCallback getServiceCallback() {
        return new SimpleCallback(this) {
            @Override
            public void onCallBackSucc(int code, int rid, String json) {
                // fragment is assigned only in onServiceBinded, so a callback arriving earlier
                // throws inside this try; that exception, like any thrown by the fragment's
                // handler, is printed and dropped.
                try {
                    fragment.onCallBackSucc(code, rid, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCallBackFail(int code, int rid, String json) {
                try {
                    fragment.onCallBackFail(code, rid, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }
    @Override
    protected void onServiceBinded() {
        fragmentManager=getFragmentManager();
        fragment=new HotUserFragment(BaseFragment.FragType.DEFAULT,LayoutInflater.from(this).inflate(R.layout.find_friends_top, null));
        FragmentTransaction transaction=fragmentManager.beginTransaction();
        transaction.add(R.id.fl_content, fragment);
        transaction.commit();
    }

}
