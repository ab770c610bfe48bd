package com.obrilix.teapar.talk;

import android.os.AsyncTask;

import com.cloud.common.interp.ICallBack;
import com.obrilix.teapar.util.RuntimeDataP;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.Affiliate;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.RoomInfo;

/**
 * 获取该用户所在的所有聊天室的详细信息
 */
public class LoadingAllGroupDetailTask extends AsyncTask<List<MultiUserChat>, Void, Boolean> {

    Map<MultiUserChat, List<List<Affiliate>>> result;
    ICallBack<Map<MultiUserChat, List<List<Affiliate>>>> callBack;

    public LoadingAllGroupDetailTask(ICallBack callBack) {
        this.callBack = callBack;
        result = new HashMap<>();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(List<MultiUserChat>... params) {
        // Only the first list passed to execute is used. A null or empty list counts as success,
        // and the callback gets the empty result map.
        List<MultiUserChat> chats = params[0];
        if (chats == null || chats.size() == 0) {
            return true;
        }
        try {
            // Locks the list so the iteration does not overlap with other code that synchronizes
            // on the same list.
            synchronized (chats) {
                for (MultiUserChat chat : chats) {
                    LogUtils.i("doInBackground for:" + chat);
                    // The connection is read again for every room. If it is gone, the task stops
                    // and reports failure, and room info already stored stays in place.
                    XMPPTCPConnection xmpptcpConnection = RuntimeDataP.getInstance().getImBinder().getXMPPManger().util.getCon();
                    if (xmpptcpConnection != null) {
                        // Any Smack exception stops the remaining rooms and is reported as
                        // failure.
                        RoomInfo roomInfo = MultiUserChat.getRoomInfo(xmpptcpConnection, chat.getRoom());
                        RuntimeDataP.getInstance().addMulti2Room(chat, roomInfo);
                    }else {
                        return false;
                    }
                }
            }
            return true;
        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
        } catch (XMPPException.XMPPErrorException e) {
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        if (aBoolean) {
            // Runs on the main thread. A null argument tells the callback that loading failed.
            callBack.callBack(result);
        } else {
            // error.
            callBack.callBack(null);
        }
    }
}
