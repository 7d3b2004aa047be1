/*
 * Answers gray release queries: it reads "gray_group" and "gray_id" from params, fetches that
 * group's item list from the resource fetch service, and returns either every item when the id is
 * "*" or the single item whose gray_id matches. The reply has the form {"gray_group": group,
 * "data": [items]}; null comes back when a param is missing, the group has no items or no item
 * matches.
 */
package com.alibaba.android.dingtalkbase.agua.jsapi.handler;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.resourcefetch.IResourceFetchService;
import com.alibaba.android.agua.util.CollectionUtil;
import com.alibaba.android.agua.util.StringUtil;
import com.alibaba.android.dingtalkbase.agua.jsapi.fetcher.H5GrayConfigItem;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGrayReleaseConfigHandler implements IAguaJsApiHandler {
    @Override
    public JSONObject handle(String namespace, JSONObject params) throws JSONException {
        JSONObject ret = null;

        String groupId = null;
        String key = null;
        if (params != null) {
            // optString yields an empty string for absent keys, so the emptiness check below
            // covers missing and blank values alike.
            groupId = params.optString("gray_group");
            key = params.optString("gray_id");
        }

        if (StringUtil.isEmpty(groupId) || StringUtil.isEmpty(key)) {
            return ret;
        }

        IResourceFetchService fetchService = getResourceFetchService();
        List<H5GrayConfigItem> grayList = (List<H5GrayConfigItem>) fetchService.getResource(namespace, null, groupId);
        if (CollectionUtil.isEmpty(grayList)) {
            return ret;
        }

        List<H5GrayConfigItem> resultList = null;
        if ("*".equals(key)) {
            resultList = grayList;
        } else {
            // Because equality uses only gray_id, this id-only probe finds the stored entry: key
            // "a1" matches a stored item with gray_id "a1", and that stored item then supplies the
            // gray_url.
            H5GrayConfigItem tmpItem = new H5GrayConfigItem(key);
            int tmpIndex = grayList.indexOf(tmpItem);
            if (tmpIndex >= 0) {
                tmpItem = grayList.get(tmpIndex);
                resultList = Arrays.asList(tmpItem);
            }
        }
        if (resultList != null) {
            ret = new JSONObject();
            ret.putOpt("gray_group", groupId);
            JSONArray dataArray = new JSONArray();
            for (H5GrayConfigItem tmpItem: resultList) {
                JSONObject json = tmpItem.toJsonObject();
                dataArray.put(json);
            }
            ret.putOpt("data", dataArray);
        }
        return ret;
    }

    private static IResourceFetchService getResourceFetchService() {
        return AguaEntry.getInstance().getResourceFetchService();
    }
}
