/*
 * Times one splash source load and collects its results. startReadSourceMills and
 * startRenderSourceMills store the current uptime, and the matching stop methods write the elapsed
 * milliseconds into a single SplashSourceItemProxy.Builder, which callers reach through
 * sourceItemBuilder() to add dimensions and build the record. Each start must run before its stop:
 * a start field that was never set is 0, so the measure becomes the whole uptime. The int
 * errorCode is stored separately and this code never writes it into the builder. SplashSourceItem
 * declares the same module, point and key names through annotations.
 */
package com.calteno.open.splashscreen.model;

import android.os.SystemClock;

import androidx.annotation.RestrictTo;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;
import com.calteno.open.seer.annotation.annotation.Val;

/**
 * Restricted to use inside the same library.
 */
@RestrictTo({RestrictTo.Scope.LIBRARY})
public class TechStatistics {
    private static transient IpChange $ipChange;
    // These are strings, the type the builder's dimension setters take.
    public static final String FAILED = "2";
    public static final String SUCCESS = "1";
    // One builder per instance; both stop methods write into it, and sourceItemBuilder returns
    // this same object.
    private final SplashSourceItemProxy.Builder itemBuilder = new SplashSourceItemProxy.Builder();
    private int errorCode;
    // Stays 0 until startReadSourceMills runs.
    private long readSourceStartMillis;
    private long renderSourceStartMillis;

    // Uptime counts from boot and is unaffected by wall-clock changes, so differences between two
    // readings give a steady duration.
    private long currentUptimeMillis() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "10722") ? ((Long) ipChange.ipc$dispatch("10722", new Object[]{this})).longValue() : SystemClock.uptimeMillis();
    }

    public int getErrorCode() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "10774") ? ((Integer) ipChange.ipc$dispatch("10774", new Object[]{this})).intValue() : this.errorCode;
    }

    public void setErrorCode(int errorCode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10783")) {
            ipChange.ipc$dispatch("10783", new Object[]{this, Integer.valueOf(errorCode)});
        } else {
            this.errorCode = errorCode;
        }
    }

    public SplashSourceItemProxy.Builder sourceItemBuilder() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "10852") ? (SplashSourceItemProxy.Builder) ipChange.ipc$dispatch("10852", new Object[]{this}) : this.itemBuilder;
    }

    public void startReadSourceMills() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10931")) {
            ipChange.ipc$dispatch("10931", new Object[]{this});
        } else {
            this.readSourceStartMillis = currentUptimeMillis();
        }
    }

    public void startRenderSourceMills() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10980")) {
            ipChange.ipc$dispatch("10980", new Object[]{this});
        } else {
            this.renderSourceStartMillis = currentUptimeMillis();
        }
    }

    public void stopReadSourceMills() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10990")) {
            ipChange.ipc$dispatch("10990", new Object[]{this});
        } else {
            // Example: start at 5000 and stop at 5120 records 120.0. Calling stop again
            // re-measures from the same start.
            this.itemBuilder.setReadSourceMills((double) (currentUptimeMillis() - this.readSourceStartMillis));
        }
    }

    public void stopRenderSourceMills() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10994")) {
            ipChange.ipc$dispatch("10994", new Object[]{this});
        } else {
            this.itemBuilder.setRenderSourceMillis((double) (currentUptimeMillis() - this.renderSourceStartMillis));
        }
    }

    // Annotated model with the same keys as the proxy builder; every field, including the two
    // measures, is a String here.
    @ModulePoint(module = "splashScreen", point = "source")
    public static class SplashSourceItem {
        @Dim(name = "container_height")
        public String containerHeight;
        @Dim(name = "container_width")
        public String containerWidth;
        @Dim(name = "error_code")
        public String errorCode;
        @Dim(name = "load_status")
        public String loadStatus;
        @Val(name = "read_source_mills")
        public String readSourceMills;
        @Val(name = "render_source_millis")
        public String renderSourceMills;
        @Dim(name = "source_id")
        public String sourceId;
        @Dim(name = "source_type")
        public String sourceType;
    }
}
