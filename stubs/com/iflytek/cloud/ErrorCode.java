// Stand-in for the iFlytek MSC speech SDK (not on Maven Central): the engine's result codes.
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
}
