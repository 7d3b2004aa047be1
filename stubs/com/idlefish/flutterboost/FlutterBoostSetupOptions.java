/*
 * Stand-in for com.idlefish.flutterboost.FlutterBoostSetupOptions (FlutterBoost, a Flutter host library; not served here). Host stand-in: engine settings for FlutterBoost.setup.
 */
package com.idlefish.flutterboost;

/**
 * Engine settings made through Builder: the initial route defaults to "/", the Dart entrypoint to
 * "main", shell arguments to null and the back/foreground override to off.
 */
public class FlutterBoostSetupOptions {
    private final String initialRoute;
    private final String dartEntrypoint;
    private final String[] shellArgs;
    private final boolean shouldOverrideBackForegroundEvent;

    private FlutterBoostSetupOptions(Builder builder) {
        initialRoute = builder.initialRoute;
        dartEntrypoint = builder.dartEntrypoint;
        shellArgs = builder.shellArgs;
        shouldOverrideBackForegroundEvent = builder.shouldOverrideBackForegroundEvent;
    }

    public static FlutterBoostSetupOptions createDefault() {
        return new Builder().build();
    }

    public String initialRoute() {
        return initialRoute;
    }

    public String dartEntrypoint() {
        return dartEntrypoint;
    }

    public String[] shellArgs() {
        return shellArgs;
    }

    public boolean shouldOverrideBackForegroundEvent() {
        return shouldOverrideBackForegroundEvent;
    }

    public static class Builder {
        private String initialRoute = "/";
        private String dartEntrypoint = "main";
        private String[] shellArgs;
        private boolean shouldOverrideBackForegroundEvent;

        public Builder initialRoute(String initialRoute) {
            this.initialRoute = initialRoute;
            return this;
        }

        public Builder dartEntrypoint(String dartEntrypoint) {
            this.dartEntrypoint = dartEntrypoint;
            return this;
        }

        public Builder shellArgs(String[] shellArgs) {
            this.shellArgs = shellArgs;
            return this;
        }

        public Builder shouldOverrideBackForegroundEvent(boolean override) {
            this.shouldOverrideBackForegroundEvent = override;
            return this;
        }

        public FlutterBoostSetupOptions build() {
            return new FlutterBoostSetupOptions(this);
        }
    }
}
