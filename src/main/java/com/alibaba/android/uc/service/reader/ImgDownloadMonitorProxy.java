/*
 * Assembles one monitoring record for the reader module at point "imgDownload". A caller gets a
 * Builder from create, chains setters that add book_id, chapter_uri, sdk_version and status_code
 * to a DimensionSet and cost_time to a MeasureSet, then calls build. build makes the record
 * through the private constructor, which fixes module, point and noise tracking, and hands it both
 * sets. Each Builder method first checks $ipChange and, when AndroidInstantRuntime.support accepts
 * the method's id, returns what ipc$dispatch returns in place of its own result.
 */
package com.alibaba.android.uc.service.reader;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class ImgDownloadMonitorProxy extends MonitorTarget {
    /**
     * 引擎下载图片
     */
    private ImgDownloadMonitorProxy() {
        // Module and point are fixed here, not passed in, so every record built by this class
        // reports under reader/imgDownload with noise tracking off.
        setModule("reader");
        setPoint("imgDownload");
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
         * Package-private, so code outside this package must start with create.
         */
        Builder() {
            this.dimensionSet = new DimensionSet();
            this.measureSet = new MeasureSet();
        }

        public static Builder create() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "96989")) {
                return (Builder) change.ipc$dispatch("96989", new Object[0]);
            }
            return new Builder();
        }

        public ImgDownloadMonitorProxy build() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "96988")) {
                return (ImgDownloadMonitorProxy) change.ipc$dispatch("96988", new Object[]{this});
            }
            // Only build reaches the private constructor, so module and point are always set; each
            // call returns a new proxy given this builder's own two set objects.
            ImgDownloadMonitorProxy proxy = new ImgDownloadMonitorProxy();
            proxy.setDimensionSet(dimensionSet);
            proxy.setMeasureSet(measureSet);
            return proxy;
        }

        public Builder setBookId(String bookId) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "96990")) {
                return (Builder) change.ipc$dispatch("96990", new Object[]{this, bookId});
            }
            // Setters return this so calls can be chained before build.
            dimensionSet.addDimension("book_id", bookId);
            return this;
        }

        public Builder setChapterUri(String chapterUri) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "96991")) {
                return (Builder) change.ipc$dispatch("96991", new Object[]{this, chapterUri});
            }
            dimensionSet.addDimension("chapter_uri", chapterUri);
            return this;
        }

        public Builder setCostTime(double costTime) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "96992")) {
                return (Builder) change.ipc$dispatch("96992", new Object[]{this, costTime});
            }
            // cost_time is the only value kept as a measure; the other four setters add string
            // dimensions.
            measureSet.addMeasure("cost_time", costTime);
            return this;
        }

        public Builder setSdkVersion(String sdkVersion) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "96993")) {
                return (Builder) change.ipc$dispatch("96993", new Object[]{this, sdkVersion});
            }
            dimensionSet.addDimension("sdk_version", sdkVersion);
            return this;
        }

        public Builder setStatusCode(String statusCode) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "96994")) {
                return (Builder) change.ipc$dispatch("96994", new Object[]{this, statusCode});
            }
            dimensionSet.addDimension("status_code", statusCode);
            return this;
        }

    }
}
