// Stand-in for net.openid.appauth.IEncrypt of the mail sign-in (OAuth) SDK, a host library that
// is not served; the app plugs its own cipher in through OAuthSDK.setEncrypt.
package net.openid.appauth;

public interface IEncrypt {

    String encrypt(String content);

    String decrypt(String content);
}
