/*
 * Stand-in for io.flutter.embedding.engine.FlutterShellArgs (Flutter engine, a host; not served here). Host stand-in: command line flags for the engine.
 */
package io.flutter.embedding.engine;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class FlutterShellArgs {
    private final Set<String> args;

    public FlutterShellArgs(String[] args) {
        this.args = new java.util.LinkedHashSet<>(Arrays.asList(args));
    }

    public FlutterShellArgs(List<String> args) {
        this.args = new java.util.LinkedHashSet<>(args);
    }

    /**
     * This stub reads only the trace-startup and verbose-logging extras, while Flutter's
     * fromIntent maps many more intent extras, such as observatory-port, to flags.
     */
    public static FlutterShellArgs fromIntent(Intent intent) {
        ArrayList<String> args = new ArrayList<>();
        if (intent.getBooleanExtra("trace-startup", false)) {
            args.add("--trace-startup");
        }
        if (intent.getBooleanExtra("verbose-logging", false)) {
            args.add("--verbose-logging");
        }
        return new FlutterShellArgs(args);
    }

    public void add(String arg) {
        args.add(arg);
    }

    public void remove(String arg) {
        args.remove(arg);
    }

    public String[] toArray() {
        return args.toArray(new String[0]);
    }
}
