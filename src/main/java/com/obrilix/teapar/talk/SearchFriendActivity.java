/*
 * Lets the user find other users, either by a typed keyword or by scanning a code, and then send
 * them a friend request or open a chat. A search sends the keyword through askResult and gets a
 * list of UserCore back. switchToShowData gives each user a relation code, and the list adapter
 * uses that code to show an add button, a message button or neither; onClick then acts on the
 * OpenFireSearchUser stored in the tapped button's tag. The scanner starts CaptureActivity with
 * request code 262, and onActivityResult hands its "codedContent" text to onGetFriendsInfo. A
 * local broadcast receiver, registered in initView and unregistered in onDestroy, turns each
 * add-friend outcome into a toast.
 */
package com.obrilix.teapar.talk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloud.common.util.ActivityUtils;
import com.cloud.common.util.ILoader;
import com.obrilix.teapar.CloudConst;
import com.obrilix.teapar.R;
import com.obrilix.teapar.act.BaseActivity;
import com.obrilix.teapar.dialog.CustomChooseDialog;
import com.obrilix.teapar.entity.MobilePerson;
import com.obrilix.teapar.entity.NameDescJson;
import com.obrilix.teapar.entity.UserCore;
import com.obrilix.teapar.util.NetDataParamCommon;
import com.obrilix.teapar.util.NetUtilCommon;
import com.obrilix.teapar.util.RuntimeDataP;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.karics.library.zxing.android.CaptureActivity;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendActivity extends BaseActivity implements View.OnClickListener {
    private EditText friend_add_search_edit;
    private ListView friend_add_list;
    /**
     * Backing list of the adapter ca; searches clear and refill this same object, so the adapter
     * never needs a new list reference.
     */
    private List<CustomUserCore> results;
    private CommonAdapter ca;
    private AsyncTask asyncTask;
    private RelativeLayout afa_scanner;
    private LocalBroadcastManager lbm;
    /**
     * Registered in initView and unregistered in onDestroy, so each instance registers exactly
     * once.
     */
    BroadcastReceiver br;

    @Override
    protected int getLayoutId() {
        return R.layout.cloud_activity_friend_add;
    }

    @Override
    protected void initView() {
        super.initView();
        friend_add_search_edit = findViewById(R.id.friend_add_search_edit);
        friend_add_list = findViewById(R.id.friend_add_list);
        afa_scanner = findViewById(R.id.afa_scanner);

        friend_add_search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's GO action runs the same search as the search button; returning
                // false leaves the editor's own handling of the key in place.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    onSearchClickPlatform(null);
                }
                return false;
            }
        });

        friend_add_search_edit.setText("张三");
        afa_scanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentS = new Intent(SearchFriendActivity.this, CaptureActivity.class);
                // 262 is the request code that onActivityResult checks, so the two values must
                // stay equal.
                startActivityForResult(intentS, 262);
            }
        });
        results = new ArrayList<>();

        lbm = LocalBroadcastManager.getInstance(this);
        br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.faner.add.friend")) {
                    // On success a fixed toast is shown; otherwise the extra holds a string
                    // resource id, and unkown_error is used when that extra is absent.
                    if (intent.getBooleanExtra("BROADCAST_SUCCESS_KEY", false)) {
                        showToast(getString(R.string.talk_already_send_add_request));
                    } else {
                        showToast(getString(intent.getIntExtra("BROADCAST_ERROR_INFO_KEY", R.string.unkown_error)));
                    }

                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.faner.add.friend");
        // The receiver is registered with LocalBroadcastManager, so only broadcasts sent through
        // that manager inside this process reach it.
        lbm.registerReceiver(br, filter);

        // Binds one CustomUserCore per row; the format puts the type description in brackets after
        // the nickname, so nickname N and type T show as "N   [T]".
        ca = new CommonAdapter<CustomUserCore>(SearchFriendActivity.this, results, R.layout.search_friend_item) {
            String format = "%1$s   [%2$s]";

            @Override
            public void convert(com.ixlalin.batter.view.ViewHolder cvh, CustomUserCore o) {
                TextView itc_tv_name = cvh.getView(R.id.itc_tv_name);
                TextView itc_tv_description = cvh.getView(R.id.itc_tv_description);
                ImageView itc_iv_header = cvh.getView(R.id.itc_iv_header);
                TextView tv_send_msg = cvh.getView(R.id.tv_send_msg);
                TextView tv_add_friend = cvh.getView(R.id.tv_add_friend);
                // Both buttons carry the same OpenFireSearchUser as their tag; onClick casts the
                // tag back to that type, so the two must match.
                tv_send_msg.setTag(toSearchUser(o.userCore));
                tv_add_friend.setTag(toSearchUser(o.userCore));
                tv_add_friend.setOnClickListener(SearchFriendActivity.this);
                tv_send_msg.setOnClickListener(SearchFriendActivity.this);

                // Rows are recycled, so both buttons are hidden before at most one is shown again;
                // relation_mySelf and relation_all_disabled rows keep both hidden.
                tv_add_friend.setVisibility(View.GONE);
                tv_send_msg.setVisibility(View.GONE);

                if (o.relation == relation_friend) {
                    tv_send_msg.setVisibility(View.VISIBLE);
                } else if (o.relation == relation_stranger) {
                    tv_add_friend.setVisibility(View.VISIBLE);
                }

                itc_tv_name.setText(String.format(format, o.userCore.getUserNickname(),
                        MobilePerson.getUserTypeDesc(getResources(), o.userCore.getUserType())));
                itc_tv_description.setText(o.userCore.getDescription());
                if (o.userCore != null && !TextUtils.isEmpty(o.userCore.getUserAvatar())) {
                    ILoader.displayS(itc_iv_header, NetUtilCommon.addPhotoPrefix(o.userCore.getUserAvatar()));
                } else {
                    itc_iv_header.setImageResource(R.mipmap.boy_square);
                }
            }
        };
        friend_add_list.setAdapter(ca);
    }

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.search);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityUtils.getSoftButtonsBarHeight(this);
        // Hides the soft keyboard when the screen loses focus, if it is showing.
        if (ActivityUtils.isSoftShowing(this)) {
            ActivityUtils.hidSoftInput(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (asyncTask != null) {
            asyncTask.cancel(true); //如果在doInBackground的方法中，会中断doInBackground
        }
        lbm.unregisterReceiver(br);
    }

    public void onSearchClickPlatform(View view) {
        String key = friend_add_search_edit.getText().toString();
        // An empty keyword only shows a prompt and sends no request.
        if (TextUtils.isEmpty(key)) {
            showToast(getString(R.string.talk_input_key));
            return;
        }
        ActivityUtils.hideKeyboard(this);

        RequestConfig rc = new RequestConfig();
        rc.setRequestParem(NetDataParamCommon.getUserCoreByKey(key));
        // Tells the response parser to decode a JsonVo that wraps a list of UserCore.
        rc.setTypeToken(new TypeToken<JsonVo<List<UserCore>>>() {
        });

        askResult(rc, new Response.Listener<List<UserCore>>() {
            public void onResponse(List<UserCore> cores) {
                // The response can arrive after the activity has started finishing; returning
                // early skips the toast and any list update.
                if (isFinishing()) {
                    return;
                }
                // With no matches the previous results stay on screen, and only a toast is shown.
                if (cores == null || cores.size() == 0) {
                    toast(R.string.search_no_data);
                    return;
                }
                results.clear();
                List<CustomUserCore> customUserCores = switchToShowData(cores);
                results.addAll(customUserCores);
                // Once there are results, the scanner entry is hidden.
                afa_scanner.setVisibility(View.GONE);
                ca.notifyDataSetChanged();
                LogUtils.i("cores .size:" + cores.size());

            }
        });
    }

    /**
     * Relation codes that convert compares; only their being distinct matters.
     */
    public static final int relation_mySelf = 1;
    public static final int relation_friend = 2;
    public static final int relation_stranger = 3;
    public static final int relation_all_disabled = 4;//任何人都无法操作，比如小孩

    /**
     * Checks run in order: self, then isStu, then friend lookup, else stranger. So a result whose
     * id equals the current user's id is mySelf even if isStu is true.
     */
    private List<CustomUserCore> switchToShowData(List<UserCore> cores) {
        List<CustomUserCore> users = new ArrayList<>(cores.size());
        String myId = RuntimeDataP.getInstance().getImBinder().getXMPPManger().getCurrentXJID();
        // Gives the equals call below a non-null receiver when no current JID is available.
        if (myId == null) {
            myId = "";
        }
        for (int i = 0; i < cores.size(); i++) {
            UserCore userCore = cores.get(i);
            CustomUserCore customUserCore = new CustomUserCore();
            customUserCore.userCore = userCore;
            if (myId.equals(userCore.getUserId())) {
                customUserCore.relation = relation_mySelf;
            } else if (userCore.isStu()) {//这里不依赖于jid，比较接口中的返回
                customUserCore.relation = relation_all_disabled;
            } else if (RuntimeDataP.getInstance().isFriend(userCore.getUserId() + "@" + TC.XMPPServerName)) {
                customUserCore.relation = relation_friend;
            } else {
                customUserCore.relation = relation_stranger;
            }
            users.add(customUserCore);
        }
        return users;
    }

    /**
     * The user as the row buttons' click handler reads it.
     */
    private OpenFireSearchUser toSearchUser(UserCore core) {
        // originalName is the JSON form of nameDescJson, built with the same serializer that
        // onGetFriendsInfo uses for scanned users.
        OpenFireSearchUser user = new OpenFireSearchUser();
        user.JID = core.getUserId() + "@" + TC.XMPPServerName;
        user.nickName = core.getUserNickname();
        user.nameDescJson = new NameDescJson(core.getUserNickname(), core.getDescription(), core.getUserAvatar());
        user.originalName = CloudConst.toJsonExpose(user.nameDescJson);
        return user;
    }

    /**
     * Pairs a UserCore with the relation code computed once per search, so binding a row does not
     * recompute it.
     */
    private class CustomUserCore {
        UserCore userCore;
        int relation;
    }

    @Override
    public void onClick(View v) {
        // This activity is the click listener for both row buttons, so the view id decides which
        // action runs.
        int i = v.getId();
        if (i == R.id.tv_add_friend) {
            final OpenFireSearchUser user = (OpenFireSearchUser) v.getTag();
            CustomChooseDialog dia = new CustomChooseDialog();
            dia.setMessage(String.format(getString(R.string.talk_add_sombody_friend), user.nickName));
            // addFriend runs only when the dialog's positive action is chosen, and it uses the
            // default group TC.O_DEF_GROUP_NAME.
            dia.setPosAction(new Runnable() {
                @Override
                public void run() {
                    RuntimeDataP.getInstance().getImBinder().addFriend(user, TC.O_DEF_GROUP_NAME);
                }
            });
            dia.show(getSupportFragmentManager(), SearchFriendActivity.class.getSimpleName());
        } else if (i == R.id.tv_send_msg) {
            OpenFireSearchUser user1 = (OpenFireSearchUser) v.getTag();
            if (!TextUtils.isEmpty(user1.JID)) {
                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("CACHE_KEY_JID", user1.JID);
                // The chat title prefers the name from nameDescJson and falls back to nickName.
                intent.putExtra("TITLE", (user1.nameDescJson != null) ? user1.nameDescJson.getName() : user1.nickName);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i("MainActivity onActivityResult...");
        // Acts only on a successful scan that returned data for request 262.
        if (requestCode == 262 && resultCode == RESULT_OK && data != null) {
            String content = data.getStringExtra("codedContent");
            LogUtils.i("scanner result:" + content);
            onGetFriendsInfo(content);
        }
    }

    public void onGetFriendsInfo(String content) {
        // Blank content is ignored. Text that is not valid JSON is logged and leaves info null, so
        // nothing else happens.
        if (!TextUtils.isEmpty(content)) {
            TDCInfo info = null;
            try {
                info = CloudConst.getGsonExpose().fromJson(content, TDCInfo.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (info != null) {
                if (info != null) {
                    // A final copy is needed so the anonymous Runnable below can capture it.
                    final TDCInfo finalInfo = info;
                    TalkDbManager tm = RuntimeDataP.getInstance().getImBinder().getXMPPManger().talkDbManager;
                    // The friend check uses the local talk database, not a server lookup.
                    if (tm.isFriend(finalInfo.getJid())) {
                        toast(R.string.already_friend);
                    } else {
                        AddFriendDialog dialog = new AddFriendDialog();
                        dialog.setInfo(info);
                        dialog.setPosAction(new Runnable() {
                            @Override
                            public void run() {
                                // The scanned name, mark and head URL are packed into NameDescJson
                                // JSON and sent with the request.
                                RuntimeDataP.getInstance().getImBinder().addFriend(finalInfo.getJid(),
                                        CloudConst.toJsonExpose(new NameDescJson(finalInfo.getName(), finalInfo.getMark(), finalInfo.getHeadUrl())),
                                        TC.O_DEF_GROUP_NAME);
                            }
                        });
                        dialog.show(getSupportFragmentManager(), AddFriendDialog.class.getSimpleName());
                    }
                } else {
                    if (!TextUtils.isEmpty(content) && content.startsWith("http")) {
                        ActivityUtils.openBrower(content, this);
                    }
                }
            }
        }
    }
}
