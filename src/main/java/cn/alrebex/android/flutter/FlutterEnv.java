/*
 * Holds the settings that FlutterMediator.init reads, built fluently. newBuilder returns a
 * FlutterConfigBuilder, and each of its setters stores one value and returns the same builder.
 * build wraps that builder in a FlutterEnv whose getters read straight from it, so changing the
 * builder after build changes what the FlutterEnv reports.
 */
package cn.alrebex.android.flutter;

import android.app.Application;

public class FlutterEnv {
    /**
     * Static patch hook shared by the getters: a reported replacement receives the call through
     * ipc$dispatch and the getter body is skipped.
     */
    private static transient  com.android.alibaba.ip.runtime.IpChange $ipChange;
    /**
     * The builder itself is kept rather than copies of its fields, and every getter reads through
     * it.
     */
    private final FlutterConfigBuilder builder;


    public static FlutterConfigBuilder newBuilder() {
        com.android.alibaba.ip.runtime.IpChange ipChange = $ipChange;
        if (com.android.alibaba.ip.runtime.AndroidInstantRuntime.support(ipChange,"605")) {
            return (FlutterConfigBuilder) ipChange.ipc$dispatch("605", new java.lang.Object[0]);
        }
        return new FlutterConfigBuilder();
    }


    public static class FlutterConfigBuilder {
        private static transient  com.android.alibaba.ip.runtime.IpChange $ipChange;

        /**
         * Left null if application() is never called, and getApplication then returns null to
         * init.
         */
        private Application application;

        /**
         * Defaults to false. The single-argument FlutterMediator.init never sets it, so there a
         * disabled engine stops initialization.
         */
        private boolean lazyLoad;

        /**
         * Stored and returned as given, with no range check. It defaults to 0.
         */
        private int engineStart;

        public FlutterConfigBuilder application(Application application) {
            com.android.alibaba.ip.runtime.IpChange ipChange = $ipChange;
            if (com.android.alibaba.ip.runtime.AndroidInstantRuntime.support(ipChange,"58")) {
                return (FlutterConfigBuilder) ipChange.ipc$dispatch("58", new java.lang.Object[]{this, application});
            }
            this.application = application;
            return this;
        }

        public FlutterConfigBuilder lazyLoad(boolean lazyLoad) {
            com.android.alibaba.ip.runtime.IpChange ipChange = $ipChange;
            if (com.android.alibaba.ip.runtime.AndroidInstantRuntime.support(ipChange,"189")) {
                return (FlutterConfigBuilder) ipChange.ipc$dispatch("189", new java.lang.Object[]{this, lazyLoad});
            }
            this.lazyLoad = lazyLoad;
            return this;
        }

        public FlutterConfigBuilder whenEngineStart(int engineStart) {
            com.android.alibaba.ip.runtime.IpChange ipChange = $ipChange;
            if (com.android.alibaba.ip.runtime.AndroidInstantRuntime.support(ipChange,"289")) {
                return (FlutterConfigBuilder) ipChange.ipc$dispatch("289", new java.lang.Object[]{this, engineStart});
            }
            this.engineStart = engineStart;
            return this;
        }

        public FlutterEnv build() {
            com.android.alibaba.ip.runtime.IpChange ipChange = $ipChange;
            if (com.android.alibaba.ip.runtime.AndroidInstantRuntime.support(ipChange,"133")) {
                return (FlutterEnv) ipChange.ipc$dispatch("133", new java.lang.Object[]{this});
            }
            // Each call makes a new FlutterEnv around this same builder, so all of them share its
            // values.
            return new FlutterEnv(this);
        }
    }

    /**
     * Private, so instances come only from FlutterConfigBuilder.build.
     */
    private FlutterEnv(FlutterConfigBuilder builder) {
        this.builder = builder;
    }

    public Application getApplication() {
        com.android.alibaba.ip.runtime.IpChange ipChange = $ipChange;
        if (com.android.alibaba.ip.runtime.AndroidInstantRuntime.support(ipChange,"425")) {
            return (Application) ipChange.ipc$dispatch("425", new java.lang.Object[]{this});
        }
        return builder.application;
    }

    public boolean lazyLoad() {
        com.android.alibaba.ip.runtime.IpChange ipChange = $ipChange;
        if (com.android.alibaba.ip.runtime.AndroidInstantRuntime.support(ipChange,"470")) {
            return (Boolean) ipChange.ipc$dispatch("470", new java.lang.Object[]{this});
        }
        return builder.lazyLoad;
    }

    public int whenEngineStart() {
        com.android.alibaba.ip.runtime.IpChange ipChange = $ipChange;
        if (com.android.alibaba.ip.runtime.AndroidInstantRuntime.support(ipChange,"718")) {
            return (Integer) ipChange.ipc$dispatch("718", new java.lang.Object[]{this});
        }
        return builder.engineStart;
    }
}
