/*
 * Signals a failure while loading a theme; its constructors forward message and cause to
 * Exception.
 */
package com.calteno.open.theme.error

/**
 * Exception when loading theme
 */
class ThemeException : Exception {
    constructor() : super()
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
    constructor(cause: Throwable?) : super(cause)
}
