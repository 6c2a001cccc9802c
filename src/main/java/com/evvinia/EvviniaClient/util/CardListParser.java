/*
 * Copies each element of a JSON array, in order, into a new raw ArrayList.
 */
package com.evvinia.EvviniaClient.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public final class CardListParser {

    /**
     * JSON数组转为其元素的列表（可修改）；null 得到空列表
     */
    public static List parse(JSONArray array) {
        List list = new ArrayList();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // opt returns the element as it is stored, so a JSON null in the array is kept as
                // JSONObject.NULL.
                list.add(array.opt(i));
            }
        }
        return list;
    }
}
