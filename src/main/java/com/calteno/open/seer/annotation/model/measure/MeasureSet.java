/*
 * Keeps a name-keyed map of `Measure` objects and applies the per-measure merge, validation and
 * template alignment across matching names. Entries come in through the `create` factories or
 * `addMeasure`. A later put with the same name replaces the earlier entry. `merge` and `valid`
 * iterate only this set's own names, so names present only in the argument are ignored. `clone`
 * deep-copies each measure so merging into the copy leaves this set unchanged.
 */
package com.calteno.open.seer.annotation.model.measure;

import com.calteno.open.seer.annotation.interfaces.IAlign;
import com.calteno.open.seer.annotation.interfaces.IMerge;
import com.calteno.open.seer.annotation.interfaces.IValid;
import com.calteno.open.seer.annotation.utils.CollectionUtils;
import com.calteno.open.seer.annotation.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class MeasureSet implements IMerge<MeasureSet>, IAlign<MeasureSet>, IValid<MeasureSet>, Cloneable {
    private Map<String, Measure> measures = new HashMap<>();

    public MeasureSet() {
    }

    private MeasureSet(MeasureSet obj) {
        align(obj);
    }

    /**
     * An empty name maps to null here, and `merge` treats that as no counterpart.
     */
    private Measure getMeasure(String name) {
        if (StringUtils.isEmpty(name)) {
            return null;
        }
        return measures.get(name);
    }

    public static MeasureSet create(List<Measure> measures) {
        MeasureSet measureSet = new MeasureSet();
        if (measures != null && measures.size() > 0) {
            for (Measure measure : measures) {
                measureSet.measures.put(measure.name, measure);
            }
        }
        return measureSet;
    }

    /**
     * Measures made from plain pairs have no buckets, so they always validate and never count into
     * buckets.
     */
    public static MeasureSet create(Map<String, Double> metrics) {
        MeasureSet measureSet = new MeasureSet();
        if (metrics != null && metrics.size() > 0) {
            for (Map.Entry<String, Double> entry : metrics.entrySet()) {
                measureSet.addMeasure(entry.getKey(), entry.getValue());
            }
        }
        return measureSet;
    }

    public void addMeasure(Measure measure) {
        this.measures.put(measure.name, measure);
    }

    /**
     * Returns the live map, so changes through it affect this set directly.
     */
    public Map<String, Measure> getMeasureMap() {
        return measures;
    }

    /**
     * Returns null rather than an empty map when there are no measures.
     */
    public Map<String, Double> getMeasurePairMap() {
        if (CollectionUtils.isEmpty(measures)) {
            return null;
        }
        Map<String, Double> pairs = new HashMap<>(measures.size());
        for (Entry<String, Measure> e : measures.entrySet()) {
            pairs.put(e.getKey(), e.getValue().value);
        }
        return pairs;
    }

    public void addMeasure(String name, double value) {
        this.measures.put(name, new Measure(name, value));
    }

    @Override
    public void align(MeasureSet obj) {
        for (Entry<String, Measure> e : measures.entrySet()) {
            if (obj.measures.containsKey(e.getKey())) {
                continue;
            }
            Measure m = new Measure();
            e.getValue().align(m);
            obj.measures.put(e.getKey(), m);
        }
    }

    @Override
    public MeasureSet clone() {
        MeasureSet obj = null;
        try {
            obj = (MeasureSet) super.clone();
            // An empty source still gets a fresh map so the clone never shares the original's map
            // instance.
            if (!CollectionUtils.isEmpty(measures)) {
                Map<String, Measure> measures = new HashMap<>(this.measures.size());
                for (Entry<String, Measure> e : this.measures.entrySet()) {
                    measures.put(e.getKey(), e.getValue().clone());
                }
                obj.measures = measures;
            } else {
                obj.measures = new HashMap<>();
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return obj == null ? new MeasureSet(this) : obj;
    }

    @Override
    public int merge(MeasureSet obj) {

        for (Entry<String, Measure> e : measures.entrySet()) {
            Measure obje = obj.getMeasure(e.getKey());
            if (obje != null) {
                e.getValue().merge(obje);
            }
        }

        return 1;
    }

    @Override
    public boolean valid(MeasureSet obj) {
        for (Entry<String, Measure> e : measures.entrySet()) {
            Measure obje = obj.measures.get(e.getKey());
            if (obje == null) {
                continue;
            }
            if (!e.getValue().valid(obje)) {
                return false;
            }
        }

        return true;
    }
}
