/*
 * Stand-in for part of the vendor hand-signature SDK (TrustSign) used by the mobile key SDK:
 * one signature sent to the server: the signer, the placement and the picture (Base64).
 */
package cn.veltanix.sign.android.api.sign;

public class UserSign {

    private String image;
    private String script;
    private Signer signer;
    private SignRule rule;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public Signer getSigner() {
        return signer;
    }

    public void setSigner(Signer signer) {
        this.signer = signer;
    }

    public SignRule getRule() {
        return rule;
    }

    public void setRule(SignRule rule) {
        this.rule = rule;
    }
}
