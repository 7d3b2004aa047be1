/*
 * Holds the arguments for opening a page. FlutterMediator.openRoute assembles one and passes it to
 * PageRouter.openPageByUrl. Each builder setter stores one value and returns the builder, and
 * build wraps that same builder in a PageParams whose getters read from it, so later builder
 * changes show through. Fields that are never set keep Java defaults: null for url, intent,
 * bizArgs, context and uniqueId, 0 for requestCode and launchMode, and false for action.
 */
package cn.alrebex.android.flutter;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

public class PageParams {
    /**
     * Static patch hook shared by the getters and newBuilder: a reported replacement receives the
     * call through ipc$dispatch and the normal body is skipped.
     */
    private static transient  com.android.alibaba.ip.runtime.IpChange $ipChange;
    /**
     * A reference to the builder rather than a snapshot, so every getter reads the builder's
     * current field.
     */
    private final PageParamsBuilder builder;

    /**
     * Private, so a PageParams can only come from PageParamsBuilder.build.
     */
    private PageParams(PageParamsBuilder builder) {
        this.builder = builder;
    }

    public static PageParamsBuilder newBuilder() {
        com.android.alibaba.ip.runtime.IpChange ipChange = $ipChange;
        if (com.android.alibaba.ip.runtime.AndroidInstantRuntime.support(ipChange,"3447")) {
            return (PageParamsBuilder) ipChange.ipc$dispatch("3447", new java.lang.Object[0]);
        }
        return new PageParamsBuilder();
    }


    public static class PageParamsBuilder {
        private static transient  com.android.alibaba.ip.runtime.IpChange $ipChange;

        /**
         * 打开url
         */
        private String url;

        private Intent intent;

        /**
         * The caller's map reference is stored as-is. Changes the caller makes to it later appear
         * in getBizArgs, and null is accepted.
         */
        private Map<String, Object> bizArgs;

        /**
         * In openRoute this is the top activity when one exists, or else the application.
         */
        private Context context;

        /**
         * Stored without validation; it stays 0 if never set.
         */
        private int requestCode;

        private String uniqueId;

        private boolean action;

        private int launchMode;

        /**
         * Each call makes a new PageParams around this same builder, so two objects built from one
         * builder always report the same values.
         */
        public PageParams build() {
            com.android.alibaba.ip.runtime.IpChange ipChange = $ipChange;
            if (com.android.alibaba.ip.runtime.AndroidInstantRuntime.support(ipChange,"2334")) {
                return (PageParams) ipChange.ipc$dispatch("2334", new java.lang.Object[]{this});
            }
            return new PageParams(this);
        }

        public PageParamsBuilder setContext(Context context) {
            com.android.alibaba.ip.runtime.IpChange ipChange = $ipChange;
            if (com.android.alibaba.ip.runtime.AndroidInstantRuntime.support(ipChange,"2626")) {
                return (PageParamsBuilder) ipChange.ipc$dispatch("2626", new java.lang.Object[]{this, context});
            }
            this.context = context;
            return this;
        }

        public PageParamsBuilder setRequestCode(int requestCode) {
            com.android.alibaba.ip.runtime.IpChange ipChange = $ipChange;
            if (com.android.alibaba.ip.runtime.AndroidInstantRuntime.support(ipChange,"2766")) {
                return (PageParamsBuilder) ipChange.ipc$dispatch("2766", new java.lang.Object[]{this, requestCode});
            }
            this.requestCode = requestCode;
            return this;
        }

        public PageParamsBuilder setUniqueId(String uniqueId) {
            com.android.alibaba.ip.runtime.IpChange ipChange = $ipChange;
            if (com.android.alibaba.ip.runtime.AndroidInstantRuntime.support(ipChange,"2860")) {
                return (PageParamsBuilder) ipChange.ipc$dispatch("2860", new java.lang.Object[]{this, uniqueId});
            }
            this.uniqueId = uniqueId;
            return this;
        }

        public PageParamsBuilder setAction(boolean action) {
            com.android.alibaba.ip.runtime.IpChange ipChange = $ipChange;
            if (com.android.alibaba.ip.runtime.AndroidInstantRuntime.support(ipChange,"2539")) {
                return (PageParamsBuilder) ipChange.ipc$dispatch("2539", new java.lang.Object[]{this, action});
            }
            this.action = action;
            return this;
        }

        public PageParamsBuilder setIntent(Intent intent) {
            com.android.alibaba.ip.runtime.IpChange ipChange = $ipChange;
            if (com.android.alibaba.ip.runtime.AndroidInstantRuntime.support(ipChange,"2681")) {
                return (PageParamsBuilder) ipChange.ipc$dispatch("2681", new java.lang.Object[]{this, intent});
            }
            this.intent = intent;
            return this;
        }

        public PageParamsBuilder setUrl(String url) {
            com.android.alibaba.ip.runtime.IpChange ipChange = $ipChange;
            if (com.android.alibaba.ip.runtime.AndroidInstantRuntime.support(ipChange,"2987")) {
                return (PageParamsBuilder) ipChange.ipc$dispatch("2987", new java.lang.Object[]{this, url});
            }
            this.url = url;
            return this;
        }

        public PageParamsBuilder setLaunchMode(int launchMode) {
            com.android.alibaba.ip.runtime.IpChange ipChange = $ipChange;
            if (com.android.alibaba.ip.runtime.AndroidInstantRuntime.support(ipChange,"2744")) {
                return (PageParamsBuilder) ipChange.ipc$dispatch("2744", new java.lang.Object[]{this, launchMode});
            }
            this.launchMode = launchMode;
            return this;
        }

        public PageParamsBuilder setBizArgs(Map<String, Object> bizArgs) {
            com.android.alibaba.ip.runtime.IpChange ipChange = $ipChange;
            if (com.android.alibaba.ip.runtime.AndroidInstantRuntime.support(ipChange,"2556")) {
                return (PageParamsBuilder) ipChange.ipc$dispatch("2556", new java.lang.Object[]{this, bizArgs});
            }
            this.bizArgs = bizArgs;
            return this;
        }

        /**
         * Lets the unique id be read from the builder before build is called.
         */
        public String getUniqueId() {
            com.android.alibaba.ip.runtime.IpChange ipChange = $ipChange;
            if (com.android.alibaba.ip.runtime.AndroidInstantRuntime.support(ipChange,"2462")) {
                return (String) ipChange.ipc$dispatch("2462", new java.lang.Object[]{this});
            }
            return uniqueId;
        }
    }

    public Intent getIntent() {
        com.android.alibaba.ip.runtime.IpChange ipChange = $ipChange;
        if (com.android.alibaba.ip.runtime.AndroidInstantRuntime.support(ipChange,"3273")) {
            return (Intent) ipChange.ipc$dispatch("3273", new java.lang.Object[]{this});
        }
        return builder.intent;
    }

    public int getLaunchMode() {
        com.android.alibaba.ip.runtime.IpChange ipChange = $ipChange;
        if (com.android.alibaba.ip.runtime.AndroidInstantRuntime.support(ipChange,"3288")) {
            return (Integer) ipChange.ipc$dispatch("3288", new java.lang.Object[]{this});
        }
        return builder.launchMode;
    }

    public int getRequestCode() {
        com.android.alibaba.ip.runtime.IpChange ipChange = $ipChange;
        if (com.android.alibaba.ip.runtime.AndroidInstantRuntime.support(ipChange,"3360")) {
            return (Integer) ipChange.ipc$dispatch("3360", new java.lang.Object[]{this});
        }
        return builder.requestCode;
    }

    public String getUniqueId() {
        com.android.alibaba.ip.runtime.IpChange ipChange = $ipChange;
        if (com.android.alibaba.ip.runtime.AndroidInstantRuntime.support(ipChange,"3388")) {
            return (String) ipChange.ipc$dispatch("3388", new java.lang.Object[]{this});
        }
        return builder.uniqueId;
    }

    public boolean isAction() {
        com.android.alibaba.ip.runtime.IpChange ipChange = $ipChange;
        if (com.android.alibaba.ip.runtime.AndroidInstantRuntime.support(ipChange,"3433")) {
            return (Boolean) ipChange.ipc$dispatch("3433", new java.lang.Object[]{this});
        }
        return builder.action;
    }

    public String getUrl() {
        com.android.alibaba.ip.runtime.IpChange ipChange = $ipChange;
        if (com.android.alibaba.ip.runtime.AndroidInstantRuntime.support(ipChange,"3425")) {
            return (String) ipChange.ipc$dispatch("3425", new java.lang.Object[]{this});
        }
        return builder.url;
    }

    /**
     * Only the url is included, so params with no url print as "url: null".
     */
    public @Override String toString() {
        com.android.alibaba.ip.runtime.IpChange ipChange = $ipChange;
        if (com.android.alibaba.ip.runtime.AndroidInstantRuntime.support(ipChange,"3505")) {
            return (String) ipChange.ipc$dispatch("3505", new java.lang.Object[]{this});
        }
        return String.format("url: %s", getUrl());
    }

    public Context getContext() {
        com.android.alibaba.ip.runtime.IpChange ipChange = $ipChange;
        if (com.android.alibaba.ip.runtime.AndroidInstantRuntime.support(ipChange,"3209")) {
            return (Context) ipChange.ipc$dispatch("3209", new java.lang.Object[]{this});
        }
        return builder.context;
    }

    public Map<String, Object> getBizArgs() {
        com.android.alibaba.ip.runtime.IpChange ipChange = $ipChange;
        if (com.android.alibaba.ip.runtime.AndroidInstantRuntime.support(ipChange,"3119")) {
            return (Map<String, Object>) ipChange.ipc$dispatch("3119", new java.lang.Object[]{this});
        }
        // Returns the stored map itself, which may be null when setBizArgs was never called or was
        // given null.
        return builder.bizArgs;
    }
}
