/*
 * Decides whether a book needs an update. A history of -1 means none exists, so update; a history
 * of 0 never updates; otherwise update only when the versions differ, for example (5,3) true and
 * (5,5) false.
 */
package com.calnolia.app.utils;

/**
 *        如果当前books的Version和历史version不一致或者历史不存在，才进行更新
  */

public class CheckHostoryBook {

    /**
     * 当历史版本不存在或者不一致时，进行更新判断
     *
     * @param newVersion
     * @param historyVersion
     * @return
     */
    public static boolean checkHostoryBook(int newVersion, int historyVersion) {

        if (historyVersion == -1) {//不存在，直接认为需要跟新
            return true;
        }

        if (newVersion != historyVersion && historyVersion != 0) {// 版本不为0(出错的时候会为0)
            return true;
        } else {
            return false;//版本一致或历史为零，不做更新。
        }

    }
}
