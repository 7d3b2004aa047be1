/*
 * Declares the reporting shape for module "st_contact_mdl", point "friend": eleven dimension
 * names, which are status and errcode pairs for follow, friend-request, remove-friend and
 * blacklist actions plus "business", and no measures at all.
 */
package com.calteno.seer.monitor.datum.st_contact_mdlfriend;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
	/**
	 * Built once at class load and reused by every instance. The field initializer comes before
	 * the static block in the source, so it runs first and addDimension never sees null.
	 */
	private static DimensionSet dimensionSet = new DimensionSet();
	private static MeasureSet measureSet;

	static {
		dimensionSet.addDimension("addto_follow_errcode", "");
		dimensionSet.addDimension("send_friendreq_status", "");
		dimensionSet.addDimension("remove_friend_status", "");
		dimensionSet.addDimension("addto_blacklist_errcode", "");
		dimensionSet.addDimension("business", "");
		dimensionSet.addDimension("accept_friendreq_status", "");
		dimensionSet.addDimension("remove_friend_errcode", "");
		dimensionSet.addDimension("addto_blacklist_status", "");
		dimensionSet.addDimension("addto_follow_status", "");
		dimensionSet.addDimension("accept_friendreq_errcode", "");
		dimensionSet.addDimension("send_friendreq_errcode", "");


		measureSet = new MeasureSet();

	}

	public Datum() {
		this.setModule("st_contact_mdl");
		this.setPoint("friend");
		this.setNoiseTrack(false);
		this.setDimensionSet(dimensionSet);
		this.setMeasureSet(measureSet);
	}
}
