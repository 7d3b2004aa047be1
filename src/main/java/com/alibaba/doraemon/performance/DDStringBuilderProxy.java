package com.alibaba.doraemon.performance;

/**
 * Hands out a DDStringBuilder. On the main thread one shared builder is reused: it is in shared
 * mode, so toString() drains it, and it is emptied again before each hand-out.
 */
public class DDStringBuilderProxy {

    private static SoftReferenceProxy<DDStringBuilder> sBuilder;

    public static DDStringBuilder getDDStringBuilder() {
        ensureProxy();
        DDStringBuilder builder = sBuilder.get();
        return builder != null ? builder : new DDStringBuilder();
    }

    private static void ensureProxy() {
        if (sBuilder != null) {
            return;
        }
        synchronized (DDStringBuilderProxy.class) {
            if (sBuilder != null) {
                return;
            }
            SoftReferenceProxy<DDStringBuilder> proxy = new SoftReferenceProxy<DDStringBuilder>();
            proxy.setCreator(new SoftReferenceProxy.Creator<DDStringBuilder>() {
                @Override
                public DDStringBuilder create() {
                    DDStringBuilder builder = new DDStringBuilder();
                    builder.setShared(true);
                    return builder;
                }

                @Override
                public DDStringBuilder validate(DDStringBuilder object) {
                    object.setLength(0);
                    return object;
                }
            });
            sBuilder = proxy;
        }
    }
}
