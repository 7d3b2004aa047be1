/*
 * Holds one manifest: its name and version fields, the page URL, the DataBean prefetch entries and
 * the ResourceBean page resources.
 */
package com.calteno.open.prefetcher.kotlin.manifest

import androidx.annotation.Keep

@Keep
class ManifestBean {
    
    val name: String = ""
    
    val version: String = ""
    
    val sdk_version: String = ""
    
    val page_url: String = ""
    
    val data_prefetch: ArrayList<DataBean> = arrayListOf()
    
    val page_resources: ArrayList<ResourceBean> = arrayListOf()
}
