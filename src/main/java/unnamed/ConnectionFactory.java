package unnamed;

import com.alibaba.alimei.lwp.LWPServiceClientImpl;

/** Makes the mail API's connection: its requests go over the app's long connection. */
public final class ConnectionFactory {

    private ConnectionFactory() {
    }

    public static Class<LWPServiceClientImpl> create() {
        return LWPServiceClientImpl.class;
    }
}
