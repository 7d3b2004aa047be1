package com.alibaba.wukong.im;

import com.alibaba.wukong.WKListener;

/**
 * Marker of listeners of the IM engine's own state.
 */
public interface IMListener extends WKListener {
}
