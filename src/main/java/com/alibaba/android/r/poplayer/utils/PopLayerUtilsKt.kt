/*
 * Joins bizType and id with an underscore, so ("a","1") gives "a_1".
 */
@file:JvmName("PopLayerUtilsKt")

package com.alibaba.android.r.poplayer.utils

fun getUuid(bizType: String, id: String): String {
    return "${bizType}_${id}"
}
