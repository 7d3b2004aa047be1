/*
 * Holds one tracking target: a module name, a point name and a noise-track flag. Equality and
 * hashing use module and point only, so two targets that differ only in the noise flag count as
 * the same key.
 */
package com.calteno.open.seer.annotation.model.target;

public class Target {
    private String mModule; // 模块名
    private String mPoint; // 点位名
    private boolean mNoiseTrack; // 是否为噪音埋点

    /**
     * Module and point must both be non-null here. The noise flag is not compared.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Target)) {
            return false;
        }
        Target target = (Target) other;
        return getModule().equals(target.getModule()) &&
                getPoint().equals(target.getPoint());
    }

    public String getModule() {
        return mModule;
    }

    public String getPoint() {
        return mPoint;
    }

    /**
     * Joins module and point with no separator, e.g. module "home" and point "click" give
     * "homeclick".
     */
    public String getTarget() {
        return getModule() + getPoint();
    }

    /**
     * Combines the module and point hashes with factor 31. These are the same fields equals
     * compares, so equal targets get equal hashes.
     */
    @Override
    public int hashCode() {
        int hash = getModule().hashCode();
        hash = hash * 31 + getPoint().hashCode();
        return hash;
    }

    public boolean isNoiseTrack() {
        return mNoiseTrack;
    }

    public void setModule(String module) {
        mModule = module;
    }

    public void setNoiseTrack(boolean noiseTrack) {
        mNoiseTrack = noiseTrack;
    }

    public void setPoint(String point) {
        mPoint = point;
    }
}
