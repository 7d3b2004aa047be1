// Stand-in for net.openid.appauth.OAuthSDK, the entry of the mail sign-in (OAuth) SDK (a host,
// not served): it only keeps the cipher the app hands it for storing tokens.
package net.openid.appauth;

public final class OAuthSDK {

    private static volatile IEncrypt sEncrypt;

    private OAuthSDK() {
    }

    public static void setEncrypt(IEncrypt encrypt) {
        sEncrypt = encrypt;
    }

    public static IEncrypt getEncrypt() {
        return sEncrypt;
    }
}
