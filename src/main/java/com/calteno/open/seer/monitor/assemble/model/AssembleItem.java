/*
 * Gson-mapped model of an assembled monitoring record: a module, point and track id plus a list of
 * value entries, each holding a begin/end range, a count and noise count, a dim string and a
 * measure with assemble and noise strings. The JSON keys come from the annotations, not the field
 * names.
 */
package com.calteno.open.seer.monitor.assemble.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AssembleItem {
    @SerializedName("module")
    public String module;
    @SerializedName("point")
    public String point;
    @SerializedName("track_id")
    public String trackId;

    @SerializedName("values")
    public List<ValuesBean> values;

    /**
     * One entry of the values list; begin and end are longs, and count and noiseCount are ints.
     */
    public static class ValuesBean {
        @SerializedName("measure")
        public MeasureBean measure;
        @SerializedName("begin")
        public long begin;
        @SerializedName("end")
        public long end;
        @SerializedName("count")
        public int count;
        @SerializedName("noise_count")
        public int noiseCount;
        @SerializedName("dim")
        public String dim;

        public static class MeasureBean {
            @SerializedName("assemble")
            public String assemble;
            @SerializedName("noise")
            public String noise;
        }
    }
}
