/*
 * Callback reporting a collection success with its type and message, or an error message.
 */
package com.calnolia.read.collection.inter;

import com.calnolia.read.collection.CollectionType;

/**
 * Function:表示收藏成功、失败的监听
 */
public interface CollectionListener {
    void successMsg(CollectionType type, String msg);
    void errorMsg(String msg);
}
