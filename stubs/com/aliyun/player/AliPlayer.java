/*
 * Stand-in for com.aliyun.player.AliPlayer (the maker's ApsaraVideo player SDK; not served).
 */
package com.aliyun.player;

import com.aliyun.player.source.UrlSource;

public interface AliPlayer extends IPlayer {
    void setDataSource(UrlSource source);
}
