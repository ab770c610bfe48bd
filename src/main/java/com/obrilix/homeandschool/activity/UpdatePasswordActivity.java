/*
 * Lets a user change their password. update(View) reads and trims the three inputs, stops with a
 * message if any is blank or if the new and confirm entries differ, and otherwise calls
 * updatePassword(). updatePassword() sends the old and new values through the app's net interface.
 * On the success callback it shows a message, removes the saved password from the user_info
 * preferences, closes this screen and opens the login screen with a flag set in its intent.
 */
package com.obrilix.homeandschool.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obrilix.homeandschool.HTA;
import com.obrilix.homeandschool.R;
import com.obrilix.homeandschool.util.NetDataParam;
import com.obrilix.teapar.act.BaseActivity;
import com.google.gson.reflect.TypeToken;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

/**
 * 修改密码
 */
public class UpdatePasswordActivity extends BaseActivity {

    @ViewInject(R.id.inputOldPassword)
    private EditText inputOldPassword;//原密码

    @ViewInject(R.id.inputNewPassword)
    private EditText inputNewPassword;//新密码

    @ViewInject(R.id.inputSurePassword)
    private EditText inputSurePassword;//确认密码

    /**
     * Trimmed copies of the field text, stored by update() and then read by updatePassword() to
     * build the request.
     */
    private String oldPassword;//原密码
    private String newPassword;//新密码
    private String surePassword;//确认密码
    /**
     * Success text resolved once in initView so the response callback only has to show it.
     */
    private String str_updateSuccess;

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.modify_pwd);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_password;
    }

    @Override
    protected void initView() {
        // Assigns the three inputs from the inflated layout; update() reads their text and relies
        // on them being set.
        inputOldPassword = (EditText) findViewById(R.id.inputOldPassword);
        inputNewPassword = (EditText) findViewById(R.id.inputNewPassword);
        inputSurePassword = (EditText) findViewById(R.id.inputSurePassword);
        str_updateSuccess = getString(R.string.updatePassword_success);
    }

    //  修改
    public void update(View view) {
        // trim() makes input of only spaces count as blank, e.g. "   " becomes "" and fails the
        // check below.
        oldPassword = inputOldPassword.getText().toString().trim();
        newPassword = inputNewPassword.getText().toString().trim();
        surePassword = inputSurePassword.getText().toString().trim();

        if (oldPassword == null || "".equals(oldPassword) || newPassword == null
                || "".equals(newPassword) || surePassword == null || "".equals(surePassword)) {
            Toast.makeText(this, getString(R.string.password_not_be_null),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Only the new and confirm values are compared here; the old password is sent with the
        // request unchanged.
        if (!newPassword.equals(surePassword)) {
            Toast.makeText(this, getString(R.string.diffrent_password),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        updatePassword();
    }

    // 修改密码
    private void updatePassword() {
        // No request starts from a screen that is already closing.
        if (isFinishing()) return;
        NetInterface netInterface = HTA.getInstance().getNetInterface();
        // The TypeToken tells the call to parse a JsonVo wrapping a String, and the listener
        // receives that String; only a success listener is passed here, with no failure listener.
        netInterface.askResult(this,
                NetDataParam.updateUserPassword(oldPassword, newPassword), new TypeToken<JsonVo<String>>() {},
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {// 修改成功
                        showToast(str_updateSuccess);
                        // 清除密码
                        SharedPreferences prefs = getSharedPreferences("user_info", MODE_PRIVATE);
                        // commit() writes the removal synchronously before the screen is left.
                        prefs.edit().remove("password").commit();
                        Intent intent = new Intent(UpdatePasswordActivity.this, LoginActivity.class);
                        // Lets the login screen tell that it was opened from here.
                        intent.putExtra("BK_FROM_UPA", true);
                        // finish() only schedules the close, so the activity can still start the
                        // login screen on the next line.
                        finish();
                        startActivity(intent);
                    }
                });
    }

}
