/*
 * Assembles one monitoring record for the reader module at point "pageAnchor". A caller obtains a
 * Builder from create and chains setters that add book_id, chapter_uri, sdk_version and
 * status_code to a DimensionSet and cost_time to a MeasureSet, then calls build. build creates the
 * record through the private constructor, which fixes module, point and noise tracking, and hands
 * it both sets. Each Builder method first checks $ipChange and, when AndroidInstantRuntime.support
 * accepts the method's id, returns whatever ipc$dispatch returns in place of running its body.
 */
package com.alibaba.android.uc.service.reader;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class PageAnchorMonitorProxy extends MonitorTarget {
    /**
     * page anchor
     */
    private PageAnchorMonitorProxy() {
        // Module and point are set here, not by callers, so each record of this class reports
        // under reader/pageAnchor with noise tracking off.
        setModule("reader");
        setPoint("pageAnchor");
        setNoiseTrack(false);
    }

    public static class Builder {
        /**
         * Shared by all Builder methods; each passes its own id to support, and only an accepted
         * id sends the call to ipc$dispatch.
         */
        private static transient IpChange $ipChange;
        private DimensionSet dimensionSet;
        private MeasureSet measureSet;

        /**
         * Package-private, so callers outside this package have to start from create.
         */
        Builder() {
            this.dimensionSet = new DimensionSet();
            this.measureSet = new MeasureSet();
        }

        public static Builder create() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "97010")) {
                return (Builder) change.ipc$dispatch("97010", new Object[0]);
            }
            return new Builder();
        }

        public PageAnchorMonitorProxy build() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "97009")) {
                return (PageAnchorMonitorProxy) change.ipc$dispatch("97009", new Object[]{this});
            }
            // Only build can reach the private constructor, so module and point are always set;
            // each call returns a new proxy given this builder's own two set objects.
            PageAnchorMonitorProxy proxy = new PageAnchorMonitorProxy();
            proxy.setDimensionSet(dimensionSet);
            proxy.setMeasureSet(measureSet);
            return proxy;
        }

        public Builder setBookId(String bookId) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "97011")) {
                return (Builder) change.ipc$dispatch("97011", new Object[]{this, bookId});
            }
            // Setters return this so they chain before build.
            dimensionSet.addDimension("book_id", bookId);
            return this;
        }

        public Builder setChapterUri(String chapterUri) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "97012")) {
                return (Builder) change.ipc$dispatch("97012", new Object[]{this, chapterUri});
            }
            dimensionSet.addDimension("chapter_uri", chapterUri);
            return this;
        }

        public Builder setCostTime(double costTime) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "97013")) {
                return (Builder) change.ipc$dispatch("97013", new Object[]{this, costTime});
            }
            // cost_time is the only measure; the other four setters add string dimensions.
            measureSet.addMeasure("cost_time", costTime);
            return this;
        }

        public Builder setSdkVersion(String sdkVersion) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "97014")) {
                return (Builder) change.ipc$dispatch("97014", new Object[]{this, sdkVersion});
            }
            dimensionSet.addDimension("sdk_version", sdkVersion);
            return this;
        }

        public Builder setStatusCode(String statusCode) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "97015")) {
                return (Builder) change.ipc$dispatch("97015", new Object[]{this, statusCode});
            }
            dimensionSet.addDimension("status_code", statusCode);
            return this;
        }

    }
}
