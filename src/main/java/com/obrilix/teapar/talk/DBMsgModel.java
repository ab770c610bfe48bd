/*
 * Chat message record mapped by xUtils DbUtils annotations to the DBMsgModel table, with column
 * names set per field. The message content is stored as a JSON string. Its parsed MessageBean is
 * marked @Transient, so it is held only in memory and has to be set again after loading.
 */
package com.obrilix.teapar.talk;

import com.obrilix.teapar.entity.EntityBase;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

@Table(name = "DBMsgModel")
public class DBMsgModel extends EntityBase {

    /**
     * Serialized message content. mb is its parsed in-memory form.
     */
    @Column(column = "c_contentJson")
    private String contentJson;
    @Column(column = "c_from")
    private String from;
    @Column(column = "c_to")
    private String to;
    /**
     * The field is called msgGroupId but the column is c_chatJID, so raw queries must use the
     * column name.
     */
    @Column(column = "c_chatJID")
    private String msgGroupId;

    /**
     * Unlike the other columns, this name has no c_ prefix.
     */
    @Column(column = "attachAccount")
    private String attachAccount;

    @Column(column = "c_packetId")
    private String packetId;
    /**
     * Numeric key stored with the record for ordering messages.
     */
    @Column(column = "c_sort_time")
    private long sortTime;
    @Transient
    private MessageBean mb;
    private int msgStatus = 0;

    public MessageBean getMb() {
        return mb;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public void setMb(MessageBean mb) {
        this.mb = mb;
    }

    public String getContentJson() {
        return contentJson;
    }

    public void setContentJson(String contentJson) {
        this.contentJson = contentJson;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getMsgGroupId() {
        return msgGroupId;
    }

    public void setMsgGroupId(String msgGroupId) {
        this.msgGroupId = msgGroupId;
    }

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public long getSortTime() {
        return sortTime;
    }

    public void setSortTime(long sortTime) {
        this.sortTime = sortTime;
    }

    /**
     * The output leaves out attachAccount and msgStatus.
     */
    @Override
    public String toString() {
        return "DBMsgModel{" +
                "contentJson='" + contentJson + '\'' +
                ", from='" + from + '\'' +
                ", to='" + to + '\'' +
                ", msgGroupId='" + msgGroupId + '\'' +
                ", packetId='" + packetId + '\'' +
                ", sortTime=" + sortTime +
                ", mb=" + mb +
                '}';
    }

    public String getAttachAccount() {
        return attachAccount;
    }

    public void setAttachAccount(String attachAccount) {
        this.attachAccount = attachAccount;
    }
}
