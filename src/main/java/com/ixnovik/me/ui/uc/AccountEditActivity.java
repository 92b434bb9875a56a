/*
 * Lets the signed-in user edit a profile (portrait, nickname, age, signature and sex) and save it
 * through the service helper. onServiceBinded takes a snapshot of the account into raw, while edit
 * collects the changes. On save, edit is compared with raw. When they differ, either the picture
 * is uploaded first through PictureModule, whose Callback2Impl then sends the change, or
 * raw.check(edit) is sent at once. EditCallbackImpl receives the md_info result, updates the local
 * account with raw.merge(edit), and shows a dialog whose confirm button ends the activity with
 * RESULT_OK. Across recreation, the typed fields and sex go into the saved Bundle under
 * "editinfo", and the picture state is saved through the module.
 */
package com.ixnovik.me.ui.uc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnovik.me.ActionBarActivity;
import com.ixnovik.me.BridgeActivity;
import com.ixnovik.me.R;
import com.ixnovik.me.ServiceCallback;
import com.ixnovik.me.SimpleCallback;
import com.ixnovik.me.api.Cmd;
import com.ixnovik.me.module.EditInfo;
import com.ixnovik.me.module.IAccount;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.util.download.ImageUtil;
import com.ixnovik.me.util.pop.PopConfirm;
import com.ixnovik.me.util.pop.PopConfirmMore;
import com.ixnovik.me.util.pop.PopDialog;

import java.util.ArrayList;
import java.util.List;

import me.ixnovik.shot.MaterialLoader;

public final class AccountEditActivity extends ActionBarActivity {
    private ImageView portrait;
    private TextView inputAge;
    private TextView inputSign;
    private TextView inputSex;
    private TextView inputName;

    /**
     * Handles camera and album picking, the portrait preview and the upload. It needs
     * onActivityResult forwarded and its state saved and restored along with the activity.
     */
    private PictureModule module;

    /**
     * Values being edited. sex is set only by performToggle. portrait starts as raw's value and is
     * replaced by the uploaded URL. The text fields are read from the inputs on save.
     */
    private EditInfo edit;
    /**
     * Account values at bind time. Stays null until onServiceBinded finds an available account.
     */
    private EditInfo raw;
    
    /**
     * True on a fresh start and false when restored from saved state, so onServiceBinded fills the
     * inputs from the account only when nothing was restored.
     */
    private boolean isOpenByUser;
    
    @Override
    protected int getLayoutId() {
        return R.layout.account_edit;
    }
    
    @Override
    protected ServiceCallback getServiceCallback() {
        return new EditCallbackImpl(this);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the picture module can handle results from the camera or album screen it
        // started.
        module.onActivityResult(requestCode, resultCode, data);
    }

    public void onAlterPortrait(View v) {
        List<String> items = new ArrayList<String>();
        items.add(Util.getString(this, R.string.from_camera));
        items.add(Util.getString(this, R.string.from_album));
        items.add(Util.getString(this, R.string.cancel));
        new PopConfirmMore(this, items, new PopDialog.ConfirmListener() {
            @Override
            public void onItemClick(int witch) {
                // Positions follow the list order: 0 is camera, 1 is album, and 2 is cancel, which
                // does nothing.
                switch (witch) {
                case 0:
                    module.fromCamera();
                    break;
                case 1:
                    module.fromAlbums();
                    break;
                case 2:
                    break;
                }
            }
            
            @Override
            public void confirmSubmit() {}
            
            @Override
            public void confirmMid() {}
            
            @Override
            public void confirmCancel() {}
        });
    }

    public void onAlterSex(View v) {
        List<String> items = new ArrayList<String>();
        items.add(Util.getString(this, R.string.sex_male));
        items.add(Util.getString(this, R.string.sex_female));
        items.add(Util.getString(this, R.string.cancel));
        new PopConfirmMore(this, items, new PopDialog.ConfirmListener() {
            @Override
            public void onItemClick(int witch) {
                // Position 0 (the sex_male label) stores sex code 1, and position 1 (sex_female)
                // stores code 2.
                switch (witch) {
                case 0:
                    performToggle(1);
                    break;
                case 1:
                    performToggle(2);
                    break;
                case 2:
                    break;
                }
            }
            
            @Override
            public void confirmSubmit() {}
            
            @Override
            public void confirmMid() {}
            
            @Override
            public void confirmCancel() {}
        });
    }

    @Override
    public void onActionOverflowClick(ViewGroup overflow) {
        // The nickname is required. An empty field shows a toast and no request is sent.
        edit.nickname = inputName.getText().toString();
        if (TextUtils.isEmpty(edit.nickname)) {
            sTShort(R.string.msg_nickname_is_null);
        } else {
            String age = inputAge.getText().toString();
            // A blank, non-digit or out-of-range age leaves edit.age as it was instead of stopping
            // the save.
            if (!TextUtils.isEmpty(age) && TextUtils.isDigitsOnly(age)) {
                try {
                    edit.age = Integer.parseInt(age);
                } catch (NumberFormatException e) {
                    // Too many digits for an int; keep the previous age.
                }
                if (edit.age < 0) {
                    sTShort(R.string.msg_age_less_than_zero);
                    return;
                }
            }
            edit.signature = inputSign.getText().toString();
            // When a picture is pending, the module's URL goes into edit before the comparison
            // with raw.
            if (module.needUploadPicture())
                edit.portrait = module.getPictureUrl();
                
            // Unchanged info only gives a toast. No request is made and no waiting dialog is
            // shown.
            if (raw.equals(edit)) {
                sTShort(R.string.msg_info_unalter);
            } else {
                showWaitingDialog(R.string.msg_sending);
                // With a pending picture, the modify request waits until Callback2Impl.onUploaded
                // reports success. Otherwise raw.check(edit) is sent right away.
                if (module.needUploadPicture()) {
                    module.uploadPicture();
                } else {
                    getServiceHelper().modifyInfo(1, raw.check(edit));
                }
            }
        }
    }
    
    /**
     * 消息提示
     */
    private void showSuccessDialog() {
        // Confirming reports RESULT_OK to the caller and closes the editor. The other buttons do
        // nothing.
        new PopConfirm(this, new PopDialog.ConfirmListener() {
            
            @Override
            public void onItemClick(int witch) {
            }
            
            @Override
            public void confirmSubmit() {
                setResult(RESULT_OK);
                finish();
            }
            
            @Override
            public void confirmMid() {
            }
            
            @Override
            public void confirmCancel() {
            }
        }, R.string.msg_alter_info_success);
    }
    
    private void showFailureDialog(String reason) {
        // With no listener, the dialog only shows the fixed failure text followed by the service's
        // reason.
        new PopConfirm(this, null, getString(R.string.msg_alter_info_fail) + reason);
    }

    /**
     * Snapshot for saved state: the typed text plus the chosen sex. The portrait is kept
     * separately by module.saveState. Age stays at the EditInfo default when the field is blank,
     * not digits or out of range.
     */
    private EditInfo getSaveStateEditInfo() {
        EditInfo sate = new EditInfo();
        sate.nickname = inputName.getText().toString();
        final String age = inputAge.getText().toString();
        if (!TextUtils.isEmpty(age) && TextUtils.isDigitsOnly(age)) {
            try {
                sate.age = Integer.parseInt(age);
            } catch (NumberFormatException e) {
                // Too many digits for an int; keep the default age.
            }
        }
        sate.signature = inputSign.getText().toString();
        // Sex has no text input to read, so it is taken from edit, where performToggle keeps it.
        sate.sex = edit.sex;
        return sate;
    }
    
    private void updateLocalAccount() {
        IAccount account = getAccount();
        // Writes raw.merge(edit) into the stored account, using the application context.
        account.updateInfo(getApplicationContext(), raw.merge(edit));
    }

    @Override
    protected void onServiceBinded() {
        final IAccount account = getAccount();
        // An account that is not available ends the screen at once.
        if (account.isAvailableAccount()) {
            raw = new EditInfo(account);
            // Starting edit with the current portrait keeps it equal to raw when no new picture is
            // chosen.
            edit.portrait = raw.portrait;
            // After a restore, the inputs already hold the saved text, so account values must not
            // overwrite them.
            if (isOpenByUser) {
                ImageUtil imageUtil = new ImageUtil(getApplicationContext());
                imageUtil.getNetPicRound(portrait, account.getPic());
                performToggle(account.getSex());
                showAccountInfo(account.getAge(), account.getPetName(), account.getSignature());
            }
        } else {
            finish();
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Picture state is saved through the module. The rest goes in as one EditInfo parcel under
        // "editinfo", which onCreate reads back.
        module.saveState(outState);
        outState.putParcelable("editinfo", getSaveStateEditInfo());
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionTitle(R.string.activity_acc_edit);
        addOverflowText(R.string.save);
        // edit must exist before the restore path below calls performToggle, which writes into it.
        edit = new EditInfo();
        module = new PictureModule(this, new Callback2Impl(), null);
        
        portrait = (ImageView) findViewById(R.id.portrait);
        inputAge = (TextView) findViewById(R.id.input_age);
        inputSign = (TextView) findViewById(R.id.input_sign);
        inputSex = (TextView) findViewById(R.id.input_sex);
        inputName = (TextView) findViewById(R.id.input_nickname);
        
        // Binding starts here, and raw is filled later in onServiceBinded. The restored fields
        // below are therefore shown before the account is known.
        bindService();
        if (savedInstanceState != null) {
            isOpenByUser = false;
            module.readSavedState(savedInstanceState);
            final EditInfo temp = (EditInfo) savedInstanceState.getParcelable("editinfo");
            showAccountInfo(temp.age, temp.nickname, temp.signature);
            performToggle(temp.sex);
        } else {
            isOpenByUser = true;
        }
    }
    
    private void showAccountInfo(int age, String nickname, String sign) {
        inputName.setText(nickname);
        // Age is always written as a number, so an age of 0 shows as 0 rather than a blank field.
        inputAge.setText(String.valueOf(age));
        inputSign.setText(sign);
    }

    private void performToggle(int sex) {
        // Only codes 1 and 2 are accepted. Any other value, such as 0, leaves both the label and
        // edit.sex unchanged.
        if (sex == 1) {
            inputSex.setText("男");
            edit.sex = sex;
        } else if (sex == 2) {
            inputSex.setText("女");
            edit.sex = sex;
        }
    }
    
    private class Callback2Impl implements PictureModule.Callback2 {
        @Override
        public void showPicture(Bitmap bitmap, String filepath) {
            if (portrait != null) {
                portrait.setImageBitmap(bitmap);
            }
        }
        
        @Override
        public void onUploaded(boolean success, String url, String filepath) {
            // On success, the uploaded URL is stored in edit and the modify request is sent. Its
            // result arrives in EditCallbackImpl, and the waiting dialog stays open until then.
            if (success) {
                edit.portrait = url;
                getServiceHelper().modifyInfo(1, raw.check(edit));
            } else {
                // On failure, the waiting dialog is closed and a toast shown on the UI thread.
                // Nothing is sent.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissWaitDialog();
                        sTShort(R.string.msg_fail_upload_portrait);
                    }
                });
            }
            
        }
        
        @Override
        public boolean isShowPicture2Round() {
            // Both flags return true, so the portrait is shown and saved in its round form.
            return true;
        }

        @Override
        public boolean isSavePicture2Round() {
            return true;
        }
    }

    private class EditCallbackImpl extends SimpleCallback {
        EditCallbackImpl(BridgeActivity act) {
            super(act);
        }

        @Override
        public void onNetworkUnavailable(int cmd, int rid) {
            super.onNetworkUnavailable(cmd, rid);
        }

        @Override
        public void onCallBackSucc(int code, int rid, final String json) {
            switch (code) {
            // Only md_info is handled here. The local account is updated before the success
            // dialog. MaterialLoader work runs on its own thread with the current nickname text.
            case Cmd.md_info:
                updateLocalAccount();
                new Thread() {
                    public void run() {
                        MaterialLoader.decompress_trailer(
                                getApplicationContext(),
                                inputName.getText().toString());
                    }
                }.start();
                dismissWaitDialog();
                
                // The success dialog is posted to the UI thread, like every dialog and toast these
                // callbacks open.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showSuccessDialog();                        
                    }
                });
                break;
            }
        }

        @Override
        public void onCallBackFail(int code, int rid, final String reason) {
            switch (code) {
            case Cmd.md_info:
                // A failed md_info closes the waiting dialog and shows the reason. The editor
                // stays open so the user can retry.
                dismissWaitDialog();
                
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showFailureDialog(reason);                        
                    }
                });
                break;
            }
        }
    }
}
