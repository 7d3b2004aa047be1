package com.alibaba.wukong.sync.upstream;

import com.selrovel.idl.client.RequestContext;
import com.selrovel.idl.client.RequestFilter;
import com.selrovel.protocol.core.Request;

import java.util.List;

/**
 * Before-filter of requests that the upstream sync may save and send again. The default one makes
 * sure the payload codec header ("dt") is set to "p", the codec the dispatcher decodes saved
 * payloads with.
 */
public abstract class AbsConfigDelegate implements RequestFilter {

    public static AbsConfigDelegate create() {
        return new AbsConfigDelegate() {
            @Override
            public void config(Request.Builder builder) {
                final List<String> dt = builder.headers("dt");
                if (dt == null || dt.isEmpty()) {
                    builder.header("dt", "p");
                }
            }
        };
    }

    public abstract void config(Request.Builder builder);

    @Override
    public void filter(RequestContext context) {
        if (context == null || context.getRequestBuilder() == null) {
            return;
        }
        config(context.getRequestBuilder());
    }
}
