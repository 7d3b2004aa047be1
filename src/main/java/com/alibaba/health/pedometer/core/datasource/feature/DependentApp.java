package com.alibaba.health.pedometer.core.datasource.feature;

/**
 * A pedometer that reads its steps from another app (a vendor health app); getPackageName names
 * that app so it can be checked for or installed.
 */
public interface DependentApp {

    String getPackageName();
}
