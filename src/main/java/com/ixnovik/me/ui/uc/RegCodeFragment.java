/*
 * Runs the phone registration step in a RegisterActivity. The get-code button checks the phone
 * number, requests an SMS code through the service helper and disables itself during a countdown
 * shown on its label. The register button checks phone, password and code, asks the service helper
 * to verify the code, and copies username and password into activity.info for later steps. The
 * timer and the count field are shared between the click handler and the countdown ticks, and
 * onDestroyView stops the timer.
 */
package com.ixnovik.me.ui.uc;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixnovik.me.R;
import com.ixnovik.me.util.EditTextKeyListener;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public final class RegCodeFragment extends Fragment implements View.OnClickListener{

    private TextView username;
    private TextView password;
    private TextView code;

    private Pattern regex_phone;

    private RegisterActivity activity;

    Button btn_getcode;
    Button btn_reg;

    @Override
    public void onAttach(Activity ctx){
        super.onAttach(ctx);
        // The host must be a RegisterActivity, because getServiceHelper and info are reached
        // through this cast.
        activity = (RegisterActivity) ctx;
        regex_phone = Patterns.PHONE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.reg_code, null);

        username = (TextView) v.findViewById(R.id.input_username);
        password = (TextView) v.findViewById(R.id.input_password);
        code = (TextView) v.findViewById(R.id.input_code);
        btn_getcode = (Button) v.findViewById(R.id.btn_getcode);

        username.setKeyListener(new EditTextKeyListener(2));
        password.setKeyListener(new EditTextKeyListener(2));
        v.findViewById(R.id.tv_cancel).setOnClickListener(this);
        v.findViewById(R.id.tv_help).setOnClickListener(this);
        v.findViewById(R.id.iv_del_username).setOnClickListener(this);
        v.findViewById(R.id.btn_getcode).setOnClickListener(this);
        v.findViewById(R.id.iv_del_password).setOnClickListener(this);
        v.findViewById(R.id.tv_forget).setOnClickListener(this);
        v.findViewById(R.id.btn_reg).setOnClickListener(this);
        return v;
    }
    /**
     * 校验「用户名」、「用户密码」与「验证码」是否有效。
     */
    boolean isInputValid(boolean needPwd, boolean needCode){
        // Checks run in order: the phone number (it must be digits only, 11 long and match
        // Patterns.PHONE), then the password if needPwd (non-empty and at least 6 characters),
        // then the code if needCode. The first check that fails shows a toast, and the method
        // returns false.
        String text;
        boolean isvalid;

        isvalid = false;
        text = username.getText().toString();
        //检验手机号
        if( TextUtils.isEmpty(text) ){
            activity.sTShort(R.string.msg_username_is_null);
        }else
        // 只接受手机号
        if( TextUtils.isDigitsOnly(text) ){
            // 假定输入的为 手机号
            if( text.length() != 11 ){
                activity.sTShort(R.string.msg_username_invalid_phone);
            }else
            if( !regex_phone.matcher(text).matches() ){
                activity.sTShort(R.string.msg_username_invalid_phone);
            }else{
            	if (needPwd) {
            		 // 检验密码
                    text = password.getText().toString();
                    if( TextUtils.isEmpty(text) ){
                        activity.sTShort(R.string.msg_pwd_is_null);
                        return isvalid;
                    }else
                    if( text.length() < 6 ){
                        activity.sTShort(R.string.msg_pwd_too_short);
                        return isvalid;
                    }
				}
            	
                 //检验验证码
                if (needCode) {
                	if( TextUtils.isEmpty(code.getText().toString()) ){
                		activity.sTShort(R.string.msg_code_is_null);
                	}else {
                		isvalid = true;
                	}
				}else{
					isvalid = true;
				}
            	
            }
        }else{
        	activity.sTShort(R.string.msg_username_invalid_phone);
        }
        return isvalid;
    }

   
    @Override
    public void onClick(View v){
        switch( v.getId() ){
            case R.id.tv_cancel:
                activity.finish();
                break;
            case R.id.iv_del_username:
                username.setText("");
                break;
            case R.id.btn_reg:
                //验证验证码
                if( isInputValid(true, true) ){
                    // The request and the copy into activity.info happen only when all three
                    // inputs pass; the values are stored before the verification result is known.
                    activity.getServiceHelper().checkPhoneCode(username.getText().toString(), code.getText().toString());
                    activity.info.username = username.getText().toString();
            		activity.info.password = password.getText().toString();
                }
                return;
            case R.id.btn_getcode:
            	if( isInputValid(false, false) ){
            		// Removing the listener blocks repeat requests until the countdown restores
            		// it.
            		btn_getcode.setOnClickListener(null);
            		activity.getServiceHelper().getPhoneCode(username.getText().toString(), 0);
            		// A daemon timer does not keep the process alive; the first tick comes after
            		// one second, and later ticks follow every second.
            		timer = new Timer(true);
            		// 每秒刷新一次倒计时，结束后恢复按钮
            		timer.schedule(new TimerTask() {
            			
            			@Override
            			public void run() {
            				// Ticks run on the timer thread, so changes to the button are posted
            				// to the UI thread.
            				activity.runOnUiThread(new Runnable() {
            					
            					@Override
            					public void run() {
            						
            						btn_getcode.setText("等待("+count+")");
            						btn_getcode.setOnClickListener(null);
            						
            						// Example: the label shows 60, then 59, and so on down to 0;
            						// after the tick that shows 0, count becomes -1, so there are
            						// 61 ticks before the reset. cancel() here refers to the
            						// enclosing TimerTask.
            						count--;
            						if(count<0){
            							cancel();
            							timer.cancel();
            							timer.purge();
            							
            							count = 60;
            							btn_getcode.setText(R.string._code_send);
            							btn_getcode.setOnClickListener(RegCodeFragment.this);
            						}
            						
            					}
            				});
            				
            			}
            		}, 1000,1000);
            	}
            	
            	return;
            case R.id.iv_del_password:
                password.setText("");
                return;
        }
    }

    @Override
    public void onDestroyView(){
        // Stops further ticks from touching the button after its view is gone; count keeps
        // whatever value it had reached.
        if( timer != null ){
            timer.cancel();
        }
        super.onDestroyView();
    }

    /**
     * count is read and changed only inside the runnables posted to the UI thread, and its value
     * is the number shown on the next tick.
     */
    Timer timer;
    int count = 60;
}
