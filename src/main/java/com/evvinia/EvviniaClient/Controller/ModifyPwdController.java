/*
 * Base class for change-password screens built on three PassGuardEdit fields. onCreate finds the
 * fields, runs the subclass hooks, hides the info text, and then prepares each field through
 * initPassGuardEdit. onConfirm generates a new cipher key and reads the encrypted old and new
 * passwords, both hashes and both lengths. It sends all of these, together with the key, to the
 * script function named in submitFunc.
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
 * 修改密码抽象基类。<br>
 * 用法：<br>
 * 继承此类并实现abstract方法；<br>
 * 设置好submitFunc。<br>
 * 同时需给布局中旧密码、新密码、确认密码输入框分配ID：<br>
 * modify_pwd_et_old_pwd<br>
 * modify_pwd_et_pwd<br>
 * modify_pwd_et_confirm_pwd
 */
public abstract class ModifyPwdController extends BaseController
{
    /**
     * js调用的方法名
     */
    protected String submitFunc;

    protected PassGuardEdit oldPwdEdit;
    protected PassGuardEdit pwdEdit;
    protected PassGuardEdit confirmPwdEdit;
    protected TextView infoText;

    protected abstract void initViews();
    protected abstract void initData();

    /**
     * Title, controller and script names are null unless a subclass overrides them. These methods
     * are not final, unlike those in ResetPwdController.
     */
    @Override
    protected String getTitleText()
    {
        return null;
    }

    @Override
    protected String getControllerName()
    {
        return null;
    }

    @Override
    protected String getJsName()
    {
        return null;
    }

    @Override
    protected final void setLayout()
    {
        setContentView(R.layout.activity_modify_pwd_controller);
    }

    public void onConfirm(View view)
    {
        CipherHelper helper = CipherHelper.getInstance();
        // A new key is made on every confirm and set on the old and new password fields before
        // their output is read. The same key is sent as ciperKey.
        helper.generateKey();

        oldPwdEdit.setCipherKey(helper.cipherKey);
        pwdEdit.setCipherKey(helper.cipherKey);

        String oldPwd = oldPwdEdit.getOutput1();
        String pwd = pwdEdit.getOutput1();
        String pwdMd5Hash = pwdEdit.getOutput2();
        String confirmPwdMd5Hash = confirmPwdEdit.getOutput2();

        JSONObject data = new JSONObject();
        try
        {
            data.put("oldPwd", oldPwd);
            data.put("pwd", pwd);
            data.put("pwd_md5_hash", pwdMd5Hash);
            data.put("confirmPwd_md5_hash", confirmPwdMd5Hash);
            data.put("oldPwd_len", oldPwdEdit.getOutput3());
            data.put("pwd_len", pwdEdit.getOutput3());
            data.put("ciperKey", helper.cipherKey);
            // Sent as the text true or false, not as a JSON boolean.
            data.put("check", pwdEdit.b() ? "true" : "false");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        sendAction(submitFunc, data);
    }

    protected void hideInfo()
    {
        infoText.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        oldPwdEdit = (PassGuardEdit) findViewById(R.id.modify_pwd_et_old_pwd);
        pwdEdit = (PassGuardEdit) findViewById(R.id.modify_pwd_et_pwd);
        confirmPwdEdit = (PassGuardEdit) findViewById(R.id.modify_pwd_et_confirm_pwd);
        infoText = (TextView) findViewById(R.id.modify_pwd_info);

        // The subclass hooks run after the fields are found, so they can use them. They run before
        // hideInfo, so any info text they set starts hidden.
        initViews();
        initData();
        hideInfo();

        // The password fields are prepared last, after the subclass hooks.
        initPassGuardEdit(this, oldPwdEdit);
        initPassGuardEdit(this, pwdEdit);
        initPassGuardEdit(this, confirmPwdEdit);
    }
}
