/*
 * Upgrades a per-user SQLite message database from an older schema version to a newer one, working
 * through the xUtils DbUtils helper and the raw SQLiteDatabase it exposes. getRunnable wraps the
 * work so the caller chooses the thread. updateRun then applies version-gated steps in ascending
 * order: packet-id rewrites for version 4, table renames and an attachAccount column below 6,
 * creation of missing entity tables, and column additions or value copies for 7 to 12. Column
 * steps read the current column names first and leave existing columns alone. Most failures are
 * printed and skipped, and onComplete, when set, gets true once the method reaches its end.
 */
package com.obrilix.teapar.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cloud.common.interp.ICallBack;
import com.cloud.common.util.Md5Util;
import com.obrilix.teapar.entity.MsgStream;
import com.obrilix.teapar.talk.DBMsgModel;
import com.obrilix.teapar.talk.MsgFraOrderTable;
import com.obrilix.teapar.talk.MsgUnRead;
import com.obrilix.teapar.talk.XUser;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.Table;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DbUpdateManager {

    /**
     * Highest schema version the steps in updateRun handle; its last gate is oldVersion < 12 &&
     * newVersion >= 12.
     */
    public static final int curDbVer = 12;          //当前版本号

    /**
     * Used only for its package name, which builds the old table names in the below-6 rename step.
     */
    private Context ctx;
    /**
     * Gets true either after the below-4 reset returns early or at the end of updateRun; null
     * means nobody is notified.
     */
    ICallBack<Boolean> onComplete;

    public DbUpdateManager(Context ctx, ICallBack<Boolean> onComplete) {
        this.ctx = ctx;
        this.onComplete = onComplete;
    }

    /**
     * Nothing runs until run() is called, so the upgrade executes on whatever thread calls run();
     * updateRun logs that thread id.
     */
    public Runnable getRunnable(final DbUtils dbUtils, final String userId,
                                final int oldVersion, final int newVersion) {
        return new Runnable() {
            @Override
            public void run() {
                updateRun(dbUtils, userId, oldVersion, newVersion);
            }
        };
    }

    /**
     * @param dbUtils    管理器
     * @param userId     用户id
     * @param oldVersion 旧版本
     * @param newVersion 新版本
     */
    private void updateRun(final DbUtils dbUtils, final String userId,
                           final int oldVersion, final int newVersion) {

        LogUtils.i("oldVersion/newVersion:" + oldVersion + "/" + newVersion);
        LogUtils.i("currentThreadId:" + Thread.currentThread().getId());
        // The raw database handles the sqlite_master lookups and renames below, which go through
        // execSQL/rawQuery rather than DbUtils.
        final SQLiteDatabase sqLiteDatabase = dbUtils.getDatabase();

        // For databases older than version 4 the message tables are dropped and recreated, then
        // onComplete is called and the method returns. If a drop throws, the
        // exception is only printed and the normal upgrade path continues.
        if (oldVersion < 4) {
            try {
                LogUtils.i("drop table return...");
                dbUtils.dropTable(XUser.class);
                dbUtils.dropTable(DBMsgModel.class);
                dbUtils.dropTable(MsgUnRead.class);
                dbUtils.dropTable(MsgStream.class);
                dbUtils.createTableIfNotExist(MsgStream.class);
                dbUtils.createTableIfNotExist(DBMsgModel.class);
                dbUtils.createTableIfNotExist(XUser.class);
                dbUtils.createTableIfNotExist(MsgFraOrderTable.class);
                dbUtils.createTableIfNotExist(MsgUnRead.class);
                if (onComplete != null) onComplete.callBack(true);
                return;
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        try {
            // Version 4 rows get a new packet id computed from their content. Below 500 rows
            // everything loads at once; otherwise pages of 500 are used. Example: count 1200 gives
            // counter 1200/500+1 = 3, so offsets are 0, 500 and 1000, and the last page holds 200
            // rows. At exactly 1000 rows the third page is empty, which updateMd5 ignores.
            if (oldVersion == 4 && dbUtils.tableIsExist(DBMsgModel.class)) {
                long count = dbUtils.count(DBMsgModel.class);
                LogUtils.i("count:" + count);
                if (count < 500) {
                    List<DBMsgModel> models = dbUtils.findAll(DBMsgModel.class);
                    updateMd5(dbUtils, models);
                } else {
                    int counter = (int) (count / 500 + 1);
                    for (int i = 0; i < counter; i++) {
                        Selector selector = Selector.from(DBMsgModel.class).limit(500).offset(i * 500);
                        List<DBMsgModel> models = dbUtils.findAll(selector);
                        updateMd5(dbUtils, models);
                        // Drops this page's references before the next page is loaded.
                        models.clear();
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        LogUtils.i("currentThreadId:" + Thread.currentThread().getId());

        if (oldVersion < 6) {
            // Adds attachAccount, filled with userId, to the message tables before any rename
            // happens.
            updateDbForVer2(dbUtils, userId, newVersion);

            //MsgFraOrderTable  DB4.0/DB5.0升级到DB6.0需要发生变化的地方
            String talkP = ".talk.";
            // The old name is the package name plus ".talk." plus the simple class name, with
            // every dot turned into an underscore. For example, package "a.b" gives
            // "a_b_talk_MsgFraOrderTable".
            String oldTableName = ctx.getPackageName() + talkP + MsgFraOrderTable.class.getSimpleName();
            String newTableName = MsgFraOrderTable.class.getSimpleName();
            oldTableName = oldTableName.replaceAll("\\.", "_");

            queryAllTables(sqLiteDatabase);
            boolean oldTableExist = talbeExist(sqLiteDatabase, oldTableName);
            LogUtils.i(oldTableName + "      " + oldTableExist);
            // The rename happens only when the prefixed table exists and no table already has the
            // plain name, so an existing plain-named table keeps its rows.
            if (oldTableExist && !talbeExist(sqLiteDatabase, newTableName)) {
                changeTableName(sqLiteDatabase, oldTableName, MsgFraOrderTable.class.getSimpleName());
                queryAllTables(sqLiteDatabase);
            }

            //XUser  DB4.0/DB5.0升级到DB6.0需要发生变化的地方
            newTableName = XUser.class.getSimpleName();
            oldTableName = ctx.getPackageName() + talkP + XUser.class.getSimpleName();
            oldTableName = oldTableName.replaceAll("\\.", "_");

            oldTableExist = talbeExist(sqLiteDatabase, oldTableName);
            LogUtils.i(oldTableName + "      " + oldTableExist);
            if (oldTableExist && !talbeExist(sqLiteDatabase, newTableName)) {
                changeTableName(sqLiteDatabase, oldTableName, XUser.class.getSimpleName());
                queryAllTables(sqLiteDatabase);
            }

            //MsgStream  升级到DB6.0需要做的地方
            oldTableName = ctx.getPackageName() + talkP + MsgStream.class.getSimpleName();
            oldTableName = oldTableName.replaceAll("\\.", "_");
            oldTableExist = talbeExist(sqLiteDatabase, oldTableName);
            LogUtils.i(oldTableName + "      " + oldTableExist);
            newTableName = MsgStream.class.getSimpleName();
            // Unlike the two tables above, the column check below runs whenever the old table
            // existed, even if the rename was skipped because the plain-named table was already
            // there.
            if (oldTableExist) {
                if (!talbeExist(sqLiteDatabase, newTableName))
                    changeTableName(sqLiteDatabase, oldTableName, newTableName);
                queryAllTables(sqLiteDatabase);

                try {
                    List<String> allColNames = getTableAllColumnNames(newTableName, dbUtils);
                    if (allColNames != null) {
                        LogAllColumn(allColNames);
                        // isSwitchClass serves as the marker for the whole batch: if it is
                        // present, VAR1 to VAR5 are not checked or added. isSwitchClass is added
                        // without a type and with default 0.
                        if (!allColNames.contains("isSwitchClass")) {
                            dbUtils.execNonQuery("alter table " + newTableName + " add isSwitchClass default 0");
                            dbUtils.execNonQuery("alter table " + newTableName + " add VAR1 TEXT ");
                            dbUtils.execNonQuery("alter table " + newTableName + " add VAR2 TEXT ");
                            dbUtils.execNonQuery("alter table " + newTableName + " add VAR3 TEXT ");
                            dbUtils.execNonQuery("alter table " + newTableName + " add VAR4 TEXT ");
                            dbUtils.execNonQuery("alter table " + newTableName + " add VAR5 TEXT ");
                            LogUtils.i("change talbe done....");
                            allColNames = getTableAllColumnNames(newTableName, dbUtils);
                            LogAllColumn(allColNames);
                        }
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            // Runs for every version, so the five entity tables exist before the column steps
            // below alter them. Tables that already exist are left as they are.
            dbUtils.createTableIfNotExist(MsgStream.class);
            dbUtils.createTableIfNotExist(DBMsgModel.class);
            dbUtils.createTableIfNotExist(XUser.class);
            dbUtils.createTableIfNotExist(MsgFraOrderTable.class);
            dbUtils.createTableIfNotExist(MsgUnRead.class);
        } catch (DbException e) {
            e.printStackTrace();
        }

        //在数据库升级时为各表添加我们想要的字段
        //XUser表添加字段
        if (oldVersion < 7 && newVersion >= 7) {
            String colName = "friendAccountStatus";
            String tableName = "XUser";
            // The three-argument overload adds the column as TEXT.
            boolean isSuccess = addColumnForTable(colName, tableName, dbUtils);
            LogUtils.i("addColumn table success:" + colName + ":" + tableName + ":" + isSuccess);
        }
        //MsgStream 表添加字段
        if (oldVersion < 8 && newVersion >= 8) {
            String colName = "setTop";
            String tableName = "MsgStream";
            boolean isSuccess = addColumnForTable(colName, tableName, dbUtils, "INTEGER");
            LogUtils.i("addColumn table success:" + colName + ":" + tableName + ":" + isSuccess);

            // msgStatus is added to both MsgStream and DBMsgModel; the version 10 step later fills
            // MsgStream's copy.
            colName = "msgStatus";
            isSuccess = addColumnForTable(colName, tableName, dbUtils, "INTEGER");
            LogUtils.i("addColumn table success:" + colName + ":" + tableName + ":" + isSuccess);
            //DBMsgModel 表添加字段
            tableName = "DBMsgModel";
            isSuccess = addColumnForTable(colName, tableName, dbUtils, "INTEGER");
            LogUtils.i("addColumn table success:" + colName + ":" + tableName + ":" + isSuccess);

            try {
                // Every XUser row is removed at this step; a failure is only printed.
                dbUtils.deleteAll(XUser.class);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        //阅卷升级字段
        if (oldVersion < 9 && newVersion >= 9) {
            // These old names are fixed literals, not built from the context package. Each of the
            // five tables is renamed to its plain name only when the prefixed one is found.
            String oldTableName = "com_obrilix_homeandschoolteacher_mark_ResultCut";
            String newTableName = "ResultCut";
            String addField = "exceptionPaperFlag";
            boolean oldTableExist = talbeExist(sqLiteDatabase, oldTableName);
            LogUtils.i(oldTableName + "      " + oldTableExist);
            if (oldTableExist) {
                changeTableName(sqLiteDatabase, oldTableName, newTableName);
                // Listing the tables only logs them, so it is skipped when info logging is off.
                if (LogUtils.allowI)
                    queryAllTables(sqLiteDatabase);
                // Columns are added only on the rename path, so a table that already had the plain
                // name gets none of these columns here.
                addColumnForTable(addField, newTableName, dbUtils, "INTEGER");
                addColumnForTable("refSurplusNumForOffline", newTableName, dbUtils, "INTEGER");
            }

            oldTableName = "com_obrilix_homeandschoolteacher_mark_SubjectiveQuest";
            newTableName = "SubjectiveQuest";
            oldTableExist = talbeExist(sqLiteDatabase, oldTableName);
            LogUtils.i(oldTableName + "      " + oldTableExist);
            if (oldTableExist) {
                changeTableName(sqLiteDatabase, oldTableName, newTableName);
                if (LogUtils.allowI)
                    queryAllTables(sqLiteDatabase);
                // The varargs overload adds each listed name as a TEXT column, one at a time.
                addColumnForTable(newTableName, dbUtils, "TEXT", "egradeId", "epaperId", "subjectId", "examId");
            }

            oldTableName = "com_obrilix_homeandschoolteacher_mark_StudentPoint";
            newTableName = "StudentPoint";
            oldTableExist = talbeExist(sqLiteDatabase, oldTableName);
            LogUtils.i(oldTableName + "      " + oldTableExist);
            if (oldTableExist) {
                changeTableName(sqLiteDatabase, oldTableName, newTableName);
                if (LogUtils.allowI)
                    queryAllTables(sqLiteDatabase);
                addColumnForTable(newTableName, dbUtils, "TEXT", "egradeId", "epaperId", "groupId");
            }

            oldTableName = "com_obrilix_homeandschoolteacher_mark_SubjectiveGroup";
            newTableName = "SubjectiveGroup";
            oldTableExist = talbeExist(sqLiteDatabase, oldTableName);
            LogUtils.i(oldTableName + "      " + oldTableExist);
            if (oldTableExist) {
                changeTableName(sqLiteDatabase, oldTableName, newTableName);
                if (LogUtils.allowI)
                    queryAllTables(sqLiteDatabase);
                addColumnForTable("rabnormalNum", newTableName, dbUtils, "INTEGER");
                addColumnForTable("standScore", newTableName, dbUtils, "TEXT");
            }

            oldTableName = "com_obrilix_homeandschoolteacher_mark_MarkPace";
            newTableName = "MarkPace";
            oldTableExist = talbeExist(sqLiteDatabase, oldTableName);
            LogUtils.i(oldTableName + "      " + oldTableExist);
            if (oldTableExist) {
                changeTableName(sqLiteDatabase, oldTableName, newTableName);
                if (LogUtils.allowI)
                    queryAllTables(sqLiteDatabase);
            }


        }
        if (oldVersion < 10 && newVersion >= 10) {
            //MsgStream表 用isRead的值填充msgStatus字段
            String tableName = "MsgStream";
            boolean isExist = talbeExist(sqLiteDatabase, tableName);
            LogUtils.i(tableName + "      " + isExist);
            if (isExist) {
                // Copies isRead into msgStatus for every row. When one upgrade crosses both 8 and
                // 10, this relies on the version 8 step above having added msgStatus earlier in
                // the same pass.
                String sql = "update MsgStream set msgStatus=isRead";
                try {
                    dbUtils.execNonQuery(sql);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
        if (oldVersion < 11 && newVersion >= 11) {
            //RoomMember 表添加 avatar  userNickName description createTime字段
            String tableName = "RoomMember";
            boolean isExist = talbeExist(sqLiteDatabase, tableName);
            LogUtils.i(tableName + "      " + isExist);
            if (isExist) {
                // avatar, userNickName and description are added as TEXT; createTime uses the type
                // name given on the next call.
                addColumnForTable(tableName, dbUtils, "TEXT", "avatar", "userNickName", "description");
                addColumnForTable(tableName, dbUtils, "LONG", "createTime");
            }
        }
        if (oldVersion < 12 && newVersion >= 12) {
            //MsgStream表 添加processMethod字段
            String colName = "processMethod";
            String tableName = "MsgStream";
            boolean isSuccess = addColumnForTable(colName, tableName, dbUtils, "INTEGER");
            LogUtils.i("addColumn table success:" + colName + ":" + tableName + ":" + isSuccess);

            //MarkPace表 添加 paperName
            colName = "paperName";
            tableName = "MarkPace";
            isSuccess = addColumnForTable(colName, tableName, dbUtils, "INTEGER");
            LogUtils.i("addColumn table success:" + colName + ":" + tableName + ":" + isSuccess);
        }

        // Normal completion signal, reached after every step has been attempted.
        if(onComplete!=null)onComplete.callBack(true);


    }

    /**
     * Convenience overload whose column type is TEXT.
     */
    private boolean addColumnForTable(String colName, String tableName, DbUtils dbUtils) {
        String colType = "TEXT";
        return addColumnForTable(colName, tableName, dbUtils, colType);
    }

    /**
     * Each name is tried on its own, so one failure does not stop the rest. The per-column results
     * are discarded.
     */
    private void addColumnForTable(String tableName, DbUtils dbUtils, String colType, String... colNames) {
        if (colNames.length > 0)
            for (String colName : colNames) {
                addColumnForTable(colName, tableName, dbUtils, colType);
            }
    }

    /**
     * Returns true only when the ALTER was executed, and false when the column already exists or a
     * DbException occurs. Every added column gets "default 0" whatever its type. For example,
     * ("setTop", "MsgStream", dbUtils, "INTEGER") runs "alter table MsgStream add setTop INTEGER
     * default 0".
     */
    private boolean addColumnForTable(String colName, String tableName, DbUtils dbUtils, String colType) {
        boolean isSuccess = false;
        try {
            List<String> allColNames = getTableAllColumnNames(tableName, dbUtils);
            if (allColNames != null) {
                if (!allColNames.contains(colName)) {
                    dbUtils.execNonQuery("alter table " + tableName + " add " + colName + " " + colType + " default 0");
                    isSuccess = true;
                    // Reads the column list again only so the new layout can be logged.
                    LogAllColumn(getTableAllColumnNames(tableName, dbUtils));
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Logs the names on one line, each followed by three spaces.
     */
    private void LogAllColumn(List<String> allColNames) {
        StringBuilder sb = new StringBuilder();
        for (String colName : allColNames) {
            sb.append(colName).append("   ");
        }
        LogUtils.i("allColumns:" + sb);
    }

    /**
     * Diagnostic only: logs the name of each table listed in sqlite_master and changes nothing.
     */
    private void queryAllTables(SQLiteDatabase sqLiteDatabase) {
        Cursor cursor = sqLiteDatabase.rawQuery("select name from sqlite_master where type='table'", null);
        while (cursor.moveToNext()) {
            String talbeName = cursor.getString(0);
            LogUtils.i("talbeName:" + talbeName);
        }
    }

    /**
     * Any table already using the target name is dropped first, together with its rows, and then
     * the old table is renamed. The version 9 path calls this without checking the target first,
     * so it can replace an existing plain-named table.
     */
    private void changeTableName(SQLiteDatabase sqLiteDatabase, String oldTableName, String newTableName) {
        sqLiteDatabase.execSQL(" drop table if exists " + newTableName);
        String sqlFormat = "ALTER TABLE %1$s RENAME TO %2$s";
        sqLiteDatabase.execSQL(String.format(sqlFormat, oldTableName, newTableName),new String[]{});
    }

    /**
     * Counts sqlite_master entries of type table with exactly this name and returns true when the
     * count is above zero. The name is compared case-sensitively as a string literal.
     */
    private boolean talbeExist(SQLiteDatabase sqLiteDatabase, String tableName) {
        boolean exist = false;
        Cursor cursor = sqLiteDatabase.rawQuery("select count(*) as c  from sqlite_master where type='table' and name='" + tableName + "'", null);
        if (cursor.moveToNext()) {
            int c = cursor.getInt(0);
            LogUtils.i("talbeName:" + c);
            if (c > 0) {
                exist = true;
            }
        }
        return exist;
    }

    /**
     * Does nothing for a null or empty list. Non-null models get a packet id made of the MD5 of
     * their fields plus the "test" suffix, and the whole list is written back in a single
     * saveOrUpdateAll call.
     */
    private void updateMd5(final DbUtils dbUtils, List<DBMsgModel> models) throws DbException {
        if (models != null && models.size() > 0) {
            LogUtils.i("models.size:" + models.size());
            for (DBMsgModel dbMsgModel : models) {
                if (dbMsgModel != null) {
                    dbMsgModel.setPacketId(getMd5(dbMsgModel) + "test");
                }
            }
            LogUtils.w("current Thread:" + Thread.currentThread().getId());
            dbUtils.saveOrUpdateAll(models);
            LogUtils.w("current Thread end:" + Thread.currentThread().getId());
        }
    }

    private String getMd5(DBMsgModel model) {
        // The hash input is contentJson, from and to joined in that order; Java string
        // concatenation turns a null part into "null".
        return Md5Util.MD5(model.getContentJson() + model.getFrom() + model.getTo());
    }

    //将数据库表改为另外一张表
    private void dropColumn(DbUtils dbUtils) {
        // Rebuilds the MsgFraOrderTable-mapped table by copying only id, msgGroup, sortTime,
        // table_id and c_type into temp, dropping the original and renaming temp. Data in any
        // other column is lost, and SQLite's create-table-as-select copies no constraints.
        String tableName = Table.get(dbUtils, MsgFraOrderTable.class).tableName;
        try {
            String sql = "drop table if exists temp";
            dbUtils.execNonQuery(sql);

            String tableName1 = Table.get(dbUtils, MsgFraOrderTable.class).tableName;
            sql = "create table temp as select id,msgGroup,sortTime,table_id,c_type from " + tableName1 + " where 1=1";
            LogUtils.i("sql:" + sql);
            dbUtils.execNonQuery(sql);

            sql = "drop table if exists " + tableName1;
            dbUtils.execNonQuery(sql);

            sql = "alter table temp rename to " + tableName1;
            dbUtils.execNonQuery(sql);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds attachAccount to DBMsgModel, MsgUnRead, the MsgFraOrderTable-mapped table and the
     * MsgStream-mapped table in that order. The first two use literal or simple names, while the
     * last two take the name DbUtils maps for the class. A DbException stops the remaining tables.
     */
    private void updateDbForVer2(DbUtils dbUtils, String userId, int newVersion) {
        try {
            //为各表添加 attachAccount 字段
            Class modelClass = DBMsgModel.class;
            String tableName = "DBMsgModel";
            chageTable(dbUtils, modelClass, tableName, userId);


            modelClass = MsgUnRead.class;
            tableName = MsgUnRead.class.getSimpleName();
            chageTable(dbUtils, modelClass, tableName, userId);

            modelClass = MsgFraOrderTable.class;
            // Reads the rows before the change; this block only logs a header line.
            List<MsgFraOrderTable> models = dbUtils.findAll(modelClass);
            if (models != null) {
                LogUtils.i("before MsgFraOrderTable-----------------" );
                for (MsgFraOrderTable table : models) {
                }
            }

            tableName = Table.get(dbUtils, MsgFraOrderTable.class).tableName;
            LogUtils.i("tableName:" + tableName);
            chageTable(dbUtils, modelClass, tableName, userId);

            // Reads rows with id > 0 again and logs each attachAccount, so the fill can be seen in
            // the log.
            models = dbUtils.findAll(Selector.from(modelClass).where("id", ">", 0));
            if (models != null) {
                LogUtils.i("after MsgFraOrderTable-----------------" );
                for (MsgFraOrderTable table : models) {
                    LogUtils.i("table:" + table.getAttachAccount());
                }
            }

            Class<MsgStream> streamClass = MsgStream.class;
            String tableName1 = Table.get(dbUtils, MsgStream.class).tableName;
            LogUtils.i("tableName:" + tableName1);
            chageTable(dbUtils, streamClass, tableName1, userId);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when DbUtils reports the class's table as present. The column is added and then
     * every existing row is set to userId. A later call finds the column and skips both steps, so
     * earlier values are not overwritten. A null userId is stored as the text "null" by
     * String.valueOf.
     */
    private void chageTable(DbUtils dbUtils, Class modelClass, String tableName, String userId) throws DbException {
        if (dbUtils.tableIsExist(modelClass)) {
            List<String> allColNames = getTableAllColumnNames(tableName, dbUtils);
            // The list comes from getTableAllColumnNames, which always builds a new list, so it is
            // never null here.
            if (!allColNames.contains("attachAccount")) {
                dbUtils.execNonQuery("alter table " + tableName + " add attachAccount TEXT");
                // escape single quotes so the id cannot break out of the SQL literal
                dbUtils.execNonQuery("update " + tableName + " set attachAccount='" + String.valueOf(userId).replace("'", "''") + "'");
                LogUtils.i("add  column success.. for" + modelClass.getSimpleName());
            } else {
                LogUtils.i("c   " + modelClass.getSimpleName() + " contains attachAccount!");
            }
        }
    }


    /**
     * Column names come from the cursor metadata of a select * query, without stepping through
     * rows, so an empty table still reports its columns. The cursor is closed before the method
     * returns.
     */
    private List<String> getTableAllColumnNames(String tableName, DbUtils dbUtils) throws DbException {
        List<String> dbFieldsList = new ArrayList<String>();
        String query = "select * from " + tableName;
        Cursor cursor = dbUtils.execQuery(query);
        int columnCount = cursor.getColumnCount();

        for (int i = 0; i < columnCount; i++) {
            dbFieldsList.add(cursor.getColumnName(i));
        }
        cursor.close();
        return dbFieldsList;
    }

    /**
     * Loads the model class by its full name and adds a column for each declared field that is
     * missing from DBMsgModel's columns. int, long and boolean fields get INTEGER, a field whose
     * type text equals the compared string gets TEXT, and any other type is skipped.
     * serialVersionUID is always skipped.
     */
    private void updateDb(DbUtils dbUtils, String tableName, boolean prefix_c) {
        try {
            Class<DBMsgModel> modelClass = (Class<DBMsgModel>) Class.forName("com.obrilix.homeandschool.talk.DBMsgModel");
            if (dbUtils.tableIsExist(modelClass)) {
                List<String> dbFieldsList = new ArrayList<String>();
                String query = "select * from DBMsgModel";
                Cursor cursor = dbUtils.execQuery(query);
                int columnCount = cursor.getColumnCount();
                for (int i = 0; i < columnCount; i++) {
                    dbFieldsList.add(cursor.getColumnName(i));
                }
                cursor.close();

                Field[] fields = modelClass.getDeclaredFields();
                for (int i = 0; i < fields.length; i++) {
                    String fildName = fields[i].getName();

                    if (fildName.equals("serialVersionUID"))
                        continue;
                    // With prefix_c set, the field is looked up under its "c_"-prefixed column
                    // name.
                    if (!isExist(dbFieldsList, fildName, prefix_c)) {
                        String fildType = fields[i].getType().toString();

                        if (fildType.equals("class Java.lang.String")) {//字符串
                            dbUtils.execNonQuery("alter table " + tableName + " add " + fildName + " TEXT ");
                        } else if (fildType.equals("int") || fildType.equals("long") || fildType.equals("boolean")) {//整型
                            dbUtils.execNonQuery("alter table " + tableName + " add " + fildName + " INTEGER ");
                        }
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Exact, case-sensitive match. For example, field "content" with prefix_c true looks for
     * "c_content".
     */
    private boolean isExist(List<String> dbFieldsList, String fildName, boolean prefix_c) {
        return dbFieldsList.contains(prefix_c ? "c_" + fildName : fildName);
    }
}
