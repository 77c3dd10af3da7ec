// Stand-in for the iFlytek MSC speech SDK (not on Maven Central): the engine's init callback.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
