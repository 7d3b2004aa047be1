/*
 * One named dimension value with an optional constraint, held in public mutable fields. Equality
 * and hash use only name and value, so constraintValue never affects a match. This instance's name
 * and value must be non-null or equals and hashCode throw. align overwrites all three fields with
 * the target's.
 */
package com.calteno.open.seer.annotation.model.dim;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.interfaces.IAlign;

/**
 * 监控维度信息
 */

public class Dimension implements Cloneable,IAlign<Dimension>{

    private static transient IpChange $ipChange;

    /** 实体名称 */
    public String name;
    /** 实体的取值 */
    public String value;
    /** 取值的限制 */
    public String constraintValue;

    /**
     * constraintValue stays null until it is assigned directly or copied in by align.
     */
    public Dimension(String name,String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        if(AndroidInstantRuntime.support($ipChange,"497")) {
            return $ipChange.ipc$dispatch("497",new Object[]{this});
        }
        // Shallow copy: the clone refers to the same String objects.
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if(AndroidInstantRuntime.support($ipChange,"631")) {
            return (boolean) $ipChange.ipc$dispatch("631",new Object[]{this,o});
        }
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Dimension dimension = (Dimension) o;

        if (!name.equals(dimension.name)) return false;
        return value.equals(dimension.value);

    }

    @Override
    public int hashCode() {
        if(AndroidInstantRuntime.support($ipChange,"724")) {
            return (int) $ipChange.ipc$dispatch("724",new Object[]{this});
        }
        // Mixes with a multiplier of 31 the same two fields that equals compares, so equal
        // dimensions hash alike whatever their constraintValue.
        int result = name.hashCode();
        result = 31 * result + value.hashCode();
        return result;
    }

    @Override
    public void align(Dimension target) {
        if(AndroidInstantRuntime.support($ipChange,"443")) {
            $ipChange.ipc$dispatch("443",new Object[]{this,target});
            return;
        }
        this.name = target.name;
        this.value = target.value;
        this.constraintValue = target.constraintValue;
    }
}
