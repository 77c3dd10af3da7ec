package com.calnolia.app.utils;

import android.content.Context;
import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * Pinyin of Chinese text, for sorting and searching book names (through the platform's ICU
 * Han-to-Latin transliteration).
 */
public class PinyinUtils {

    private static Transliterator transliterator;

    public PinyinUtils(Context context) {
    }

    private static synchronized Transliterator transliterator() {
        if (transliterator == null) {
            try {
                transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            } catch (RuntimeException e) {
                return null;
            }
        }
        return transliterator;
    }

    /**
     * The text with every Chinese character replaced by its pinyin (no tones), lower case and
     * without spaces, e.g. "建筑 GB" gives "jianzhugb"; "" when no conversion is available.
     */
    public String convertChineseToPinyin(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        Transliterator t = transliterator();
        if (t == null) {
            return "";
        }
        try {
            return t.transliterate(text).replaceAll("\\s+", "").toLowerCase(Locale.ROOT);
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * The fallback: the text lower case and without spaces, characters that have no Latin form
     * kept as they are.
     */
    public String ToPinYinString(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll("\\s+", "").toLowerCase(Locale.ROOT);
    }
}
