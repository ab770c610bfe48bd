// Stand-in for xUtils 2: a small SQLite ORM on android.database.sqlite, one instance per database name, calls serialised.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.db.table.Table;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every failure (SQL error, reflection error) surfaces as DbException. Tables are created on first save; reads of
 * a missing table give null (findAll/findFirst/findDbModelFirst) or 0 (count), deletes of one do nothing.
 * Values always go in as bind arguments; SQL given by the caller (execNonQuery, execQuery, SqlInfo) runs as is.
 */
public class DbUtils {
    private static final Map<String, DbUtils> INSTANCES = new HashMap<>();
    private final SQLiteDatabase db;
    private boolean allowTransaction;

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private interface Op<R> {
        R run() throws Exception;
    }

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Opens (creating if needed) the database file dbName in the app's database directory. When its stored version
     * differs from dbVersion the listener is called (not for a new file, version 0), then the version is stored.
     */
    public static synchronized DbUtils create(Context ctx, String dbName, int dbVersion, DbUpgradeListener listener) {
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        DbUtils d = INSTANCES.get(dbName);
        if (d == null || !d.db.isOpen() || !d.db.getPath().equals(app.getDatabasePath(dbName).getPath())) {
            d = new DbUtils(app.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            INSTANCES.put(dbName, d);
        }
        synchronized (d) {
            int old = d.db.getVersion();
            if (old != dbVersion) {
                // In this stub, a null listener leaves the old tables as they are and only the new
                // version number is stored. xUtils 2 differs: when the stored version is not 0 and
                // no listener is given, it drops every table before storing the new version.
                if (old != 0 && listener != null) listener.onUpgrade(d, old, dbVersion);
                d.db.setVersion(dbVersion);
            }
        }
        return d;
    }

    /** When true, saveAll and saveOrUpdateAll write their list in one transaction. */
    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public SQLiteDatabase getDatabase() {
        return db;
    }

    private synchronized <R> R run(Op<R> op) throws DbException {
        try {
            return op.run();
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private static void bind(SQLiteProgram p, Object[] args) {
        for (int i = 0; i < args.length; i++) DatabaseUtils.bindObjectToProgram(p, i + 1, args[i]);
    }

    /** rawQuery with typed (not stringified) bind arguments. */
    private Cursor query(final SqlInfo s) {
        return db.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase d, SQLiteCursorDriver driver, String table, SQLiteQuery q) {
                bind(q, s.getBindArgs());
                return new SQLiteCursor(driver, table, q);
            }
        }, s.getSql(), null, null);
    }

    private long longFor(SqlInfo s) {
        try (Cursor c = query(s)) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    private boolean exists(Class<?> type) {
        return longFor(new SqlInfo("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
                Table.get(this, type).tableName)) > 0;
    }

    private <T> List<T> readAll(Table t, SqlInfo s, int max) throws ReflectiveOperationException {
        List<T> list = new ArrayList<>();
        try (Cursor c = query(s)) {
            while (list.size() != max && c.moveToNext()) list.add(t.read(c));
        }
        return list;
    }

    private long insert(Table t, Object entity, boolean withId) throws IllegalAccessException {
        Map<String, Object> v = t.values(entity);
        Object id = t.getId(entity);
        if (withId && id != null) v.put(t.getIdColumn(), id);
        StringBuilder cols = new StringBuilder(), marks = new StringBuilder();
        for (String k : v.keySet()) {
            cols.append(cols.length() == 0 ? "\"" : ",\"").append(k).append('"');
            marks.append(marks.length() == 0 ? "?" : ",?");
        }
        String sql = v.isEmpty() ? "INSERT INTO \"" + t.tableName + "\" DEFAULT VALUES"
                : "INSERT INTO \"" + t.tableName + "\" (" + cols + ") VALUES (" + marks + ")";
        try (SQLiteStatement st = db.compileStatement(sql)) {
            bind(st, v.values().toArray());
            long rowId = st.executeInsert();
            if (id == null && t.isAutoId()) t.setId(entity, rowId);
            return rowId;
        }
    }

    /** UPDATE by id; returns the number of rows changed. */
    private int updateRow(Table t, Object entity, String... columns) throws Exception {
        Object id = t.getId(entity);
        if (id == null) throw new DbException("update of " + t.tableName + " without an id");
        Map<String, Object> v = t.values(entity, columns);
        if (v.isEmpty()) return 1;
        StringBuilder sql = new StringBuilder("UPDATE \"").append(t.tableName).append("\" SET ");
        for (String k : v.keySet()) sql.append(sql.charAt(sql.length() - 1) == ' ' ? "\"" : ",\"").append(k).append("\"=?");
        sql.append(" WHERE \"").append(t.getIdColumn()).append("\"=?");
        List<Object> args = new ArrayList<>(v.values());
        args.add(id);
        try (SQLiteStatement st = db.compileStatement(sql.toString())) {
            bind(st, args.toArray());
            return st.executeUpdateDelete();
        }
    }

    /** Insert when the id is unset (an auto id is written back into the entity), else update, inserting if no row has that id. */
    private void saveOrUpdateRow(Table t, Object entity) throws Exception {
        if (t.getId(entity) == null || updateRow(t, entity) == 0) insert(t, entity, true);
    }

    private void writeAll(final List<?> entities, final boolean orUpdate) throws DbException {
        if (entities == null || entities.isEmpty()) return;
        createTableIfNotExist(entities.get(0).getClass());
        run(new Op<Void>() {
            @Override
            public Void run() throws Exception {
                boolean tx = allowTransaction;
                if (tx) db.beginTransaction();
                try {
                    for (Object e : entities) {
                        Table t = Table.get(DbUtils.this, e.getClass());
                        if (orUpdate) saveOrUpdateRow(t, e);
                        else insert(t, e, false);
                    }
                    if (tx) db.setTransactionSuccessful();
                } finally {
                    if (tx) db.endTransaction();
                }
                return null;
            }
        });
    }

    public void createTableIfNotExist(final Class<?> entityType) throws DbException {
        run(new Op<Void>() {
            @Override
            public Void run() throws Exception {
                db.execSQL(Table.get(DbUtils.this, entityType).createSql());
                return null;
            }
        });
    }

    public boolean tableIsExist(final Class<?> entityType) throws DbException {
        return run(new Op<Boolean>() {
            @Override
            public Boolean run() throws Exception {
                return exists(entityType);
            }
        });
    }

    public void dropTable(final Class<?> entityType) throws DbException {
        run(new Op<Void>() {
            @Override
            public Void run() throws Exception {
                db.execSQL("DROP TABLE IF EXISTS \"" + Table.get(DbUtils.this, entityType).tableName + "\"");
                return null;
            }
        });
    }

    public long count(Class<?> entityType) throws DbException {
        return count(Selector.from(entityType));
    }

    public long count(final Selector selector) throws DbException {
        return run(new Op<Long>() {
            @Override
            public Long run() throws Exception {
                return exists(selector.getEntityType()) ? longFor(selector.toSqlInfo("COUNT(*)")) : 0L;
            }
        });
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    public <T> List<T> findAll(final Selector selector) throws DbException {
        return run(new Op<List<T>>() {
            @Override
            public List<T> run() throws Exception {
                return exists(selector.getEntityType())
                        ? DbUtils.this.<T>readAll(Table.get(DbUtils.this, selector.getEntityType()), selector.toSqlInfo("*"), -1) : null;
            }
        });
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = findAll(selector.limit(1));
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public void saveAll(List<?> entities) throws DbException {
        writeAll(entities, false);
    }

    public void saveOrUpdate(final Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        run(new Op<Void>() {
            @Override
            public Void run() throws Exception {
                saveOrUpdateRow(Table.get(DbUtils.this, entity.getClass()), entity);
                return null;
            }
        });
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        writeAll(entities, true);
    }

    /** UPDATE of the given columns (all mapped columns when none are given) of the row with the entity's id. */
    public void update(final Object entity, final String... columns) throws DbException {
        run(new Op<Integer>() {
            @Override
            public Integer run() throws Exception {
                return exists(entity.getClass()) ? updateRow(Table.get(DbUtils.this, entity.getClass()), entity, columns) : 0;
            }
        });
    }

    public void delete(final Class<?> entityType, final WhereBuilder where) throws DbException {
        run(new Op<Void>() {
            @Override
            public Void run() throws Exception {
                if (exists(entityType)) db.execSQL("DELETE FROM \"" + Table.get(DbUtils.this, entityType).tableName + "\""
                        + (where == null ? "" : where), where == null ? new Object[0] : where.getBindArgs().toArray());
                return null;
            }
        });
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    public void execNonQuery(final String sql) throws DbException {
        run(new Op<Void>() {
            @Override
            public Void run() throws Exception {
                db.execSQL(sql);
                return null;
            }
        });
    }

    /** The caller reads and closes the cursor. */
    public Cursor execQuery(final String sql) throws DbException {
        return run(new Op<Cursor>() {
            @Override
            public Cursor run() throws Exception {
                return db.rawQuery(sql, null);
            }
        });
    }

    public List<DbModel> findDbModelAll(final SqlInfo sqlInfo) throws DbException {
        return run(new Op<List<DbModel>>() {
            @Override
            public List<DbModel> run() throws Exception {
                List<DbModel> list = new ArrayList<>();
                try (Cursor c = query(sqlInfo)) {
                    while (c.moveToNext()) list.add(new DbModel(c));
                }
                return list;
            }
        });
    }

    public DbModel findDbModelFirst(DbModelSelector selector) throws DbException {
        if (!tableIsExist(selector.getSelector().getEntityType())) return null;
        List<DbModel> list = findDbModelAll(selector.getSelector().limit(1).toSqlInfo(selector.getColumns()));
        return list.isEmpty() ? null : list.get(0);
    }
}
