// Stand-in for xUtils 2 (com.lidroid.xutils, a jar never published to Maven Central): DbUtils, a
// small ORM over Android's SQLite. A class maps to the table named by its @Table, or else by its
// simple name; its fields (up the class chain, less static and transient ones) map to columns of
// the same name, and a field named "id" or "_id" is the auto-increment key.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DbUtils {
    private static final Map<String, DbUtils> daoMap = new HashMap<>();
    private static final Map<Class<?>, List<Field>> columnCache = new HashMap<>();

    private final SQLiteDatabase database;
    private final DaoConfig daoConfig;
    private boolean allowTransaction = false;

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    public static class DaoConfig {
        private final String dbName;
        private int dbVersion;
        private SQLiteDatabase database;

        DaoConfig(String dbName, int dbVersion) {
            this.dbName = dbName;
            this.dbVersion = dbVersion;
        }

        public String getDbName() {
            return dbName;
        }

        public int getDbVersion() {
            return dbVersion;
        }

        /** Records the version the database is now at. */
        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
            // The library's DaoConfig only keeps the number, while this stub also writes it
            // straight into the open database.
            if (database != null) {
                database.setVersion(dbVersion);
            }
        }
    }

    private DbUtils(Context context, DaoConfig config) {
        this.daoConfig = config;
        this.database = context.openOrCreateDatabase(config.getDbName(), Context.MODE_PRIVATE, null);
        config.database = database;
    }

    /**
     * Opens (or creates) the database. A new database is stamped with dbVersion. An existing one at
     * another version is handed to the listener, which records the version it reached through
     * getDaoConfig().setDbVersion().
     */
    public static synchronized DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        DbUtils dao = daoMap.get(dbName);
        if (dao == null) {
            dao = new DbUtils(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                    new DaoConfig(dbName, dbVersion));
            daoMap.put(dbName, dao);
        }
        int oldVersion = dao.database.getVersion();
        if (oldVersion == 0) {
            dao.daoConfig.setDbVersion(dbVersion);
        } else if (oldVersion != dbVersion) {
            if (listener != null) {
                listener.onUpgrade(dao, oldVersion, dbVersion);
            } else {
                dao.daoConfig.setDbVersion(dbVersion);
            }
        }
        return dao;
    }

    public DaoConfig getDaoConfig() {
        return daoConfig;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    // ---- raw SQL

    public void execNonQuery(String sql) throws DbException {
        try {
            database.execSQL(sql);
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    public void execNonQuery(SqlInfo sqlInfo) throws DbException {
        try {
            database.execSQL(sqlInfo.getSql(), sqlInfo.getBindArgs());
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    public Cursor execQuery(String sql) throws DbException {
        try {
            return database.rawQuery(sql, null);
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    // ---- tables

    public boolean tableIsExist(Class<?> entityType) throws DbException {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
                    new String[]{tableName(entityType)});
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } catch (Throwable e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        if (tableIsExist(entityType)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName(entityType)).append("\" (");
        Field id = idField(entityType);
        boolean first = true;
        if (id != null) {
            sql.append('"').append(id.getName()).append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
            first = false;
        }
        for (Field f : columns(entityType)) {
            if (f == id) continue;
            if (!first) sql.append(", ");
            sql.append('"').append(f.getName()).append("\" ").append(sqlType(f.getType()));
            first = false;
        }
        sql.append(')');
        execNonQuery(sql.toString());
        Table table = entityType.getAnnotation(Table.class);
        if (table != null && !TextUtils.isEmpty(table.execAfterTableCreated())) {
            execNonQuery(table.execAfterTableCreated());
        }
    }

    public void dropTable(Class<?> entityType) throws DbException {
        execNonQuery("DROP TABLE IF EXISTS \"" + tableName(entityType) + "\"");
    }

    // ---- queries

    public <T> T findFirst(Class<T> entityType) throws DbException {
        return findFirst(Selector.from(entityType));
    }

    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = query(selector.limit(1));
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    public <T> List<T> findAll(Selector selector) throws DbException {
        return query(selector);
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> query(Selector selector) throws DbException {
        Class<?> type = selector.getEntityType();
        // A missing table gives an empty list here, so findFirst gives null. The library's findAll
        // returns null in this case instead.
        if (!tableIsExist(type)) {
            return new ArrayList<>();
        }
        WhereBuilder where = selector.getWhere();
        String[] args = null;
        if (where != null) {
            Object[] raw = where.getArgs();
            args = new String[raw.length];
            for (int i = 0; i < raw.length; i++) {
                args[i] = raw[i] == null ? null : String.valueOf(raw[i]);
            }
        }
        List<T> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(selector.toSql(tableName(type)), args);
            Map<String, Field> byColumn = new HashMap<>();
            for (Field f : columns(type)) {
                byColumn.put(f.getName().toLowerCase(Locale.US), f);
            }
            while (cursor.moveToNext()) {
                T entity = (T) newInstance(type);
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    Field f = byColumn.get(cursor.getColumnName(i).toLowerCase(Locale.US));
                    if (f != null) {
                        readColumn(cursor, i, f, entity);
                    }
                }
                result.add(entity);
            }
        } catch (DbException e) {
            throw e;
        } catch (Throwable e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }

    // ---- writes

    /** Inserts the entity; an auto-increment id left at 0 is filled in from the new row. */
    public void save(Object entity) throws DbException {
        if (entity == null) return;
        Class<?> type = entity.getClass();
        createTableIfNotExist(type);
        try {
            Field id = idField(type);
            ContentValues values = new ContentValues();
            for (Field f : columns(type)) {
                if (f == id && isUnsetId(f.get(entity))) continue;
                putValue(values, f.getName(), f.get(entity));
            }
            long rowId = database.insertOrThrow(tableName(type), null, values);
            // This stub fills in the id on save. In the library only saveBindingId does that, and
            // save leaves the entity's id as it was.
            if (id != null && isUnsetId(id.get(entity))) {
                if (id.getType() == int.class || id.getType() == Integer.class) id.set(entity, (int) rowId);
                else if (id.getType() == long.class || id.getType() == Long.class) id.set(entity, rowId);
            }
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    public void saveAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) return;
        if (allowTransaction) database.beginTransaction();
        try {
            for (Object entity : entities) {
                save(entity);
            }
            if (allowTransaction) database.setTransactionSuccessful();
        } finally {
            if (allowTransaction) database.endTransaction();
        }
    }

    /** Writes the named columns (all columns but the id when none are named) to the matching rows. */
    public void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
        if (entity == null) return;
        Class<?> type = entity.getClass();
        if (!tableIsExist(type)) return;
        try {
            Field id = idField(type);
            Map<String, Field> byName = new HashMap<>();
            for (Field f : columns(type)) {
                byName.put(f.getName().toLowerCase(Locale.US), f);
            }
            ContentValues values = new ContentValues();
            if (updateColumnNames == null || updateColumnNames.length == 0) {
                for (Field f : columns(type)) {
                    if (f != id) putValue(values, f.getName(), f.get(entity));
                }
            } else {
                for (String name : updateColumnNames) {
                    Field f = byName.get(name.toLowerCase(Locale.US));
                    if (f != null) putValue(values, name, f.get(entity));
                }
            }
            execWrite(whereBuilder, values, tableName(type));
        } catch (DbException e) {
            throw e;
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        if (!tableIsExist(entityType)) return;
        try {
            execWrite(whereBuilder, null, tableName(entityType));
        } catch (DbException e) {
            throw e;
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    public void delete(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    private void execWrite(WhereBuilder where, ContentValues values, String table) throws DbException {
        String clause = where != null && where.getWhereItemSize() > 0 ? where.toSql() : null;
        String[] args = null;
        if (clause != null) {
            Object[] raw = where.getArgs();
            args = new String[raw.length];
            for (int i = 0; i < raw.length; i++) {
                args[i] = raw[i] == null ? null : String.valueOf(raw[i]);
            }
        }
        if (values == null) {
            database.delete(table, clause, args);
        } else if (values.size() > 0) {
            database.update(table, values, clause, args);
        }
    }

    // ---- mapping

    private static String tableName(Class<?> entityType) {
        Table table = entityType.getAnnotation(Table.class);
        if (table != null && !TextUtils.isEmpty(table.name())) {
            return table.name();
        }
        return entityType.getSimpleName();
    }

    private static synchronized List<Field> columns(Class<?> type) {
        List<Field> list = columnCache.get(type);
        if (list != null) return list;
        list = new ArrayList<>();
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        for (Class<?> c : chain) {
            // Every column takes its field's name: unlike the library, this stub reads no @Column
            // annotation or the column name it gives.
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f.getType()) == null) {
                    continue;
                }
                f.setAccessible(true);
                list.add(f);
            }
        }
        columnCache.put(type, list);
        return list;
    }

    private static Field idField(Class<?> type) {
        for (Field f : columns(type)) {
            if ("id".equals(f.getName()) || "_id".equals(f.getName())) return f;
        }
        return null;
    }

    private static boolean isUnsetId(Object value) {
        return value == null || (value instanceof Number && ((Number) value).longValue() == 0);
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class
                || t == Boolean.class || t == Date.class || t == java.sql.Date.class) return "INTEGER";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
        if (t == String.class || t == char.class || t == Character.class) return "TEXT";
        if (t == byte[].class) return "BLOB";
        return null;
    }

    /** Column names go in quoted, as the table was made: a field may bear an SQL word ("select"). */
    private static void putValue(ContentValues values, String column, Object v) {
        String key = '"' + column + '"';
        if (v == null) values.putNull(key);
        else if (v instanceof Integer) values.put(key, (Integer) v);
        else if (v instanceof Long) values.put(key, (Long) v);
        else if (v instanceof Short) values.put(key, (Short) v);
        else if (v instanceof Byte) values.put(key, (Byte) v);
        else if (v instanceof Boolean) values.put(key, (Boolean) v ? 1 : 0);
        else if (v instanceof Float) values.put(key, (Float) v);
        else if (v instanceof Double) values.put(key, (Double) v);
        else if (v instanceof Date) values.put(key, ((Date) v).getTime());
        else if (v instanceof byte[]) values.put(key, (byte[]) v);
        else values.put(key, String.valueOf(v));
    }

    private static void readColumn(Cursor c, int i, Field f, Object entity) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (c.isNull(i)) {
            if (!t.isPrimitive()) f.set(entity, null);
            return;
        }
        if (t == int.class || t == Integer.class) f.set(entity, c.getInt(i));
        else if (t == long.class || t == Long.class) f.set(entity, c.getLong(i));
        else if (t == short.class || t == Short.class) f.set(entity, c.getShort(i));
        else if (t == byte.class || t == Byte.class) f.set(entity, (byte) c.getInt(i));
        else if (t == boolean.class || t == Boolean.class) f.set(entity, c.getInt(i) != 0);
        else if (t == float.class || t == Float.class) f.set(entity, c.getFloat(i));
        else if (t == double.class || t == Double.class) f.set(entity, c.getDouble(i));
        else if (t == Date.class) f.set(entity, new Date(c.getLong(i)));
        else if (t == java.sql.Date.class) f.set(entity, new java.sql.Date(c.getLong(i)));
        else if (t == byte[].class) f.set(entity, c.getBlob(i));
        else if (t == char.class || t == Character.class) {
            String s = c.getString(i);
            if (!s.isEmpty()) f.set(entity, s.charAt(0));
        } else f.set(entity, c.getString(i));
    }

    private static Object newInstance(Class<?> type) throws Exception {
        java.lang.reflect.Constructor<?> ctor = type.getDeclaredConstructor();
        ctor.setAccessible(true);
        return ctor.newInstance();
    }
}
