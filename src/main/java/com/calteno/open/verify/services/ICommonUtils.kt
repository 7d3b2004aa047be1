/*
 * Service giving a phone number and opening URLs; ServiceFactory has no default for it, so it must
 * be registered first.
 */
package com.calteno.open.verify.services

interface ICommonUtils : IService {
    fun getPhone(): String?

    fun openUrl(url: String?)
}
