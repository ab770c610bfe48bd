/*
 * Maps rows of the xUtils table MsgFraOrderTable, each pointing at another record by table_id. The
 * record's kind is given by type, and each row also holds a message group, a sort time and the
 * owning account. The public column-name constants let queries use the same names as the
 * annotations.
 */
package com.obrilix.teapar.talk;

import com.obrilix.teapar.entity.EntityBase;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "MsgFraOrderTable")
public class MsgFraOrderTable extends EntityBase {
    public final static String column_type = "c_type";
    public final static String column_table_id = "table_id";
    public final static String col_msgGroup = "msgGroup";
    public final static String col_sortTime = "sortTime";
    /**
     * Values stored in the type column to tell which kind of record table_id refers to.
     */
    public final static int type_DBMsgModel = 1;
    public final static int type_MsgStream = 2;

    /**
     * Read together with type, since the same id value can belong to either kind of record.
     */
    @Column(column = column_table_id)
    private long table_id;
    private long sortTime;
    @Column(column = column_type)
    private int type;
    /**
     * Public as well as reachable through getMsgGroup and setMsgGroup.
     */
    @Column(column = col_msgGroup)
    public String msgGroup;
    /**
     * Column named with a literal here, unlike the other mapped fields.
     */
    @Column(column = "attachAccount")
    private String attachAccount;

    public long getTable_id() {
        return table_id;
    }

    public void setTable_id(long table_id) {
        this.table_id = table_id;
    }

    public long getSortTime() {
        return sortTime;
    }

    public void setSortTime(long sortTime) {
        this.sortTime = sortTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMsgGroup() {
        return msgGroup;
    }

    public void setMsgGroup(String msgGroup) {
        this.msgGroup = msgGroup;
    }

    public String getAttachAccount() {
        return attachAccount;
    }

    public void setAttachAccount(String attachAccount) {
        this.attachAccount = attachAccount;
    }
}
