/*
 * Exposes the whole key-value configuration of a namespace as one JSON object. The background
 * build parses the resolved resource path with RawJsonParser and stores the result under the
 * single key all_kv, and getResource returns that entry whatever opId it is given.
 */
package com.alibaba.android.agua.resourcefetch.fetcher;

import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.resourcefetch.parser.IParser;
import com.alibaba.android.agua.resourcefetch.parser.RawJsonParser;
import com.alibaba.android.agua.util.CollectionUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用于获取整个namespace下kv类型的调度底层数据
 */
public class DefaultKvFetcher extends BaseResourceFetcher<String, JSONObject> {
    private String nameSpace;

    public DefaultKvFetcher(String nameSpace) {
        this.nameSpace = nameSpace;
    }

    @Override
    protected Map<String, JSONObject> doBuildResourceInBackground(AguaInfo info) {
        // Because the opId is null, the path comes from the URI_KV case: the one file inside the
        // data directory.
        JSONObject jsonObject = (JSONObject) mParser.parse(getResourcePath(info), null);
        Map<String, JSONObject> map = new HashMap<>(1);
        map.put("all_kv", jsonObject);
        return map;
    }

    @Override
    protected String getNameSpace() {
        return nameSpace;
    }

    @Override
    public String getOpId() {
        return null;
    }

    @Override
    protected IParser onCreateParser() {
        return new RawJsonParser();
    }

    @Override
    public JSONObject getResource(String opId) {
        return CollectionUtil.isEmpty(mMemCache) ? null : mMemCache.get("all_kv");
    }
}
