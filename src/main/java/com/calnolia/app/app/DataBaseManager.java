/*
 * Answers max-value queries on the app's greenDAO database through a lazily created shared
 * instance. getMaxNum puts the table and column names straight into the SQL and binds only the
 * filter value. It reads the aggregate row and returns its integer.
 */
package com.calnolia.app.app;

import android.database.Cursor;

public class DataBaseManager {

    private static DataBaseManager instance;

    public static DataBaseManager getInstance() {
        if (instance == null) {
            instance = new DataBaseManager();
        }
        return instance;
    }

    /**
     * 通过原始序列查询命令行查询数据库表中设定属性下的最大值（数值）
     * 适用于设置自增长规则的数据表，比如序号、ID（前提是这些值必须设置为int类型）
     *
     * @param tableName   表名
     * @param columnNum   指定哪一列为数值
     * @param columnName  筛选某条属性具体值
     * @param columnValue 筛选属性具体值
     */
    public int getMaxNum(String tableName, String columnNum, String columnName, String columnValue) {
        int max = 0;
        try {
            String sql = "select max(" + columnNum + ") from " + tableName;
            String[] selectionArgs = null;

            // The filter is added only for a non-empty column name and a non-null value: ("T",
            // "ID", "BOOKSID", "12") runs select max(ID) from T where BOOKSID=? with "12" bound.
            if (columnName != null && !columnName.isEmpty() && columnValue != null) {
                sql += " where " + columnName + "=?";
                selectionArgs = new String[]{columnValue};
            }

            Cursor cursor = AppContext.getInstance().getDaoSession().getDatabase().rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                max = cursor.getInt(cursor.getColumnIndex("max(" + columnNum + ")"));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure is printed and rethrown unchecked, so an error never comes back as the
            // default 0.
            throw new RuntimeException(e);
        }
        return max;
    }
}
