package com.obrilix.homeandschool.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloud.common.interp.ICallBack;
import com.obrilix.homeandschool.HTA;
import com.obrilix.homeandschool.R;
import com.obrilix.homeandschool.bean.CM_C;
import com.obrilix.homeandschool.util.NetDataParam;
import com.obrilix.teapar.act.BlankToolbarActivity;
import com.obrilix.teapar.entity.MbTypeModel;
import com.obrilix.teapar.util.RuntimeDataP;
import com.obrilix.teapar.view.MyLinearLayout;
import com.google.gson.reflect.TypeToken;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.List;

/**
 * Binds another child to this parent: the student's account and password plus the family
 * relation. Started by ChildFragment with extras parentId, username and password (""). On
 * success the child list is told to reload (CHILDEFRAGMENT_REGET_DATA).
 */
public class BangdingActivity extends BlankToolbarActivity {
    @ViewInject(R.id.scr_bd_account)
    EditText account;
    @ViewInject(R.id.scr_bd_password)
    EditText password;
    MyLinearLayout relation;
    private List<MbTypeModel> relations;
    private MbTypeModel chosen;

    @Override
    public int getChildView() {
        return R.layout.screen_bangding;
    }

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.title_parentaccountbinding);
    }

    @Override
    protected void initView() {
        super.initView();
        relation = new MyLinearLayout(this);
        ((TextView) relation.getChildAt(0)).setText(R.string.scr2_relation);
        relation.setSecTextViewValue(getString(R.string.please_choose));
        ((LinearLayout) findViewById(R.id.scr_bd_form)).addView(relation);
        relation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (relations == null) {
                    toast(R.string.message_tjsb);
                    return;
                }
                String[] titles = new String[relations.size()];
                for (int i = 0; i < titles.length; i++) {
                    titles[i] = relations.get(i).getTitle();
                }
                relation.showBottomPop(getRV(), BangdingActivity.this, new ICallBack<Integer>() {
                    @Override
                    public void callBack(Integer pos) {
                        chosen = relations.get(pos);
                    }
                }, titles);
            }
        });
        simpleOptionsMenu(R.string.submit, new Runnable() {
            @Override
            public void run() {
                if (check()) save();
            }
        });
        HTA.getNI().askResult(this, NetDataParam.getPublishStaticTypeModelNoSchoolId("family_ties"), new TypeToken<JsonVo<List<MbTypeModel>>>() {
        }, new Response.Listener<List<MbTypeModel>>() {
            @Override
            public void onResponse(List<MbTypeModel> response) {
                if (response != null && response.size() > 0) relations = response;
            }
        });
    }

    @Override
    protected boolean check() {
        if (isEditTextEmpty(account, R.string.message_pleasecount) || isEditTextEmpty(password, R.string.message_pleasepassword)) {
            return false;
        }
        if (chosen == null) {
            toast(R.string.message_please_choose_family_relation);
            return false;
        }
        return true;
    }

    @Override
    protected void save() {
        String parentId = getIntent().getStringExtra("parentId");
        if (TextUtils.isEmpty(parentId)) parentId = NetDataParam.getUserId();
        final RequestConfig rc = new RequestConfig();
        rc.setTypeToken(new TypeToken<JsonVo>() {
        });
        rc.setRequestParem(NetDataParam.addParentChilde(account.getText().toString().trim(), password.getText().toString(),
                parentId, HTA.getInstance().getSchoolId(), chosen.getTypeDescribe()));
        toastOnError(rc, R.string.submit_fail);
        addRCTag(rc);
        askResult(rc, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                RuntimeDataP.getInstance().cachObj(CM_C.CHILDEFRAGMENT_REGET_DATA, true);
                toast(R.string.submit_success);
                finish();
            }
        }, true);
    }
}
