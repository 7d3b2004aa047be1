/*
 * Declares one operation that accepts theme configuration as a JSON string.
 */
package com.calteno.open.theme.download.interfaces

interface IResourceManager {

    fun updateThemeConfig(json: String)

}
