package com.alibaba.poplayer.norm;

/**
 * AB-test hook the host app may hand to PopLayer through AdapterApiManager.setABTestAdapter.
 * PopLayer only keeps the reference; nothing in this app queries it yet.
 */
public interface IABTestAdapter {
}
