// Stand-in for xUtils 2: builds a WHERE clause of AND-joined "column op ?" terms (a collection value gives "column in (?,...)") with the values kept as bind arguments.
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
        if (value instanceof java.util.Collection) {
            java.util.Collection<?> values = (java.util.Collection<?>) value;
            sql.append(column).append(' ').append(op).append(" (");
            for (Object v : values) {
                sql.append(args.size() > 0 && sql.charAt(sql.length() - 1) != '(' ? ",?" : "?");
                args.add(v);
            }
            sql.append(')');
        } else if (value == null) {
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
