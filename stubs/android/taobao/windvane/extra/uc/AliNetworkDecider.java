/*
 * Stand-in for android.taobao.windvane.extra.uc.AliNetworkDecider (WindVane; not served): decides
 * whether a request uses WindVane's network stack; on this host it never does.
 */
package android.taobao.windvane.extra.uc;

public class AliNetworkDecider {
    public boolean useAliNetwork(String url) {
        return false;
    }
}
