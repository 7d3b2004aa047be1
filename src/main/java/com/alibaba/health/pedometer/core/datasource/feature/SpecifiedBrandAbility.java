package com.alibaba.health.pedometer.core.datasource.feature;

/**
 * Scope of a pedometer that only works on some phone brands; compared with Build.BRAND and
 * Build.MANUFACTURER by PedometerFactory.
 */
public interface SpecifiedBrandAbility extends Scope {

    String[] getSpecifiedBrands();
}
