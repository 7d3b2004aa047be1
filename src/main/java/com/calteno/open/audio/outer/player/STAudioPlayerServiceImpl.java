/*
 * Hands out business-scoped proxies that all wrap one player created with the service, and keeps
 * each proxy it issues so release can release them in turn.
 */
package com.calteno.open.audio.outer.player;

import com.calteno.open.audio.config.AudioConfig;
import com.calteno.open.audio.interfaces.ISTAudioPlayer;
import com.calteno.open.audio.outer.ISTAudioService;
import com.calteno.open.audio.outer.constant.Business;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 支持最外层代理
 */
public class STAudioPlayerServiceImpl implements ISTAudioService {

    /**
     * Copy-on-write, so the loop in release is not disturbed by getPlayer calls running at the
     * same time.
     */
    private List<ISTAudioPlayer> playerProxies = new CopyOnWriteArrayList<>();
    private ISTAudioPlayer defaultPlayer = new STAudioPlayer();

    @Override
    public ISTAudioPlayer getPlayer(Business business) {
        // Every call makes a new proxy, even for a business already requested.
        STAudioPlayerProxy proxy = new STAudioPlayerProxy(business, defaultPlayer);
        playerProxies.add(proxy);
        return proxy;
    }

    @Override
    public ISTAudioPlayer getPlayerInstance() {
        return defaultPlayer;
    }

    @Override
    public void release() {
        for (ISTAudioPlayer proxy : playerProxies) {
            proxy.release();
        }
        // Each proxy's release reaches the same shared player, so that player is released once per
        // proxy issued.
        playerProxies.clear();
    }

    @Override
    public void changeConfig(AudioConfig config) {
    }
}
