package com.alibaba.health.pedometer.core.datasource.feature;

/**
 * Where a pedometer may be loaded (PedometerManifest.Meta.scope): every device, or only the
 * brands a SpecifiedBrandAbility names.
 */
public interface Scope {
}
