package com.obrilix.teapar.talk;

import android.content.res.Resources;

import com.cloud.common.util.DateUtil;
import com.obrilix.teapar.CloudConst;
import com.obrilix.teapar.R;
import com.obrilix.teapar.entity.IMsgTask;
import com.obrilix.teapar.entity.MsgStream;
import com.obrilix.teapar.entity.UserCore;
import com.obrilix.teapar.util.RuntimeDataP;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

/**
 * Builds the message-list page for one account from MsgFraOrderTable, resolving each row to a
 * DBMsgModel or MsgStream, then fills in unread counts.
 */
public class MessageFatherPresenter {
    Resources resources;
    private XMPPTCPConnection connection;
    private String str_new_friend;

    public MessageFatherPresenter(Resources resources, XMPPTCPConnection connection) {
        this.resources = resources;
        str_new_friend = resources.getString(R.string.talk_new_friend);
        this.connection = connection;
    }

    private int allUnRead;

    /**
     * Returns true when the query ran or the order table does not exist yet, false only on a
     * DbException. Rows are appended to container in page order; page_size and offset go straight
     * into LIMIT/OFFSET.
     */
    public boolean doWork(List<IMsgTask> container, int page_size, int offset, String attachAccount) {
        boolean result = false;
        DbUtils dbUtils = RuntimeDataP.rtd.getDbUtils();
        try {
            if (dbUtils.tableIsExist(MsgFraOrderTable.class)) {
                StringBuilder sb = new StringBuilder();
                // setTop comes from MsgStream for stream rows and is forced to 0 for DBMsgModel
                // rows, so only streams can be pinned above the sortTime order.
                sb.append("select mft.* , ")
                        .append(" case when mft." + MsgFraOrderTable.column_type + " = " + MsgFraOrderTable.type_MsgStream + " then ms.setTop else dm.setTop end as setTop")
                        .append(" from MsgFraOrderTable as mft")
                        .append(" left join (select *, 0 as setTop from DBMsgModel) as dm on mft.table_id = dm.id and mft.").append(MsgFraOrderTable.column_type).append(" = " + MsgFraOrderTable.type_DBMsgModel)
                        .append(" left join MsgStream as ms on mft.table_id = ms.id and mft." + MsgFraOrderTable.column_type + " = " + MsgFraOrderTable.type_MsgStream)
                        .append("  left join XUser as xu on mft." + MsgFraOrderTable.col_msgGroup + "=xu.JID " + " and xu.account=? ");
                // The first ? binds xu.account and the second binds mft.attachAccount, which is
                // why SqlInfo repeats attachAccount twice. A chat row is kept only if the contact
                // is a mutual friend, it is a conference room, it is the new-friend entry, or it
                // is a stream.
                sb.append(" where 1=1")
                        .append(" and ")
                        .append(" (mft.attachAccount=?")
                        //好友
                        .append(" and (xu.subscribe = 'both' ")
                        //群聊
                        .append(" or mft." + MsgFraOrderTable.col_msgGroup + " like '%@conference%'")
                        //message新朋友
                        .append(" or  mft." + MsgFraOrderTable.col_msgGroup + "='special_JID_new_friend'")
                        //mStream
                        .append(" or " + MsgFraOrderTable.column_type + "=" + MsgFraOrderTable.type_MsgStream)
                        .append(" ))").append(" order by setTop desc ," + "mft." + MsgFraOrderTable.col_sortTime + " desc ").append("limit ").append(page_size).append(" offset ").append(offset);
                LogUtils.i("sql:" + sb.toString());
                SqlInfo sqlInfo = new SqlInfo(sb.toString(), attachAccount, attachAccount);
                List<DbModel> msgFraOrderTable = dbUtils.findDbModelAll(sqlInfo);
                LogUtils.i("msgFraOrderTable:" + (msgFraOrderTable == null ? "null" : msgFraOrderTable.size()));
                if (msgFraOrderTable != null && msgFraOrderTable.size() != 0) {
                    for (DbModel rMft : msgFraOrderTable) {
                        LogUtils.i("sortTime:" + rMft.getLong(MsgFraOrderTable.col_sortTime));
                        LogUtils.i("sortTime:" + DateUtil.getInstance().getSdfHMS().format(rMft.getLong(MsgFraOrderTable.col_sortTime)));
                    }
                    // Rows whose target record has since been removed are skipped, so container
                    // may hold fewer than page_size items.
                    for (DbModel rMft : msgFraOrderTable) {
                        int type = rMft.getInt(MsgFraOrderTable.column_type);
                        if (type == MsgFraOrderTable.type_DBMsgModel) {
                            DBMsgModel dbMsgModels = dbUtils.findFirst(Selector.from(DBMsgModel.class).where("id", "=", rMft.getLong(MsgFraOrderTable.column_table_id)));
                            if (dbMsgModels != null) {
                                addNormalMsg(container, dbUtils, dbMsgModels);
                            } else {
                                LogUtils.e("dbMsgModels null");
                            }
                        } else if (type == MsgFraOrderTable.type_MsgStream) {
                            MsgStream msgStream = dbUtils.findFirst(Selector.from(MsgStream.class).where("id", "=", rMft.getLong(MsgFraOrderTable.column_table_id)));
                            if (msgStream != null) {
                                container.add(msgStream);
                            }
                        }
                    }
                    queryUnRead(container, attachAccount, dbUtils);
                    LogUtils.i("最近聊天人数：" + container.size());
                } else {
                    // Runs even on an empty page so the total unread count is still refreshed.
                    queryUnRead(container, attachAccount, dbUtils);
                }
            }
            result = true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sets the matching entry's new-message count and stores the overall total in the allUnRead
     * field. A JID not on the current page still adds to the total. The first ? binds
     * attachAccount and the second binds account.
     */
    private void queryUnRead(List<IMsgTask> container, String attachAccount, DbUtils dbUtils) throws DbException {
        if (container != null) {
            // Because of the OR, the new-friend row passes the filter even with a zero count.
            String sql = "select  * from MsgUnRead mr " +
                    "inner join XUser xu on mr.c_chatJID =xu.JID  " +
                    "  and attachAccount=? and account=?" +
                    " where c_unread_count>0" +
                    " or mr.c_chatJID='special_JID_new_friend'";
            SqlInfo sqlInfo = new SqlInfo(sql, attachAccount, attachAccount);
            List<DbModel> msgUnreads = dbUtils.findDbModelAll(sqlInfo);
            LogUtils.i("query unRead sqlInfo:" + sqlInfo.getSql());
            int allUnRead = 0;
            if (msgUnreads != null && msgUnreads.size() > 0) {
                for (DbModel dbModel : msgUnreads) {
                    int unreadCount = dbModel.getInt("c_unread_count");
                    allUnRead += unreadCount;
                    String unReadJID = dbModel.getString("c_chatJID");
                    // Only the first entry with the same JID is updated.
                    for (IMsgTask msgFraEntity : container) {
                        if (unReadJID != null && unReadJID.equals(msgFraEntity.getJID())) {
                            msgFraEntity.setNewMsgCount(unreadCount);
                            break;
                        }
                    }
                }
            }

            // Stream rows with msgStatus "0" count as unread, each adding one to the total.
            allUnRead += countMstreamUnRead(dbUtils, attachAccount);


            this.allUnRead = allUnRead;

        }

    }

    /**
     * Runs on the main thread when a MsgStream event is posted. It unpins the stream and saves it;
     * the list order changes only on the next query.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancelSetTop(MsgStream msgStream) {
        DbUtils dbUtils = RuntimeDataP.rtd.getDbUtils();
        msgStream.setSetTop(0);
        try {
            dbUtils.saveOrUpdate(msgStream);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    public int getAllUnRead() {
        return allUnRead;
    }

    /**
     * Sorts newest first by getSortTime. Null entries sort ahead of all others. Lists with fewer
     * than two items are left as they are.
     */
    public static void sortIMsgTask(List<IMsgTask> msgTasks) {
        if (msgTasks != null && msgTasks.size() > 1) {
            Collections.sort(msgTasks, new Comparator<IMsgTask>() {
                @Override
                public int compare(IMsgTask lhs, IMsgTask rhs) {
                    int result = 0;
                    if (lhs == null && rhs == null) {
                        result = 0;
                    } else if (lhs == null) {
                        result = -1;
                    } else if (rhs == null) {
                        result = 1;
                    } else {
                        if (lhs.getSortTime() > rhs.getSortTime()) result = -1;
                        else if (rhs.getSortTime() > lhs.getSortTime()) result = 1;
                        else result = 0;
                    }
                    return result;
                }
            });
        }
    }

    private long countMstreamUnRead(DbUtils dbUtils, String attachAccount) {
        long unReadCount = 0;
        try {
            unReadCount = dbUtils.count(Selector.from(MsgStream.class)
                    .where("msgStatus", "=", "0").and("attachAccount", "=", attachAccount));
            LogUtils.i("unReadCount:" + unReadCount);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return unReadCount;
    }

    /**
     * Builds a list entry from a chat model. When the content is not valid JSON, the raw string
     * becomes the message content, so getMb() is never null after line 201.
     */
    private void addNormalMsg(List<IMsgTask> container, DbUtils dbUtils, DBMsgModel dm) throws DbException {
        Gson gson = CloudConst.getGson();
        if (dm.getContentJson() != null && dm.getContentJson().matches(RegUtils.jsonFormat)) {
            try {
                MessageBean mb = gson.fromJson(dm.getContentJson(), MessageBean.class);
                dm.setMb(mb);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        if (dm.getMb() == null) {
            MessageBean mb = new MessageBean();
            mb.setContent(dm.getContentJson());
            dm.setMb(mb);
        }
        MsgFraEntity mfe = new MsgFraEntity();
        mfe.setId(dm.getId());
        mfe.setLastContent(dm.getMb() == null ? dm.getContentJson() : dm.getMb().getContent(resources));
        // The -1 fallback can never be reached here because mb was set just above.
        mfe.setLatelyTimeL(dm.getMb() == null ? -1 : dm.getMb().getCreateTime());
        mfe.setLatelyTime(TalkUtil.makeTimeBymills(mfe.getLatelyTimeL()));
        //对于 message 新朋友的处理
        if (dm.getMsgGroupId() != null && dm.getMsgGroupId().equals("special_JID_new_friend")) {
            mfe.setNickName(str_new_friend);
            if (dm.getMb() != null) {
                LogUtils.i("新朋友 消息from ：" + dm.getFrom());
                mfe.setLastContent(SystemInfoBean.getDescOfType(dm.getMb(), dm.getFrom(), true, resources, connection));
            }
        } else if (dm.getMsgGroupId().contains(TC.roomFlag)) {
            mfe.setNickName(RuntimeDataP.rtd.getRoomInfoByJID(dm.getMsgGroupId()));
        } else {
            // Direct chats take their nickname and avatar from UserCore. If no row is found, both
            // are left null.
            DbModel nm;
            nm = dbUtils.findDbModelFirst(DbModelSelector.from(UserCore.class).select("userNickname", "userAvatar").where("userId", "=", XMPPManager.getUserCoreJID(dm.getMsgGroupId())));
            if (nm != null) {
                mfe.setNickName(nm.getString("userNickname"));
                mfe.setAvatar(nm.getString("userAvatar"));
            } else {
                LogUtils.e("nm null...dm chatJID:" + dm.getMsgGroupId());
            }
        }
        mfe.setJID(dm.getMsgGroupId());
        container.add(mfe);
    }

    public String getStr_new_friend() {
        return str_new_friend;
    }
}
