/*
 * Builds monitor targets for module st_patch_mdl and point patch. A caller gets a Builder from
 * create(), chains setters that each add one string dimension under a fixed name, and calls
 * build() last to get a PatchFixMonitorProxy holding the builder's dimension and measure sets.
 * Every method first asks AndroidInstantRuntime whether the static $ipChange supports its id. If
 * it does, the method returns whatever $ipChange.ipc$dispatch yields for the receiver and
 * arguments instead of running its own body.
 */
package com.alibaba.android.rimet.instantfix.monitor.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

/**
 * Module and point are set by the private constructor, which only Builder.build() calls, so
 * targets come from the builder.
 */
public class PatchFixMonitorProxy extends MonitorTarget {

    private PatchFixMonitorProxy() {
        setModule("st_patch_mdl");
        setPoint("patch");
        setNoiseTrack(false);
    }

    /**
     * 数据构造器。
     */
    public static class Builder {
    /**
     * Static and shared by every Builder; each method passes it, with its own id, to
     * AndroidInstantRuntime.support to choose between dispatch and the local body.
     */
    private static transient IpChange $ipChange;
    /**
     * Filled by the setters below; build() attaches it to the new target.
     */
    private DimensionSet dimensionSet;
    /**
     * Attached to the target by build(); none of the setters in this builder adds measures to it.
     */
    private MeasureSet measureSet;

    /**
     * Package-private, so code outside this package gets builders through create().
     */
    Builder() {
        dimensionSet = new DimensionSet();
        measureSet = new MeasureSet();
    }

    /**
     * Returns a new builder with empty sets, or the dispatched object cast to Builder when
     * dispatch is active.
     */
    public static Builder create() {
        IpChange $ipChange = PatchFixMonitorProxy.Builder.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "43877")) {
            return (Builder) $ipChange.ipc$dispatch("43877",
                new Object[0]);
        } else {
            return new Builder();
        }
    }

    /**
     * Call after all setters; each call creates a new target and attaches this builder's current
     * dimension and measure sets to it.
     */
    public PatchFixMonitorProxy build() {
        IpChange $ipChange = PatchFixMonitorProxy.Builder.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "43874")) {
            return (PatchFixMonitorProxy) $ipChange.ipc$dispatch("43874",
                new Object[]{this});
        } else {
            PatchFixMonitorProxy monitorTarget = new PatchFixMonitorProxy();
            monitorTarget.setDimensionSet(dimensionSet);
            monitorTarget.setMeasureSet(measureSet);
            return monitorTarget;
        }
    }

    /**
     * All setters share this shape: with dispatch active they return the dispatched result cast to
     * Builder, otherwise they add the value under a fixed dimension name and return this for
     * chaining; e.g. setBaseBuildId("b1") adds base_build_id with value b1.
     */
    public Builder setBaseBuildId(String baseBuildId) {
        IpChange $ipChange = PatchFixMonitorProxy.Builder.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "43878")) {
            return (Builder) $ipChange.ipc$dispatch("43878",
                new Object[]{this, baseBuildId});
        } else {
            dimensionSet.addDimension("base_build_id", baseBuildId);
            return this;
        }
    }

    public Builder setBaseVersion(String baseVersion) {
        IpChange $ipChange = PatchFixMonitorProxy.Builder.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "43880")) {
            return (Builder) $ipChange.ipc$dispatch("43880",
                new Object[]{this, baseVersion});
        } else {
            dimensionSet.addDimension("base_version", baseVersion);
            return this;
        }
    }

    public Builder setBusiness(String business) {
        IpChange $ipChange = PatchFixMonitorProxy.Builder.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "43882")) {
            return (Builder) $ipChange.ipc$dispatch("43882",
                new Object[]{this, business});
        } else {
            dimensionSet.addDimension("business", business);
            return this;
        }
    }

    public Builder setClearPatchErrcode(String clearPatchErrcode) {
        IpChange $ipChange = PatchFixMonitorProxy.Builder.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "43884")) {
            return (Builder) $ipChange.ipc$dispatch("43884",
                new Object[]{this, clearPatchErrcode});
        } else {
            dimensionSet.addDimension("clear_patch_errcode", clearPatchErrcode);
            return this;
        }
    }

    public Builder setClearPatchStatus(String clearPatchStatus) {
        IpChange $ipChange = PatchFixMonitorProxy.Builder.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "43887")) {
            return (Builder) $ipChange.ipc$dispatch("43887",
                new Object[]{this, clearPatchStatus});
        } else {
            dimensionSet.addDimension("clear_patch_status", clearPatchStatus);
            return this;
        }
    }

    public Builder setDownloadPatchErrcode(String downloadPatchErrcode) {
        IpChange $ipChange = PatchFixMonitorProxy.Builder.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "43890")) {
            return (Builder) $ipChange.ipc$dispatch("43890",
                new Object[]{this, downloadPatchErrcode});
        } else {
            dimensionSet.addDimension("download_patch_errcode", downloadPatchErrcode);
            return this;
        }
    }

    public Builder setDownloadPatchStatus(String downloadPatchStatus) {
        IpChange $ipChange = PatchFixMonitorProxy.Builder.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "43892")) {
            return (Builder) $ipChange.ipc$dispatch("43892",
                new Object[]{this, downloadPatchStatus});
        } else {
            dimensionSet.addDimension("download_patch_status", downloadPatchStatus);
            return this;
        }
    }

    public Builder setHandlePatchErrcode(String handlePatchErrcode) {
        IpChange $ipChange = PatchFixMonitorProxy.Builder.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "43894")) {
            return (Builder) $ipChange.ipc$dispatch("43894",
                new Object[]{this, handlePatchErrcode});
        } else {
            dimensionSet.addDimension("handle_patch_errcode", handlePatchErrcode);
            return this;
        }
    }

    public Builder setHandlePatchStatus(String handlePatchStatus) {
        IpChange $ipChange = PatchFixMonitorProxy.Builder.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "43898")) {
            return (Builder) $ipChange.ipc$dispatch("43898",
                new Object[]{this, handlePatchStatus});
        } else {
            dimensionSet.addDimension("handle_patch_status", handlePatchStatus);
            return this;
        }
    }

    public Builder setHasPatchErrcode(String hasPatchErrcode) {
        IpChange $ipChange = PatchFixMonitorProxy.Builder.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "43902")) {
            return (Builder) $ipChange.ipc$dispatch("43902",
                new Object[]{this, hasPatchErrcode});
        } else {
            dimensionSet.addDimension("has_patch_errcode", hasPatchErrcode);
            return this;
        }
    }

    public Builder setHasPatchStatus(String hasPatchStatus) {
        IpChange $ipChange = PatchFixMonitorProxy.Builder.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "43906")) {
            return (Builder) $ipChange.ipc$dispatch("43906",
                new Object[]{this, hasPatchStatus});
        } else {
            dimensionSet.addDimension("has_patch_status", hasPatchStatus);
            return this;
        }
    }

    public Builder setInstallPatchErrcode(String installPatchErrcode) {
        IpChange $ipChange = PatchFixMonitorProxy.Builder.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "43908")) {
            return (Builder) $ipChange.ipc$dispatch("43908",
                new Object[]{this, installPatchErrcode});
        } else {
            dimensionSet.addDimension("install_patch_errcode", installPatchErrcode);
            return this;
        }
    }

    public Builder setInstallPatchStatus(String installPatchStatus) {
        IpChange $ipChange = PatchFixMonitorProxy.Builder.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "43912")) {
            return (Builder) $ipChange.ipc$dispatch("43912",
                new Object[]{this, installPatchStatus});
        } else {
            dimensionSet.addDimension("install_patch_status", installPatchStatus);
            return this;
        }
    }

    /**
     * Last setter; the recorded patch_version only reaches a target once build() is called.
     */
    public Builder setPatchVersion(String patchVersion) {
        IpChange $ipChange = PatchFixMonitorProxy.Builder.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "43916")) {
            return (Builder) $ipChange.ipc$dispatch("43916",
                new Object[]{this, patchVersion});
        } else {
            dimensionSet.addDimension("patch_version", patchVersion);
            return this;
        }
    }
    }
}
