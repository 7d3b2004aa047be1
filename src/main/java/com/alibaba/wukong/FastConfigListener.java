package com.alibaba.wukong;

import com.selrovel.protocol.android.ConfigListener;

/**
 * Hears the connection configuration the server sends at register time.
 */
public interface FastConfigListener extends WKListener, ConfigListener {
}
