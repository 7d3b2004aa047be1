package cn.alrebex.android.share.sharemodule.scheme;

/**
 * @description: 初始化参数 bean (appId, identifier and signature a third-party app registered with)
 */
public class InitBean {

    private String appId;
    private String identifier;
    private String signature;

    public InitBean(String appId, String identifier, String signature) {
        this.appId = appId;
        this.identifier = identifier;
        this.signature = signature;
    }

    public String getAppId() {
        return appId;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getSignature() {
        return signature;
    }
}
