/*
 * Enumerates four status values; declaration order fixes each constant's ordinal.
 */
package com.calteno.open.verify.export.model

enum class VerifyStatus {
    VALID,
    EXPIRE,
    ONLINE_CERTIFIED,
    ONLINE_UN_CERTIFIED
}
