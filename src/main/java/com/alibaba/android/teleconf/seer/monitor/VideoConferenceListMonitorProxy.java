/*
 * Builds a MonitorTarget for the same module and point as VideoConferenceListMonitor. Callers get
 * a Builder from create(), chain setters that each add one named dimension to the builder's
 * DimensionSet, then call build(). build() attaches the builder's dimension and measure sets to a
 * new target. The measure set stays empty because no setter adds a measure.
 */
package com.alibaba.android.teleconf.seer.monitor;

import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class VideoConferenceListMonitorProxy extends MonitorTarget {

private VideoConferenceListMonitorProxy() {
setModule("st_conference_mdl");
setPoint("conference_list");
setNoiseTrack(false);
}

public static class Builder {
private DimensionSet dimensionSet;
private MeasureSet measureSet;

Builder() {
this.dimensionSet = new DimensionSet();
this.measureSet = new MeasureSet();
}

public static Builder create(){
return new Builder();
}

/**
 * Each call makes a new target, but it is handed the set objects this builder holds, not newly
 * created ones.
 */
public VideoConferenceListMonitorProxy build(){
VideoConferenceListMonitorProxy videoConferenceListMonitorProxy = new VideoConferenceListMonitorProxy();

videoConferenceListMonitorProxy.setDimensionSet(this.dimensionSet);
videoConferenceListMonitorProxy.setMeasureSet(this.measureSet);

return videoConferenceListMonitorProxy;
}

public Builder setBusiness(String business){
dimensionSet.addDimension("business",business);
        return this;
}

public Builder setPullConferencelistErrcode(String pull_conferencelist_errcode){
dimensionSet.addDimension("pull_conferencelist_errcode",pull_conferencelist_errcode);
        return this;
}

public Builder setPullConferencelistStatus(String pull_conferencelist_status){
dimensionSet.addDimension("pull_conferencelist_status",pull_conferencelist_status);
        return this;
}

public Builder setQueryConferencelistErrcode(String query_conferencelist_errcode){
dimensionSet.addDimension("query_conferencelist_errcode",query_conferencelist_errcode);
        return this;
}

public Builder setQueryConferencelistStatus(String query_conferencelist_status){
dimensionSet.addDimension("query_conferencelist_status",query_conferencelist_status);
        return this;
}

public Builder setQueryType(String query_type){
dimensionSet.addDimension("query_type",query_type);
        return this;
}
}
}
