/*
 * Shows one friend's profile. It reads the JID passed as CACHE_KEY_JID, cuts it at '@', and asks
 * the server for that user. On success it fills the name with a gender icon, the user type, the
 * phone number and the avatar. Tapping the chat-records row opens MessageHistoryAllActivity and
 * forwards every extra of this activity, including the JID.
 */
package com.obrilix.teapar.talk;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cloud.common.util.ILoader;
import com.obrilix.teapar.R;
import com.obrilix.teapar.act.BlankToolbarActivity;
import com.obrilix.teapar.act.MessageHistoryAllActivity;
import com.obrilix.teapar.entity.LoadPicCallBackFactory;
import com.obrilix.teapar.entity.MobilePerson;
import com.obrilix.teapar.util.NetDataParamCommon;
import com.obrilix.teapar.util.NetUtilCommon;
import com.obrilix.teapar.util.RuntimeDataP;
import com.obrilix.teapar.view.MyLinearLayout;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.RoundedImageViewAsy;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

public class FriendsDetailActivity2 extends BlankToolbarActivity implements View.OnClickListener {
    private TextView name, parents, phone;
    private MyLinearLayout allChatRecordsLL;
    private RoundedImageViewAsy tfdc_headview;

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.details);
    }

    @Override
    protected void initView() {
        super.initView();

        name = (TextView) findViewById(R.id.name);
        parents = (TextView) findViewById(R.id.parents);
        allChatRecordsLL = (MyLinearLayout) findViewById(R.id.type_linear);
        allChatRecordsLL.setOnClickListener(this);

        phone = (TextView) findViewById(R.id.phone);
        tfdc_headview = (RoundedImageViewAsy) findViewById(R.id.tfdc_headview);

        // This extra must be present, because a null value fails at the contains call in
        // getUserById.
        String JID = getIntent().getStringExtra("CACHE_KEY_JID");
        getUserById(JID);
    }


    @Override
    public int getChildView() {
        return R.layout.talk_friends_detail_activity;
    }

    private void getUserById(String userId) {
        // Skips the request if the activity is already finishing.
        if (!isFinishing()) {
            NetInterface netInterface = RuntimeDataP.getInstance().getNi();
            RequestConfig rc = new RequestConfig<MobilePerson>();
            rc.setTypeToken(new TypeToken<JsonVo<MobilePerson>>() {
            });

            // Only the part before the first '@' is sent, so "abc@host/res" becomes "abc". Ids
            // without '@' pass unchanged.
            if (userId.contains("@")) {
                userId = userId.substring(0, userId.indexOf('@'));
            }
            LogUtils.i(userId);
            rc.setRequestParem(NetDataParamCommon.getUserById(userId, "", ""));
            // The network layer shows a progress bar during the request and uses the given string
            // as its error message.
            rc.setShowProgressBar(true);
            rc.setErrorMsg(getString(R.string.login_fail_get_user_info));
            netInterface.askResult(rc, new Response.Listener<MobilePerson>() {
                @Override
                public void onResponse(MobilePerson response) {
                    // The reply is asynchronous, so views are filled only if the activity is still
                    // open and a user came back.
                    if (!isFinishing() && response != null) {
                        name.setText(response.getUserNickName());
                        // The gender icon resource goes in the end (right) drawable position,
                        // beside the name.
                        name.setCompoundDrawablesWithIntrinsicBounds(0, 0, response.getGenderSmallIcon(), 0);
                        parents.setText(MobilePerson.getUserTypeDesc(getResources(), response.getUserType()));
                        phone.setText(response.getUserMobile());
                        // Avatar paths from the server get a prefix from NetUtilCommon. With no
                        // avatar, a fixed placeholder image is used.
                        if (!TextUtils.isEmpty(response.getUserAvatar())) {
                            ILoader.displayS(tfdc_headview, NetUtilCommon.addPhotoPrefix(response.getUserAvatar()), LoadPicCallBackFactory.getCallBack("student_def"));
                        } else {
                            tfdc_headview.setImageResource(R.mipmap.boy_square);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.type_linear:
                Intent intent = new Intent(this, MessageHistoryAllActivity.class);
                // Copies all extras of this intent, so CACHE_KEY_JID reaches the history screen
                // under the same key.
                intent.putExtras(getIntent());
                startActivity(intent);
                break;

        }
    }
}
