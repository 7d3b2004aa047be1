/*
 * Callback that delivers an asynchronous result. T is contravariant, so an IDataCallback<Any?>
 * fits wherever an IDataCallback<FetchInfo> is expected. The data may be null.
 */
package com.calteno.open.verify.services

interface IDataCallback<in T> {
    fun onDataReceived(data: T?)
}
