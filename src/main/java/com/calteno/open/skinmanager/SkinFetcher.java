/*
 * Resource fetcher for the skin_resource namespace that parses the data.json resource into a
 * SkinInfo and publishes it under the key "skin". doBuildResourceInBackground returns a map with
 * at most that one entry and copies the converter's data value into the skin's localCachePath.
 * getResource then reads by key from the inherited memory cache.
 */
package com.calteno.open.skinmanager;

import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.resourcefetch.fetcher.BaseResourceFetcher;
import com.google.gson.reflect.TypeToken;
import com.calteno.open.skinmanager.model.SkinInfo;
import com.calteno.open.skinmanager.utils.SkinLoggerTracer;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class SkinFetcher extends BaseResourceFetcher<String, SkinInfo> {

    public static final String SKIN_KEY = "skin";

    public static final String NAME_SPACE = "skin_resource";

    public static final String OP_ID = "data.json";

    @Override
    protected String getNameSpace() {
        return NAME_SPACE;
    }

    @Override
    protected String getOpId() {
        return OP_ID;
    }

    @Override
    protected Map<String, SkinInfo> doBuildResourceInBackground(AguaInfo converter) {
        Type type = new TypeToken<SkinInfo>() {
        }.getType();

        SkinInfo skinInfo = (SkinInfo) mParser.parse(getResourcePath(converter), type);
        // Logs true when parsing failed, since the flag printed is skinInfo == null.
        SkinLoggerTracer.traceLog(String.format("parse data:%b", skinInfo == null));

        Map<String, SkinInfo> resultData = new HashMap<>();

        if (skinInfo != null) {
            resultData.put(SKIN_KEY, skinInfo);
        }
        // A null parse leaves the map empty, so this step is skipped.
        SkinInfo data = resultData.get(SKIN_KEY);
        if (data != null) {
            data.localCachePath = converter.getData();
        }

        return resultData;
    }

    @Override
    @Nullable
    public SkinInfo getResource(String key) {
        return mMemCache.get(key);
    }
}
