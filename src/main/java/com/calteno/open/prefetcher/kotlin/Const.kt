/*
 * String constants for the prefetch module, including Cache-Control header key names.
 */
package com.calteno.open.prefetcher.kotlin

const val MODULE = "prefetch"

const val SDK_VERSION = "1.1"

const val HEADER_KEY_CACHE_CONTROL = "Cache-Control"

const val HEADER_KEY_ORIGIN_CACHE_CONTROL = "Origin-Cache-Control"

const val CHECK_MODIFY = "check_modify"
