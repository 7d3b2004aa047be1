/*
 * Caches space names by space id in one shared, lazily created instance.
 */
package com.alibaba.dingtalk.cspace.managers;

import java.util.HashMap;

public class CSpaceTypeManager {
    public static CSpaceTypeManager mInstance = null;

    private HashMap<String, String> spaceNames = new HashMap<String, String>();

    public static CSpaceTypeManager getInstance() {
        if (mInstance == null) {
            mInstance = new CSpaceTypeManager();
        }
        return mInstance;
    }

    private CSpaceTypeManager() {
    }

    public String getSpaceName(String spaceId) {
        if (spaceNames != null && spaceNames.containsKey(spaceId)) {
            // Returns null both for unknown ids and for ids stored with a null name.
            return spaceNames.get(spaceId);
        }
        return null;
    }

    public void putSpaceName(String spaceId, String name) {
        // The first name stored for an id wins and later puts for the same id are ignored, so a
        // cached name is never updated.
        if (spaceNames != null && !spaceNames.containsKey(spaceId)) {
            spaceNames.put(spaceId, name);
        }
    }
    
}
