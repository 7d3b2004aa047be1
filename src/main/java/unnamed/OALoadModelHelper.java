package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.dingtalk.oabase.models.OALoadModel;

/**
 * Reads the work tab's last page (an org or a shortcut), which OAFragment saves as JSON under
 * "oa_load_model_key"; null when none was saved or it does not parse.
 */
public final class OALoadModelHelper {

    private OALoadModelHelper() {
    }

    public static OALoadModel getLastOALoadModel(Context context) {
        String json = PreferenceHelper.getString("oa_load_model_key");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JsonConverter.fromJson(json, OALoadModel.class);
        } catch (Exception e) {
            AppLogger2.log("oa", "OALoadManager", StringUtils2.concat(new String[]{"getLastOALoadModel exception=", e.getMessage()}));
            return null;
        }
    }
}
