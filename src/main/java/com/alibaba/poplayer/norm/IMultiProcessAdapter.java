package com.alibaba.poplayer.norm;

/**
 * Multi-process hook the host app may hand to PopLayer through
 * AdapterApiManager.setMultiProcessAdapter. PopLayer only keeps the reference; nothing in this
 * app queries it yet.
 */
public interface IMultiProcessAdapter {
}
