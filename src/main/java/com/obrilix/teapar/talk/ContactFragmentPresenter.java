/*
 * Connects the IM binder to ContactFragment. The constructor builds a Handler whose callback is
 * the fragment and hands it to the binder, so binder status messages reach handleMessage. Messages
 * that arrive while the fragment is not added are copied into blockMessage, and releaseBlockMsg
 * sends them through the same Handler again. onAddUserFriends fetches profiles for new friend ids
 * and passes them to addOrUpdateUserCores.
 */
package com.obrilix.teapar.talk;

import android.os.Handler;
import android.os.Message;

import com.obrilix.teapar.entity.UserCore;
import com.obrilix.teapar.util.NetDataParamCommon;
import com.obrilix.teapar.util.RuntimeDataP;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.List;

public class ContactFragmentPresenter {
    public static final int error_get_friend_info = 1;
    ContactFragment contactFragment;
    private List<XGroup> groups;
    Handler handler;
    private List<Message> blockMessage;

    public ContactFragmentPresenter(ContactFragment contactFragment) {
        this.contactFragment = contactFragment;
        groups = new ArrayList<XGroup>();
        // The Handler uses the looper of the calling thread, which is the one running the
        // fragment's onCreateViewEnd.
        handler = new Handler(this.contactFragment);
        RuntimeDataP.getInstance().getImBinder().setCfhandler(handler);
        blockMessage = new ArrayList<>();
    }

    public void cacheBlockMsg(Message msg) {
        LogUtils.i("cache msg what:" + msg.what);
        // A copy is kept because the looper recycles the original after dispatch returns.
        blockMessage.add(Message.obtain(msg));
    }

    public void releaseBlockMsg() {
        if (blockMessage.size() > 0) {
            for (Message msg : blockMessage) {
                LogUtils.i("release Msg:" + msg + "     " + msg.what);
                // sendMessage only queues the message, so nothing runs during the loop. If the
                // fragment is still not added when a message is handled, it is cached again.
                handler.sendMessage(msg);
            }
            blockMessage.clear();
        }
    }

    public void clearBlockMsg() {
        if (blockMessage.size() > 0) {
            blockMessage.clear();
        }
    }

    public void release() {
        // Clears the binder's handler so it stops delivering status messages.
        RuntimeDataP.getInstance().getImBinder().setCfhandler(null);
    }


    public List<XGroup> getGroups() {
        return groups;
    }


    public void onAddUserFriends(List<String> addUserIds) {
        //请求新好友的资料并更新列表
        NetInterface ni = RuntimeDataP.getInstance().getNi();
        RequestConfig rc = new RequestConfig<List<UserCore>>();
        // The anonymous TypeToken subclass keeps the generic type so Gson can parse the list of
        // UserCore.
        rc.setTypeToken(new TypeToken<JsonVo<List<UserCore>>>() {
        });
        rc.setRequestParem(NetDataParamCommon.getContactAvatar(addUserIds));
        ni.askResult(rc, new Response.Listener<List<UserCore>>() {
            @Override
            public void onResponse(List<UserCore> cores) {
                LogUtils.i("cores :" + cores);
                // A null or empty result still causes a redraw, because addOrUpdateUserCores
                // accepts both.
                contactFragment.addOrUpdateUserCores(cores);
            }
        });
    }
}
