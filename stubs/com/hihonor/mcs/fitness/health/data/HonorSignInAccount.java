/* Stand-in for the Honor ID / Honor Health kit SDK (vendor sign-in and health host, not served by any registry). The account a health-kit query runs for. */
package com.hihonor.mcs.fitness.health.data;

public class HonorSignInAccount {
    public final String appId;
    public final String openId;
    public final String accessToken;

    public HonorSignInAccount(String appId, String openId, String accessToken) {
        this.appId = appId;
        this.openId = openId;
        this.accessToken = accessToken;
    }
}
