/*
 * Holds one task's name, class, dependency names and stages in public mutable fields, answers
 * stage and dependency questions by linear scan, and builds the task reflectively.
 */
package com.calteno.open.inittask;

import java.lang.reflect.Constructor;

public class InitTaskDesc {

    public String taskName;
    public Class taskClass;
    public String[] depends;
    public InitStage[] stages;
    public boolean normalLaunch;

    public InitTaskDesc(String taskName, Class taskClass, String[] depends, InitStage[] stages, boolean normalLaunch) {
        this.taskName = taskName;
        this.taskClass = taskClass;
        this.depends = depends;
        this.stages = stages;
        this.normalLaunch = normalLaunch;
    }

    /**
     * Identity comparison is exact for enum constants; null or empty stages matches nothing.
     */
    public boolean containsStage(InitStage stage) {
        if (stages != null && stages.length > 0) {
            for (InitStage s : stages) {
                if (s == stage) return true;
            }
        }
        return false;
    }

    public <T> T create() {
        try {
            // Requires a public no-argument constructor; any failure is printed and yields null
            // instead of throwing.
            Constructor c = taskClass.getConstructor();
            c.setAccessible(true);
            return (T) c.newInstance();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Case-insensitive, so "Player" matches a listed "player"; null or empty depends matches
     * nothing.
     */
    public boolean dependsOn(String dep) {
        if (depends != null && depends.length > 0) {
            for (String d : depends) {
                if (d.equalsIgnoreCase(dep)) return true;
            }
        }
        return false;
    }
}
