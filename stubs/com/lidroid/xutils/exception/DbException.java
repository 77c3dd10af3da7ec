// Stand-in for xUtils 2 (com.lidroid.xutils, a jar never published to Maven Central): a database error.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
