/*
 * Stand-in for the object factory of the vendor mobile key SDK: one reporter, sender, key store
 * and server setting per process.
 */
package cn.veltanix;

public final class SdkFactory {

    private static volatile SdkFactory sInstance;

    private final ResultReporter resultReporter = new ResultReporter();
    private final ResultSender resultSender = new ResultSender();
    private final ServerConfig serverConfig = new ServerConfig();
    private final KeyManager keyManager = new KeyManager(this);

    private SdkFactory() {
    }

    public static SdkFactory getInstance() {
        if (sInstance == null) {
            synchronized (SdkFactory.class) {
                if (sInstance == null) {
                    sInstance = new SdkFactory();
                }
            }
        }
        return sInstance;
    }

    public ResultReporter getResultReporter() {
        return resultReporter;
    }

    public ResultSender getResultSender() {
        return resultSender;
    }

    public ServerConfig getServerConfig() {
        return serverConfig;
    }

    public KeyManager getKeyManager() {
        return keyManager;
    }
}
