/*
 * Holds a popup's url.
 */
package com.alibaba.android.r.poplayer.port

data class PopupInfo(var url: String) {
    /**
     * These overrides replace the data-class versions, and equality, hash code and text all depend
     * only on url.
     */
    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else (other is PopupInfo
                && url == other.url)
    }

    override fun hashCode(): Int {
        return url?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "PopupInfo(url=$url)"
    }
}
