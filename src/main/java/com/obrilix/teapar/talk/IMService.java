package com.obrilix.teapar.talk;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.obrilix.teapar.CloudConst;
import com.obrilix.teapar.R;
import com.obrilix.teapar.entity.IMsgTask;
import com.obrilix.teapar.entity.MsgStream;
import com.obrilix.teapar.entity.NameDescJson;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.teapar.util.RuntimeDataP;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.util.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * Bound service that owns the XMPP manager and passes status messages to the contact fragment.
 * Messages raised before a fragment handler is registered are queued in cache_CF_NMsg and
 * cache_CF_EMsg until setCfhandler replays them.
 */
public class IMService extends Service implements IService {
    XMPPManager manager;
    IMBinder binder;

    ServiceExecutor serviceExecutor;

    boolean contactFragmentOnLine = false;
    List<Integer> cache_CF_NMsg = new ArrayList<>(), cache_CF_EMsg = new ArrayList<>();

    private HandlerThread handlerThread;
    private ExecutorService service;

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.i("onBind method");
        // A new binder is created on each bind and replaces the field, so addNorMsg, addEMsg and
        // setTotalMsgCount always go through the binder created last.
        binder = new IMBinder();
        return binder;
    }

    @Override
    public void addNorMsg(int resId) {
        // The resource id is delivered at once only after setCfhandler has marked the fragment
        // online; otherwise it waits in the queue.
        if (contactFragmentOnLine) {
            binder.sendToCFNormalMsg(resId);
        } else {
            cache_CF_NMsg.add(resId);
        }
    }

    @Override
    public void addEMsg(int e_resId) {
        if (contactFragmentOnLine) {
            binder.sendToCFErrorMsg(e_resId);
        } else {
            cache_CF_EMsg.add(e_resId);
        }
    }

    @Override
    public boolean isContactFragmentOnLine() {
        return contactFragmentOnLine;
    }

    @Override
    public void setTotalMsgCount(int count) {
        binder.setTotalMsgCount(count);
    }

    @Override
    public ServiceExecutor getServiceExecutor() {
        return serviceExecutor;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.i("onCreate method");
        handlerThread = new HandlerThread("IMService HandlerThread");
        // The cached pool runs friend requests and executeInThreadPool work. It is separate from
        // the HandlerThread looper given to ServiceExecutor.
        service = Executors.newCachedThreadPool();
        // The thread must be started before getLooper is called, because getLooper returns null
        // for a thread that has not started.
        handlerThread.start();
        if (serviceExecutor == null) {
            serviceExecutor = new ServiceExecutor(handlerThread.getLooper());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.i("onStartCommand method");
        // START_STICKY asks the system to recreate the service after it is killed, and
        // onStartCommand then receives a null intent.
        return START_STICKY;
    }

    public class IMBinder extends Binder {
        /**
         * Held weakly so the service does not keep the fragment's handler alive. Once it is
         * collected, doHandler returns null and messages are dropped without being queued.
         */
        private WeakReference<Handler> weakRef;
        private int totalMsgCount;

        /**
         * 普通的异步任务执行。
         */
        public void executeInThreadPool(Runnable runnable) {
            service.execute(runnable);
        }

        public int getTotalMsgCount() {
            return totalMsgCount;
        }

        /**
         * 修改服务器上IM用户信息
         */
        public void updateIMUserInfo(final String userId, final String nickName, final String photo) {
            // Runs on serviceExecutor, so the account change and the room nickname updates stay
            // off the caller's thread.
            serviceExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    manager.changeAccount(userId,nickName,photo);
                    List<MultiUserChat> groupChat = RuntimeDataP.getInstance().getGroupChat();
                    if (null != groupChat && groupChat.size() > 0) {
                        for (MultiUserChat mc : groupChat) {
                            try {
                                // Each room nickname is JSON holding the nickname, a teacher or
                                // parent label chosen by isTea, and the photo. A failure in one
                                // room is logged and the loop goes on to the next.
                                mc.changeNickname(CloudConst.toJson(new NameDescJson(nickName, getResources().getString(CloudConst.isTea(getBaseContext()) ? R.string.talk_teacher : R.string.talk_father), photo)));
                            } catch (SmackException.NoResponseException e) {
                                e.printStackTrace();
                            } catch (XMPPException.XMPPErrorException e) {
                                e.printStackTrace();
                            } catch (SmackException.NotConnectedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }

        public boolean isAuthenticated() {
            // Returns false instead of throwing while initXMPPManager has not yet created the
            // manager.
            if (getXMPPManger() == null || getXMPPManger().util == null) {
                return false;
            }
            return getXMPPManger().util.isAuthenticated();
        }

        public void setTotalMsgCount(int totalMsgCount) {
            this.totalMsgCount = totalMsgCount;
        }

        public boolean sendPacket(Packet msg) {
            return manager.sendMessage(msg);
        }

        public void saveMessagesList(final List<org.jivesoftware.smack.packet.Message> messages) {
            executeAction(new Runnable() {
                @Override
                public void run() {
                    manager.talkDbManager.saveMessagelist(messages);
                }
            });
        }

        public XMPPManager getXMPPManger() {
            return manager;
        }

        /**
         * 初始化XMPPMager
         * true 用户改变;false 同一用户
         */
        public boolean initXMPPManager(String account, DbUtils dbUtils, IMBinder binder) {
            // The first call creates the manager and reports no change. Later calls keep the
            // existing manager and let checkChangeAccount decide.
            if (manager == null) {
                manager = new XMPPManager(IMService.this, account, IMService.this, dbUtils, binder);
                return false;
            } else {
                return manager.checkChangeAccount(account);
            }
        }

        public boolean deleteChatRecord(IMsgTask task) {
            if (task instanceof MsgStream) {
                MsgStream ms = (MsgStream) task;
                // For a MsgStream the server is told about the delete first. The return value
                // reflects only the local record removal.
                manager.sendClickMsgActionPacket(ms, "delete");
            }
            return manager.talkDbManager.deleteChatRecord(task);
        }

        public void sendToCFNormalMsg(int resId) {
            Handler cfhandler = doHandler();
            if (cfhandler != null) {
                // The what value 16 marks a normal message and 256 an error message for the
                // fragment's handler. obj carries the string resource id.
                cfhandler.sendMessage(android.os.Message.obtain(cfhandler, 16, resId));
            }
        }

        public void sendToCFErrorMsg(int resId) {
            Handler cfhandler = doHandler();
            if (cfhandler != null) {
                cfhandler.sendMessage(android.os.Message.obtain(cfhandler, 256, resId));
            }
        }

        public void setCfhandler(Handler cfhandler) {
            // Only one queue is replayed per call: error ids if any are queued, otherwise normal
            // ids.
            contactFragmentOnLine = true;
            this.weakRef = new WeakReference<>(cfhandler);

            if (cache_CF_EMsg.size() > 0) {
                for (int resId : cache_CF_EMsg) {
                    sendToCFErrorMsg(resId);
                }
                cache_CF_EMsg.clear();
            } else if (cache_CF_NMsg.size() > 0) {
                for (int resId : cache_CF_NMsg) {
                    sendToCFNormalMsg(resId);
                }
                cache_CF_NMsg.clear();
            }
        }

        public void executeAction(Runnable action) {
            serviceExecutor.execute(action);
        }

        private Handler doHandler() {
            Handler cfhandler = null;
            if (weakRef == null) {
                cfhandler = null;
            } else {
                cfhandler = weakRef.get();
                LogUtils.i("chhandler:" + cfhandler);
            }
            return cfhandler;
        }

        public void reloadRoster() {
            serviceExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // With a live, authenticated connection only the roster is reloaded; otherwise
                    // a full connect and login is run.
                    if (null != manager.util.getCon() && manager.util.getCon().isConnected() && manager.util.getCon().isAuthenticated()) {
                        manager.reloadRoster();
                    } else {
                        manager.connectAndLogin();
                    }
                }
            });
        }

        public void onChatWith(String jid) {
            // resetUnRead returns how many unread messages were cleared for this jid under the
            // current user. The total is lowered only when that count is positive.
            int minusNum = manager.talkDbManager.resetUnRead(jid,
                    manager.getCurrentXJID());
            if (minusNum > 0) {
                minusUnReadMsg(minusNum);
            }
        }

        public void login() {
            executeAction(new Runnable() {
                @Override
                public void run() {
                    manager.login();
                }
            });
        }

        public void startXMPP() {
            serviceExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    manager.connectAndLogin();
                }
            });
        }

        public void forceStartXMPP() {
            // Unlike startXMPP, this runs on the calling thread rather than on serviceExecutor.
            manager.connectAndLogin();
        }

        public Future<Integer> addFriend(OpenFireSearchUser user, String groupName) {
            AddFriendCallable callable = new AddFriendCallable(manager.util.getCon(), user.JID, user.originalName, new String[]{groupName}, getBaseContext());
            return service.submit(callable);
        }

        public Future<Integer> addFriend(String JID, String nickName, String groupName) {
            LogUtils.i("nickName:" + nickName);
            AddFriendCallable callable = new AddFriendCallable(manager.util.getCon(), JID, nickName, new String[]{groupName}, getBaseContext());
            return service.submit(callable);
        }

        /**
         * @param agree whether agree or disagree
         */
        public Future<Integer> agreeAddFriend(final String to, final boolean agree, String nickName) {
            Future<Integer> result = null;
            if (agree) {
                final AddFriendCallable callable = new AddFriendCallable(manager.util.getCon(), to, nickName, Presence.Type.subscribed, getBaseContext());
                // The request is marked agreed only once the approval went out, as a refusal is.
                result = service.submit(new Callable<Integer>() {
                    @Override
                    public Integer call() {
                        Integer sent = callable.call();
                        // 0 means the approval was sent, matching the refusal branch. The record
                        // update is posted to serviceExecutor rather than written from the pool
                        // thread.
                        if (sent == 0) {
                            executeAction(new Runnable() {
                                @Override
                                public void run() {
                                    manager.talkDbManager.updatePrecenceMsg(to, agree, manager.getCurrentXJID());
                                }
                            });
                        }
                        return sent;
                    }
                });
            } else {
                result = service.submit(new Callable<Integer>() {
                    @Override
                    public Integer call() throws Exception {
                        // The refusal is built here: an unsubscribed presence from the current
                        // user, carrying a "name" extension with the user's simple description as
                        // JSON. It returns 0 when sent and 1 when not connected, and the record is
                        // updated only when sent.
                        Presence mPresence = new Presence(Presence.Type.unsubscribed);
                        mPresence.setTo(to);
                        mPresence.setFrom(manager.util.getCon().getUser());
                        mPresence.addExtension(new PrecenceNameExtension("name", CloudConst.getGsonExpose().toJson(AccountPresenter.getInstance().getMobileUser().getSimpleDesc())));
                        try {
                            manager.util.getCon().sendPacket(mPresence);
                            executeAction(new Runnable() {
                                @Override
                                public void run() {
                                    manager.talkDbManager.updatePrecenceMsg(to, agree, manager.getCurrentXJID());
                                }
                            });
                            return 0;
                        } catch (SmackException.NotConnectedException e) {
                            e.printStackTrace();
                            return 1;
                        }
                    }
                });
            }
            return result;
        }

        public void minusUnReadMsg(int unReadCount) {
            // Clamped at zero, so 3 unread minus 5 gives 0 rather than -2. The broadcast is sent
            // even when the count does not change.
            totalMsgCount = totalMsgCount - unReadCount;
            if (totalMsgCount < 0) {
                totalMsgCount = 0;
            }
            LocalBroadcastManager.getInstance(IMService.this).sendBroadcast(new Intent("com.faner.txmpp.new.msg.count.change"));
        }

        public void onClickMsgStream(MsgStream msgStream, String type) {
            // Unknown types are ignored; each known type is forwarded as the same action string.
            switch (type) {
                case "delete":
                    manager.sendClickMsgActionPacket(msgStream, "delete");
                    break;
                case "readed":
                    manager.sendClickMsgActionPacket(msgStream, "readed");
                    break;
                case "completed":
                    manager.sendClickMsgActionPacket(msgStream, "completed");
                    break;
            }
        }
    }
}
