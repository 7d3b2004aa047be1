/*
 * A source-only IntDef that limits annotated types and value parameters to the companion's two Int
 * constants: JUST_MATCH_HTML (0) and MATCH_FRAGMENT (1).
 */
package com.calteno.open.prefetcher.kotlin

import androidx.annotation.IntDef

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

/**
 * html和预取匹配类型
 */
@IntDef(PageMatchType.JUST_MATCH_HTML, PageMatchType.MATCH_FRAGMENT)
@Target(AnnotationTarget.TYPE, AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.SOURCE)
annotation class PageMatchType {

    /**
     * Being const, these values are inlined at use sites, so callers keep them even though the
     * annotation itself is discarded.
     */
    companion object {

        /**
         * 仅仅匹配html页面
         */
        const val JUST_MATCH_HTML = 0

        /**
         * 匹配fragment
         */
        const val MATCH_FRAGMENT = 1

    }
}
