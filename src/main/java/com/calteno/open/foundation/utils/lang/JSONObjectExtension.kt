/*
 * Reads a string field, giving the fallback when the key is missing or JSON null.
 */
package com.calteno.open.foundation.utils.lang

import org.json.JSONObject

@JvmOverloads
fun JSONObject.optStringNullSafety(name: String?, fallback: String = ""): String =
    when {
        // Without this case, optString would turn JSON null into the text "null".
        JSONObject.NULL == this.opt(name) -> fallback
        null == this.opt(name) -> fallback
        else -> this.optString(name, fallback)
    }
