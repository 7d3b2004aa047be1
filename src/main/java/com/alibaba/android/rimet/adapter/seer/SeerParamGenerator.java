/*
 * Answers a "generate" service request by passing its url, its cookie and the whole request to the
 * UC feeds jsapi implementation under the name "paramGenerator". The container key and the parsed
 * container origin from containerParams go along with them. The JSON reply is converted back into
 * a map, and init registers the instance through ServiceInitializer.
 */
package com.alibaba.android.rimet.adapter.seer;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.ucfeeds.base.UCFeedsInterface;
import com.calteno.open.base.service.BaseService;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.service.hub.annotation.Method;
import com.calteno.open.service.hub.utils.Assert;
import com.calteno.open.support.plugin.seer.SeerServiceImpl;

import java.util.Map;

import org.json.JSONObject;

import unnamed.ServiceInitializer;

@Route(path = "/internal/seer/generator")
public class SeerParamGenerator implements SeerServiceImpl.ISeerParamGenerator, BaseService {

    @Method(name = "generate")
    @Override
    public Map generate(Map params, Map<String, String> containerParams) {
        try {
            // optString returns an empty string when url or cookie is absent, so a missing key
            // still reaches jsapiImpl instead of failing here.
            JSONObject jsonObject = new JSONObject(params);
            String url = jsonObject.optString("url");
            String cookie = jsonObject.optString("cookie");

            JSONObject result = UCFeedsInterface.getInterfaceImpl().jsapiImpl("paramGenerator", "/internal/seer", url, cookie, containerParams.get("container_key"), null,
                    StringUtil.parseInt(containerParams.get("container_from")), jsonObject);

            if (result != null) {
                return GsonUtil.parseHashMap(result.toString());
            }
        } catch (Exception e) {
            // Any exception, including one from a null containerParams, goes to Assert.fail; if
            // that returns, the method falls through to null, the same result as a null reply.
            Assert.fail(e);
        }
        return null;
    }

    @Override
    public void init(Context context) {
        ServiceInitializer.register(this, context);

    }

}
