/*
 * migrate takes DAO classes, keeps one per table name, and copies each existing table into a
 * temporary table. The listener then drops and recreates all tables, and restoreData copies the
 * shared columns back and removes the copies. The snapshots must be taken before the drop, because
 * the drop deletes the rows. New NOT NULL columns that have no default are filled with '' or 0.
 */
package com.calnolia.base.db;

import android.database.Cursor;
import android.text.TextUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Keeps the rows of the given tables across a schema change: each table is copied to a temporary
 * table, all tables are dropped and created again, and the columns the old and the new table share
 * are copied back.
 */
public final class MigrationHelper {

    /**
     * Copies are named after the table plus this suffix, for example USER_INFO_TEMP; restoreData
     * finds them by that name.
     */
    private static final String TEMP_SUFFIX = "_TEMP";

    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    private MigrationHelper() {
    }

    /**
     * Snapshots are taken for all tables before the drop, and restoring starts only after every
     * table is created, so this order must not change.
     */
    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<DaoConfig> configs = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> c : daoClasses) {
            DaoConfig config = new DaoConfig(db, c);
            // If two DAO classes share a table, only the first is kept, so the table is copied and
            // restored once.
            if (!seen.contains(config.tablename)) {
                seen.add(config.tablename);
                configs.add(config);
            }
        }
        for (DaoConfig config : configs) {
            generateTempTable(db, config.tablename);
        }
        // Both calls pass true, so a missing table on drop or an existing one on create causes no
        // error.
        listener.onDropAllTables(db, true);
        listener.onCreateAllTables(db, true);
        for (DaoConfig config : configs) {
            restoreData(db, config.tablename);
        }
    }

    private static boolean tableExists(Database db, String tableName) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{tableName});
            // An empty result makes moveToFirst false, which counts as the table not existing.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static List<String> getColumns(Database db, String tableName) {
        List<String> columns = new ArrayList<>();
        Cursor cursor = null;
        try {
            // LIMIT 0 returns no rows but the cursor still carries the table's column names.
            cursor = db.rawQuery("SELECT * FROM \"" + tableName + "\" LIMIT 0", null);
            if (cursor != null) {
                columns.addAll(Arrays.asList(cursor.getColumnNames()));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return columns;
    }

    /**
     * Adds every column that is in the new table, missing from the old one, NOT NULL and without a
     * default, so the copy does not break that constraint. Its value is '' if the declared type
     * contains TEXT and 0 for any other type: a new INTEGER NOT NULL column gets 0, and a new TEXT
     * NOT NULL column gets ''.
     */
    private static void addRequiredColumns(Database db, String tableName, List<String> oldColumns, List<String> columns, List<String> values) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA table_info(\"" + tableName + "\")", null);
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                if (!oldColumns.contains(name) && cursor.getInt(cursor.getColumnIndex("notnull")) == 1
                        && cursor.isNull(cursor.getColumnIndex("dflt_value"))) {
                    String type = cursor.getString(cursor.getColumnIndex("type"));
                    columns.add("\"" + name + "\"");
                    values.add(type != null && type.toUpperCase(Locale.ROOT).contains("TEXT") ? "''" : "0");
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static void generateTempTable(Database db, String tableName) {
        // A table that is new in this schema gets no copy, so restoreData finds no temp table for
        // it and skips it.
        if (!tableExists(db, tableName)) {
            return;
        }
        String tempTable = tableName + TEMP_SUFFIX;
        // Removes any temp table of the same name still present in this connection so that the
        // CREATE below does not fail.
        db.execSQL("DROP TABLE IF EXISTS \"" + tempTable + "\"");
        // CREATE ... AS SELECT copies the rows and column names but no keys or constraints. A
        // TEMPORARY table lives only on this connection.
        db.execSQL("CREATE TEMPORARY TABLE \"" + tempTable + "\" AS SELECT * FROM \"" + tableName + "\"");
    }

    private static void restoreData(Database db, String tableName) {
        String tempTable = tableName + TEMP_SUFFIX;
        Cursor cursor = null;
        boolean exists;
        try {
            // This looks in sqlite_temp_master because the copy is a temporary table; tableExists
            // only looks in sqlite_master.
            cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_temp_master WHERE type = 'table' AND name = ?", new String[]{tempTable});
            exists = cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (!exists) {
            return;
        }
        List<String> newColumns = getColumns(db, tableName);
        List<String> oldColumns = getColumns(db, tempTable);
        List<String> common = new ArrayList<>();
        List<String> values = new ArrayList<>();
        // Only columns present in both tables are copied back; a column dropped from the schema
        // loses its data.
        for (String column : newColumns) {
            if (oldColumns.contains(column)) {
                common.add("\"" + column + "\"");
                values.add("\"" + column + "\"");
            }
        }
        // When no column is shared, nothing is copied, but the temp table is still dropped below.
        if (!common.isEmpty()) {
            addRequiredColumns(db, tableName, oldColumns, common, values);
            String columns = TextUtils.join(",", common);
            String selected = TextUtils.join(",", values);
            // REPLACE INTO makes a copied row that clashes on the primary key or a unique column
            // replace the existing row instead of failing the statement.
            db.execSQL("REPLACE INTO \"" + tableName + "\" (" + columns + ") SELECT " + selected + " FROM \"" + tempTable + "\"");
        }
        db.execSQL("DROP TABLE \"" + tempTable + "\"");
    }
}
