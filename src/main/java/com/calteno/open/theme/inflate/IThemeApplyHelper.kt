/*
 * Abstract base declaring a single no-argument applySkin operation for subclasses.
 */
package com.calteno.open.theme.inflate

abstract class IThemeApplyHelper {
    abstract fun applySkin()
}
