package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import com.taobao.dp.DeviceSecuritySDK;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.securitybody.ISecurityBodyComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

/**
 * Device security tokens the server asks for on risky sends (red bombs): the security-body "wua"
 * of the security guard and the device umid token. Each is null when the security SDK gives none.
 */
public class SecurityInfo {

    public static String getWua() {
        try {
            Context context = AppContextHolder.getInstance().getContext();
            SecurityGuardManager manager = SecurityGuardManager.getInstance(new ContextWrapper(context));
            IStaticDataStoreComponent store = manager.getStaticDataStoreComp();
            String appKey = store != null ? store.getAppKeyByIndex(0) : null;
            ISecurityBodyComponent body = manager.getSecurityBodyComp();
            if (TextUtils.isEmpty(appKey) || body == null) {
                return null;
            }
            body.initSecurityBody(appKey);
            return body.getSecurityBodyData(String.valueOf(System.currentTimeMillis()), appKey);
        } catch (Exception e) {
            AppLogger2.log("redpackets", "SecurityInfo", "wua failed: " + e.getMessage());
            return null;
        }
    }

    public static String getUmidToken() {
        try {
            return DeviceSecuritySDK.getInstance(AppContextHolder.getInstance().getContext()).getSecurityToken();
        } catch (Exception e) {
            AppLogger2.log("redpackets", "SecurityInfo", "umid failed: " + e.getMessage());
            return null;
        }
    }
}
