/*
 * Carries a skin load's outcome: a success flag, the skin name, and any failure cause.
 */
package com.calteno.open.theme.loader

data class ThemeLoadResult(val isSuccess: Boolean, val skinName: String?, val error: Throwable?)
