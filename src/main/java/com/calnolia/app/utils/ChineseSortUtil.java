/*
 * Sorts a list of books in place by their stored pinyin strings, using a bubble sort whose
 * adjacent comparisons are each made by exchangebookOrder1. Strings are compared char by char on
 * their char values, and a string that is a prefix of a longer one sorts first.
 */
package com.calnolia.app.utils;

import com.calnolia.app.app.AppContext;
import com.calnolia.base.bean.entity.BookInfo;

import java.util.Collections;
import java.util.List;

public class ChineseSortUtil {

    public static void sortList(List<BookInfo> books) {
        transferList(books);
    }

    private static void transferList(List<BookInfo> books) { //使用冒泡排序进行排序。

        // Each outer pass bubbles the largest remaining pinyin to the end, so pass i need not
        // visit the last i slots; lists of size 0 or 1 skip both loops.
        for (int i = 0; i < books.size()-1; i++) {
            for (int j = 0; j < books.size()-1-i; j++) {
                exchangebookOrder1(j,books);
            }
        }
    }
    private static void exchangebookOrder(int j, List<BookInfo> books){
        PinyinUtils convert = new PinyinUtils(AppContext.getInstance());
        String s2 = convert.convertChineseToPinyin(books.get(j).getText());
        if (s2.isEmpty()){
            s2 = convert.ToPinYinString(books.get(j).getText());
        }
        else {
            s2 = convert.convertChineseToPinyin(books.get(j).getText());
        }

        String s1 = convert.convertChineseToPinyin(books.get(j+1).getText());
        if (s1.isEmpty()) {
            s1 = convert.ToPinYinString(books.get(j+1).getText());
        }
        else {
            s1 = convert.convertChineseToPinyin(books.get(j + 1).getText());
        }
        int len = s2.length() < s1.length() ? s2.length() : s1.length();
        for (int i = 0; i < len; i++) {
            if (s2.charAt(i) < s1.charAt(i))
                break;
            if (s2.charAt(i) > s1.charAt(i)) {
                Collections.swap(books,j,j+1);
                break;
            }
        }
    }
    private static void exchangebookOrder1(int j, List<BookInfo> books){
        String s2 = books.get(j).getPinyin();
        String s1 = books.get(j+1).getPinyin();
        // A pair where either book has no pinyin is left unswapped, so such books only move when a
        // neighbouring swap shifts them.
        if (s2 == null || s1 == null){
            return;
        }
        int len = s2.length() < s1.length() ? s2.length() : s1.length();
        for (int i = 0; i < len; i++) {
            if (s2.charAt(i) < s1.charAt(i))
                break;
            if (s2.charAt(i) > s1.charAt(i)) {
                Collections.swap(books,j,j+1);
                break;
            }
        }
        // The loop above cannot order a pair where the shorter string is a prefix of the longer;
        // for example "zhang" against "zhan" matches on all four compared chars, so this check
        // swaps to put "zhan" first.
        if (s2.length() > s1.length() && s2.startsWith(s1))
            Collections.swap(books,j,j+1);
    }
}
