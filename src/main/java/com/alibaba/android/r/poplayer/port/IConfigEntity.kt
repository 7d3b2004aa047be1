package com.alibaba.android.r.poplayer.port

/**
 * A source of pop-up configs for one business type: once started it hands its configs to the
 * fetcher (IConfigFetcher.updateConfig), now and whenever they change.
 */
interface IConfigEntity {

    fun onInitialized(fetcher: IConfigFetcher)
}
