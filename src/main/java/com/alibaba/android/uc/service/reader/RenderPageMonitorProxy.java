/*
 * A MonitorTarget preset to module "reader" and point "renderPage" with noise tracking off, filled
 * through its nested Builder. Builder.create() returns a new builder that owns one DimensionSet
 * and one MeasureSet. Its setters add the book_id, chapter_uri, status_code and sdk_version
 * dimensions and the cost_time measure, and each returns the builder for chaining. build() makes a
 * target through the private constructor and attaches both sets to it. Each builder method first
 * checks the static $ipChange hook for its key and returns the dispatch result when the hook
 * supports it.
 */
package com.alibaba.android.uc.service.reader;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class RenderPageMonitorProxy extends MonitorTarget {
    /**
     * This is private, so targets are made only by Builder.build(), which keeps module and point
     * at their fixed values.
     */
    private RenderPageMonitorProxy() {
        setModule("reader");
        setPoint("renderPage");
        setNoiseTrack(false);
    }

    public static class Builder {
        private static transient IpChange $ipChange;
        /**
         * Both sets are created once per builder; the setters add to them, and build() attaches
         * them to the new target.
         */
        private DimensionSet dimensionSet = new DimensionSet();
        private MeasureSet measureSet = new MeasureSet();

        /**
         * Package-private; code outside the package gets a builder through create().
         */
        Builder() {
        }

        public RenderPageMonitorProxy build() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "97031")) {
                return (RenderPageMonitorProxy) change.ipc$dispatch("97031", new Object[]{this});
            }
            RenderPageMonitorProxy renderPageMonitorProxy = new RenderPageMonitorProxy();
            renderPageMonitorProxy.setDimensionSet(this.dimensionSet);
            renderPageMonitorProxy.setMeasureSet(this.measureSet);
            return renderPageMonitorProxy;
        }

        public static Builder create() {
            IpChange change = $ipChange;
            return AndroidInstantRuntime.support(change, "97032") ? (Builder) change.ipc$dispatch("97032", new Object[0]) : new Builder();
        }

        /**
         * The value is added with no null check, unlike ReaderStatisticsHelper, which leaves out a
         * null book or chapter value.
         */
        public Builder setBookId(String str) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "97033")) {
                return (Builder) change.ipc$dispatch("97033", new Object[]{this, str});
            }
            this.dimensionSet.addDimension("book_id", str);
            return this;
        }

        public Builder setChapterUri(String str) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "97034")) {
                return (Builder) change.ipc$dispatch("97034", new Object[]{this, str});
            }
            this.dimensionSet.addDimension("chapter_uri", str);
            return this;
        }

        public Builder setStatusCode(String statusCode) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "97037")) {
                return (Builder) change.ipc$dispatch("97037", new Object[]{this, statusCode});
            }
            this.dimensionSet.addDimension("status_code", statusCode);
            return this;
        }

        /**
         * cost_time is a double here, while ReaderStatisticsHelper adds it as a long.
         */
        public Builder setCostTime(double d) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "97035")) {
                return (Builder) change.ipc$dispatch("97035", new Object[]{this, d});
            }
            this.measureSet.addMeasure("cost_time", d);
            return this;
        }

        public Builder setSdkVersion(String str) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "97036")) {
                return (Builder) change.ipc$dispatch("97036", new Object[]{this, str});
            }
            this.dimensionSet.addDimension("sdk_version", str);
            return this;
        }
    }
}
