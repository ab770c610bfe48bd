// Stand-in for xUtils 2: a SELECT over one entity's table with a parameterised WHERE, ORDER BY, LIMIT and OFFSET.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.table.Table;

public class Selector {
    private final Class<?> entityType;
    private final WhereBuilder where = WhereBuilder.b();
    private String orderBy;
    private int limit = -1;
    private int offset;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /**
     * where adds its term, joined by AND, to any earlier ones, unlike xUtils 2, where it replaces
     * the condition built so far.
     */
    public Selector where(String column, String op, Object value) {
        where.expr(column, op, value);
        return this;
    }

    public Selector and(String column, String op, Object value) {
        where.expr(column, op, value);
        return this;
    }

    public Selector orderBy(String column, boolean desc) {
        orderBy = column + (desc ? " DESC" : " ASC");
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Selector offset(int offset) {
        this.offset = offset;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** SELECT columns FROM the table with this selector's clauses. */
    public SqlInfo toSqlInfo(String columns) {
        StringBuilder sb = new StringBuilder("SELECT ").append(columns).append(" FROM \"")
                .append(Table.get(null, entityType).tableName).append('"').append(where);
        if (orderBy != null) sb.append(" ORDER BY ").append(orderBy);
        if (limit >= 0 || offset > 0) sb.append(" LIMIT ").append(limit).append(" OFFSET ").append(offset);
        return new SqlInfo(sb.toString(), where.getBindArgs().toArray());
    }
}
