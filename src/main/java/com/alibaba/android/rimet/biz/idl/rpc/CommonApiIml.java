package com.alibaba.android.rimet.biz.idl.rpc;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RPCRequsetHandlerExt;
import com.alibaba.android.rimet.biz.idl.service.CommonIService;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Client of CommonIService for the main module.
 */
public class CommonApiIml {

    private static final CommonApiIml INSTANCE = new CommonApiIml();

    private CommonApiIml() {
    }

    public static CommonApiIml getInstance() {
        return INSTANCE;
    }

    /**
     * Fetches the web white list; a missing list arrives as an empty one.
     */
    public void getWhiteDomains(ApiEventListener<List<String>> listener) {
        RPCRequsetHandlerExt<List<String>, List<String>> handler = new RPCRequsetHandlerExt<List<String>, List<String>>(listener) {
            @Override
            public List<String> convertDo(List<String> domains) {
                return domains != null ? domains : new ArrayList<String>();
            }
        };
        CommonIService service = ServiceFactory.get(CommonIService.class);
        if (service != null) {
            service.getWhiteDomains(handler);
        }
    }
}
