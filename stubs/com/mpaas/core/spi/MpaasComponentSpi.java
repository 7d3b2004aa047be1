/*
 * Stand-in for com.mpaas.core.spi.MpaasComponentSpi (mPaaS core, the maker's SDK; not served): the
 * service type under which an app lists its components in META-INF/services.
 */
package com.mpaas.core.spi;

public interface MpaasComponentSpi {
}
