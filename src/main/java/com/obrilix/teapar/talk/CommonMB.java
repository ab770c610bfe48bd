/*
 * Shared base for chat message beans, holding type, content, creation time, send state and JID
 * with their accessors. xUtils column annotations map the fields to table columns, and @Transient
 * excludes sysMsg. Gson @Expose marks type, content, createTime and jid for serialization when
 * exposure filtering is enabled.
 */
package com.obrilix.teapar.talk;

import com.obrilix.teapar.entity.EntityBase;
import com.obrilix.teapar.entity.MsgStream;
import com.obrilix.teapar.entity.NameDescJson;
import com.google.gson.annotations.Expose;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Transient;

public class CommonMB extends EntityBase {
    public static final int PRECENCE_AGREE = 0;
    public static final int PRECENCE_DISAGREE = 1;
    public static final int PRECENCE_INIT = -1;
    @Transient
    public final static int STATE_SUCCESS = 0;
    @Transient
    public final static int STATE_FAIL = 1;
    @Column(column = "type")
    @Expose
    protected int type;
    @Column(column = "content")
    @Expose
    protected String content;
    @Column(column = "createTime")
    @Expose
    protected long createTime;
    /**
     * Send state is stored in the send_progress column rather than in a column named after the
     * field.
     */
    @Column(column = "send_progress")
    protected int send_state;
    @Expose
    protected String jid;
    protected NameDescJson userBasicInfo;
    @Transient
    protected SysAppraiseMsg sysMsg;
    protected MsgStream msgStream;

    public MsgStream getMsgStream() {
        return msgStream;
    }

    public void setMsgStream(MsgStream msgStream) {
        this.msgStream = msgStream;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getSend_state() {
        return send_state;
    }

    public void setSend_state(int send_state) {
        this.send_state = send_state;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public SysAppraiseMsg getSysMsg() {
        return sysMsg;
    }

    public void setSysMsg(SysAppraiseMsg sysMsg) {
        this.sysMsg = sysMsg;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    /**
     * Equality rests only on type, createTime and content. Two beans that differ only in jid, send
     * state or attached data compare equal, for example the same text of the same type at the same
     * millisecond.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CommonMB)) return false;

        CommonMB that = (CommonMB) o;

        return type == that.type && createTime == that.createTime
                && (content != null ? content.equals(that.content) : that.content == null);

    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals, so equal beans hash alike. The long time is
        // folded into an int by XORing its high and low 32 bits.
        int result = type;
        result = 31 * result + (content != null ? content.hashCode() : 0);
        result = 31 * result + (int) (createTime ^ (createTime >>> 32));
        return result;
    }
}
