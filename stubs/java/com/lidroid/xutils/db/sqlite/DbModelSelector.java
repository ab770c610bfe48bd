// Stand-in for xUtils 2: a SELECT of chosen columns of one entity's table, read back as DbModel rows.
package com.lidroid.xutils.db.sqlite;

public class DbModelSelector {
    private final Selector selector;
    private String columns = "*";

    private DbModelSelector(Class<?> entityType) {
        selector = Selector.from(entityType);
    }

    public static DbModelSelector from(Class<?> entityType) {
        return new DbModelSelector(entityType);
    }

    public DbModelSelector select(String... columns) {
        this.columns = String.join(",", columns);
        return this;
    }

    public DbModelSelector where(String column, String op, Object value) {
        selector.where(column, op, value);
        return this;
    }

    public Selector getSelector() {
        return selector;
    }

    public String getColumns() {
        return columns;
    }
}
