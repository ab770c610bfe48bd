// Stand-in for xUtils 2: builds a WHERE clause of AND-joined "column op ?" terms with the values kept as bind arguments.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<>();

    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    public WhereBuilder expr(String column, String op, Object value) {
        if (sql.length() > 0) sql.append(" AND ");
        if (value == null) {
            sql.append(column).append("=".equals(op.trim()) ? " IS NULL" : " IS NOT NULL");
        } else {
            sql.append(column).append(' ').append(op).append(" ?");
            args.add(value);
        }
        return this;
    }

    /** " WHERE ..." or "" when empty. */
    @Override
    public String toString() {
        return sql.length() == 0 ? "" : " WHERE " + sql;
    }

    public List<Object> getBindArgs() {
        return args;
    }
}
