package com.obrilix.homeandschool.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cloud.common.interp.ICallBack;
import com.google.gson.reflect.TypeToken;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;
import com.obrilix.homeandschool.HTA;
import com.obrilix.homeandschool.R;
import com.obrilix.homeandschool.bean.MobileUser;
import com.obrilix.homeandschool.dialog.LoginConfirmBindDialog;
import com.obrilix.homeandschool.util.NetDataParam;
import com.obrilix.teapar.act.BaseActivity;
import com.obrilix.teapar.entity.MobilePerson;
import com.obrilix.teapar.entity.UserCore;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.teapar.talk.IMService;
import com.obrilix.teapar.util.RuntimeDataP;

import java.util.ArrayList;
import java.util.List;

/**
 * Sign-in: user name, password and school. A parent lands on the home screen; a student account is
 * offered to register a parent account for that student.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_REGIST = 1;
    @ViewInject(R.id.login_user_name)
    private EditText userName;
    @ViewInject(R.id.login_password)
    private EditText password;
    @ViewInject(R.id.login_school)
    private TextView school;
    @ViewInject(R.id.login_button)
    private Button loginButton;

    @Override
    protected int getLayoutId() {
        return -1;
    }

    @Override
    public int getChildView() {
        return R.layout.screen_login;
    }

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.scr_login);
    }

    @Override
    protected void initView() {
        super.initView();
        userName.setText(AccountPresenter.getUserName(this));
        password.setText(AccountPresenter.getPassword(this));
        school.setText(getSharedPreferences("setting", MODE_PRIVATE).getString("schoolName", getString(R.string.scr_choose_school)));
        school.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        // After a logout, a password change or a school choice the user signs in by hand; on a
        // plain start the stored account signs in by itself.
        Intent it = getIntent();
        boolean byHand = it.getBooleanExtra("LOGOUT", false) || it.getBooleanExtra("BK_FROM_UPA", false)
                || it.getBooleanExtra("fromSchoolListActivity", false);
        if (!byHand && !TextUtils.isEmpty(userName.getText()) && !TextUtils.isEmpty(password.getText())) {
            login();
        }
        // After a logout the chat session of the user who left ends; signing in starts it again.
        final IMService.IMBinder binder = HTA.getInstance().getImBinder();
        if (it.getBooleanExtra("LOGOUT", false) && binder != null && binder.getXMPPManger() != null) {
            binder.executeAction(new Runnable() {
                @Override
                public void run() {
                    binder.getXMPPManger().util.disConnect();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_school) {
            startActivity(new Intent(this, SchoollistActivity.class));
            finish();
        } else if (v.getId() == R.id.login_button) {
            login();
        }
    }

    private void login() {
        final String name = userName.getText().toString().trim();
        final String pwd = password.getText().toString();
        if (TextUtils.isEmpty(name)) {
            toast(R.string.message_pleasename);
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            toast(R.string.password_not_be_null);
            return;
        }
        RequestConfig<MobileUser> rc = new RequestConfig<MobileUser>();
        rc.setRequestParem(NetDataParam.getLogin(name, pwd, HTA.getInstance().getSchoolId()));
        rc.setTypeToken(new TypeToken<JsonVo<MobileUser>>() {
        });
        rc.setErrorAction(new Runnable() {
            @Override
            public void run() {
                toast(R.string.login_fail);
            }
        });
        addRCTag(rc);
        getNI().askResult(this, rc, new Response.Listener<MobileUser>() {
            @Override
            public void onResponse(MobileUser user) {
                if (user == null) {
                    toast(R.string.login_fail_get_user_info);
                } else if (Integer.valueOf(0).equals(user.getUserType())) {
                    confirmStudent(user);
                } else {
                    onSignedIn(user, name, pwd);
                }
            }
        });
    }

    /**
     * A student signed in: show who it is and offer to register a parent account for it.
     */
    private void confirmStudent(final MobileUser student) {
        LoginConfirmBindDialog dialog = new LoginConfirmBindDialog();
        dialog.setConfirmUser(student);
        dialog.setPosAction(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(LoginActivity.this, ParentRegistActivity.class);
                intent.putExtra("ClassUser", student);
                startActivityForResult(intent, REQUEST_REGIST);
            }
        });
        dialog.show(getSupportFragmentManager(), LoginConfirmBindDialog.class.getSimpleName());
    }

    private void onSignedIn(final MobileUser user, String name, String pwd) {
        AccountPresenter.saveUserInfo(this, name, pwd, user.getUserAvatar());
        AccountPresenter presenter = AccountPresenter.getInstance();
        presenter.setMobileUser(user);
        presenter.setMobileStudent(defaultChild(user));
        UserCore core = new UserCore();
        core.setUserId(user.getUserId());
        core.setUserNickname(user.getUserNickName());
        core.setUserAvatar(user.getUserAvatar());
        core.setUserType(user.getUserType());
        core.setSchoolId(user.getSchoolId());
        core.setSchoolCompus(user.getCampusId());
        presenter.setUserCore(core);
        // An upgrade of the local database runs on a thread of its own; the chat starts after it.
        List<Integer> upgrading = new ArrayList<Integer>();
        RuntimeDataP.getInstance().initDbUtils(this, user.getUserId(), upgrading, new ICallBack<Boolean>() {
            @Override
            public void callBack(Boolean ok) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        enterMain(user);
                    }
                });
            }
        });
        if (upgrading.isEmpty()) {
            enterMain(user);
        }
    }

    /**
     * The child chosen last time (ChildFragment stores it), else the first one, stored as
     * ChildFragment stores a chosen one.
     */
    private MobilePerson defaultChild(MobileUser user) {
        List<MobilePerson> children = user.getListstudent();
        if (children == null || children.isEmpty()) {
            return null;
        }
        SharedPreferences setting = getSharedPreferences("setting", MODE_PRIVATE);
        String chosen = setting.getString("userId", null);
        for (MobilePerson child : children) {
            if (child.getUserId() != null && child.getUserId().equals(chosen)) {
                return child;
            }
        }
        MobilePerson first = children.get(0);
        setting.edit().putString("userId", first.getUserId()).putString("classId", first.getClassId())
                .putString("schoolId", first.getSchoolId()).commit();
        return first;
    }

    private void enterMain(MobileUser user) {
        if (isFinishing()) {
            return;
        }
        IMService.IMBinder binder = HTA.getInstance().getImBinder();
        if (binder != null) {
            if (binder.initXMPPManager(user.getUserId(), RuntimeDataP.getInstance().getDbUtils(), binder)) {
                RuntimeDataP.getInstance().onChangeAccount();
            }
            if (binder.getXMPPManger().needStartXMPP()) {
                binder.startXMPP();
            }
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REGIST && resultCode == RESULT_OK && data != null) {
            userName.setText(data.getStringExtra("username"));
            password.setText(data.getStringExtra("password"));
        }
    }
}
