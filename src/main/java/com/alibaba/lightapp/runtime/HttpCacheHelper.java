/*
 * Sets up the prefetch HTTP cache. initHttpCache builds a CacheConfig, registers CommonUtils as
 * the ICommonUtils service, and then initialises the HttpCacheServiceImpl singleton. The service
 * is registered before init runs, so it is already in place if init looks it up. CommonUtils gives
 * the cache its app-side hooks: current time, current user id, statistics and trace logging. Each
 * hook forwards directly to a platform utility.
 */
package com.alibaba.lightapp.runtime;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.statistics.port.IStatistics;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.service.Services;
import com.calteno.open.prefetcher.CacheConfig;
import com.calteno.open.prefetcher.HttpCacheServiceImpl;
import com.calteno.open.prefetcher.service.ICommonUtils;

public class HttpCacheHelper {
    private static transient IpChange $ipChange;

    public static void initHttpCache() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "44938")) {
            change.ipc$dispatch("44938", new Object[0]);
            return;
        }

        // The pattern matches tags such as <meta name="qg_prefetch_js" content="a.js">: the name
        // must end in js, css or img, and ..* requires non-empty content.
        CacheConfig config = new CacheConfig.Builder()
            .setChildCachePattern("<meta name=\"qg_prefetch_(js|css|img)\" content=\"..*\">")
            .build();

        Services.registerService(ICommonUtils.class, new CommonUtils());

        HttpCacheServiceImpl.getInstance().init(config);
    }

    public static final class CommonUtils implements ICommonUtils {
        private static transient IpChange $ipChange;

        /**
         * bind and unbind have nothing beyond the dispatch check, so normally they do nothing.
         */
        @Override
        public void bind() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "44918")) {
                change.ipc$dispatch("44918", new Object[]{this});
            }
        }

        @Override
        public void unbind() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "44928")) {
                change.ipc$dispatch("44928", new Object[]{this});
            }
        }

        @Override
        public long getCurrentMillion() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "44920")) {
                return (Long) change.ipc$dispatch("44920", new Object[]{this});
            }

            return AndTools.getLwpOrSystemTime();
        }

        @Override
        public String getUserId() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "44922")) {
                return (String) change.ipc$dispatch("44922", new Object[]{this});
            }

            // String.valueOf turns the uid into text, so 12345 becomes "12345".
            return String.valueOf(UserEngine.getInstance().getCurrentUid());
        }

        @Override
        public void statTechEvent(Object o) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "44924")) {
                change.ipc$dispatch("44924", new Object[]{this, o});
                return;
            }

            // IStatistics is looked up through InterfaceFactory on every call rather than kept in
            // a field.
            InterfaceFactory.getInstance().getInterface(IStatistics.class).statTechEvent(o);
        }

        @Override
        public void trace(String key, String method, String extras) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "44926")) {
                change.ipc$dispatch("44926", new Object[]{this, key, method, extras});
                return;
            }

            // All three strings pass to TraceUtils.trace unchanged.
            TraceUtils.trace(key, method, extras);
        }
    }


}
