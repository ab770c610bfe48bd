/*
 * Shows a contact's profile. It builds a pull-to-zoom scroll view from three inflated layouts and
 * reads a JID from the launching intent. It sizes the header to the screen width, requests that
 * user's record over the network, and fills in name, birthday, phone, avatar and sex. A missing
 * JID closes the screen before any request is made. The send-message button passes the same intent
 * extras to the chat screen and closes this one.
 */
package com.obrilix.teapar.talk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cloud.common.util.ILoader;
import com.obrilix.teapar.R;
import com.obrilix.teapar.act.BaseActivity;
import com.obrilix.teapar.entity.MobilePerson;
import com.obrilix.teapar.entity.UserCore;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.teapar.util.NetDataParamCommon;
import com.obrilix.teapar.util.NetUtilCommon;
import com.obrilix.teapar.util.RuntimeDataP;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.RoundedImageViewAsy;
import com.ixlalin.batter.view.pullzoomview.PullToZoomScrollViewEx;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

public class FriendsDetailAtivity extends BaseActivity {

    private PullToZoomScrollViewEx scrollView;
    private View headView;
    private View contentView;

    private RoundedImageViewAsy iv_user_head;
    private TextView tcv_birthday, tcv_name, tcv_telphone;
    private Button tcv_btn_send_msg;
    private RadioGroup tcv_radioGroup;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pull_to_zoom_scroll_view;
    }

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.details);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // This must run first: headView and contentView are null until it inflates them, and the
        // lookups below would throw.
        loadViewForCode();

        tcv_birthday = (TextView) contentView.findViewById(R.id.tcv_birthday);
        tcv_name = (TextView) contentView.findViewById(R.id.tcv_name);
        tcv_telphone = (TextView) contentView.findViewById(R.id.tcv_telphone);
        tcv_btn_send_msg = (Button) contentView.findViewById(R.id.tcv_btn_send_msg);
        tcv_radioGroup = (RadioGroup) contentView.findViewById(R.id.sl_radioGroup);
        iv_user_head = (RoundedImageViewAsy) headView.findViewById(R.id.iv_user_head);
        iv_user_head.setImageResource(R.mipmap.boy_square);


        scrollView = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);

        // A null or empty JID finishes the screen and returns before listeners are attached or the
        // request is sent.
        String viewJID = getIntent().getStringExtra("CACHE_KEY_JID");
        LogUtils.i("viewJID:" + viewJID);
        if (TextUtils.isEmpty(viewJID)) {
            finish();
            return;
        } else {
            //修改顶部的位置
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int mScreenWidth = displayMetrics.widthPixels;
            // The header keeps a 16:9 ratio. For example, a width of 1080 px gives 1080 / 16 * 9 =
            // 607.5, which the int cast truncates to 607 px.
            LinearLayout.LayoutParams localObject = new LinearLayout.LayoutParams(mScreenWidth,
                    (int) (9.0F * (mScreenWidth / 16.0F)));
            scrollView.setHeaderLayoutParams(localObject);
        }
        //添加监听器
        initLis();
        //获取用户信息
        getUserById(viewJID);
    }

    private void showUserInfo(MobilePerson mobileUser) {
        if (mobileUser != null) {
            tcv_birthday.setText(mobileUser.getUserBirthday());
            tcv_name.setText(mobileUser.getUserNickName());
            tcv_telphone.setText(mobileUser.getUserMobile());
            ILoader.displayS(iv_user_head, NetUtilCommon.addPrefix(mobileUser.getUserAvatar()));
            if (mobileUser.getUserSex() != null) {
                // A sex of 0 checks male and any other non-null value checks female. A null sex
                // leaves the group unchanged.
                if (mobileUser.getUserSex() == 0) {
                    tcv_radioGroup.check(R.id.radioButton_male);
                } else {
                    tcv_radioGroup.check(R.id.radioButton_female);
                }
            }
        }
    }

    private void initLis() {
        //详情页跳转到会话页面
        tcv_btn_send_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(FriendsDetailAtivity.this, ChatActivity.class);
                // Copies every extra, including CACHE_KEY_JID, so the chat opens for the same
                // contact. Finishing afterwards removes this screen from the back stack.
                it.putExtras(getIntent());
                LogUtils.i("getIntent TC.CACHE_KEY_JID:" + getIntent().getStringExtra("CACHE_KEY_JID"));
                startActivity(it);
                finish();
            }
        });
    }

    //查询个人信息
    private void getUserById(String userId) {

        // No request is sent once the activity is finishing.
        if (!isFinishing()) {
            NetInterface ni = RuntimeDataP.getInstance().getNi();
            RequestConfig rc = new RequestConfig<MobilePerson>();
            rc.setTypeToken((new TypeToken<JsonVo<MobilePerson>>() {
            }));
            // Keeps only the part before the first '@', so "u123@host" becomes "u123".
            if (userId.contains("@")) {
                userId = userId.substring(0, userId.indexOf('@'));
            }
            LogUtils.i(userId);
            // These stay empty strings when no user core is available.
            String campusId = "", schoolId = "";
            UserCore userCore = AccountPresenter.getInstance().getUserCore();
            if (userCore != null) {
                campusId = userCore.getSchoolCompus();
                schoolId = userCore.getSchoolId();
            }
            rc.setRequestParem(NetDataParamCommon.getUserById(userId, campusId, schoolId));
            rc.setShowProgressBar(true);
            rc.setErrorMsg(getString(R.string.login_fail_get_user_info));
            ni.askResult(rc, new Response.Listener<MobilePerson>() {
                @Override
                public void onResponse(MobilePerson response) {
                    // A null response leaves the views with their layout defaults and the
                    // placeholder avatar.
                    if (response != null) {
                        showUserInfo(response);
                    }
                }
            });
        }
    }

    private void loadViewForCode() {
        // This local lookup only attaches the inflated views; the scrollView field is assigned
        // later in initView.
        PullToZoomScrollViewEx scrollView = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);
        headView = LayoutInflater.from(this).inflate(R.layout.profile_head_view, null, false);
        View zoomView = LayoutInflater.from(this).inflate(R.layout.profile_zoom_view, null, false);
        contentView = LayoutInflater.from(this).inflate(R.layout.talk_friends_detail_content_view, null, false);
        scrollView.setHeaderView(headView);
        scrollView.setZoomView(zoomView);
        scrollView.setScrollContentView(contentView);
    }
}
