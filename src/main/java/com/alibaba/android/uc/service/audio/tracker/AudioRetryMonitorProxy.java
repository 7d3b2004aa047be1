/*
 * Builds a target for point "STAudioAuthRetry" without the annotated AudioRetryMonitor. create()
 * gives a builder, each of the six setters adds a String dimension under the same name as
 * AudioRetryMonitor's fields, and build() attaches the sets to a target whose private constructor
 * fixes module, point and noise flag.
 */
package com.alibaba.android.uc.service.audio.tracker;

import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class  AudioRetryMonitorProxy extends MonitorTarget 
{
   private AudioRetryMonitorProxy() {
setModule("Page_Audio");setPoint("STAudioAuthRetry");setNoiseTrack(true);
}
   public static class Builder {
private DimensionSet dimensionSet = new DimensionSet();
/**
 * Stays as created, because no setter adds a measure; build() still attaches it so the target gets
 * both sets.
 */
private MeasureSet measureSet = new MeasureSet();
Builder() {
}
public AudioRetryMonitorProxy build() {
AudioRetryMonitorProxy target = new AudioRetryMonitorProxy();
target.setDimensionSet(dimensionSet);
target.setMeasureSet(measureSet);
return target;
}public static Builder create() {
return new Builder();
}public Builder setAuthRetry(String auth_retry){
dimensionSet.addDimension("auth_retry", auth_retry);
return this;
}public Builder setAuthSuccess(String auth_success){
dimensionSet.addDimension("auth_success", auth_success);
return this;
}public Builder setAuthUrl(String auth_url){
dimensionSet.addDimension("auth_url", auth_url);
return this;
}public Builder setBizType(String biz_type){
dimensionSet.addDimension("biz_type", biz_type);
return this;
}public Builder setItemId(String item_id){
dimensionSet.addDimension("item_id", item_id);
return this;
}public Builder setItemType(String item_type){
dimensionSet.addDimension("item_type", item_type);
return this;
}
}

}
