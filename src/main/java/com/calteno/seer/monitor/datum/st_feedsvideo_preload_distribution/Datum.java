/*
 * Declares the reporting shape for module "st_feeds", point "video_preload_distribution": seven
 * dimensions about a preloaded video card, such as cache_hit, content_type and fired_video_length,
 * plus one measure, download_size.
 */
package com.calteno.seer.monitor.datum.st_feedsvideo_preload_distribution;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
	private static DimensionSet dimensionSet = new DimensionSet();
	private static MeasureSet measureSet;

	static {
		// Unlike the contact and cspace points, no "business" dimension or status/errcode pair is
		// declared here.
		dimensionSet.addDimension("fired_card_range", "");
		dimensionSet.addDimension("is_feeds", "");
		dimensionSet.addDimension("style_type", "");
		dimensionSet.addDimension("cache_hit", "");
		dimensionSet.addDimension("content_type", "");
		dimensionSet.addDimension("item_type", "");
		dimensionSet.addDimension("fired_video_length", "");


		measureSet = new MeasureSet();

		// The name download_size is shared with the cspace download point. Here it sits under
		// module "st_feeds", so the two are told apart by module and point.
		measureSet.addMeasure(new Measure("download_size", 0.0, 0.0, new double[]{}));
	}

	public Datum() {
		this.setModule("st_feeds");
		this.setPoint("video_preload_distribution");
		this.setNoiseTrack(false);
		this.setDimensionSet(dimensionSet);
		this.setMeasureSet(measureSet);
	}
}
