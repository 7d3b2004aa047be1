/*
 * Fallback handler for any namespace without a dedicated one: it answers only when the Agua info
 * for the namespace exists and uses the URI_KV format, then registers a key-value fetcher for that
 * namespace and returns the fetch service's resource as a JSON object.
 */
package com.alibaba.android.dingtalkbase.agua.jsapi.handler;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.model.bean.AguaFormat;
import com.alibaba.android.agua.resourcefetch.IResourceFetchService;
import com.alibaba.android.dingtalkbase.agua.jsapi.fetcher.JsApiFetcherManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultDynamicKvHandler implements IAguaJsApiHandler {
    public DefaultDynamicKvHandler() {}

    @Override
    public JSONObject handle(String namespace, JSONObject params) throws JSONException {
        JSONObject ret;
        AguaInfo info = AguaEntry.getInstance().getInfo(namespace);
        if (info == null) {
            return null;
        }
        AguaFormat format = info.getFormat();
        if (AguaFormat.URI_KV != format) {
            return null;
        }

        JsApiFetcherManager.registerDynamicFetcher(namespace);
        // The params argument is not used; the whole resource for the namespace is returned, cast
        // to JSONObject.
        ret = (JSONObject) getResourceFetchService().getResource(namespace, null, null);

        return ret;
    }

    private static IResourceFetchService getResourceFetchService() {
        return AguaEntry.getInstance().getResourceFetchService();
    }
}
