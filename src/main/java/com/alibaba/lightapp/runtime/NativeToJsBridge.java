/*
 * Queues JavaScript for a NuvaWebView and sends it from the main looper. enqueue adds a script
 * and, unless the bridge is paused, posts a flush. pause stops new flushes, and resume clears the
 * flag and posts one flush for whatever has piled up. Each flush drains all queued scripts into
 * one string, in order. It runs that string with evaluateJavascript on API 19 and above, and as a
 * javascript: URL below that. enqueue and drainPendingScript lock on this object, so a script
 * added from another thread cannot slip in between reading the list and clearing it.
 */
package com.alibaba.lightapp.runtime;

import android.os.Build;
import android.webkit.ValueCallback;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.LinkedList;

public class NativeToJsBridge {
    private static transient IpChange $ipChange;

    private NuvaWebView webView;
    private boolean paused;

    /**
     * Scripts waiting for the next flush, kept in the order they were enqueued.
     */
    private LinkedList<String> pendingScripts = new LinkedList<>();

    public NativeToJsBridge(NuvaWebView webView) {
        this.webView = webView;
    }

    private void flushPending() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "45703")) {
            change.ipc$dispatch("45703", new Object[]{this});
            return;
        }

        // Draining happens inside the posted task. Several enqueues before it runs end up in one
        // batch, and a later task may find the list empty and run an empty string.
        MainLooperHandler.instance().post(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "45512")) {
                    change.ipc$dispatch("45512", new Object[]{this});
                    return;
                }

                // evaluateJavascript exists only from API 19; older systems accept script only as
                // a javascript: URL.
                if (Build.VERSION.SDK_INT >= 19) {
                    // Drained before the try, so the fallback in the catch runs the same text; by
                    // then the list is already empty.
                    String script = drainPendingScript();
                    try {
                        // The callback ignores the value the script returns.
                        webView.evaluateJavascript(script, new ValueCallback<String>() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void onReceiveValue(String s) {
                                IpChange change = $ipChange;
                                if (AndroidInstantRuntime.support(change, "45501")) {
                                    change.ipc$dispatch("45501", new Object[]{this, s});
                                }
                            }
                        });
                    } catch (Exception e) {
                        // fall back to loadUrl
                        webView.loadUrlSuper(StringUtils.getAppendString("javascript:", script));
                    }
                } else {
                    // A queue holding "a();" and "b();" is loaded as javascript:a();b();.
                    webView.loadUrlSuper(StringUtils.getAppendString("javascript:", drainPendingScript()));
                }
            }
        });

    }

    private synchronized String drainPendingScript() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "45708")) {
            return (String) change.ipc$dispatch("45708", new Object[]{this});
        }

        // Scripts are appended with no separator, so each one must end its own statement: "a();"
        // and "b();" become "a();b();".
        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
        try {
            for(int i=0; i<pendingScripts.size(); i++){
                sb.append(pendingScripts.get(i));
            }
            // If appending throws, clear is skipped, so the scripts stay queued while the partial
            // text is still returned.
            pendingScripts.clear();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    void pause() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "45705")) {
            change.ipc$dispatch("45705", new Object[]{this});
            return;
        }

        paused = true;
    }

    void resume() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "45706")) {
            change.ipc$dispatch("45706", new Object[]{this});
            return;
        }

        paused = false;
        // A flush is posted even when nothing is queued; it then runs an empty script.
        flushPending();
    }

    synchronized void enqueue(String script) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "45710")) {
            change.ipc$dispatch("45710", new Object[]{this, script});
            return;
        }

        // Every enqueue posts a flush unless paused.
        pendingScripts.add(script);
        // Each call posts its own task, but the first task to run drains every script queued so
        // far.
        if (!paused) {
            flushPending();
        }
    }


}
