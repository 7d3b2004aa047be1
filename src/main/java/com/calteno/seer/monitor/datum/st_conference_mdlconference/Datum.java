/*
 * Describes the "conference" point of module "st_conference_mdl", the widest record here, with
 * thirty-four dimensions and a single duration measure. A static initializer fills both sets once
 * per class load. Every constructor call hands the new instance those same set objects, along with
 * module, point and a false noise-track flag. The sibling points conference_list, report and rtc
 * repeat keys such as business, conference_id and gray_new_rtc by exact name.
 */
package com.calteno.seer.monitor.datum.st_conference_mdlconference;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    /**
     * Declared before the static block so that its null initializer runs first; Java executes
     * static initializers top to bottom, and the block then replaces the value.
     */
    private static DimensionSet dimensionSet = null;
    private static MeasureSet measureSet = null;

    static {
        dimensionSet = new DimensionSet();
        // Nearly every call step appears as a _status/_errcode pair, from join_conference through
        // the sdkchannel and sdkstream steps to check_permission. Role, call_type,
        // conference_type, sdk_ver and conference_id describe the call itself.
        dimensionSet.addDimension("role", "");
        dimensionSet.addDimension("join_conference_status", "");
        dimensionSet.addDimension("subscriberetry_sdkstream_status", "");
        dimensionSet.addDimension("render_sdkstream_status", "");
        dimensionSet.addDimension("join_conference_errcode", "");
        dimensionSet.addDimension("pull_conference_status", "");
        dimensionSet.addDimension("gettoken_code_status", "");
        dimensionSet.addDimension("join_sdkchannel_status", "");
        dimensionSet.addDimension("unsubscribe_sdkstream_status", "");
        dimensionSet.addDimension("call_type", "");
        dimensionSet.addDimension("join_sdkchannel_errcode", "");
        dimensionSet.addDimension("render_sdkstream_errcode", "");
        dimensionSet.addDimension("conference_type", "");
        dimensionSet.addDimension("gettoken_code_errcode", "");
        dimensionSet.addDimension("business", "");
        dimensionSet.addDimension("publish_sdkstream_errcode", "");
        dimensionSet.addDimension("unsubscribe_sdkstream_errcode", "");
        dimensionSet.addDimension("check_membergrayinfo_status", "");
        dimensionSet.addDimension("create_lwpconf_status", "");
        dimensionSet.addDimension("gray_new_rtc", "");
        dimensionSet.addDimension("pull_conference_errcode", "");
        dimensionSet.addDimension("check_permission_errcode", "");
        dimensionSet.addDimension("pull_members_status", "");
        dimensionSet.addDimension("subscribe_sdkstream_status", "");
        dimensionSet.addDimension("conference_id", "");
        dimensionSet.addDimension("create_lwpconf_errcode", "");
        dimensionSet.addDimension("check_conference_errcode", "");
        dimensionSet.addDimension("publish_sdkstream_status", "");
        dimensionSet.addDimension("check_permission_status", "");
        dimensionSet.addDimension("pull_members_errcode", "");
        dimensionSet.addDimension("check_membergrayinfo_errcode", "");
        dimensionSet.addDimension("sdk_ver", "");
        dimensionSet.addDimension("check_conference_status", "");
        dimensionSet.addDimension("subscribe_sdkstream_errcode", "");
        measureSet = new MeasureSet();
        measureSet.addMeasure(new Measure("conference_duration", 0.0D, 0.0D, new double[0]));
    }

    public Datum() {
        this.setModule("st_conference_mdl");
        this.setPoint("conference");
        this.setNoiseTrack(false);
        this.setDimensionSet(dimensionSet);
        this.setMeasureSet(measureSet);
    }
}
