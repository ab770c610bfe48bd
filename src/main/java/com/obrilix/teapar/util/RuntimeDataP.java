/*
 * Holds runtime state for the logged-in user in one lazily created instance from getInstance. That
 * state covers the xUtils database handle, the network and IM binder handles, a string-keyed
 * object cache, XMPP message queues, group chats and their room info, roster contacts, evaluations
 * and the current course. Group display names are resolved by prefix-matching room ids, first
 * against the MUCInfo list and then against the MultiUserChat-to-RoomInfo map. onChangeAccount
 * drops the previous user's messages, contacts, cache entries and course selection when the
 * account changes. The class also computes the course grid layout from screen size and dimension
 * resources and caches it until setGridViewInfo replaces it.
 */
package com.obrilix.teapar.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.cloud.common.interp.ICallBack;
import com.cloud.common.util.ActivityUtils;
import com.cloud.common.util.DensityUtil;
import com.obrilix.teapar.R;
import com.obrilix.teapar.act.BaseActivity;
import com.obrilix.teapar.entity.Evaluation;
import com.obrilix.teapar.entity.MsgStream;
import com.obrilix.teapar.entity.teacher.ClassBean;
import com.obrilix.teapar.entity.teacher.GridViewInfo;
import com.obrilix.teapar.entity.teacher.HistoryCoursesShow;
import com.obrilix.teapar.entity.teacher.MobileTeacherCurriculumScheduleDetailed;
import com.obrilix.teapar.talk.DBMsgModel;
import com.obrilix.teapar.talk.IMService;
import com.obrilix.teapar.talk.MUCInfo;
import com.obrilix.teapar.talk.MsgFraOrderTable;
import com.obrilix.teapar.talk.MsgUnRead;
import com.obrilix.teapar.talk.XMPPManager;
import com.obrilix.teapar.talk.XUser;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.NetInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.RoomInfo;

//单例，公共提供当前数据，可伴随用户更换而更换
public class RuntimeDataP {
    //================================================
    private BaseActivity.OnRestored onRestored;

    public void setOnRestored(BaseActivity.OnRestored onRestored) {
        this.onRestored = onRestored;
    }

    public BaseActivity.OnRestored getOnRestored() {
        return onRestored;
    }

    //=================================================
    protected DbUtils dbUtils;

    public DbUtils getDbUtils() {
        return dbUtils;
    }

    /**
     * Opens "dbutils.db" at schema version 12 and ensures the five message and contact tables
     * exist. The same handle is stored in dbUtils and returned, so getDbUtils gives it back later.
     */
    public DbUtils initDbUtils(final Context ctx, final String userId, final List<Integer> container, final ICallBack<Boolean> complete) {
        dbUtils = DbUtils.create(ctx, "dbutils.db", 12, new DbUtils.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
                LogUtils.i("**************");
                // Adding to container lets the caller see that an upgrade was started, since the
                // migration itself runs on another thread and reports through complete.
                container.add(1);
                DbUpdateManager dbUpdateManager = new DbUpdateManager(ctx, complete);
                // DbUpdateManager receives the old and new version numbers and the user id, and
                // runs its migration off the calling thread.
                new Thread(dbUpdateManager.getRunnable(db, userId, oldVersion, newVersion)).start();
            }
        });


        LogUtils.i("---------------------");
        try {
            // createTableIfNotExist leaves existing tables and their rows untouched, so repeated
            // calls are harmless.
            dbUtils.createTableIfNotExist(DBMsgModel.class);
            dbUtils.createTableIfNotExist(MsgFraOrderTable.class);
            dbUtils.createTableIfNotExist(MsgUnRead.class);
            dbUtils.createTableIfNotExist(MsgStream.class);
            dbUtils.createTableIfNotExist(XUser.class);
        } catch (DbException e) {
            // A failure here is only printed; dbUtils is still configured and returned.
            e.printStackTrace();
        }

        dbUtils.configAllowTransaction(true);


        return dbUtils;
    }

    //================================================

    private NetInterface ni;

    public void setNi(NetInterface ni) {
        this.ni = ni;
    }

    public NetInterface getNi() {
        return ni;
    }


    //========对象缓存========
    protected Map<String, Object> cacheObj = new HashMap<>();

    /**
     * An existing key is overwritten; HashMap also accepts null keys and values.
     */
    public void cachObj(String key, Object object) {
        cacheObj.put(key, object);
    }

    /**
     * Returns null both for a missing key and for a key stored with a null value.
     */
    public Object getCacheObj(String key) {
        if (cacheObj.containsKey(key)) {
            return cacheObj.get(key);
        } else {
            return null;
        }
    }
    //=========================================================
    private IMService.IMBinder imBinder;

    public void setImBinder(IMService.IMBinder imBinder) {
        this.imBinder = imBinder;
    }

    public IMService.IMBinder getImBinder() {
        return imBinder;
    }
    //=========================================================

    public RoomInfo getRoomInfo(MultiUserChat muc) {
        // Before any addMulti2Room call the map is null, so this returns null instead of throwing.
        return multi2Room != null ? multi2Room.get(muc) : null;
    }

    //根据房间id获取缓存的roomInfo
    public RoomInfo getRoomInfoByRoomID(String id) {
        // Returns the RoomInfo of the first cached chat whose room name starts with id, or null
        // when the map is empty or nothing matches.
        RoomInfo roomInfo = null;
        if (multi2Room == null || multi2Room.size() == 0) {
            return roomInfo;
        }
        Set<MultiUserChat> key = multi2Room.keySet();
        for (MultiUserChat roomPath : key) {
            // HashMap iteration order is unspecified, so with several prefix matches any one of
            // them may be returned.
            if (roomPath.getRoom().startsWith(id)) { //id开头
                roomInfo = multi2Room.get(roomPath);
                break;
            }
        }
        return roomInfo;
    }


    /**
     * Resolves a display name for a JID: the nickname of the first MUCInfo whose room starts with
     * the escaped JID, else the description of a cached RoomInfo, else the contact string
     * unchanged. A null or empty contact is returned as given.
     */
    public String getRoomInfoByJID(String contact) {

        String occupantJID = contact;
        LogUtils.i("lookup:" + contact);
        if (!TextUtils.isEmpty(contact)) {
            //先去列表中查找
            List<MUCInfo> infos = getInfos();
            if (infos != null && infos.size() > 0) {
                LogUtils.i("infos:" + infos.size());
                MUCInfo mucInfo;
                for (int i = 0, ii = infos.size(); i < ii; i++) {
                    mucInfo = infos.get(i);
                    LogUtils.i("info:" + mucInfo);
                    // MUCInfo entries without a room are skipped, so startsWith is never called on
                    // null.
                    if (mucInfo.getRoom() != null) {
                        //房间名需以经过escapeUserHost转换的JID开头
                        if (mucInfo.getRoom().startsWith(XMPPManager.escapeUserHost(contact))) {
                            LogUtils.i("load from MUCInfo:" + mucInfo.getNickname());
                            return mucInfo.getNickname();
                        }
                    }
                }
            }
            //列表中找不到时再查roomInfo缓存
            RoomInfo roomInfo = getRoomInfoByRoomID(contact);
            // This fallback matches on the raw contact, while the MUCInfo loop matches on the
            // escapeUserHost form.
            if (roomInfo != null) {
                LogUtils.i("load from MUCCHAT map");
                return roomInfo.getDescription();
            }
        }
        return occupantJID;
    }
    //================================================================================

    public ConcurrentHashMap<String, Vector<Message>> getFriendMessageMapData() {
        // Returns the live map, so callers read and modify the same queues this instance holds.
        return FriendMessageMapData;
    }

    //================================================================================
    public void onChangeAccount() {
        // Clears per-account data in place, so references already held to these collections see
        // them empty. xUsers and evasMap are set to null instead, and getEvasMap and
        // addOrupdateCacheUsers recreate them on demand.
        onlineJID.clear();//登录者在线的人
        FriendMessageMapData.clear();
        groupChat.clear();
        MultiUserChatMessageMapData.clear();
        if (cacheObj != null) {
            cacheObj.clear();
        }
        if (xUsers != null) {
            xUsers.clear();
            xUsers = null;
        }
        if (infos != null) {
            infos.clear();
        }
        couseInfo = null;
        curHistoryCoursesShow = null;
        classBean = null;
        if (evasMap != null) {
            evasMap.clear();
            evasMap = null;
        }
    }

    //按创建时间倒序排列，没有消息体的排在前面
    public static void sortDBMsgModel(List<DBMsgModel> dbMsgModels) {
        // Null or single-element lists are already ordered.
        if (dbMsgModels == null || dbMsgModels.size() <= 1) {
            return;
        }
        // Collections.sort is stable, so models that compare equal, such as two without a message
        // body, keep their relative order.
        Collections.sort(dbMsgModels, new Comparator<DBMsgModel>() {
            @Override
            public int compare(DBMsgModel lhs, DBMsgModel rhs) {
                if (lhs.getMb() != null && rhs.getMb() != null) {
                    // Newest first by createTime, compared as long values.
                    return Long.compare(rhs.getMb().getCreateTime(), lhs.getMb().getCreateTime());
                }
                // For example, models with createTime 5, no body and createTime 9 sort as: no
                // body, 9, 5.
                if (lhs.getMb() == null && rhs.getMb() != null) {
                    return -1;
                }
                if (lhs.getMb() != null && rhs.getMb() == null) {
                    return 1;
                }
                return 0;
            }
        });
    }
    //================================================

    //JID:包括所有个人和群组的映射, 消息数据
    public ConcurrentHashMap<String, Vector<Message>> FriendMessageMapData = new ConcurrentHashMap<>();

    //RoomID:群组消息数据
    public ConcurrentHashMap<String, Vector<Message>> MultiUserChatMessageMapData = new ConcurrentHashMap<>();

    //登录者在线的人
    protected Set<String> onlineJID = new HashSet<>();
    //群组
    protected List<MultiUserChat> groupChat = new ArrayList<>();

    /**
     * Replaces the contents rather than the list object, so references from getGroupChat stay
     * valid. A null or empty argument leaves the list empty.
     */
    public void setGroupChat(List<MultiUserChat> groupChats){
        groupChat.clear();
        if(groupChats!=null&&groupChats.size()>0){
            // Locking the source list keeps a caller that also synchronizes on it from changing it
            // during the copy.
            synchronized (groupChats){
                groupChat.addAll(groupChats);
            }
        }
    }

    //获取名称对应的第一个muc
    public MultiUserChat getMutiUserChatByRoom(String xRoom) {
        // Returns the first chat whose room starts with the escaped xRoom, or null for an empty
        // name or no match.
        MultiUserChat muc = null;
        if (TextUtils.isEmpty(xRoom) || groupChat == null) {
            return null;
        }
        // Same lock object that code reading getGroupChat can use to iterate safely.
        synchronized (groupChat) {
            for (MultiUserChat mUserChat : groupChat) {
                if (mUserChat.getRoom().startsWith(XMPPManager.escapeUserHost(xRoom))) { //xRoom开头
                    muc = mUserChat;
                    break;
                }
            }
        }
        return muc;
    }


    public List<MultiUserChat> getGroupChat() {
        // The live list is returned, so callers share and can modify it.
        return groupChat;
    }


    //======================================================================

    //群组信息
    private List<MUCInfo> infos;

    /**
     * Creates the list on first use and appends info only when no equal entry is present.
     */
    public void addMUCInfo(MUCInfo info) {
        if (infos == null) {
            infos = new ArrayList<>();
        }
        // Duplicates are judged by MUCInfo.equals, so a second, equal info is ignored and the
        // first one kept.
        if (!infos.contains(info)) {
            infos.add(info);
            LogUtils.i("add success:" + info);
        } else {
            LogUtils.i("already contains...");
        }
    }

    public List<MUCInfo> getInfos() {
        return infos;
    }
    //========================================================================

    //群组 muc  -> roomInfo 缓存
    Map<MultiUserChat, RoomInfo> multi2Room;

    public void addMulti2Room(MultiUserChat muc, RoomInfo roomInfo) {
        if (multi2Room == null) {
            multi2Room = new HashMap<>();
        }
        // put replaces any RoomInfo already stored for the same chat.
        multi2Room.put(muc, roomInfo);
    }


    //=========================================================================
    private List<XUser> xUsers;

    //和当前集合对比：已有的联系人更新或删除，仅添加集合以外的好友
    public void addOrupdateCacheUsers(List<XUser> entries) {
        // Null or empty input returns before the list is created, so xUsers can stay null.
        if (entries == null || entries.size() == 0) {
            return;
        }
        // The first non-empty call creates the list, then the entries are merged as usual.
        if (xUsers == null) {
            xUsers = new ArrayList<>();
        }
        {
            XUser local_xuser;
            for (XUser mEntry : entries) {
                // Existing contacts are found with XUser.equals, not by reference.
                int userIndex = xUsers.indexOf(mEntry);
                if (userIndex != -1) {
                    // A known contact whose subscription is anything but "both" is removed;
                    // continue skips the update because the index no longer refers to it.
                    if (!"both".equals(mEntry.getSubscribe())) {//解除绑定
                        //删除该元素
                        xUsers.remove(userIndex);
                        continue;
                    }
                    //更新以前元素
                    local_xuser = xUsers.get(userIndex);
                    local_xuser.setOpenFireNickName(mEntry.getOpenFireNickName());
                    local_xuser.setSubscribe(mEntry.getSubscribe());
                    local_xuser.setAttachAccount(mEntry.getAttachAccount());
                    local_xuser.setJID(mEntry.getJID());
                    local_xuser.setGroups(mEntry.getGroups());
                    local_xuser.setStatus(mEntry.getStatus());

                } else {
                    //xuser新添加
                    if ("both".equals(mEntry.getSubscribe())) {
                        // New contacts are added only with a "both" subscription; cached contacts
                        // missing from entries are kept unchanged.
                        xUsers.add(mEntry);
                    }
                }
            }
        }
    }

    //检查一个个人用户是否好友
    public boolean isFriend(String email) {
        // Returns false for an empty address or an empty or missing contact list.
        if (TextUtils.isEmpty(email) || xUsers == null || xUsers.size() == 0) {
            return false;
        }
        boolean isFriend = false;
        for (XUser xUser : xUsers) {
            // Exact, case-sensitive match against the stored JID.
            if (email.equals(xUser.getJID())) {
                isFriend = true;
                break;
            }
        }
        return isFriend;
    }

    /**
     * Stores the list reference itself, so later merges modify the caller's list; null is allowed.
     */
    public void setxUsers(List<XUser> xUsers) {
        this.xUsers = xUsers;
    }

    public List<XUser> getxUsers() {
        return xUsers;
    }

//=======================================================================

    /**
     * 清除Key
     *
     * @param key
     */
    public boolean containsCacheObjAndRemove(String key) {
        // Returns whether the key was present before removal.
        if (cacheObj.containsKey(key)) {
            cacheObj.remove(key);
            return true;
        }
        return false;
    }

    public boolean containsCacheObj(String key) {
        return cacheObj.containsKey(key);
    }

    /**
     * Returns the removed value, or null when the key was absent or mapped to null.
     */
    public Object getCacheObjAndRemove(String key) {
        Object object = null;
        if (cacheObj.containsKey(key)) {
            object = cacheObj.get(key);
            cacheObj.remove(key);
        }
        return object;
    }

    public void removeCacheKey(String key) {
        if (cacheObj.containsKey(key)) {
            cacheObj.remove(key);
        }
    }

    //===========================================================================

    public static RuntimeDataP rtd = null;

    /**
     * Creates the instance on first call; rtd is also public, so it can be assigned or reset
     * directly.
     */
    public static RuntimeDataP getInstance() {
        if (rtd == null) {
            rtd = new RuntimeDataP();
        }
        return rtd;
    }

    /**
     * 当前聊天对象id
     */
    public String CUR_CHAT_JID;

    protected Map<Integer, List<Evaluation>> evasMap;

    public Map<Integer, List<Evaluation>> getEvasMap() {
        // Never returns null: an empty map is created and stored on first access.
        return evasMap == null ? (evasMap = new HashMap<>()) : evasMap;
    }

    private int cur_appraise_type = -1;

    public int getCur_appraise_type() {
        return cur_appraise_type;
    }

    public void setCur_appraise_type(int cur_appraise_type) {
        this.cur_appraise_type = cur_appraise_type;
    }

    public void setEvasMap(Map<Integer, List<Evaluation>> evasMap) {
        this.evasMap = evasMap;
    }

    //===============================================

    /**
     * GridView 容器相关属性
     */
    private GridViewInfo gridViewInfo;

    //每次登陆退出需重新计算
    public GridViewInfo getGridViewInfo(Activity act) {
        // Computes once and caches; a null activity yields null and leaves the cache empty, so a
        // later call retries.
        if (gridViewInfo == null) {
            gridViewInfo = initGridViewInfo(act);
        }
        return gridViewInfo;
    }

    private GridViewInfo initGridViewInfo(Activity act) {
        if (act == null) { // 处于不稳定状态
            return null;
        }
        Resources resources = act.getResources();
        float padding = resources.getDimension(R.dimen.course_manager_gridview_padding);
        float gridview_item_width = resources.getDimension(R.dimen.course_manager_gridview_item_width);
        float gridview_item_height = resources.getDimension(R.dimen.course_manager_gridview_item_height);
        float btn_height = resources.getDimension(R.dimen.course_manager_activity_bottom_height);
        float spacing = resources.getDimension(R.dimen.course_manager_gridview_spacing);//间距
        float indicatorHeight = resources.getDimension(R.dimen.course_manager_gridview_indicator_height);
        // The search bar height is taken as 46dp converted to pixels.
        float searchHeight = ActivityUtils.dp2px(46, resources);

        float statusBarHeight = DensityUtil.getStatusBarheight(act);
        float toolbarHeight = resources.getDimension(R.dimen.abc_action_bar_default_height_material);

        DisplayMetrics dm = DensityUtil.getScreenSize(act);
        int screen_width = dm.widthPixels;
        int screen_height = dm.heightPixels;

        // Available height is the screen minus status bar, toolbar, one padding, bottom button,
        // indicator and search bar, while the width below subtracts padding on both sides.
        int resultHeight = (int) (screen_height - statusBarHeight - toolbarHeight - padding - btn_height - indicatorHeight
                                                                                                           - searchHeight);

        int resultWidth = (int) (screen_width - 2 * padding);

        // Both axes use the same spacing value as the gap between items.
        ColumnInfo width = calculateColumnWidthAndCountInRow(resultWidth, (int) gridview_item_width, (int) spacing);
        ColumnInfo height = calculateColumnWidthAndCountInRow(resultHeight, (int) gridview_item_height, (int) spacing);

        LogUtils.i("width/height" + resultWidth + ":" + resultHeight);
        LogUtils.i("itemWidth:" + width.width + "itemHeight:" + height.width);
        GridViewInfo gridViewInfo = new GridViewInfo();
        gridViewInfo.setGridViewHeight(resultHeight);
        gridViewInfo.setGridViewWidth(resultWidth);
        // Item height is recomputed from the available height, e.g. 900px with 3 rows and 10px
        // spacing gives (900 − 20) / 3 = 293.
        int item_height = (int) ((resultHeight - (height.count - 1) * spacing) / height.count);
        gridViewInfo.setItem_height(item_height);
        gridViewInfo.setItem_width(width.width);
        gridViewInfo.setMaxColumns(width.count);
        gridViewInfo.setMaxRows(height.count);
        return gridViewInfo;
    }

    /**
     * Result of calculateColumnWidthAndCountInRow: how many items fit along one axis and the size
     * each one gets.
     */
    private class ColumnInfo {
        private int count; //列 / 行数
        private float height;
        private int width;

    }

    /**
     * @param containerWidth
     * @param width
     * @return 适应方案
     */
    private ColumnInfo calculateColumnWidthAndCountInRow(int containerWidth, int width, int padding) {
        // Fits items of the given size along one axis and then adjusts the size by the remainder.
        // For 1000px, items of 400px and 10px padding, the remainder 200 is at least half of 400,
        // so count is 2 and the size grows to 500. Sizes must be positive, because a zero size
        // would make the modulo divide by zero.
        int count; //列数

        ColumnInfo columnInfo = new ColumnInfo();

        // A container smaller than one item yields one item filling the container, since the
        // remainder becomes 0.
        if (containerWidth < width) {// 不足一个宽度，单个条目占满容器
            width = containerWidth;
        }
        // For 1000px and 300px items the remainder is 100.
        int remain = containerWidth % width;
        if (remain == 0) {//能够整除
            count = containerWidth / width;
        } else {
            if (remain >= width / 2) {// 余数 大于等于 半个宽度
                //向下取值，会产生间隔  所以要除count   取最中间点   count(count是向下取值 <= 实实在在的值
                count = containerWidth / width;
                // Spreads the remainder over the count items.
                width += remain / count;
            } else {// 余数 小余 半个宽度
                count = containerWidth / width;
                // Continuing the 1000/300 case: 100 is under half of 300, so count is 3 and the
                // size becomes 300 − 100/3 = 267.
                width -= remain / count;
            }
        }
        columnInfo.count = count;
        // The padding share is computed in integers before subtracting, e.g. count 3 and padding
        // 10 give 20/3 = 6, so 267 becomes 261.
        columnInfo.width = width - (columnInfo.count - 1) * padding / columnInfo.count;
        return columnInfo;
    }

    /**
     * Passing null makes the next getGridViewInfo call recompute the layout.
     */
    public void setGridViewInfo(GridViewInfo gridViewInfo) {
        this.gridViewInfo = gridViewInfo;
    }

    //====================================

    private ClassBean classBean;
    private MobileTeacherCurriculumScheduleDetailed couseInfo; //当前课程信息

    public ClassBean getClassBean() {
        return classBean;
    }

    public void setClassBean(ClassBean classBean) {
        this.classBean = classBean;
    }

    public MobileTeacherCurriculumScheduleDetailed getCouseInfo() {
        return couseInfo;
    }

    public void setCouseInfo(MobileTeacherCurriculumScheduleDetailed couseInfo) {
        this.couseInfo = couseInfo;
        // Only one current course is kept: setting the scheduled course clears the history one,
        // and setCurHistoryCoursesShow does the reverse.
        this.curHistoryCoursesShow = null;
    }

    public void setCurHistoryCoursesShow(HistoryCoursesShow curHistoryCoursesShow) {
        this.curHistoryCoursesShow = curHistoryCoursesShow;
        this.couseInfo = null;
    }

    public HistoryCoursesShow getCurHistoryCoursesShow() {
        return curHistoryCoursesShow;
    }

    private HistoryCoursesShow curHistoryCoursesShow;

}
