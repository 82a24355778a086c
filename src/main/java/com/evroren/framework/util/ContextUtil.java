/*
 * Reads one value of any stored type from a named private SharedPreferences file, by looking the
 * key up in getAll.
 */
package com.evroren.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Context 相关工具方法
 */
public class ContextUtil {

    /**
     * 从指定的 SharedPreferences 文件读取 key 的值，不存在时返回 defaultValue
     */
    @SuppressWarnings("unchecked")
    public static <T> T getSharedPreferenceValue(Context context, String fileName, String key, T defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        Object value = sp.getAll().get(key);
        // The cast is unchecked, so T must match the type that was stored under the key.
        return value != null ? (T) value : defaultValue;
    }
}
