/*
 * Source-only StringDef that limits annotated types and parameters to the update kinds "notify"
 * and "click".
 */
package com.calteno.open.prefetcher.kotlin

import androidx.annotation.StringDef

/**
 *@Description :更新类型
 */
@Target(AnnotationTarget.TYPE, AnnotationTarget.VALUE_PARAMETER)
@StringDef(UpdateType.CLICK, UpdateType.NOTIFY)
@Retention(AnnotationRetention.SOURCE)
annotation class UpdateType{
    companion object{
        const val NOTIFY = "notify"
        const val CLICK = "click"
    }
}
