/*
 * Declares the start and shutdown lifecycle shared by the monitoring engines.
 */
package com.calteno.open.core.engine

interface IEngine {

    fun start()
    fun shutdown()
}
