/*
 * Builds TLS socket factories, SSL sockets and trust managers from ISecConfig and ModuleConfig
 * settings, after initProvider has stored the app context and registered the Bouncy Castle
 * providers. There are two build paths. The TLSAndroidUtils path uses trusted certs, plus the
 * sign.pfx and enc.pfx assets for two-way verification. buildSocketFactory assembles key and trust
 * stores itself and creates an SSLContext from BCJSSE. Per-channel calls fall back to the global
 * settings when no ModuleConfig exists for a ConfigType. Socket methods wrap an already connected
 * Socket rather than opening a connection.
 */
package com.mpaas.isec.api;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;

import org.bouncycastle.jsse.provider.BouncyCastleJsseProvider;
import cn.com.infosec.mobile.tls.TLSAndroidUtils;

import com.mpaas.isec.LogCatUtil;
import com.mpaas.isec.https.IsecSSLSocketFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * ISec辅助类
 */
public class ISecUtil {


    /**
     * 创建ISec SocketFactory
     *
     * @param module_config 该socket对应的config （根据该config，来设置该socket的配置）
     * @return 使用指定config初始化
     */
    public static LayeredSocketFactory getLayeredSocketFactoryByModuleConfig(ModuleConfig module_config, LayeredSocketFactory groupDesFactory, Context mContext
    ) throws IllegalAccessException, GeneralSecurityException, IOException {
        // Construction only: no appContext or config check happens here, unlike
        // getSocketFactoryByConfig.
        return new IsecSSLSocketFactory(module_config, groupDesFactory, mContext);
    }

    /**
     * 通过配置 获取对应的socketFactory
     *
     * @param moduleConfig 该config对应的socketFactory
     * @return 对应的SSLSocketFactory
     * @throws IllegalAccessException
     * @throws IOException
     * @throws GeneralSecurityException
     */
    public static SSLSocketFactory getSocketFactoryByConfig(ModuleConfig moduleConfig)
            throws IllegalAccessException, IOException, GeneralSecurityException {
        // appContext stays null until initProvider runs through ISecConfig.initConfig, so every
        // factory path checks it first.
        if (appContext == null) {
            throw new IllegalAccessException("ISec ssl has not init!!,please init first!");
        }
        // A null config means no per-channel entry, so the global ISecConfig settings are used
        // instead. That path returns null when useISec is off.
        if (moduleConfig == null) {
            return createDefaultSocketFactory();
        }
        String[] certs = moduleConfig.trustedCerts;
        // One-way: only this config's protocol and trusted certs are handed to TLSAndroidUtils.
        if (!moduleConfig.isTwoWayVerify) {
            return TLSAndroidUtils.createSSLSocketFactory(moduleConfig.sslProtocol, certs);
        } else {
            // Two-way needs the pfx passwords from the config. The key material comes from
            // sign.pfx and enc.pfx in the app's assets, opened fresh on each call.
            if (moduleConfig.pfxBiConfig == null) {
                throw new IllegalAccessException("pfx has not configured, please config first");
            }
            LogCatUtil.debug("[getSocketFactory]", "start init sslContext from pfx");
            PFXBiConfig pfxBiConfig = moduleConfig.pfxBiConfig;
            String signKeyStorePassword = pfxBiConfig.signKeyStorePassword;
            String signKeyPassword = pfxBiConfig.signKeyPassword;
            String encKeyStorePassword = pfxBiConfig.encKeyStorePassword;
            String encKeyPassword = pfxBiConfig.encKeyPassword;
            AssetManager assetManager = appContext.getAssets();
            return TLSAndroidUtils.createSSLSocketFactory(moduleConfig.sslProtocol, certs, assetManager.open("sign.pfx"), signKeyStorePassword, signKeyPassword, assetManager.open("enc.pfx"), encKeyStorePassword, encKeyPassword);
        }
    }

    /**
     * 通过配置类型，获取对应的socketFactory
     *
     * @param configType configType
     * @return 对应的SSLSocketFactory
     * @throws IllegalAccessException
     * @throws IOException
     * @throws GeneralSecurityException
     */
    public static SSLSocketFactory getSocketFactoryByPfx(ConfigType configType)
            throws IllegalAccessException, IOException, GeneralSecurityException {
        if (appContext == null) {
            throw new IllegalAccessException("ISec ssl has not init!!,please init first!");
        }
        // The lookup relies on ConfigType value equality. With no entry for this host and port,
        // config is null and getSocketFactoryByConfig falls back to the global settings.
        ModuleConfig config = ISecConfig.getConfigByType(configType);

        return getSocketFactoryByConfig(config);
    }


    /**
     * 初始化SSLSocket
     */
    public static SSLSocket initPFXSocket(Socket socket, String callingHost, int callingPort,
                                          boolean autoClose) throws
            IllegalAccessException, IOException,
            GeneralSecurityException {
        // At least one global trusted cert is required before any factory is built; an empty array
        // fails here just as null does.
        if (ISecConfig.getTrustedCerts() == null || ISecConfig.getTrustedCerts().length == 0) {
            throw new IllegalAccessException("no certs data,please config certs first!!");
        }

        // Uses only the global settings. Null comes back when useISec is false, which is reported
        // as ISec not enabled.
        SSLSocketFactory sslSocketFactory = createDefaultSocketFactory();
        if (sslSocketFactory == null) {
            throw new IllegalAccessException("ISec is not enabled, please enable it first!!");
        }
        LogCatUtil.debug("[getSocketFactory]", "finish init sslContext from pfx");
        return createSslSocket(sslSocketFactory, socket, callingHost, callingPort, autoClose);
    }

    /**
     * Same branching as getSocketFactoryByConfig, but fed from ISecConfig's global fields. It
     * returns null only when useISec is false, and that is checked after the context check, so an
     * uninitialized state still throws.
     */
    private static SSLSocketFactory createDefaultSocketFactory() throws IllegalAccessException, IOException, GeneralSecurityException {
        if (appContext == null) {
            throw new IllegalAccessException("ISec ssl has not init!!,please init first!");
        }
        if (!ISecConfig.isUseISec()) {
            return null;
        }
        String[] cert = ISecConfig.getTrustedCerts();
        if (!ISecConfig.isIsTwoWayVerify()) {
            return TLSAndroidUtils.createSSLSocketFactory(ISecConfig.getSslProtocol(), cert);
        } else {
            if (ISecConfig.getPfxBiConfig() == null) {
                throw new IllegalAccessException("pfx has not configured, please config first");
            }
            LogCatUtil.debug("[getSocketFactory]", "start init sslContext from pfx");
            String signKeyStorePassword = ISecConfig.getPfxBiConfig().signKeyStorePassword;
            String signKeyPassword = ISecConfig.getPfxBiConfig().signKeyPassword;
            String encKeyStorePassword = ISecConfig.getPfxBiConfig().encKeyStorePassword;
            String encKeyPassword = ISecConfig.getPfxBiConfig().encKeyPassword;
            AssetManager assetManager = appContext.getAssets();
            return TLSAndroidUtils.createSSLSocketFactory(ISecConfig.getSslProtocol(), cert, assetManager.open("sign.pfx"), signKeyStorePassword, signKeyPassword, assetManager.open("enc.pfx"), encKeyStorePassword, encKeyPassword);
        }
    }

    /**
     * Application context saved by initProvider, used to check initialization and to open the pfx
     * assets.
     */
    @Nullable
    private static Context appContext;

    /**
     * 初始化TLSProvider
     *
     * @param context
     */
    protected static void initProvider(Context context) {
        appContext = context;
        // An existing BC provider is kept if its version is 1.62 or newer. An older one is removed
        // and replaced by the bundled BouncyCastleProvider, and a missing one is added.
        Provider bouncyCastleProvider = Security.getProvider("BC");
        if (bouncyCastleProvider == null) {
            Security.addProvider(new BouncyCastleProvider());
        } else if (bouncyCastleProvider.getVersion() < 1.62) {
            Security.removeProvider("BC");
            Security.addProvider(new BouncyCastleProvider());
        }
        // Registers the Bouncy Castle JSSE provider over BC, which buildSocketFactory and
        // getTrustManager request by the name BCJSSE. Security.addProvider does nothing when a
        // provider of that name is already installed, so repeated init does not stack copies.
        Security.addProvider(new BouncyCastleJsseProvider("BC"));

    }

    /**
     * Builds the SSLContext directly instead of through TLSAndroidUtils. Trusted certs go into an
     * in-memory key store, and in two-way mode the client keys come from TwoWayCheckConfig rather
     * than pfx files. Trusted certs must be set before calling; initVerify checks this first.
     */
    private static SSLSocketFactory buildSocketFactory() throws CertificateException, KeyStoreException, IOException, NoSuchAlgorithmException, NoSuchProviderException, KeyManagementException, UnrecoverableKeyException, IllegalAccessException {
        String[] trusts = ISecConfig.getTrustedCerts();
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        KeyStore trustKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        trustKeyStore.load(null, null);
        Certificate bousCaCert;
        // Each Base64 (no line wrap) cert gets the alias ca plus its index, so three certs become
        // ca0, ca1 and ca2. The distinct aliases keep entries from overwriting one another.
        for (int i = 0; i < trusts.length; i++) {
            bousCaCert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(Base64.decode(trusts[i], Base64.NO_WRAP)));
            trustKeyStore.setCertificateEntry("ca" + i, bousCaCert);
            LogCatUtil.debug("[getSocketFactory]", "get trust:" + trusts[i]);
        }
        // Stays null when two-way verification is off or twoWayCheckConfig is unset;
        // SSLContext.init then uses its default key managers.
        KeyManager[] keyManagers = null;
        if (ISecConfig.isIsTwoWayVerify()) {
            LogCatUtil.debug("[getSocketFactory]", "start double check config");
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(ISecConfig.getPasswordAlgorithm(), "BCJSSE");
            TwoWayCheckConfig twoWayCheckConfig = ISecConfig.getTwoWayCheckConfig();
            // The sign cert, sign key, enc cert and enc key are all required; a missing one throws
            // before any key store is built.
            if (twoWayCheckConfig != null) {
                if (twoWayCheckConfig.encPrivateKey == null) {
                    throw new IllegalAccessException("config double verify without encrypt cert private key!!");
                }
                if (twoWayCheckConfig.encCert == null) {
                    throw new IllegalAccessException("config double verify without encrypt cert!!");
                }
                if (twoWayCheckConfig.signCert == null) {
                    throw new IllegalAccessException("config double verify without sign cert!!");
                }
                if (twoWayCheckConfig.signPrivateKey == null) {
                    throw new IllegalAccessException("config double verify without signCert cert private key");
                }
                char[] keyStorePassword = null;
                // An empty or null keyPassword becomes a null char array, which is then used for
                // both key entries and for the key manager.
                if (!TextUtils.isEmpty(twoWayCheckConfig.keyPassword)) {
                    keyStorePassword = twoWayCheckConfig.keyPassword.toCharArray();
                }

                X509Certificate signCert = parseCertificate(twoWayCheckConfig.signCert);
                X509Certificate encCert = parseCertificate(twoWayCheckConfig.encCert);

                //init sign ks
                KeyStore sign = KeyStore.getInstance("BKS", new BouncyCastleProvider());
                sign.load(null, null);
                sign.setKeyEntry(twoWayCheckConfig.signKeyAlias, twoWayCheckConfig.signPrivateKey, keyStorePassword, new Certificate[]{signCert});
                LogCatUtil.debug("[getSocketFactory]", "double check sign config- cert:" + twoWayCheckConfig.signCert);
                //init enc ks
                KeyStore enc = KeyStore.getInstance("BKS", new BouncyCastleProvider());
                enc.load(null, null);
                enc.setKeyEntry(twoWayCheckConfig.encKeyAlias, twoWayCheckConfig.encPrivateKey, keyStorePassword, new Certificate[]{encCert});
                LogCatUtil.debug("[getSocketFactory]", "double check encrypt config- cert:" + twoWayCheckConfig.encCert);

                // The enc key is also put into the sign store, so the single store handed to the
                // key manager holds both entries. If signKeyAlias equals encKeyAlias, this entry
                // replaces the sign entry.
                sign.setKeyEntry(twoWayCheckConfig.encKeyAlias, twoWayCheckConfig.encPrivateKey, keyStorePassword, new Certificate[]{encCert});
                keyManagerFactory.init(sign, keyStorePassword);
                keyManagers = keyManagerFactory.getKeyManagers();
            }
        }

        // Both SSLContext and TrustManagerFactory come from BCJSSE, so initProvider must have
        // registered it or getInstance throws NoSuchProviderException.
        SSLContext sslContext = SSLContext.getInstance(ISecConfig.getSslProtocol(), "BCJSSE");
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("X509", "BCJSSE");
        trustManagerFactory.init(trustKeyStore);
        sslContext.init(keyManagers, trustManagerFactory.getTrustManagers(), new SecureRandom());
        LogCatUtil.debug("[getSocketFactory]", "init sslContext");
        return sslContext.getSocketFactory();
    }

    /**
     * Decodes Base64 without line wrapping and parses the bytes as one X.509 certificate; it
     * serves for both the sign and the enc cert.
     */
    private static X509Certificate parseCertificate(String encCer) throws CertificateException {
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(Base64.decode(encCer, Base64.NO_WRAP)));
    }

    /**
     * 初始化SSLSocket
     */
    public static SSLSocket initVerify(Socket socket, String callingHost, int callingPort,
                                       boolean autoClose) throws
            IllegalAccessException, IOException,
            CertificateException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException,
            KeyManagementException, UnrecoverableKeyException {
        // Only the global trusted certs are checked. The factory is rebuilt from ISecConfig on
        // every call, and nothing is cached.
        if (ISecConfig.getTrustedCerts() == null || ISecConfig.getTrustedCerts().length == 0) {
            throw new IllegalAccessException("no certs data,please config certs first!!");
        }

        SSLSocketFactory sslSocketFactory = buildSocketFactory();

        return createSslSocket(sslSocketFactory, socket, callingHost, callingPort, autoClose);
    }

    /**
     * Layers TLS over the given connected socket. callingHost and callingPort are passed for the
     * handshake, and autoClose decides whether closing the SSL socket also closes the underlying
     * one.
     */
    private static SSLSocket createSslSocket(SSLSocketFactory sslSocketFactory, Socket socket, String callingHost, int callingPort, boolean autoClose) throws IOException {
        LogCatUtil.debug("[getSocketFactory]", "start create sslSocket");
        SSLSocket sslSocket = (SSLSocket) sslSocketFactory.createSocket(socket, callingHost, callingPort, autoClose);
        return sslSocket;
    }

    /**
     * 获取TrustManager
     */
    public static TrustManager getTrustManager(String[] certs) throws GeneralSecurityException, IOException {
        // Trust manager built by TLSAndroidUtils from the given certs, not from ISecConfig.
        return TLSAndroidUtils.createTrustManager(certs);
    }

    /**
     * Rebuilds the same ca0, ca1… trust store as buildSocketFactory from the global certs. It
     * returns the first trust manager from BCJSSE's X509 factory, cast to X509TrustManager. No
     * cert check runs first: null certs throw NullPointerException at trusts.length, and an empty
     * array yields a trust manager with no trusted entries.
     */
    public static X509TrustManager getTrustManager() throws CertificateException, NoSuchProviderException,
            KeyStoreException, IOException, NoSuchAlgorithmException, KeyManagementException {
        String[] trusts = ISecConfig.getTrustedCerts();
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        KeyStore trustKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        trustKeyStore.load(null, null);
        Certificate bousCaCert;
        for (int i = 0; i < trusts.length; i++) {
            bousCaCert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(Base64.decode(trusts[i], Base64.NO_WRAP)));
            trustKeyStore.setCertificateEntry("ca" + i, bousCaCert);
        }
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("X509", "BCJSSE");
        trustManagerFactory.init(trustKeyStore);
        LogCatUtil.debug("[getTrustManager]", "init trustManager");

        return (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
    }


}
