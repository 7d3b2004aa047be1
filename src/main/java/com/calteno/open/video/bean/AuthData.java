/*
 * Holds the fields of an auth request: channel, item, resolution and a numeric business scene.
 */
package com.calteno.open.video.bean;

public class AuthData {

    public String channelId;

    public String itemId;

    public String resolution;

    public int bizScene;
}
