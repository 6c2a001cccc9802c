/*
 * Base class for reset-password screens. It takes its title and the script function to call from
 * the params the screen was opened with, and finishes at once when there are none. onSubmit
 * generates a new cipher key and sets it on the new password field. It then sends that field's
 * encrypted value, the hashes of both fields, the length, the key and the check flag to nextFunc.
 */
package com.evvinia.EvviniaClient.Controller;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.evvinia.passguard.PassGuardEdit;

import com.evvinia.EvviniaClient.crypto.CipherHelper;
import com.evvinia.daren.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重设密码抽象基类。<br>
 * 用法：<br>
 * 继承此类并实现abstract方法；<br>
 * 同时需给布局中新密码、确认密码输入框分配ID：<br>
 * reset_pwd_et_pwd<br>
 * reset_pwd_et_confirm_pwd
 */
public abstract class ResetPwdController extends BaseController
{
    protected PassGuardEdit pwdEdit;
    protected PassGuardEdit confirmPwdEdit;
    protected TextView infoText;

    protected abstract void initViews();

    /**
     * Final and null, because the title is set from params in onCreate instead.
     */
    @Override
    protected final String getTitleText()
    {
        return null;
    }

    @Override
    protected final String getControllerName()
    {
        return null;
    }

    @Override
    protected final String getJsName()
    {
        return null;
    }

    @Override
    protected final void setLayout()
    {
        setContentView( R.layout.activity_reset_pwd_controller );
    }

    public void onSubmit(View view)
    {
        CipherHelper helper = CipherHelper.getInstance();
        helper.generateKey();
        pwdEdit.setCipherKey(helper.cipherKey);

        String pwd = pwdEdit.getOutput1();
        String pwdMd5Hash = pwdEdit.getOutput2();
        String confirmPwdMd5Hash = confirmPwdEdit.getOutput2();

        JSONObject data = new JSONObject();
        try
        {
            data.put("pwd", pwd);
            data.put("pwd_md5_hash", pwdMd5Hash);
            data.put("confirmPwd_md5_hash", confirmPwdMd5Hash);
            data.put("pwd_len", pwdEdit.getOutput3());
            data.put("ciperKey", helper.cipherKey);
            // check is sent as the text true or false.
            data.put("check", pwdEdit.b() ? "true" : "false");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendAction(nextFunc, data);
    }

    /**
     * Read from the nextFunc entry of the data object in params during onCreate. It stays null if
     * the screen finished for lack of params.
     */
    private String nextFunc;

    protected void hideInfo()
    {
        infoText.setVisibility(View.GONE);
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // With no params the screen is finished, and no fields are bound.
        if(params == null)
        {
            finish();
        }
        else
        {
            titleView.setText(params.optString("title"));
            // Requires params to hold a data object that contains nextFunc.
            nextFunc = params.optJSONObject("data").optString("nextFunc");
            pwdEdit = (PassGuardEdit)findViewById(R.id.reset_pwd_et_pwd);
            confirmPwdEdit = (PassGuardEdit)findViewById(R.id.reset_pwd_et_confirm_pwd);
            infoText = (TextView)findViewById(R.id.reset_pwd_info);
            initViews();
            hideInfo();

            initPassGuardEdit(this, pwdEdit);
            initPassGuardEdit(this, confirmPwdEdit);
        }
    }
}
