/*
 * A source-only IntDef that limits annotated types and value parameters to the two Int constants
 * in its companion: ORIGIN (0) and MATCH_QUERY_ENCODE (1).
 */
package com.calteno.open.prefetcher.kotlin

import androidx.annotation.IntDef

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

/**
 * 接口类型
 */
@IntDef(ApiBuildType.ORIGIN, ApiBuildType.MATCH_QUERY_ENCODE)
@Target(AnnotationTarget.TYPE, AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.SOURCE)
annotation class ApiBuildType {

    /**
     * The values are const, so they are inlined where used and still exist after the
     * SOURCE-retained annotation is dropped.
     */
    companion object {

        /**
         * 通用api
         */
        const val ORIGIN = 0

        /**
         * 仅匹配url中query参数
         */
        const val MATCH_QUERY_ENCODE = 1

    }

}
