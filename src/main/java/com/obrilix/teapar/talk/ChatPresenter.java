/*
 * Drives a private or group chat screen for an IChatView. The constructor marks chatJID as the
 * current chat in RuntimeDataP and notifies the IM binder, skipping the binder when none is bound.
 * onRefresh loads older history in a LoadRecordTask that starts from the view's first shown
 * message and returns it through onGetMessage, unless onActDestroy has marked the view gone.
 * getEtWatcher and markAtPeople share atNames: typing '@' in a group chat opens the member
 * chooser, and deleting the space after an inserted name removes that name whole.
 */
package com.obrilix.teapar.talk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.cloud.common.util.ActivityUtils;
import com.obrilix.teapar.entity.UserCore;
import com.obrilix.teapar.util.RuntimeDataP;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.NetInterface;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Message;

public class ChatPresenter {
    IChatView chatView;
    Context ctx;
    NetInterface netInterface;
    private String chatJID;
    private GifEmotionUtils emotionUtils;
    /**
     * Network state is sampled once in the constructor and not refreshed afterwards.
     */
    private boolean isOnLine = false;
    private boolean viewDestroy = false;
    /**
     * Request code the '@' text watcher uses when it starts ChoostPeopleAtActivity for a result.
     */
    public static final int CHOOSEAT = 101;
    boolean isGroupChat;

    public ChatPresenter(IChatView chatView, Context ctx, boolean isGroupChat, String chatJID, NetInterface netInterface) {
        this.chatView = chatView;
        this.ctx = ctx;
        this.chatJID = chatJID;
        this.isGroupChat = isGroupChat;
        this.netInterface = netInterface;
        isOnLine = ActivityUtils.isNetworkConnected(ctx);
        emotionUtils = new GifEmotionUtils(ctx);
        RuntimeDataP.getInstance().CUR_CHAT_JID = chatJID;
        if (RuntimeDataP.getInstance().getImBinder() != null) {
            RuntimeDataP.getInstance().getImBinder().onChatWith(chatJID);
        }
    }

    /**
     * Looks the contact up by the userId that XMPPManager.escapeUserHost derives from the JID.
     * Returns null for an empty JID, when no DbUtils is available, when no row matches, or when
     * the query throws.
     */
    public UserCore getUserCoreByJID(String JID) {
        UserCore user = null;
        if (!TextUtils.isEmpty(JID)) {
            String userId = XMPPManager.escapeUserHost(JID);
            DbUtils dbUtils = RuntimeDataP.getInstance().getDbUtils();
            if (dbUtils != null) {
                try {
                    user = dbUtils.findFirst(Selector.from(UserCore.class).where("userId", "=", userId));
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
        return user;
    }

    public int[] getmStaticEmotionsResIds() {
        return emotionUtils.getmEmotions();
    }

    public int getExtPageCount() {
        return 1;
    }

    public String[] getmStaticEmotionDescs() {
        return emotionUtils.getmEmotionDescs();
    }

    /**
     * 上拉加载更多 加载历史记录
     */
    public void onRefresh() {
        lrt = new LoadRecordTask();
        lrt.execute();
    }

    LoadRecordTask lrt;

    /**
     * The flag is set before cancelling and is checked in onPostExecute, so a late result is still
     * kept out of a destroyed view.
     */
    public void onActDestroy(boolean viewDestroy) {
        this.viewDestroy = viewDestroy;
        if (null != lrt && !lrt.isCancelled()) {
            lrt.cancel(true);
        }
    }

    /**
     * Names put into the text after an '@'; deleting the space after one of them removes it whole.
     */
    private final List<String> atNames = new ArrayList<String>();

    /**
     * Records the name so the watcher can recognise it later, and appends it padded with spaces.
     * For example, "hi @" plus "Bob" becomes "hi @ Bob ". A null choice changes nothing.
     */
    public void markAtPeople(EditText et_content, String chooseAt) {
        LogUtils.i("chooseAt:" + chooseAt);
        if (chooseAt != null) {
            atNames.add(chooseAt);
            et_content.append(" " + chooseAt + " ");
        }
    }

    /**
     * @Desc 实现输入@ 弹出联系人选择界面的逻辑
     */
    public TextWatcher getEtWatcher(final EditText et_content, final Activity act, final String room, final String title) {
        return new TextWatcher() {
            // Counts how many '@' characters have already opened the chooser. Comparing this count
            // with the number of '@' in the text stops one '@' from opening the chooser twice.
            private int atTriggerCount = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LogUtils.i("beforeTextChanged:" + s + "/" + start + "/" + after + "/" + count);
                // Only single-character deletions are handled: one character removed and nothing
                // inserted.
                if (count == 1 && after == 0) {
                    // Deleting while the text ends in '@' lowers the count, so retyping '@' opens
                    // the chooser again.
                    if (s.charAt(s.length() - 1) == '@') {
                        atTriggerCount--;
                    } else if (s.length() > 1 && start == (s.length() - 1) && s.charAt(s.length() - 1) == ' ') {
                        //表示删除了 名字最末尾的一个空格
                        CharSequence su = s.subSequence(0, s.length() - 2);
                        // Example: deleting the last space of "hi @Bob " gives su = "hi @Bo". The
                        // text after the last '@' trims to "Bob", and if atNames holds it, the
                        // field becomes "hi ", so "@Bob " disappears in one step.
                        int atIndex = s.toString().lastIndexOf('@');
                        if (atIndex >= 0 && atNames.contains(s.toString().substring(atIndex + 1).trim())) {
                            //表示删除了@符号
                            et_content.setText(su.subSequence(0, su.toString().lastIndexOf('@')));
                            atTriggerCount--;
                            et_content.setSelection(et_content.length());
                        }
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtils.i("onTextChanged:" + s + "/" + start + "/" + before + "/" + count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, in both private and group chats, so the view can switch its
                // send or choose-picture controls based on the current text.
                chatView.switchInSendChoosePic(s.toString());
                if (ChatPresenter.this.isGroupChat) {
                    String inputContent = s.toString();
                    if (inputContent.length() > 0) {
                        int atcount = 0;
                        if (inputContent.length() > 0) {
                            for (int i = 0; i < inputContent.length(); i++) {
                                if (inputContent.charAt(i) == '@') {
                                    atcount++;
                                }
                            }
                        }
                        LogUtils.i("atcount:" + atcount);
                        // Example: "hi @" has one '@' and a count of 0, so the chooser opens and
                        // the count becomes 1. Further typing will not reopen it until another '@'
                        // ends the text.
                        if (inputContent.endsWith("@") && atTriggerCount < atcount) {
                            // 说明用户有@某某人的需求
                            atTriggerCount++;
                            Intent intent = new Intent(act, ChoostPeopleAtActivity.class);
                            LogUtils.i("room/roomdesc:" + room + "/" + title);
                            intent.putExtra("room", room);
                            intent.putExtra("roomdesc", title);
                            act.startActivityForResult(intent, CHOOSEAT);
                        }
                    } else {
                        // Clearing the text resets the count, so a later '@' triggers the chooser
                        // again.
                        atTriggerCount = 0;
                    }
                }
            }
        };
    }

    public GifEmotionUtils getEmotionUtils() {
        return emotionUtils;
    }

    /**
     * 加载历史数据
     */
    private class LoadRecordTask extends AsyncTask<Void, Void, List<Message>> {
        @Override
        protected List<Message> doInBackground(Void... params) {
            // Holds the TalkDbManager class lock for the whole read, so it does not interleave
            // with other code that locks the same class.
            synchronized (TalkDbManager.class) {//加锁
                List<Message> maMessages = chatView.getCurShowData();
                // Stays -1 when the view shows no messages or the first body does not parse into a
                // MessageBean. Otherwise the oldest shown createTime is where the older-history
                // query starts.
                long fromTime = -1;
                if (maMessages != null && maMessages.size() > 0) {
                    Message firstMessage = maMessages.get(0);
                    MessageBean messageBean = MessageBean.getMBFromJson(firstMessage.getBody());
                    if (messageBean != null) {
                        fromTime = messageBean.getCreateTime();
                    }
                }
                LogUtils.i("fromTime:" + fromTime);
                List<Message> messages = null;
                if (RuntimeDataP.getInstance().getImBinder() == null) {
                    return null;
                }
                try {
                    messages = RuntimeDataP.getInstance().getImBinder().getXMPPManger().findChatMessageFromDB(fromTime, chatJID);
                } catch (DbException e) {
                    e.printStackTrace();
                    return null;
                }
                if (null == messages) {
                    LogUtils.e("messages null");
                } else {
                    LogUtils.e("messages :" + messages.size());
                }
                return messages;
            }
        }

        @Override
        protected void onPostExecute(List<Message> messages) {
            super.onPostExecute(messages);
            // Clearing the reference leaves onActDestroy nothing to cancel. A null result from a
            // missing binder or a DbException is still delivered to the view.
            lrt = null;
            if (!viewDestroy) {
                chatView.onGetMessage(messages);
            }
        }
    }
}
