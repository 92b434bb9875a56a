/*
 * Runs the forgot-password step in a RegisterActivity, using a single username field. The confirm
 * button accepts either an 11-digit phone number that matches Patterns.PHONE or an email address,
 * and shows a specific toast when the input is rejected. Only a phone number goes on to the host's
 * service helper through forgetpwd; cancel closes the activity and the delete icon clears the
 * field.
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
import java.util.regex.Pattern;

public final class RegCodeForgetFragment extends Fragment implements View.OnClickListener{

    private TextView username;

    private Pattern regex_phone;
    private Pattern regex_email;

    private RegisterActivity activity;

    Button btn_reg;

    @Override
    public void onAttach(Activity ctx){
        super.onAttach(ctx);
        // The host must be a RegisterActivity; any other activity makes this cast throw.
        activity = (RegisterActivity) ctx;
        regex_phone = Patterns.PHONE;
        regex_email = Patterns.EMAIL_ADDRESS;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState){
        // The register layout is reused, but only the username, cancel, delete and confirm views
        // are wired here.
        View v = inflater.inflate(R.layout.reg_code, null);

        username = (TextView) v.findViewById(R.id.input_username);

        username.setKeyListener(new EditTextKeyListener(2));
        v.findViewById(R.id.tv_cancel).setOnClickListener(this);
        v.findViewById(R.id.iv_del_username).setOnClickListener(this);
        v.findViewById(R.id.btn_reg).setOnClickListener(this);
        return v;
    }

    /**
     * 校验「用户名」是否有效。
     */
    boolean isInputValid(boolean needPwd, boolean needCode){
        // Empty input, a digit-only entry that is not 11 digits or does not match Patterns.PHONE,
        // and a non-digit entry that is not an email each show their own toast and return false.
        String text;
        boolean isvalid;

        isvalid = false;
        text = username.getText().toString();
        //检验手机号 或 电子邮箱
        if( TextUtils.isEmpty(text) ){
            activity.sTShort(R.string.msg_username_is_null);
        }else
        // 假定输入的为 电子邮件 或 手机号
        if( TextUtils.isDigitsOnly(text) ){
            // 假定输入的为 手机号
            if( text.length() != 11 ){
                // The length check comes before the pattern check, so a 5-digit entry such as
                // 12345 is rejected here with the phone message.
                activity.sTShort(R.string.msg_username_invalid_phone);
            }else
            if( !regex_phone.matcher(text).matches() ){
                activity.sTShort(R.string.msg_username_invalid_phone);
            }else{
            	isvalid = true;
            }
        }else
        // 假定输入的为 电子邮件
        if( !regex_email.matcher(text).matches() ){
            activity.sTShort(R.string.msg_username_invalid_email);
        }else{
        	isvalid = true;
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
                if( isInputValid(true, true) ){
                    String text = username.getText().toString();
                    // 用户输入的不是电子邮件，即手机号
                    if( !regex_email.matcher(text).matches() ){
                        activity.getServiceHelper().forgetpwd(text);
                        return;
                    }
                }
                return;
        }
    }

    Timer timer;
    int count = 60;
}
