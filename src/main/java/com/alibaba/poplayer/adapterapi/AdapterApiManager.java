/*
 * Process-wide holder for the A/B-test and multi-process adapters. Callers register
 * implementations through the setters on the single instance() and read them back through the
 * getters. Each getter returns null until its matching setter has run.
 */
package com.alibaba.poplayer.adapterapi;

import com.alibaba.poplayer.norm.IABTestAdapter;
import com.alibaba.poplayer.norm.IMultiProcessAdapter;

public class AdapterApiManager
{
    private IABTestAdapter abTestAdapter;
    private IMultiProcessAdapter multiProcessAdapter;

    public static AdapterApiManager instance() {
        return InstanceHolder.instance;
    }

    public IABTestAdapter getABTestAdapter() {
        return this.abTestAdapter;
    }

    public IMultiProcessAdapter getMultiProcessAdapter() {
        return this.multiProcessAdapter;
    }

    public void setABTestAdapter(final IABTestAdapter abTestAdapter) {
        this.abTestAdapter = abTestAdapter;
    }

    public void setMultiProcessAdapter(final IMultiProcessAdapter multiProcessAdapter) {
        this.multiProcessAdapter = multiProcessAdapter;
    }

    /**
     * The nested holder creates the instance when instance() first touches it, and JVM class
     * initialisation makes that creation happen once.
     */
    private static class InstanceHolder {
        private static AdapterApiManager instance;

        static {
            InstanceHolder.instance = new AdapterApiManager();
        }
    }
}
