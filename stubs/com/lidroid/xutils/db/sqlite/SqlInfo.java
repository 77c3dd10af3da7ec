// Stand-in for xUtils 2 (com.lidroid.xutils, a jar never published to Maven Central): a SQL statement with its bound values.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SqlInfo {
    private final String sql;
    private final List<Object> bindArgs = new ArrayList<>();

    public SqlInfo(String sql, Object... bindArgs) {
        this.sql = sql;
        if (bindArgs != null) {
            this.bindArgs.addAll(Arrays.asList(bindArgs));
        }
    }

    public String getSql() {
        return sql;
    }

    public Object[] getBindArgs() {
        Object[] args = new Object[bindArgs.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = WhereBuilder.toSqlValue(bindArgs.get(i));
        }
        return args;
    }
}
