/*
 * Stores one received message as a row of the xUtils "MsgStream" table and exposes it to message
 * lists through IMsgTask. The title, content and dateline fill the shown name, text and time, and
 * the sort key is parsed from dateline on every call. msgStatus drives the unread signal:
 * getNewMsgCount derives it from msgStatus, and setNewMsgCount ignores its argument. The remaining
 * fields carry the raw message data and display flags (setTop, isSwitchClass, className,
 * processMethod) through plain getters and setters.
 */
package com.obrilix.teapar.entity;

import com.cloud.common.util.DateUtil;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "MsgStream")
public class MsgStream extends EntityBase implements IMsgTask {
    private String createUser;
    private String dateline;
    private String receiveContent;
    private String receiveDetail;
    public static final String COLUMN_RECEIVEID = "receiveId";
    @Column(column = COLUMN_RECEIVEID)
    private String receiveId;
    public static final String COLUMN_RECEIVESENDID = "receiveSendId";
    private String receiveSendId;
    private String receiveSender;
    private int receiveStatus;
    private String receiveTitle;
    private int receiveType;
    private String receiveUser;
    private int type;

    /**
     * Starts at 0 and is only changed through setIsSwitchClass.
     */
    private int isSwitchClass = 0;
    private String className;

    /**
     * Stored under the column "setTop" and defaults to 0 until set.
     */
    @Column(column = "setTop")
    private int setTop = 0;
    /**
     * 0 by default; while it stays 0, getNewMsgCount reports Integer.MIN_VALUE, and any other
     * value such as READED gives 0.
     */
    private int msgStatus = 0;

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public int getSetTop() {
        return setTop;
    }

    public void setSetTop(int setTop) {
       this.setTop = setTop;
    }

    public String getCreateUser() {
    return createUser;
}

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getReceiveContent() {
        return receiveContent;
    }

    public void setReceiveContent(String receiveContent) {
        this.receiveContent = receiveContent;
    }

    public String getReceiveDetail() {
        return receiveDetail;
    }

    public void setReceiveDetail(String receiveDetail) {
        this.receiveDetail = receiveDetail;
    }

    public String getReceiveId() {
        return receiveId;
    }

    public void setReceiveId(String receiveId) {
        this.receiveId = receiveId;
    }

    public String getReceiveSendId() {
        return receiveSendId;
    }

    public void setReceiveSendId(String receiveSendId) {
        this.receiveSendId = receiveSendId;
    }

    public String getReceiveSender() {
        return receiveSender;
    }

    public void setReceiveSender(String receiveSender) {
        this.receiveSender = receiveSender;
    }

    public int getReceiveStatus() {
        return receiveStatus;
    }

    public void setReceiveStatus(int receiveStatus) {
        this.receiveStatus = receiveStatus;
    }

    public String getReceiveTitle() {
        return receiveTitle;
    }

    public void setReceiveTitle(String receiveTitle) {
        this.receiveTitle = receiveTitle;
    }

    public int getReceiveType() {
        return receiveType;
    }

    public void setReceiveType(int receiveType) {
        this.receiveType = receiveType;
    }

    public String getReceiveUser() {
        return receiveUser;
    }

    public void setReceiveUser(String receiveUser) {
        this.receiveUser = receiveUser;
    }

    /**
     * The three display getters map straight onto message fields: title as name, content as text,
     * and the raw dateline string as time.
     */
    @Override
    public String getShowName() {
        return receiveTitle;
    }

    @Override
    public String getShowContent() {
        return receiveContent;
    }

    @Override
    public String getShowTime() {
        return dateline;
    }


    /**
     * The count is derived from msgStatus, not stored: msgStatus 0 gives Integer.MIN_VALUE, while
     * msgStatus 1 (READED) or any other value gives 0.
     */
    @Override
    public int getNewMsgCount() {
        return msgStatus == 0 ? (Integer.MIN_VALUE) : 0;
    }

    /**
     * Always returns an empty string for this message type.
     */
    @Override
    public String getJID() {
        return "";
    }

    /**
     * Empty body, because the count is computed from msgStatus; to change what getNewMsgCount
     * returns, set msgStatus instead.
     */
    @Override
    public void setNewMsgCount(int newMsgCount) {

    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Lists every instance field except processMethod, including sortTime as stored rather than as
     * getSortTime computes it.
     */
    @Override
    public String toString() {
        return "MsgStream{" +
                "createUser='" + createUser + '\'' +
                ", dateline='" + dateline + '\'' +
                ", receiveContent='" + receiveContent + '\'' +
                ", receiveDetail='" + receiveDetail + '\'' +
                ", receiveId='" + receiveId + '\'' +
                ", receiveSendId='" + receiveSendId + '\'' +
                ", receiveSender='" + receiveSender + '\'' +
                ", receiveStatus=" + receiveStatus +
                ", receiveTitle='" + receiveTitle + '\'' +
                ", receiveType=" + receiveType +
                ", receiveUser='" + receiveUser + '\'' +
                ", type=" + type +
                ", isSwitchClass=" + isSwitchClass +
                ", className='" + className + '\'' +
                ", setTop=" + setTop +
                ", msgStatus=" + msgStatus +
                ", attachAccount='" + attachAccount + '\'' +
                ", sortTime=" + sortTime +
                '}';
    }

    /**
     * Persisted under the column "attachAccount".
     */
    @Column(column = "attachAccount")
    private String attachAccount;
    /**
     * Written only by setSortTime; getSortTime does not read this field.
     */
    private long sortTime;

    /**
     * Parses dateline through DateUtil on every call, so the ordering follows the publish time
     * text and the sortTime field is ignored.
     */
    @Override
    public long getSortTime() {// 按发布时间
        return DateUtil.getInstance().parseStr(dateline);
    }

    /**
     * Returns null because this message type has no avatar URL.
     */
    @Override
    public String getHeadUrl() {
        return null;
    }

    public void setSortTime(long sortTime) {
        this.sortTime = sortTime;
    }

    public String getAttachAccount() {
        return attachAccount;
    }

    public void setAttachAccount(String attachAccount) {
        this.attachAccount = attachAccount;
    }

    /**
     * The msgStatus value for a read message; once stored, getNewMsgCount returns 0.
     */
    public static final int READED = 1;

    /**
     * Column name string for msgStatus, for use in queries and updates.
     */
    public static final String column_msgStatus = "msgStatus";

    public int getProcessMethod() {
        return processMethod;
    }

    public void setProcessMethod(int processMethod) {
        this.processMethod = processMethod;
    }

    /**
     * Plain value with getter and setter; no logic here reads it.
     */
    private int processMethod;

    public int getIsSwitchClass() {
        return isSwitchClass;
    }

    public void setIsSwitchClass(int isSwitchClass) {
        this.isSwitchClass = isSwitchClass;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
