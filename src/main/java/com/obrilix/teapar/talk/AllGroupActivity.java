/*
 * Lists the group chat rooms from RuntimeDataP, showing each room's description in alphabetical
 * order; a tap opens ChatActivity and a long press lets the user rename the room. initLocalData
 * takes the chat list, sorts it and starts LoadingAllGroupDetailTask, which reports back through
 * callBack. callBack sorts the list again and rebuilds the displayed names in the same order, so
 * row position indexes both names and chats. onResume polls while room infos are loaded but the
 * chat list is still empty, and starts the task once chats appear.
 */
package com.obrilix.teapar.talk;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.common.interp.ICallBack;
import com.obrilix.teapar.R;
import com.obrilix.teapar.act.BaseActivity;
import com.obrilix.teapar.dialog.CustomInputDialog;
import com.obrilix.teapar.util.NetDataParamCommon;
import com.obrilix.teapar.util.RuntimeDataP;
import com.obrilix.teapar.util.SelectLis;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smackx.muc.Affiliate;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.RoomInfo;

public class AllGroupActivity extends BaseActivity implements ICallBack<Map<MultiUserChat, List<List<Affiliate>>>> {


    ListView ta_listview;
    List<MultiUserChat> chats;
    CommonAdapter<String> ca;
    /**
     * Given to the adapter at creation; callBack and the rename listener change this same list in
     * place instead of assigning a new one.
     */
    private List<String> names = new ArrayList<>();
    private LoadingAllGroupDetailTask asynTask;
    private TextView emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.talk_allgroup;
    }

    @Override
    protected void initView() {
        super.initView();
        ta_listview = (ListView) findViewById(R.id.com_lv);
        emptyView = (TextView) findViewById(R.id.text);
        ta_listview.setEmptyView(findViewById(R.id.empty_view));
        ca = new CommonAdapter<String>(this, names, R.layout.cloud_item_txl_child) {

            @Override
            public void convert(ViewHolder cvh, String s) {
                TextView tv_group_name = (TextView) cvh.getView(R.id.itc_tv_name);
                tv_group_name.setText(s);
                // Each row shows the name followed by two spaces, with the state text cleared.
                tv_group_name.append("  ");
                ((TextView) cvh.getView(R.id.itc_tv_state)).setText("");
            }
        };
        ta_listview.setAdapter(ca);

        ta_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.i("onItemClick");
                // Reads chats by row position, which relies on names having been built in the same
                // order as chats.
                final MultiUserChat groupChat = chats.get(position);
                Intent intent = new Intent(AllGroupActivity.this, ChatActivity.class);
                intent.putExtra("CACHE_KEY_JID", groupChat.getRoom());
                intent.putExtra("GROUPCHAT", true);
                RoomInfo roomInfo = RuntimeDataP.getInstance().getRoomInfo(groupChat);
                // Uses an empty title when the room has no RoomInfo.
                intent.putExtra("TITLE", roomInfo == null ? "" : roomInfo.getDescription());
                AllGroupActivity.this.startActivity(intent);
            }
        });

        ta_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                LogUtils.i("onItemLongClick");
                final CustomInputDialog cid =new CustomInputDialog();
                cid.setTitle(AllGroupActivity.this.getString(R.string.change_room_name));
                MultiUserChat chat = chats.get(position);
                RoomInfo roomInfo = RuntimeDataP.getInstance().getRoomInfo(chat);
                final String desc = roomInfo.getDescription();
                // The dialog starts with the current description, and the id sent to the server
                // comes from escapeUserHost applied to the room JID.
                final String classId = XMPPManager.escapeUserHost(roomInfo.getRoom());
                cid.setEditTextContent(desc);
                cid.setOnGet(new SelectLis<String>() {
                    @Override
                    public void callBack(final String s) {
                        // Entering the unchanged text sends nothing.
                        if (desc.equals(s)) {
                            return ;
                        }
                        NetInterface ni = RuntimeDataP.getInstance().getNi();
                        RequestConfig<JsonVo<String>> rc = new RequestConfig<>();
                        rc.setRequestParem(NetDataParamCommon.getResetRoomDesc(classId,s));
                        rc.setTypeToken(new TypeToken<JsonVo<String>>() {
                        });
                        ni.askResult(AllGroupActivity.this, rc, new Response.Listener<JsonVo<String>>() {
                            @Override
                            public void onResponse(JsonVo<String> obj) {
                                // The reply body is not examined: any response delivered to this
                                // listener closes the dialog and updates the row.
                                if (cid != null && cid.isVisible())
                                    cid.dismissAllowingStateLoss();
                                if(isFinishing())return ;
                                    // Replaces the name at the same index so names stays aligned
                                    // with chats; the new name is not sorted into place until the
                                    // next callBack.
                                    names.remove(position);
                                    names.add(position,s);
                                    ca.notifyDataSetChanged();
                            }
                        });
                    }
                });
                cid.show(getSupportFragmentManager(),"");
                return true;
            }
        });
}

@Override
protected String getToolBarTitle() {
        return getString(R.string.talk_group_chat);
        }

@Override
protected void onResume() {
        // Polls only when room infos exist but no group chats have arrived yet, so the loading
        // text is shown while waiting.
        super.onResume();
        //保证已经获取了RoomInfo等集合
        if (RuntimeDataP.getInstance().getInfos() != null &&
        RuntimeDataP.getInstance().getInfos().size() > 0 && RuntimeDataP.getInstance().getGroupChat().size() == 0) {
        emptyView.setText(getString(R.string.loading));
        // The first check runs after 1000 ms and the rest every 500 ms; if chats appear at 1.7 s,
        // the checks at 1.0 s and 1.5 s find nothing and the task starts at 2.0 s.
        new Timer().schedule(new TimerTask() {
@Override
public void run() {
        LogUtils.i("groupChat size:" + RuntimeDataP.getInstance().getGroupChat().size());
        if (RuntimeDataP.getInstance().getGroupChat().size() > 0) {
        runOnUiThread(new Runnable() {
@Override
public void run() {
        asynTask = new LoadingAllGroupDetailTask(AllGroupActivity.this);
        asynTask.execute(RuntimeDataP.getInstance().getGroupChat());
        }
        });
        // Cancels this TimerTask so the detail task starts only once.
        cancel();
        }
        }
        }, 1000, 500);
        }
        }

@Override
protected void initLocalData() {
        super.initLocalData();
        // Keeps the list object returned by getGroupChat, so sortChats reorders that object in
        // place.
        chats = RuntimeDataP.getInstance().getGroupChat();
        sortChats();
        asynTask = new LoadingAllGroupDetailTask(this);
        asynTask.execute(RuntimeDataP.getInstance().getGroupChat());
        }

private void sortChats() {
        if (chats != null) {
        // Orders rooms by description, and a room with no RoomInfo counts as "", so it sorts
        // first: "" comes before "Art", which comes before "Math".
        Collections.sort(chats, new Comparator<MultiUserChat>() {
@Override
public int compare(MultiUserChat lhs, MultiUserChat rhs) {
        LogUtils.i("compare:" + lhs);
        RoomInfo roomInfo1 = RuntimeDataP.getInstance().getRoomInfo(lhs);
        String description1 = "";
        if (roomInfo1 != null) {
        description1 = roomInfo1.getDescription();
        }
        RoomInfo roomInfo2 = RuntimeDataP.getInstance().getRoomInfo(rhs);
        String description2 = "";
        if (roomInfo2 != null) {
        description2 = roomInfo2.getDescription();
        }
        return description1.compareTo(description2);
        }
        });
        }

        }

@Override
protected void onDestroy() {
        super.onDestroy();
        // Requests cancellation with interruption when the screen is destroyed.
        if (asynTask != null && !asynTask.isCancelled()) {
        asynTask.cancel(true);
        }
        }

@Override
public void callBack(Map<MultiUserChat, List<List<Affiliate>>> multiUserChatListMap) {
        // A null map means loading failed and leads to the toast; otherwise only the room infos
        // are read, not the map's contents.
        if (multiUserChatListMap != null) {
        sortChats();
        if (chats != null) {
        // Built in a local list and then copied into the field, so the adapter keeps the same list
        // object.
        List<String> names = new ArrayList<String>(chats.size());
        for (MultiUserChat chat : chats) {
        RoomInfo roomInfo = RuntimeDataP.getInstance().getRoomInfo(chat);
        names.add(roomInfo == null ? "" : roomInfo.getDescription());
        }
        this.names.clear();
        this.names.addAll(names);
        }
        ca.notifyDataSetChanged();
        } else {
        toast(R.string.load_fail);
        }
        }
}
