/*
 * Stores strings, byte arrays and flat maps in one private SharedPreferences file named "evvinia",
 * with maps kept as JSON text. Every call looks the preferences up again. Writes use commit, so
 * the value is on disk when the call returns. readDictionary and saveDictionary go through
 * getString and putString, so a map saved by one is read back by the other.
 */
package com.evvinia.EvviniaClient.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地存储：字符串与字典（以 JSON 文本）保存在 SharedPreferences 中
 */
public final class DictionaryUtil {

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences("evvinia", Context.MODE_PRIVATE);
    }

    /**
     * 读取保存的字典，没有时返回空字典
     */
    public static Map readDictionary(Context ctx, String key) {
        // Only top-level keys are copied. Nested objects stay as JSONObject values inside the map.
        Map<String, Object> map = new HashMap<String, Object>();
        String saved = getString(ctx, key);
        if (saved != null) {
            try {
                JSONObject json = new JSONObject(saved);
                Iterator<?> it = json.keys();
                while (it.hasNext()) {
                    String k = (String) it.next();
                    map.put(k, json.opt(k));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    public static void saveDictionary(Context ctx, String key, Map map) {
        // Each map value is converted to JSON, and any earlier text under the same key is
        // replaced.
        putString(ctx, key, new JSONObject(map).toString());
    }

    public static String getString(Context ctx, String key) {
        return prefs(ctx).getString(key, null);
    }

    public static void putString(Context ctx, String key, String value) {
        prefs(ctx).edit().putString(key, value).commit();
    }

    /**
     * 字节以 Base64 文本保存，可用 getString 读出
     */
    public static void putBytes(Context ctx, String key, byte[] value) {
        // NO_WRAP keeps the Base64 text on a single line with no line breaks.
        putString(ctx, key, Base64.encodeToString(value, Base64.NO_WRAP));
    }
}
