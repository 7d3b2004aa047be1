/*
 * Callback with one hook for a ready resource and one for a failed load.
 */
package com.alibaba.android.poplayer.callback

interface IGlideResourceLoadResult {

    fun onResourceReady()

    fun onResourceLoadFailed()
}
