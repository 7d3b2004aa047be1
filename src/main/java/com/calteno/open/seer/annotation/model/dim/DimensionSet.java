/*
 * Holds dimensions keyed by name, so adding a second dimension with the same name replaces the
 * first. It also holds a begin and an end timestamp that markTime sets. align fills missing or
 * empty values in another set, and clone copies the map. Equality and hash depend only on the
 * dimension map, not on the timestamps.
 */
package com.calteno.open.seer.annotation.model.dim;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.interfaces.IAlign;
import com.calteno.open.seer.annotation.utils.CollectionUtils;
import com.calteno.open.seer.annotation.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 指标集维度集合，按维度名称去重
 */

public class DimensionSet implements IAlign<DimensionSet>,Cloneable{

    private static transient IpChange $ipChange;

    /**
     * Keys come from the dimension's name when it is added, so a Dimension renamed later, for
     * example by align, stays under its old key.
     */
    private HashMap<String,Dimension> dimensions = new HashMap<>();

    private long beginTime;
    private long endTime;

    /**
     * Resets only the timestamps to zero, the unset value markTime checks; the dimensions are
     * kept.
     */
    public void clear() {
        if(AndroidInstantRuntime.support($ipChange,"1058")) {
            $ipChange.ipc$dispatch("1058",new Object[]{this});
            return;
        }
        beginTime = 0;
        endTime = 0;
    }

    public static DimensionSet create(Map<String,String> data) {
        if(AndroidInstantRuntime.support($ipChange,"1355")) {
            return (DimensionSet) $ipChange.ipc$dispatch("1355",new Object[]{data});
        }
        DimensionSet set = new DimensionSet();
        // Input that CollectionUtils reports as empty yields an empty set. Each entry becomes a
        // new Dimension, and map keys are unique, so no entry replaces another.
        if (!CollectionUtils.isEmpty(data)){
            for (Map.Entry<String,String> entry:data.entrySet()) {
                set.addDimension(entry.getKey(), entry.getValue());
            }
        }
        return set;
    }

    public static DimensionSet create(List<Dimension> data) {
        if(AndroidInstantRuntime.support($ipChange,"1434")) {
            return (DimensionSet) $ipChange.ipc$dispatch("1434",new Object[]{data});
        }
        DimensionSet set = new DimensionSet();
        // Null or empty lists give an empty set. The Dimension objects are stored by reference,
        // and for a duplicate name the later one wins, so [a=1, a=2] keeps a=2.
        if (data != null && data.size()>0) {
            for (Dimension dimension : data) {
                set.dimensions.put(dimension.name, dimension);
            }
        }
        return set;
    }

    @Override
    public boolean equals(Object o) {
        if(AndroidInstantRuntime.support($ipChange,"1478")) {
            return (boolean) $ipChange.ipc$dispatch("1478",new Object[]{this,o});
        }
        if (this == o) return true;
        // Uses instanceof rather than a class check, so a subclass instance with an equal map
        // compares equal.
        if (!(o instanceof DimensionSet)) return false;

        DimensionSet that = (DimensionSet) o;

        return dimensions.equals(that.dimensions);

    }

    public long getBeginTime() {
        if(AndroidInstantRuntime.support($ipChange,"1595")) {
            return (long) $ipChange.ipc$dispatch("1595",new Object[]{this});
        }
        return beginTime;
    }

    public Map<String,String> getDimensionPairMap(){
        if(AndroidInstantRuntime.support($ipChange,"1636")) {
            return (Map) $ipChange.ipc$dispatch("1636",new Object[]{this});
        }
        // Builds a fresh name-to-value map, so changing it does not touch this set.
        Map<String,String> dims = new HashMap<>(dimensions.size());
        for (Map.Entry<String, Dimension> entry : dimensions.entrySet()) {
            dims.put(entry.getKey(),entry.getValue().value);
        }
        return dims;
    }

    public long getEndTime() {
        if(AndroidInstantRuntime.support($ipChange,"1712")) {
            return (long) $ipChange.ipc$dispatch("1712",new Object[]{this});
        }
        return endTime;
    }

    public HashMap<String, Dimension> getSet() {
        if(AndroidInstantRuntime.support($ipChange,"1772")) {
            return (HashMap) $ipChange.ipc$dispatch("1772",new Object[]{this});
        }
        // Returns the live internal map, so changes made through it affect this set.
        return dimensions;
    }

    @Override
    public int hashCode() {
        if(AndroidInstantRuntime.support($ipChange,"1845")) {
            return (int) $ipChange.ipc$dispatch("1845",new Object[]{this});
        }
        return dimensions.hashCode();
    }

    public void markTime() {
        if(AndroidInstantRuntime.support($ipChange,"1914")) {
            $ipChange.ipc$dispatch("1914",new Object[]{this});
            return;
        }
        // The first call sets both times and later calls move only endTime: calls at 1000 and 1500
        // leave begin at 1000 and end at 1500. After clear, the next call starts a new span.
        if (beginTime==0) {
            beginTime = System.currentTimeMillis();
        }
        endTime = System.currentTimeMillis();
    }

    public void addDimension(String name,String value) {
        if(AndroidInstantRuntime.support($ipChange,"920")) {
            $ipChange.ipc$dispatch("920",new Object[]{this,name,value});
            return;
        }
        dimensions.put(name,new Dimension(name,value));
    }

    public void addDimension(Dimension dim) {
        if(AndroidInstantRuntime.support($ipChange,"889")) {
            $ipChange.ipc$dispatch("889",new Object[]{this,dim});
            return;
        }
        dimensions.put(dim.name,dim);
    }

    @Override
    public void align(DimensionSet target) {
        if(AndroidInstantRuntime.support($ipChange,"931")) {
            $ipChange.ipc$dispatch("931",new Object[]{this,target});
            return;
        }
        // Copies from this set into target. A dimension is added there only when target lacks the
        // name or its value is empty, and values target already has are kept. The added Dimension
        // object is then shared by both sets.
        for (Map.Entry<String, Dimension> entry : dimensions.entrySet()) {
            Dimension old = target.dimensions.get(entry.getKey());
            if (old==null || StringUtils.isEmpty(old.value)) {
                target.addDimension(entry.getValue());
            }
        }
    }

    @Override
    public DimensionSet clone() {
        if(AndroidInstantRuntime.support($ipChange,"1175")) {
            return (DimensionSet) $ipChange.ipc$dispatch("1175",new Object[]{this});
        }
        DimensionSet set = null;
        try {
            // super.clone copies both timestamps; the map is then replaced by a new HashMap so
            // membership changes stay separate, though the Dimension objects are still shared.
            set = (DimensionSet) super.clone();
            set.dimensions = new HashMap<>(dimensions);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Fallback when super.clone throws: a new set with a copied map and zero timestamps.
        if (set == null) {
            set = new DimensionSet();
            set.dimensions = new HashMap<>(dimensions);
        }
        return set;
    }
}
