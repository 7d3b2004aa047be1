package com.alibaba.health.pedometer.core.datasource.feature;

/**
 * Scope of pedometers that work on every device (the step sensor).
 */
public interface CommonAbility extends Scope {
}
