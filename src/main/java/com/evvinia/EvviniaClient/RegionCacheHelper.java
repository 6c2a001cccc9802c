/*
 * Writes a province and city pair into a stored dictionary under a key, unless that key already
 * holds data.
 */
package com.evvinia.EvviniaClient;

import android.content.Context;

import com.evvinia.EvviniaClient.util.DictionaryUtil;

import java.util.HashMap;
import java.util.Map;

/* Helper to save a region entry only if one does not already exist. */
public final class RegionCacheHelper {
    static void saveRegionIfAbsent(Context context, String key, String provinceId, String cityId) {
        Map existing = DictionaryUtil.readDictionary(context, key);
        // A null or empty stored map counts as absent; any non-empty one is kept, even if its ids
        // differ.
        if (existing == null || existing.size() == 0) {
            Map region = new HashMap();
            region.put("provinceId", provinceId);
            region.put("cityId", cityId);
            DictionaryUtil.saveDictionary(context, key, region);
        }
    }
}
