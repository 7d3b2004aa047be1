/*
 * Declares the datum for module host and point launch_cost, with one launchStatus dimension and
 * six timing measures. The sets are built once in the static block, and every instance the
 * constructor creates receives the same two set objects.
 */
package com.calteno.seer.monitor.datum.hostlaunch_cost;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    private static DimensionSet dimensionSet=new DimensionSet();

    private static MeasureSet measureSet=new MeasureSet();

    static {
        dimensionSet.addDimension("launchStatus","");
        measureSet.addMeasure(new Measure("splash2HomeTime",0,0));
        measureSet.addMeasure(new Measure("splashLaunchTime",0,0));
        measureSet.addMeasure(new Measure("attachBaseTime",0,0));
        measureSet.addMeasure(new Measure("homeLaunchTime",0,0));
        measureSet.addMeasure(new Measure("totalTime",0,0));
        measureSet.addMeasure(new Measure("attach2SplashTime",0,0));
    }

    
    /**
     * Class initialization finishes the static block before this constructor runs, so the sets
     * passed below already hold all six measures.
     */
    public Datum(){
        setModule("host");
        setPoint("launch_cost");
        setNoiseTrack(false);

        setDimensionSet(dimensionSet);
        setMeasureSet(measureSet);
    }

}
