// Stand-in for xUtils 2: one result row as a column-name to text map (a later column of the same name wins).
package com.lidroid.xutils.db.table;

import android.database.Cursor;

import java.util.HashMap;

public class DbModel {
    private final HashMap<String, String> values = new HashMap<>();

    /** Reads the cursor's current row. */
    public DbModel(Cursor cursor) {
        for (int i = 0; i < cursor.getColumnCount(); i++) values.put(cursor.getColumnName(i), cursor.getString(i));
    }

    public String getString(String column) {
        return values.get(column);
    }

    public int getInt(String column) {
        return (int) getLong(column);
    }

    public long getLong(String column) {
        String v = values.get(column);
        if (v == null || v.isEmpty()) return 0;
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            return (long) Double.parseDouble(v);
        }
    }
}
