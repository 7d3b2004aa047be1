/*
 * Keeps one play id per key in a ConcurrentHashMap and creates a random UUID the first time an
 * unknown key is asked for, so repeated lookups return the same id until the key is removed or
 * cleared.
 */
package com.alibaba.android.uc.base.stastistic.clientevent;

import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PlayIdHelper {

    /**
     * ConcurrentHashMap rejects null keys and values, so add and remove need non-null arguments;
     * contains and getPlayId return early for empty keys.
     */
    private Map<String, String> playIds = new ConcurrentHashMap();

    public void add(String key, String playId) {
        this.playIds.put(key, playId);
    }

    public void clear() {
        this.playIds.clear();
    }

    public boolean contains(String key) {
        return !StringUtil.isEmpty(key) ? this.playIds.containsKey(key) : false;
    }

    public String getPlayId(String key) {
        if (StringUtil.isEmpty(key)) {
            return null;
        } else {
            String playId = this.playIds.get(key);
            // A stored empty id counts as missing and is replaced by a new UUID.
            if (StringUtil.isEmpty(playId)) {
                playId = UUID.randomUUID().toString();
                this.add(key, playId);
            }

            return playId;
        }
    }

    public void remove(String key) {
        this.playIds.remove(key);
    }
}
