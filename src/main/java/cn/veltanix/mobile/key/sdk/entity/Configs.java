package cn.veltanix.mobile.key.sdk.entity;

/**
 * Settings a MoKeyEngine is built with: the HTTPS root address of the mobile key server and the
 * server certificate (Base64 of its encoded bytes) the SDK pins its connections to.
 */
public class Configs {

    private String rootPath;
    private String httpsCert;

    public String getRootPath() {
        return rootPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public String getHttpsCert() {
        return httpsCert;
    }

    public void setHttpsCert(String httpsCert) {
        this.httpsCert = httpsCert;
    }
}
