/*
 * Caches the connected TV client together with the Wi-Fi it was found on and when it was stored.
 */
package com.calteno.open.video.bean;

import com.youku.multiscreen.Client;

public class DeviceInfoCache {

    public Client deviceClient; // 连接的TV端

    public String wifiName; // deviceClient所在wifi的名称

    public long cacheTime; // 缓存时间戳, 用来判断缓存有效时间
}
