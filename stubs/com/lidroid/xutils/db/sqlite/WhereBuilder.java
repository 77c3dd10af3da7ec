// Stand-in for xUtils 2 (com.lidroid.xutils, a jar never published to Maven Central): a WHERE clause built from
// column, operator and value terms; the values are bound as parameters.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WhereBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<>();

    private WhereBuilder() {
    }

    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().append(null, columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        return append(sql.length() == 0 ? null : "AND", columnName, op, value);
    }

    public WhereBuilder or(String columnName, String op, Object value) {
        return append(sql.length() == 0 ? null : "OR", columnName, op, value);
    }

    /**
     * Gives 1 for any non-empty clause, however many terms it holds, whereas xUtils counts each
     * term. Callers can only rely on comparing it with zero.
     */
    public int getWhereItemSize() {
        return sql.length() == 0 ? 0 : 1;
    }

    public String toSql() {
        return sql.toString();
    }

    public Object[] getArgs() {
        return args.toArray();
    }

    private WhereBuilder append(String conj, String column, String op, Object value) {
        if (conj != null) {
            sql.append(' ').append(conj).append(' ');
        }
        String o = op.trim().toUpperCase();
        sql.append('"').append(column).append('"');
        if (value == null && ("=".equals(o) || "IS".equals(o))) {
            sql.append(" IS NULL");
        } else if (value == null && ("!=".equals(o) || "<>".equals(o) || "IS NOT".equals(o))) {
            sql.append(" IS NOT NULL");
        } else if ("IN".equals(o) || "NOT IN".equals(o)) {
            List<Object> items = new ArrayList<>();
            if (value instanceof Iterable) {
                for (Object v : (Iterable<?>) value) items.add(v);
            } else if (value instanceof Object[]) {
                for (Object v : (Object[]) value) items.add(v);
            } else {
                items.add(value);
            }
            sql.append(' ').append(o).append(" (");
            for (int i = 0; i < items.size(); i++) {
                sql.append(i == 0 ? "?" : ",?");
                args.add(toSqlValue(items.get(i)));
            }
            sql.append(')');
        } else {
            sql.append(' ').append(o).append(" ?");
            args.add(toSqlValue(value));
        }
        return this;
    }

    static Object toSqlValue(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        return value;
    }
}
