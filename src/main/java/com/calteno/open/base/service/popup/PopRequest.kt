/*
 * Names one popup request by business type and id, with a status of showing or suspended.
 */
package com.calteno.open.base.service.popup

class PopRequest {
    /**
     * Leaves every property unset; reading one before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    constructor()
    constructor(bizType: String, id: String, @PopRequestStatus status: String) {
        this.bizType = bizType
        this.id = id
        this.status = status
    }

    lateinit var bizType: String
    lateinit var id: String
    @PopRequestStatus
    lateinit var status: String// SUSPENDED / SHOWING;

    @Retention(AnnotationRetention.RUNTIME)
    annotation class PopRequestStatus {
        companion object {
            const val SHOWING = "showing"
            const val SUSPENDED = "suspended"
        }
    }
}
