/*
 * Builds a reporting target for point "STAudioPlayExperience2" without using the annotated class.
 * A caller gets a Builder from Builder.create(), chains setters that each add one named dimension
 * or measure, then calls build(). The private constructor fixes module, point and noise flag to
 * the values in AudioMonitor2's annotation, and build() attaches the builder's two sets to the new
 * target. The key strings in the setters must match AudioMonitor2's @Dim and @Val names.
 */
package com.alibaba.android.uc.service.audio.tracker;

import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class  AudioMonitor2Proxy extends MonitorTarget // sync with AudioMonitor2
{
   /**
    * Private, so targets can only come from Builder.build(), the one place where the sets are
    * attached.
    */
   private AudioMonitor2Proxy() {
setModule("Page_Audio");setPoint("STAudioPlayExperience2");setNoiseTrack(true);
}
   public static class Builder {
private DimensionSet dimensionSet = new DimensionSet();
private MeasureSet measureSet = new MeasureSet();
Builder() {
}
/**
 * Hands over the builder's own sets rather than fresh ones, so a builder that had no setter calls
 * yields a target holding the sets exactly as the builder created them.
 */
public AudioMonitor2Proxy build() {
AudioMonitor2Proxy target = new AudioMonitor2Proxy();
target.setDimensionSet(dimensionSet);
target.setMeasureSet(measureSet);
return target;
}public static Builder create() {
return new Builder();
}public Builder setBizType(String biz_type){
dimensionSet.addDimension("biz_type", biz_type);
return this;
}public Builder setBufTimes(double buf_times){
measureSet.addMeasure("buf_times", buf_times);
return this;
}public Builder setBufTotalTime(double buf_total_time){
measureSet.addMeasure("buf_total_time", buf_total_time);
return this;
}public Builder setDuration(double duration){
measureSet.addMeasure("duration", duration);
return this;
}public Builder setErrorCode(String error_code){
dimensionSet.addDimension("error_code", error_code);
return this;
}public Builder setFirstPreparedCost(double first_prepared_cost){
measureSet.addMeasure("first_prepared_cost", first_prepared_cost);
return this;
}public Builder setIsAccurate(String is_accurate){
dimensionSet.addDimension("is_accurate", is_accurate);
return this;
}public Builder setItemId(String item_id){
dimensionSet.addDimension("item_id", item_id);
return this;
}public Builder setItemType(String item_type){
dimensionSet.addDimension("item_type", item_type);
return this;
}public Builder setPlayedDuration(double played_duration){
measureSet.addMeasure("played_duration", played_duration);
return this;
}public Builder setSdkName(String sdk_name){
dimensionSet.addDimension("sdk_name", sdk_name);
return this;
}public Builder setSdkVer(String sdk_ver){
dimensionSet.addDimension("sdk_ver", sdk_ver);
return this;
}public Builder setUrl(String url){
dimensionSet.addDimension("url", url);
return this;
}
}

}
