// Stand-in for xUtils 2: the table mapping of an entity class (table name, id and columns) and row <-> object conversion.
package com.lidroid.xutils.db.table;

import android.database.Cursor;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Transient;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Table name: @Table(name), else the class name with '.' replaced by '_'. Id: the field marked @Id, else a field
 * named id or _id, searched up the class hierarchy; an int/long id is INTEGER PRIMARY KEY AUTOINCREMENT with 0 as
 * "not saved"; a class without one still gets an "id" INTEGER PRIMARY KEY AUTOINCREMENT column. Columns: every
 * non-static, non-@Transient field of a storable type (others are skipped), named by @Column(column) or the field.
 */
public class Table {
    private static final Map<Class<?>, Table> TABLES = new ConcurrentHashMap<>();
    private static final Map<Class<?>, String> SQL_TYPES = new HashMap<>();

    static {
        // Only these field types become columns here; xUtils also maps char, Character and
        // java.sql.Date.
        for (Class<?> c : new Class<?>[]{int.class, Integer.class, long.class, Long.class, short.class, Short.class,
                byte.class, Byte.class, boolean.class, Boolean.class, Date.class}) SQL_TYPES.put(c, "INTEGER");
        for (Class<?> c : new Class<?>[]{float.class, Float.class, double.class, Double.class}) SQL_TYPES.put(c, "REAL");
        SQL_TYPES.put(String.class, "TEXT");
        SQL_TYPES.put(byte[].class, "BLOB");
    }

    public final String tableName;
    private final Class<?> type;
    private final Field id;
    private final String idColumn;
    private final Map<String, Field> columns = new LinkedHashMap<>();

    private Table(Class<?> type) {
        this.type = type;
        com.lidroid.xutils.db.annotation.Table t = type.getAnnotation(com.lidroid.xutils.db.annotation.Table.class);
        tableName = t != null ? t.name() : type.getName().replace('.', '_');
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) chain.add(c);
        Collections.reverse(chain);
        Field idField = null, named = null;
        for (Class<?> c : chain) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || f.isAnnotationPresent(Transient.class)
                        || !SQL_TYPES.containsKey(f.getType())) continue;
                f.setAccessible(true);
                if (f.isAnnotationPresent(Id.class)) idField = f;
                else if (f.getName().equals("id") || (named == null && f.getName().equals("_id"))) named = f;
                columns.put(columnName(f), f);
            }
        }
        id = idField != null ? idField : named;
        Id a = id == null ? null : id.getAnnotation(Id.class);
        idColumn = id == null ? "id" : a != null && !a.column().isEmpty() ? a.column() : columnName(id);
        columns.remove(idColumn);
    }

    private static String columnName(Field f) {
        Column c = f.getAnnotation(Column.class);
        return c != null ? c.column() : f.getName();
    }

    /**
     * db is ignored here, so one mapping serves every database; xUtils keys its cache by database
     * name and class.
     */
    public static Table get(DbUtils db, Class<?> entityType) {
        Table t = TABLES.get(entityType);
        if (t == null) {
            t = new Table(entityType);
            TABLES.put(entityType, t);
        }
        return t;
    }

    public String getIdColumn() {
        return idColumn;
    }

    /** True when the id is a number assigned by SQLite (or the class has no id field). */
    public boolean isAutoId() {
        return id == null || SQL_TYPES.get(id.getType()).equals("INTEGER");
    }

    public String createSql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName).append("\" (\"")
                .append(idColumn).append(isAutoId() ? "\" INTEGER PRIMARY KEY AUTOINCREMENT" : "\" " + SQL_TYPES.get(id.getType()) + " PRIMARY KEY");
        for (Map.Entry<String, Field> e : columns.entrySet())
            sb.append(", \"").append(e.getKey()).append("\" ").append(SQL_TYPES.get(e.getValue().getType()));
        return sb.append(')').toString();
    }

    /** The id value, or null when the class has no id field or the entity is not saved yet (null or 0). */
    public Object getId(Object entity) throws IllegalAccessException {
        Object v = id == null ? null : id.get(entity);
        return v instanceof Number && ((Number) v).longValue() == 0 ? null : v;
    }

    public void setId(Object entity, long rowId) throws IllegalAccessException {
        if (id == null) return;
        Class<?> t = id.getType();
        if (t == int.class || t == Integer.class) id.set(entity, (int) rowId);
        else if (t == long.class || t == Long.class) id.set(entity, rowId);
    }

    /** Column name -> bind value of the entity's mapped columns (without the id), restricted to only when given. */
    public Map<String, Object> values(Object entity, String... only) throws IllegalAccessException {
        Map<String, Object> m = new LinkedHashMap<>();
        List<String> keep = only == null || only.length == 0 ? null : java.util.Arrays.asList(only);
        for (Map.Entry<String, Field> e : columns.entrySet()) {
            if (keep != null && !keep.contains(e.getKey())) continue;
            Object v = e.getValue().get(entity);
            m.put(e.getKey(), v instanceof Date ? ((Date) v).getTime() : v);
        }
        return m;
    }

    /** A new entity from the cursor's current row; cursor columns without a field are ignored. */
    @SuppressWarnings("unchecked")
    public <T> T read(Cursor c) throws ReflectiveOperationException {
        Constructor<?> ctor = type.getDeclaredConstructor();
        ctor.setAccessible(true);
        Object e = ctor.newInstance();
        for (int i = 0; i < c.getColumnCount(); i++) {
            String name = c.getColumnName(i);
            Field f = name.equals(idColumn) ? id : columns.get(name);
            if (f == null) continue;
            Class<?> t = f.getType();
            Object v;
            if (c.isNull(i)) {
                if (t.isPrimitive()) continue;
                v = null;
            } else if (t == String.class) v = c.getString(i);
            else if (t == int.class || t == Integer.class) v = c.getInt(i);
            else if (t == long.class || t == Long.class) v = c.getLong(i);
            else if (t == boolean.class || t == Boolean.class) v = c.getInt(i) != 0;
            else if (t == short.class || t == Short.class) v = c.getShort(i);
            else if (t == byte.class || t == Byte.class) v = (byte) c.getInt(i);
            else if (t == float.class || t == Float.class) v = c.getFloat(i);
            else if (t == double.class || t == Double.class) v = c.getDouble(i);
            else if (t == Date.class) v = new Date(c.getLong(i));
            else v = c.getBlob(i);
            f.set(e, v);
        }
        return (T) e;
    }
}
