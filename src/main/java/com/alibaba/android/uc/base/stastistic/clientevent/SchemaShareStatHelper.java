/*
 * Takes an incoming URI, keeps only query parameters whose names start with feeds_, and uploads
 * them as one JSON object through the uploader given at construction. A null URI, an empty query,
 * no parsed parameters or no matching names each end the call without an upload.
 */
package com.alibaba.android.uc.base.stastistic.clientevent;

import android.net.Uri;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.net.URLUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 解析外部schema参数，并把以 feeds_ 开头的参数上报
 */
public class SchemaShareStatHelper {
    private static transient IpChange $ipChange;

    private IClientEventUploader uploader;

    SchemaShareStatHelper(IClientEventUploader clientEventUploader) {
        uploader = clientEventUploader;
    }

    public static final String TAG = "SchemaShareStatHelper";

    public void checkAndUpload(Uri uri) {
        if (AndroidInstantRuntime.support($ipChange, "32365")) {
            $ipChange.ipc$dispatch("32365", new Object[]{this, uri});
            return;
        }

        if (uri == null) {
            return;
        }
        String query = uri.getEncodedQuery();
        if (TextUtils.isEmpty(query)) {
            return;
        }

        Map<String, String> paramsMap = URLUtil.getQueryParams(query);
        if (CollectionUtil.isEmpty(paramsMap)) {
            return;
        }
        Map<String, String> uploadMap = new HashMap<>();
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            // Example: the query feeds_from=a&x=1&feeds_id=2 uploads feeds_from=a and feeds_id=2
            // and drops x; the prefix check is case-sensitive.
            if (!TextUtils.isEmpty(entry.getKey()) && entry.getKey().startsWith("feeds_")) {
                uploadMap.put(entry.getKey(), entry.getValue());
            }
        }
        // Only reached when at least one name matched, so an upload never carries an empty object.
        if (uploadMap.size() > 0) {
            JSONObject jsonObj = new JSONObject(uploadMap);

            uploader.uploadAction58(jsonObj);
        }
    }


}
