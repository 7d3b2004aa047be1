/*
 * Declares the reporting shape for module "st_ipv6_detection", point "task_result". Eight
 * dimensions record the outcome of a probe against a domain: DNS result type and correctness,
 * local IPv6 type, and the IP and success flag for the v4 and v6 connections. Three measures
 * record dns_cost, conn_v4_cost and conn_v6_cost.
 */
package com.calteno.seer.monitor.datum.st_ipv6_detectiontask_result;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
	private static DimensionSet dimensionSet = new DimensionSet();
	private static MeasureSet measureSet;

	static {
		dimensionSet.addDimension("conn_v4_ip", "");
		dimensionSet.addDimension("local_ipv6_type", "");
		dimensionSet.addDimension("dns_result_type", "");
		dimensionSet.addDimension("dns_correct", "");
		dimensionSet.addDimension("conn_v6_ip", "");
		dimensionSet.addDimension("conn_v6_succ", "");
		dimensionSet.addDimension("domain", "");
		dimensionSet.addDimension("conn_v4_succ", "");


		measureSet = new MeasureSet();

		// The v4 and v6 cost measures pair with the conn_v4_succ and conn_v6_succ dimensions
		// above, and dns_cost pairs with dns_result_type. All three use the same two 0.0 arguments
		// and an empty double array.
		measureSet.addMeasure(new Measure("conn_v4_cost", 0.0, 0.0, new double[]{}));
		measureSet.addMeasure(new Measure("conn_v6_cost", 0.0, 0.0, new double[]{}));
		measureSet.addMeasure(new Measure("dns_cost", 0.0, 0.0, new double[]{}));
	}

	public Datum() {
		this.setModule("st_ipv6_detection");
		this.setPoint("task_result");
		this.setNoiseTrack(false);
		this.setDimensionSet(dimensionSet);
		this.setMeasureSet(measureSet);
	}
}
