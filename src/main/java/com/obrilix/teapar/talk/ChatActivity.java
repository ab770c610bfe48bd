/*
 * Shows one XMPP conversation, with a single friend or in a multi-user room as the GROUPCHAT extra
 * decides, and sends text, picture and voice messages into it. Its message list is one Vector
 * shared through RuntimeDataP's friend message map under the chat JID. initView puts the Vector
 * there and hands the same instance to MessageAdapter. onGetMessage prepends history pages from
 * ChatPresenter, MessageReceiver appends live messages from local broadcasts, and onDestroy takes
 * the Vector out and clears it. initView relies on chatJID, isGroupChat and chatPresenter, which
 * initLocalData sets. Pictures and voice are uploaded with FileUploadMd5 first, and only the first
 * returned file URL is sent, on the IM binder's thread pool.
 */
package com.obrilix.teapar.talk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.cloud.common.interp.ICallBack;
import com.cloud.common.util.ActivityUtils;
import com.obrilix.teapar.R;
import com.obrilix.teapar.act.BaseActivity;
import com.obrilix.teapar.entity.ResourceFile;
import com.obrilix.teapar.entity.UserCore;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.teapar.util.FileUploadMd5;
import com.obrilix.teapar.util.RuntimeDataP;
import com.lidroid.xutils.util.LogUtils;
import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.IconPagerAdapter;
import com.wq.photo.MediaChoseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.RoomInfo;

/**
 * Implements the IChatView callbacks that ChatPresenter drives: onGetMessage for history results,
 * getCurShowData for the shown list, and switchInSendChoosePic for the send button.
 */
public class ChatActivity extends BaseActivity implements IChatView {
    private String      chatJID;                // 单聊时，为好友JID,群聊时，为群名称
    /**
     * Null in single chat. In group chat it comes from RuntimeDataP by room name and may still be
     * null; then the details menu does nothing and sendMsg disables the send button.
     */
    MultiUserChat       multiUserChat;
    private String      room;                    // 房间名称
    private String      title;                    // toolbar上的标题
    private EditText    et_content;                // 聊天输入框
    private ImageButton send_btn;                // 发送
    private ImageButton tcal_btn_voice;            // 发送语音时显示的按钮
    private LinearLayout tcal_emotion_rootview;    // root of expression
    private IconPageIndicator tcal_indicator_studentmanager;    // viewpage的指标
    private ViewPager tcal_viewpager;            // 选择表情时的viewpage
    private ListView listView;
    // 存储静态表情结构
    private Map<Integer, ViewHolder> mClassicalPages;
    /**
     * Caches extension pages by pager position, so a page that is destroyed and shown again reuses
     * its inflated view.
     */
    private ChatPresenter chatPresenter; private Map<Integer, ViewHolder> mExtPages;
    /**
     * Pixel offset from the top used by setSelectionFromTop after older messages are prepended.
     */
    private int             headerHeight;
    EmoAdapter emoAdapter;
    private MessageReceiver mMessageReceiver;                     // 消息接收器

    Vector<Message> messages = new Vector<Message>();    // 聊天的消息集合
    private ExtAdapter extAdapter;
    MessageAdapter ma;
    private View headerView;
    /**
     * Index of the history page; firstLoadRecord sets it to 0, and onGetMessage uses 0 to tell a
     * failed first load apart from a failed later one.
     */
    private int currentPage;
    /**
     * Set right after registering the receiver and cleared in onDestroy after unregistering it, so
     * the receiver is unregistered at most once.
     */
    private boolean hasReisterBroadcast = false;
    /**
     * Becomes true once a history load returns an empty list; from then on the scroll listener
     * stops asking for older pages.
     */
    private boolean                     hasLoadAll   = false;
    @Override
    protected int getLayoutId() {
        return R.layout.talk_chat_activity_layout;
    }

    /*
    * 本地数据的初始化
    * */
    @Override
    protected void initLocalData() {
        super.initLocalData();
        // The JID comes from the CACHE_KEY_JID extra; in group chat the same string is also used
        // as the room name.
        chatJID = getIntent().getStringExtra("CACHE_KEY_JID");
        LogUtils.i("JID:" + chatJID);

        if (getIntent().getBooleanExtra("GROUPCHAT", false)) {
            isGroupChat = true;
            room = chatJID;
            // Null if RuntimeDataP holds no MultiUserChat for this room name; later code checks
            // for that.
            multiUserChat = RuntimeDataP.getInstance().getMutiUserChatByRoom(room);
        }
        // Built after isGroupChat is decided, so the presenter gets the right mode together with
        // the JID.
        chatPresenter = new ChatPresenter(this, getBaseContext(), isGroupChat, chatJID,RuntimeDataP.getInstance().getNi());

        mClassicalPages = new HashMap<Integer, ViewHolder>();
        mExtPages = new HashMap<Integer, ViewHolder>();
        title = getIntent().getStringExtra("TITLE");
        // Only a single chat with no TITLE extra falls back to the friend's nickname from the
        // database; if no UserCore is found, the title stays empty.
        if (TextUtils.isEmpty(title) && !isGroupChat) { // 标题为空，并且是单聊时，根据JID从数据库获取相应的好友基本信息
            UserCore userCore = chatPresenter.getUserCoreByJID(chatJID);
            if(userCore!=null){
                title = userCore.getUserNickname();
            }
        }

        /* only work for chat. receive msg   */
        mMessageReceiver = new MessageReceiver();
        // Besides the action, the filter needs a data scheme made from the JID by
        // XMPPManager.escapeUserHost. Only broadcasts whose data carries that scheme reach this
        // window, so messages for other chats are never delivered here.
        IntentFilter intentFilter = new IntentFilter("com.faner.txmpp.chat.message.broadcast.action");
        intentFilter.addDataScheme(XMPPManager.escapeUserHost(chatJID));//用jid作标识
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, intentFilter);
        hasReisterBroadcast = true;
        if (isGroupChat) {
            simpleIvMenu(R.mipmap.group_details, new Runnable() {
                @Override
                public void run() {
                    // A room that could not be resolved leaves the menu click without effect.
                    if (multiUserChat != null) {
                        Intent intent = new Intent(ChatActivity.this, ViewAllMembersOfRommActivity.class);
                        groupChatputIntent(intent);
                        startActivity(intent);
                    }
                }
            });
        } else {
            simpleIvMenu(R.mipmap.contact_details, new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(ChatActivity.this, FriendsDetailActivity2.class);
                    chatPutIntent(intent);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Passes the JID and the mode under the keys CACHE_KEY_JID and isGroupChat to the detail
     * screens.
     */
    private void chatPutIntent(Intent intent) {
        intent.putExtra("CACHE_KEY_JID", chatJID);
        intent.putExtra("isGroupChat", isGroupChat);
    }
    /**
     * Adds ROOM_NAME from the room's description only when RuntimeDataP returns room info;
     * otherwise the extra is left out.
     */
    private void groupChatputIntent(Intent intent) {
        chatPutIntent(intent);
        RoomInfo roomInfo = RuntimeDataP.getInstance().getRoomInfo(multiUserChat);

        if (roomInfo != null) {
            intent.putExtra("ROOM_NAME", roomInfo.getDescription());
        }
    }
    private void hidesoft() {
        ActivityUtils.hideKeyboard(this);
    }

    @Override
    public List<Message> getCurShowData() {
        return ma.getMessages();
    }

    /**
     * Holds one pager page: its root view and, for emoticon pages, the 21 buttons in order.
     * Extension pages leave emotionViews null.
     */
    private class ViewHolder {
        View rootView;
        ArrayList<ImageButton> emotionViews;
    }

    /**
     * Inflates one emoticon page and finds its buttons by the ids emo_1 to emo_21 through
     * getIdentifier. Each button is tagged with its global index base_index + i; for example, page
     * 2 gives base 42 and tags "42" to "62". onEmoBtnClick reads the tag back.
     */
    private ViewHolder instanceView(int position) {
        ViewHolder viewHolder = new ViewHolder();
        int count = 21;
        int base_index = position * count;
        View v = LayoutInflater.from(ChatActivity.this).inflate(R.layout.emotion_pager_classical_item, null);
        viewHolder.emotionViews = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ImageButton imageView = (ImageButton) v.findViewById(getResources().getIdentifier("emo_" + (i + 1), "id", getBaseContext().getPackageName()));
            imageView.setTag(String.valueOf(base_index + i));
            viewHolder.emotionViews.add(imageView);
        }
        viewHolder.rootView = v;
        return viewHolder;
    }

    private ViewHolder instanceViewExt(int position) {
        ViewHolder viewHolder = new ViewHolder();
        // The extension page is a TableLayout whose first cell in the first row acts as the
        // picture button.
        TableLayout table = (TableLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.talk_ext_pager_item, null);

        TableRow tr = (TableRow) table.getChildAt(0);
        View camera = tr.getChildAt(0);
        // Opens the media chooser in mode 1, limited to one item; request code 100 is handled in
        // onActivityResult, which uploads the chosen file.
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatActivity.this, MediaChoseActivity.class);
                intent.putExtra("chose_mode", 1);
                intent.putExtra("max_chose_count", 1);
                startActivityForResult(intent, 100);
            }
        });
        viewHolder.rootView = table;
        return viewHolder;

    }
    /*
    * 点击emo按钮，显示选择的表情
    * */
    public void onEmoBtnClick(View v) {
        // The tag is the global emoticon index set in instanceView; a view without a tag does
        // nothing, and an index past the descriptions array is logged and dropped.
        String tag = (String) v.getTag();
        try {
            if (tag != null) {
                int index = Integer.parseInt(tag);
                if (index >= chatPresenter.getmStaticEmotionDescs().length) {
                    LogUtils.e("index:" + index);
                    return;
                }
                String desc = chatPresenter.getmStaticEmotionDescs()[index];
                // The "[DEL]" entry sends a real DEL key down and up to the input, so removal
                // behaves as it would from the keyboard.
                if ("[DEL]".equals(desc)) {
                    KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                    KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
                    et_content.onKeyDown(KeyEvent.KEYCODE_DEL, downEvent);
                    et_content.onKeyUp(KeyEvent.KEYCODE_DEL, upEvent);
                } else {
                    // Inserts the description at the cursor when the cursor lies inside the text.
                    // A cursor at the end (equal to length) or -1 falls through to append. For
                    // example, with "ab" and the cursor at 1 the description goes between a and b;
                    // at 2 it is appended.
                    int selectionStart = et_content.getSelectionStart();
                    Editable editable = et_content.getEditableText();
                    if (selectionStart >= 0 && selectionStart < editable.length()) {
                        editable.insert(selectionStart, desc);
                    } else {
                        editable.append(desc);
                    }
                    String inputContent = et_content.getText().toString();
                    // The whole input is rendered again, so every description in it, not just the
                    // new one, is shown as its emoticon span.
                    chatPresenter.getEmotionUtils().setSpannableText(et_content, inputContent, null, true);
                }
            }
        } catch (Exception e) {
        }

    }

    @Override
    protected void initView() {
        super.initView();
        findView();
        // The shared Vector must be in the map before any load result or broadcast arrives.
        // onGetMessage returns early and MessageReceiver drops messages when the entry is missing.
        RuntimeDataP.getInstance().getFriendMessageMapData().put(chatJID, messages);
        // The adapter gets the same Vector instance, so any add to the map's Vector shows up after
        // notifyDataSetChanged.
        ma = new MessageAdapter(ChatActivity.this, messages, chatPresenter.getEmotionUtils(), AccountPresenter.getInstance().getMobileUser().getUserId(), isGroupChat, chatJID);
        if (!isGroupChat) {
            ma.setSingleFriendBasicInfo(chatPresenter.getUserCoreByJID(chatJID));
        }

        headerHeight = (int) getResources().getDimension(R.dimen.q96);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (tcal_emotion_rootview.isShown()) {
                    tcal_emotion_rootview.setVisibility(View.GONE);
                }
                hidesoft();
                return false;
            }
        });
        // On older Android versions, a header can only be added after setAdapter if the list
        // already had one when the adapter was set. Adding it and removing it again here keeps the
        // later addHeaderView in the scroll listener possible.
        headerView = getLayoutInflater().inflate(R.layout.pull_loading, null);
        listView.addHeaderView(headerView);
        listView.setAdapter(ma);
        listView.removeHeaderView(headerView);
        listView.setDividerHeight(ActivityUtils.dp2px(10, getResources()));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_FLING:
                        break;
                    // When scrolling stops at the top, the loading header is shown and the
                    // presenter asks for an older page. A header already present means a load is
                    // in progress, so no second one starts; onGetMessage removes the header when
                    // the result comes in.
                    case SCROLL_STATE_IDLE:
                        lastScrollX = listView.getScrollX();
                        lastScrollY = listView.getScrollY();
                        if (hasLoadAll || ma.getCount() <= 0 || listView.getHeaderViewsCount() > 0) {
                            break;
                        }
                        if (listView.getFirstVisiblePosition()== 0) {
                            try {
                                listView.addHeaderView(headerView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            chatPresenter.onRefresh();
                        }
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        break;
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });


        ma.setGroupChat(isGroupChat);
        // The emoticon adapter is created once and is the pager's first adapter; chooseEmotion
        // later puts it back.
        if (emoAdapter == null) {
            emoAdapter = new EmoAdapter();
            tcal_viewpager.setAdapter(emoAdapter);
        }

        tcal_indicator_studentmanager.setMargin((int) getResources().getDimension(R.dimen.course_manager_gridview_indicator_spacing));
        tcal_indicator_studentmanager.setViewPager(tcal_viewpager);
        // Send stays disabled until the first history result reaches onGetMessage.
        send_btn.setEnabled(false);
        et_content.addTextChangedListener(chatPresenter.getEtWatcher(et_content, this, room, title));
        initVoiceBtnTouch();
        // Called last so the list, adapter and header exist before the presenter's result can
        // arrive.
        firstLoadRecord();
    }

    private void initVoiceBtnTouch() {
        // The record dialog works on the voice button. When recording completes it gives the file
        // path and, as the first extra value, the length, turned into an Integer through its
        // string form.
        Mp3VoiceRecordDialog    recordDialog = new Mp3VoiceRecordDialog(this, R.style.custom_dialog_transparent,tcal_btn_voice);
        recordDialog.setOnRecordCompete(new MutiParamLis<String>() {
            @Override
            public void callBack(String s, Object... objs) {
                sendVoiceFile(s, Integer.valueOf(objs[0].toString()));
            }
        });
    }

    private void findView() {
        tcal_emotion_rootview = (LinearLayout) findViewById(R.id.tcal_emotion_rootview);
        tcal_indicator_studentmanager = (IconPageIndicator) findViewById(R.id.tcal_indicator_studentmanager);
        tcal_viewpager = (ViewPager) findViewById(R.id.tcal_viewpager);
        listView = (ListView) findViewById(R.id.tcal_listview);
        send_btn = (ImageButton) findViewById(R.id.tcal_btn_send);
        tcal_btn_voice = (ImageButton) findViewById(R.id.tcal_btn_voice);
        et_content = (EditText) findViewById(R.id.tcal_et);
    }

    /**
     * Checks that the recorded file exists, shows the loading state, uploads the file, and sends
     * the first returned URL as a voice message. The callback ends the loading state in every
     * case.
     */
    private void sendVoiceFile(String voicePath, final Integer min) {
        final File file = new File(voicePath);
        LogUtils.i("voicePath:" + voicePath + "     " + file.exists() + "      /" + min);
        if (!file.exists()) {
            toast(getString(R.string.talk_voice_file_no_exist));
            return;
        }
        onLoading(null);
        FileUploadMd5 fileUploadMd5 = new FileUploadMd5(this, RuntimeDataP.getInstance().getNi(), AccountPresenter.getInstance().getMobileUser().getUserId());
        fileUploadMd5.setLis(new ICallBack<List<ResourceFile>>() {
            @Override
            public void callBack(List<ResourceFile> resourceFiles) {
                endLoading();
                // Upload fails when the list is null or empty, or when its first entry is null.
                if (resourceFiles == null || resourceFiles.size() == 0||resourceFiles.get(0)==null) {
                    onSendVoiceFail();
                    toast(getString(R.string.talk_voice_file_upload_fail));
                } else {
                    sendVoiceMsgToFriends(resourceFiles.get(0).getFileUrl(), min);
                }

            }
        });

        fileUploadMd5.uploadFile(file);

    }

    private void onSendVoiceFail() {
        LogUtils.e("上传语音失败......");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Caches the JID under the key "CHAT_WIDTH"; onNewIntent finishes this window whenever
        // that key holds any value.
        RuntimeDataP.getInstance().cachObj("CHAT_WIDTH", chatJID);
        outState.putString("chatJID", chatJID);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Brings back the JID saved in onSaveInstanceState.
        chatJID = savedInstanceState.getString("chatJID");
    }

    @Override
    protected void onDestroy() {
        // Teardown unregisters the receiver, clears the current chat JID, takes the shared Vector
        // out of the map and empties it, and releases the presenter.
        super.onDestroy();
        LogUtils.i("onDestroy");
        if (mMessageReceiver != null && hasReisterBroadcast) {
            LogUtils.i("LocalBroadcastmanager:" + LocalBroadcastManager.getInstance(this) + "/" + mMessageReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
            mMessageReceiver = null;
            hasReisterBroadcast = false;
        }
        LogUtils.i("message size:" + messages.size());
        RuntimeDataP.getInstance().CUR_CHAT_JID = null;
        if (chatJID != null) {
            // remove returns the Vector still mapped under this JID, if any, and clearing it
            // empties every list that refers to the same instance.
            Vector clearVector = RuntimeDataP.getInstance().getFriendMessageMapData().remove(chatJID);
            LogUtils.i("remove:" + clearVector);
            if (clearVector != null) {
                LogUtils.i("vector.size:" + clearVector.size());
                clearVector.clear();
                LogUtils.i("clear complete...");
            }
        }
        if (chatPresenter != null) {
            chatPresenter.onActDestroy(true);
            chatPresenter = null;
        }
    }

    /**
     * Runs on the binder's thread pool, so the UI changes inside are posted through runOnUiThread.
     */
    public void sendMsg(View view) {
        RuntimeDataP.getInstance().getImBinder().executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                // The body is built from the trimmed input before branching; blank input sends
                // nothing, in a room as to a friend.
                String text = et_content.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                // MessageBean wraps the text together with the sender's user id into the message
                // body.
                String body = MessageBean.getTextMB(text, AccountPresenter.getInstance().getMobileUser().getUserId());
                if (isGroupChat) {
                    try {
                        // With no room, the input is kept and the send button is disabled on the
                        // UI thread.
                        if (multiUserChat == null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    send_btn.setEnabled(false);
                                }
                            });
                        } else {
                            // Input is cleared only after sendMessage returns; on an XMPP or
                            // not-connected error the text stays and send_fail is shown.
                            multiUserChat.sendMessage(body);
                            clearInputText();
                            LogUtils.i("send multi msg success!");
                        }
                    } catch (XMPPException e) {
                        e.printStackTrace();
                        toast(R.string.send_fail);
                    } catch (SmackException.NotConnectedException e) {
                        e.printStackTrace();
                        toast(R.string.send_fail);
                    }

                } else {
                    if (!TextUtils.isEmpty(et_content.getText().toString())) {
                        Message message = new Message();
                        message.setBody(body);
                        message.setType(Message.Type.chat);
                        String jid = chatJID;
                        // Single-chat packets go to the bare JID without its resource part.
                        jid = subJID(jid);
                        message.setTo(jid);
                        // Input is cleared before dealMsg, so the text is gone even when
                        // sendPacket reports failure.
                        clearInputText();
                        dealMsg(message);
                    }
                }
            }
        });

    }

    /**
     * Posts to the UI thread because the send paths call this from pool threads.
     */
    private void clearInputText() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                et_content.setText("");
            }
        });
    }

    /**
     * Picture messages use type groupchat in a room and chat otherwise, and both go out through
     * the binder's sendPacket rather than MultiUserChat.
     */
    private void sendPicMsg(final String s) {
        RuntimeDataP.getInstance().getImBinder().executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.setBody(MessageBean.getPicMB(s, AccountPresenter.getInstance().getMobileUser().getUserId()));
                message.setType(isGroupChat ? Message.Type.groupchat : Message.Type.chat);
                String jid = chatJID;
                jid = subJID(jid);
                message.setTo(jid);
                dealMsg(message);
            }
        });
    }

    /**
     * sendPacket returns false when the send fails, and that case shows send_fail; the caller's
     * thread is used.
     */
    private void dealMsg(Message message) {
        boolean sendSuccess = RuntimeDataP.getInstance().getImBinder().sendPacket(message);
        LogUtils.i("send state:" + sendSuccess);
        if (!sendSuccess) {
            showToast(R.string.send_fail);
        }
    }

    private void sendVoiceMsgToFriends(final String s, final Integer min) {
        RuntimeDataP.getInstance().getImBinder().executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.setBody(MessageBean.getVoiceMB(s, min, AccountPresenter.getInstance().getMobileUser().getUserId()));
                message.setType(isGroupChat ? Message.Type.groupchat : Message.Type.chat);
                String jid = chatJID;
                jid = subJID(jid);
                message.setTo(jid);
                dealMsg(message);
            }
        });
    }

    /**
     * Cuts from the first "/" on, so "alice@host/phone" becomes "alice@host"; null or a JID
     * without a slash is returned unchanged.
     */
    private String subJID(String jid) {
        LogUtils.i("JID:" + chatJID);
        if (jid != null && jid.contains("/")) {
            jid = jid.substring(0, jid.indexOf("/"));
        }
        return jid;
    }
    /**
     * 接收消息
     */
    class MessageReceiver extends BroadcastReceiver {

        /**
         * Appends one parsed message to the Vector mapped under chatJID and refreshes the adapter.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // This local map shadows the messages field; the Vector used below is looked up in the
            // map again on each broadcast.
            ConcurrentHashMap<String, Vector<Message>> messages = RuntimeDataP.getInstance().getFriendMessageMapData();
            Vector<Message> vector = messages.get(chatJID);
            if (vector == null) {
                // There is no message list under this JID: another window of the same chat took
                // it out when it closed. onReceive runs on the main thread, the only thread that
                // puts lists into the map, so it does not wait for one.
                LogUtils.i("等待结束 线程醒来……" + vector);
                // Read the map again. If there is still no vector for this JID, the message is
                // dropped; it is in the database already.
                vector = messages.get(chatJID);
                LogUtils.i("重新获取" + (vector == null ? "null" :vector .size()));
                if (vector == null) {
                    return;
                }
            }
            // A broadcast without an MSG extra, one that TalkUtil cannot parse, or one that
            // arrives before the adapter exists is ignored.
            if (intent.hasExtra("MSG")) {
                Message msg = TalkUtil.parseMsg(intent.getStringExtra("MSG"));
                if (msg != null && ma != null) {
                    vector.add(msg);
                    ma.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i("resultCode:" + resultCode);
        // Request 100 comes from the picture chooser; only the first path is uploaded.
        if (resultCode == RESULT_OK && requestCode == 100 && data!=null) {
            List<String> paths= data.getStringArrayListExtra("data");
            LogUtils.i(String.valueOf(paths));
            if (paths!=null&&paths.size()>0) {
                uploadPic(paths);
            }
        } else if (resultCode == RESULT_OK && requestCode == 101 && data != null) {      // 选择了@对象
            String chooseAt = data.getStringExtra("name");
            // The chosen name is passed to the presenter, which marks it in the input.
            chatPresenter.markAtPeople(et_content, chooseAt);
        }
    }
    /**
     * 点击表情图标
     *
     * @param view
     */
    public void chooseEmotion(View view) {
        // If the emoticon pages are already in the pager, the panel is toggled; otherwise the
        // pager switches to them and the panel opens.
        hidesoft();
        if (tcal_viewpager.getAdapter() instanceof EmoAdapter) {
            chageVisibility();
        } else {
            tcal_viewpager.setAdapter(emoAdapter);
            tcal_emotion_rootview.setVisibility(View.VISIBLE);
            tcal_indicator_studentmanager.notifyDataSetChanged();
        }
    }
    /**
     * 图片选择
     *
     * @param view
     */
    public void choosePic(View view) {
        // Same as chooseEmotion for the extension pages; that adapter is created on first use.
        hidesoft();
        if (tcal_viewpager.getAdapter() instanceof ExtAdapter) {
            chageVisibility();
        }
        else {
            if (extAdapter == null) {
                extAdapter = new ExtAdapter();
            }
            tcal_viewpager.setAdapter(extAdapter);
            tcal_emotion_rootview.setVisibility(View.VISIBLE);
            tcal_indicator_studentmanager.notifyDataSetChanged();;
        }
    }
    /**
     * isShown is false also when a parent is hidden, and in that case the panel is set to VISIBLE.
     */
    private void chageVisibility() {
        if (tcal_emotion_rootview.isShown()) {
            tcal_emotion_rootview.setVisibility(View.GONE);
        }
        else {
            tcal_emotion_rootview.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The page count comes from the presenter. Pages are cached in mExtPages; destroyItem removes
     * the view from the pager but keeps it in the cache for reuse.
     */
    private class ExtAdapter extends PagerAdapter implements IconPagerAdapter {

        @Override
        public int getCount() {
            return chatPresenter.getExtPageCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page's root view as its key, so identity comparison
            // matches it.
            return view == o;
        }

        @Override
        public int getIconResId(int index) {
            // Every page uses the same indicator icon.
            return R.drawable.viewpager_student_bg;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ViewHolder viewHolder = mExtPages.get(position);
            if (viewHolder != null) {
                container.removeView(viewHolder.rootView);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewHolder viewHolder = mExtPages.get(position);
            if (viewHolder == null) {
                viewHolder = instanceViewExt(position);
                mExtPages.put(position, viewHolder);
            }
            container.addView(viewHolder.rootView);
            return viewHolder.rootView;
        }
    }

    private class EmoAdapter extends PagerAdapter implements IconPagerAdapter {

        // 每页21个表情
        @Override
        public int getCount() {
            // The page count is the number of emoticon resource ids divided by 21 with integer
            // division; for example, 63 ids give 3 pages.
            LogUtils.e("chatPresenter:" + String.valueOf(chatPresenter));
            if (chatPresenter != null) {
                LogUtils.e("getmStaticEmotionsResIds:" + chatPresenter.getmStaticEmotionsResIds());
            }
            return chatPresenter.getmStaticEmotionsResIds().length / 21;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getIconResId(int index) {
            return R.drawable.viewpager_student_bg;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ViewHolder viewHolder = mClassicalPages.get(position);
            if (viewHolder != null) {
                container.removeView(viewHolder.rootView);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewHolder viewHolder = mClassicalPages.get(position);
            if (viewHolder == null) {
                viewHolder = instanceView(position);
                mClassicalPages.put(position, viewHolder);
            }
            // Drawables are set again each time a page is shown. Page 1 fills buttons 0 to 20 with
            // ids 21 to 41, stopping early if the id array ends first.
            int offset = position * 21;
            for (int i = offset; i < chatPresenter.getmStaticEmotionsResIds().length && i < (position + 1) * 21; i++) {
                ImageButton button = viewHolder.emotionViews.get(i - offset);
                button.setImageDrawable(getResources().getDrawable(chatPresenter.getmStaticEmotionsResIds()[i]));
            }
            container.addView(viewHolder.rootView);
            return viewHolder.rootView;
        }
    }

    /**
     * Uploads only the first path and sends its URL as a picture message. The two failure toasts
     * differ only by a trailing period: an empty or null list versus a null first entry.
     */
    private void uploadPic(List<String> paths) {
        onLoading(null);
        FileUploadMd5 fileUploadMd5 = new FileUploadMd5(this, RuntimeDataP.getInstance().getNi(), AccountPresenter.getInstance().getMobileUser().getUserId());
        fileUploadMd5.setLis(new ICallBack<List<ResourceFile>>() {
            @Override
            public void callBack(List<ResourceFile> files) {
                endLoading();
                if (files == null || files.size() == 0) {
                    toast(getString(R.string.fail_upload_retry));
                    return;
                }
                if (files.get(0) == null) {
                    toast(getString(R.string.fail_upload_retry) + ".");
                    return;
                }
                LogUtils.i("uploadFile Success:" + files.get(0).getFileUrl());
                sendPicMsg(files.get(0).getFileUrl());
            }
        });
        fileUploadMd5.uploadFile(new File(paths.get(0)));
    }

    public void onVoiceChooseBtnClick(View view) {
        // The voice button is toggled first, then the switch icon matches the new state:
        // voice_switch when the voice button is hidden, input_switch when it shows.
        switchInVoiceText();
        ImageButton imageButton = (ImageButton) view;
        if (tcal_btn_voice.getVisibility() == View.GONE) {
            imageButton.setImageResource(R.mipmap.voice_switch);
        } else {
            imageButton.setImageResource(R.mipmap.input_switch);
        }
    }

    private void switchInVoiceText() {
        tcal_btn_voice.setVisibility(tcal_btn_voice.isShown() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void switchInSendChoosePic(String s) {
        // The send button shows only for non-empty text; s must not be null.
        if (s.length() > 0) {
            send_btn.setVisibility(View.VISIBLE);
        } else {
            send_btn.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getToolBarTitle() {
        return title;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Finishes on any cached value under "CHAT_WIDTH", without comparing it with this window's
        // JID.
        Object openChatJID = RuntimeDataP.getInstance().getCacheObj("CHAT_WIDTH");
        if (openChatJID != null) {
            finish();
        }
    }

    private void firstLoadRecord() {
        LogUtils.i("no cache...");
        // Starts history at page 0 and asks the presenter for the first page; the answer arrives
        // in onGetMessage.
        currentPage = 0;
        chatPresenter.onRefresh();
    }

    /**
     * Ignores results once finishing or after onDestroy has taken the Vector out of the map.
     * Otherwise it enables send, removes the loading header, and steps currentPage back when a
     * later page comes back null or empty. An empty list marks history as complete; null means the
     * load failed.
     */
    @Override
    public void onGetMessage(List<Message> data) {
        if (isFinishing()) {
            LogUtils.i("isFinishing true");
            return;
        }
        if (RuntimeDataP.getInstance().getFriendMessageMapData().get(chatJID) == null) {
            LogUtils.i("getFriendMessageMapData null");
            return;
        }
        send_btn.setEnabled(true);
        removeHeader();
        if ((data == null || data.size() == 0) && currentPage > 0)
            currentPage--;

        if (data != null) {
            if (data.size() == 0) {
                hasLoadAll = true;
                LogUtils.i("没有消息，开始接收消息");
                notifyReceiveMsg();
            } else {
                int mPosition = listView.getFirstVisiblePosition();
                LogUtils.i("mPosition:" + mPosition);
                // 将加载到的历史消息插入到当前消息列表的头部
                Vector<Message> tempData = new Vector<>(data);
                // Older messages go in at index 0 of the mapped Vector, ahead of the messages
                // already shown.
                RuntimeDataP.getInstance().getFriendMessageMapData().get(chatJID).addAll(0, tempData);
                LogUtils.i(listView.getSelectedItemPosition() + "");
                ma.notifyDataSetChanged();
                int dataSize = data.size() == 0 ? data.size() : data.size();
                LogUtils.i("smoothScrollToPosition:" + (dataSize));
                // Keeps the view steady: with 20 messages loaded, the message that was first is
                // now at position 20 and is placed headerHeight pixels below the top.
                listView.setSelectionFromTop(dataSize, headerHeight);
                notifyReceiveMsg();
                LogUtils.i("chat notify...");
            }

        } else {
            // If the very first load fails, the shared list is put back into the map.
            if (currentPage == 0) {
                // Only a failed first load shows the failure toast.
                toast(getString(R.string.talk_load_histroy_fail));
                RuntimeDataP.getInstance().getFriendMessageMapData().put(chatJID, messages);
            }
            // Every result path that gets past the early returns ends by waking waiting threads.
            notifyReceiveMsg();
        }
    }

    private void removeHeader() {
        // The header count doubles as the loading flag that the scroll listener checks.
        if (listView.getHeaderViewsCount() > 0) {
            listView.removeHeaderView(headerView);
        }
    }

    /**
     * 唤醒等待中的消息接收线程
     */
    private void notifyReceiveMsg() {
        // notifyAll wakes every thread that waits on the ChatActivity class monitor.
        synchronized (ChatActivity.class) {
            // The lock and notifyAll use the same class object, as Object.notifyAll requires
            // holding that monitor.
            LogUtils.i("唤醒所有线程……");
            ChatActivity.class.notifyAll();
        }
    }
    int lastScrollX;
    /**
     * Defaults to false; only initLocalData sets it, from the GROUPCHAT extra.
     */
    boolean isGroupChat;
    int lastScrollY;

}
