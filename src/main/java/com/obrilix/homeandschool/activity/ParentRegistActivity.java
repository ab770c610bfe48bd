/*
 * Adds a parent account linked to the student passed in the "ClassUser" extra. When it starts, it
 * requests the "family_ties" relation list, and the user picks a relation and a sex from bottom
 * pop-ups. check and save override BaseActivity hooks. Both do their work only when a student was
 * passed: check validates the form, and save posts addParentAccount. Any response then returns the
 * new user name to the caller and finishes.
 */
package com.obrilix.homeandschool.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.cloud.common.interp.ICallBack;
import com.obrilix.homeandschool.HTA;
import com.obrilix.homeandschool.R;
import com.obrilix.homeandschool.util.NetDataParam;
import com.obrilix.teapar.act.BaseActivity;
import com.obrilix.teapar.entity.MbTypeModel;
import com.obrilix.teapar.entity.MobilePerson;
import com.obrilix.teapar.view.MyLinearLayout;
import com.google.gson.reflect.TypeToken;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.List;

//家长注册新增家长账号
public class ParentRegistActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the "ClassUser" extra in initLocalData. If it is null, check passes and save sends
     * nothing.
     */
    private MobilePerson mClassUser;

    @ViewInject(R.id.username)
    EditText username;
    @ViewInject(R.id.onepassword)
    EditText onepassword;
    @ViewInject(R.id.twopassword)
    EditText twopassword;
    @ViewInject(R.id.names)
    EditText names;
    @ViewInject(R.id.phone)
    EditText phone;
    @ViewInject(R.id.guanxi)
    MyLinearLayout guanxi;
    @ViewInject(R.id.sexs)
    MyLinearLayout sexs;
    /**
     * "0" for male, matching the male label set on the sex row in initView; "1" for any other
     * choice.
     */
    String sexPos = "0";

    /**
     * The chosen family relation. check requires it, and save sends its type description.
     */
    private MbTypeModel mbTypeModelk;
    /**
     * Null until initfamilyties receives a non-empty list; the relation pop-up needs it.
     */
    private List<MbTypeModel> mbTypeModelkList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_parent_regist;
    }

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.title_parentaccountbinding);
    }

    @Override
    protected void initView() {
        super.initView();
        guanxi.setOnClickListener(this);
        sexs.setOnClickListener(this);
        sexs.setSecTextViewValue(getString(R.string.male));
        simpleOptionsMenu(R.string.save);
        initfamilyties();
    }

    @Override
    protected void initLocalData() {
        super.initLocalData();
        mClassUser = (MobilePerson) getIntent().getSerializableExtra("ClassUser");
    }

    @Override
    protected boolean check() {
        // Validation stops at the first failure and shows its message. For example, a blank user
        // name and a blank password give only the user name message.
        if (mClassUser != null) {
            if (isViable(username) == false) {
                showToast(getResources().getString(R.string.message_pleasecount));
                return false;
            }
            if (isViable(onepassword) == false) {
                showToast(getResources().getString(R.string.message_pleasepassword));
                return false;
            }
            if (isViable(twopassword) == false) {
                showToast(getResources().getString(R.string.message_pleasepasswords));
                return false;
            }
            // The new account name, trimmed, must not equal the student's own user name.
            if (username.getText().toString().trim().equals(mClassUser.getUserName())) {
                showToast(getResources().getString(R.string.no_equal_stu_code));
                return false;
            }
            if (isViable(names) == false) {
                showToast(getResources().getString(R.string.message_pleasename));
                return false;
            }
            if (isViable(phone) == false) {
                showToast(getResources().getString(R.string.message_pleasephone));
                return false;
            }
            if (mbTypeModelk == null) {
                showToast(getResources().getString(R.string.message_please_choose_family_relation));
                return false;
            }
            // The passwords are compared untrimmed, so "abc " and "abc" do not match.
            if (onepassword.getText().toString().equals(twopassword.getText().toString()) == false) {
                showToast(getResources().getString(R.string.message_notwopassword));
                return false;
            }

        }
        return true;
    }

    /**
     * True only if the text has a character after trimming; "   " gives false.
     */
    private boolean isViable(EditText editText) {
        if (editText.getText().toString().trim().length() <= 0) {
            return false;
        }
        return true;
    }

    @Override
    protected void save() {
        if (mClassUser != null) {
            NetInterface netInterface = HTA.getInstance().getNetInterface();
            RequestConfig rc = new RequestConfig<>();
            rc.setTypeToken(new TypeToken<JsonVo>() {
            });
            // Sends the field texts as typed, together with the student's user id, sexPos and the
            // relation's type description.
            rc.setRequestParem(NetDataParam.addParentAccount(username.getText().toString(), onepassword.getText().toString(),
                    names.getText().toString(), phone.getText().toString(), mClassUser.getUserId(), sexPos, mbTypeModelk.getTypeDescribe()));
            // The response content is ignored: any response that reaches this listener leads to
            // enterLoginActivity.
            netInterface.askResult(rc, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    enterLoginActivity();
                }
            });
        }
    }

    private void enterLoginActivity() {
        // Reuses the launching intent, adding the new user name and an empty password, and returns
        // it with RESULT_OK.
        Intent intent = getIntent();
        intent.putExtra("username", "" + username.getText().toString());
        intent.putExtra("password", "");
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, ChangeFieldActivity.class);
        switch (v.getId()) {

            case R.id.guanxi:
                // Without the loaded relation list, only a message is shown.
                if (mbTypeModelkList != null) {
                    String[] guanxiarray = new String[mbTypeModelkList.size()];
                    for (int i = 0; i < mbTypeModelkList.size(); i++) {
                        guanxiarray[i] = mbTypeModelkList.get(i).getTitle();
                    }
                    guanxi.showBottomPop(getRV(), this, new ICallBack<Integer>() {
                        @Override
                        public void callBack(Integer integer) {
                            mbTypeModelk = mbTypeModelkList.get(integer);
                        }
                    }, guanxiarray);
                } else {
                    showToast(getResources().getString(R.string.message_tjsb));
                }
                break;
            case R.id.sexs:
                final String[] array = getResources()
                        .getStringArray(R.array.sexes);
                sexs.showBottomPop(getRV(), this, new ICallBack<Integer>() {
                    @Override
                    public void callBack(Integer integer) {
                        String sex = array[integer];
                        // The chosen label is compared with the male string, giving "0" on a match
                        // and "1" otherwise.
                        sexPos = sex.equals(getString(R.string.male)) ? "0"
                                : "1";
                    }
                }, array);

                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initfamilyties() {
        NetInterface netInterface = HTA.getInstance().getNetInterface();
        // Requests the "family_ties" type list without a school id; a null or empty reply leaves
        // the list unset.
        netInterface.askResult(this, NetDataParam.getPublishStaticTypeModelNoSchoolId("family_ties"), (new TypeToken<JsonVo<List<MbTypeModel>>>() {
        }), new Response.Listener<List<MbTypeModel>>() {
            @Override
            public void onResponse(List<MbTypeModel> response) {
                if (response != null && response.size() > 0) {
                    mbTypeModelkList = response;
                }
            }
        });
    }

}
