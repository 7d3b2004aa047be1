/*
 * Stand-in for the server settings of the vendor mobile key SDK: the base address of the vendor's
 * key server, set by the app when it starts the SDK.
 */
package cn.veltanix;

public class ServerConfig {

    private volatile String baseUrl = "";

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl == null ? "" : baseUrl;
    }
}
