/*
 * Stand-in for the network SDK's global settings (anetwork.channel.http.NetworkSdkSetting): only
 * the application context the SDK keeps, taken from the running application.
 */
package anetwork.channel.http;

import android.content.Context;

public class NetworkSdkSetting {

    public static Context context = currentApplication();

    private NetworkSdkSetting() {
    }

    public static void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext();
        }
    }

    private static Context currentApplication() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            return (Context) activityThread.getMethod("currentApplication").invoke(null);
        } catch (Throwable e) {
            return null;
        }
    }
}
