/*
 * Typed get and put wrappers over MMKV key-value storage. One group uses the default MMKV
 * instance. The process* group opens the instance with ID "process_data" in multi-process mode, so
 * separate app processes read and write the same store. putObject and getObject choose the MMKV
 * encode or decode overload from the runtime class of the value, or of the default.
 */
package com.calnolia.base.utils;

import android.content.Context;
import android.os.Parcelable;

import com.tencent.mmkv.MMKV;

import java.util.Map;

public class MMKVUtils {
    public static void put(String key, Object object) {
        MMKV m = MMKV.defaultMMKV();

        putObject(m, key, object);

    }

    /**
     * The type of the default decides how the value is read. get(key, 0) reads an int and get(key,
     * "") reads a String, so the default must match the type that was stored.
     */
    public static Object get(String key, Object object) {
        MMKV m = MMKV.defaultMMKV();
        return getObject(m, key, object);
    }

    public static Map<String, ?> getAll(Context context) {
        MMKV m = MMKV.defaultMMKV();
        return m.getAll();
    }

    public static String[] allKeys() {
        MMKV m = MMKV.defaultMMKV();
        return m.allKeys();
    }

    /**
     * 从设备中移除某项数据
     *
     * @param key
     */
    public static void remove(String key) {
        MMKV m = MMKV.defaultMMKV();
        m.removeValueForKey(key);
    }


    public static void processPut(String key, Object object) {
        // Every process* call reopens the instance by the same ID and mode, so all of them share
        // one store.
        MMKV m = MMKV.mmkvWithID("process_data", MMKV.MULTI_PROCESS_MODE);
        putObject(m, key, object);
    }

    public static Object getProcessData(String key, Object object) {
        MMKV m = MMKV.mmkvWithID("process_data", MMKV.MULTI_PROCESS_MODE);
        return getObject(m, key, object);
    }

    public static void removeProcessKey(String key) {
        MMKV m = MMKV.mmkvWithID("process_data", MMKV.MULTI_PROCESS_MODE);
        m.removeValueForKey(key);
    }


    public static Map<String, ?> getAllProcess(Context context) {
        MMKV m = MMKV.mmkvWithID("process_data", MMKV.MULTI_PROCESS_MODE);
        return m.getAll();
    }

    public static String[] allKeysProcess() {
        MMKV m = MMKV.mmkvWithID("process_data", MMKV.MULTI_PROCESS_MODE);
        return m.allKeys();
    }

    /**
     * Checks String, Integer, Boolean, Float, Long, Double, then Parcelable, in that order. For a
     * Parcelable, only the default's class is used to decode. Any other default is cast to String,
     * and a null default reaches the last branch and is passed to decodeString as null.
     */
    private static Object getObject(MMKV m, String key, Object object) {
        Object result = "";
        if (object instanceof String) {
            result = m.decodeString(key, (String) object);
        } else if (object instanceof Integer) {
            result = m.decodeInt(key, (int) object);
        } else if (object instanceof Boolean) {
            result = m.decodeBool(key, (boolean) object);
        } else if (object instanceof Float) {
            result = m.decodeFloat(key, (float) object);
        } else if (object instanceof Long) {
            result = m.decodeLong(key, (long) object);
        } else if (object instanceof Double) {
            result = m.decodeDouble(key, (double) object);
        } else if (object instanceof Parcelable) {
            result = m.decodeParcelable(key, ((Parcelable) object).getClass());
        } else {
            result = m.decodeString(key, (String) object);
        }
        return result;
    }

    /**
     * Mirrors getObject's type order, so a value must be read back with a default of the same type
     * it was written with. A null value goes to the String encode overload.
     */
    private static void putObject(MMKV m, String key, Object object) {
        if (object instanceof String) {
            m.encode(key, (String) object);
        } else if (object instanceof Integer) {
            m.encode(key, (int) object);
        } else if (object instanceof Boolean) {
            m.encode(key, (boolean) object);
        } else if (object instanceof Float) {
            m.encode(key, (float) object);
        } else if (object instanceof Long) {
            m.encode(key, (long) object);
        } else if (object instanceof Double) {
            m.encode(key, (double) object);
        } else if (object instanceof Parcelable) {
            m.encode(key, (Parcelable) object);
        } else {
            m.encode(key, (String) object);
        }

    }

}
