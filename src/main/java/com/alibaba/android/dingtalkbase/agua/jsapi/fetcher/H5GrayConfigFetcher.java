/*
 * Fetcher for the "web_gray_config" namespace: in the background it parses the resource file into
 * a map from group id to a list of gray config items, and getResource looks a group up in the
 * mMemCache map.
 */
package com.alibaba.android.dingtalkbase.agua.jsapi.fetcher;

import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.resourcefetch.fetcher.BaseResourceFetcher;
import com.alibaba.android.agua.util.CollectionUtil;
import com.alibaba.android.dingtalkbase.agua.jsapi.AguaJsApiConstants;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

public class H5GrayConfigFetcher extends BaseResourceFetcher<String, List<H5GrayConfigItem>> {
    @Override
    protected Map<String, List<H5GrayConfigItem>> doBuildResourceInBackground(AguaInfo aguaInfo) {
        String filePath = getResourcePath(aguaInfo);
        // The anonymous TypeToken subclass keeps the full generic map type, so the parser can
        // build typed H5GrayConfigItem lists; the cast to the map type is unchecked.
        Map<String, List<H5GrayConfigItem>> kvConfig = (Map<String, List<H5GrayConfigItem>>) mParser.parse(filePath, new TypeToken<Map<String, List<H5GrayConfigItem>>>() {
        }.getType());
        return kvConfig;
    }

    @Override
    public List<H5GrayConfigItem> getResource(String groupId) {
        // An empty or unset cache yields null, the same result a caller gets for an unknown group.
        if (CollectionUtil.isEmpty(mMemCache)) {
            return null;
        }
        return mMemCache.get(groupId);
    }

    @Override
    protected String getNameSpace() {
        return AguaJsApiConstants.WEB_GRAY_CONFIG;
    }

    @Override
    protected String getOpId() {
        return null;
    }
}
