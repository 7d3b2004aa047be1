/*
 * Stand-in for the mPaaS Beehive video API (com.alipay.mobile.beehive.video, the maker's SDK; a host, not served):
 * the player factory the host installs (null: the component's own player).
 */
package com.alipay.mobile.beehive.video;

public class PlayerViewFactoryHelper {
    public static volatile PlayerViewFactory sFactory;
}
