/*
 * Plain holder for APM settings, each field bound to a JSON key by @JsonField. getDefault returns
 * a fresh instance carrying the field initializers, unless the static $ipChange hook is set, in
 * which case the call is forwarded to ipc$dispatch.
 */
package com.alibaba.android.rimet.apm.config;

import com.alibaba.android.eason.JsonField;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;

public class ApmConfigModel {
    public static transient volatile IpChange $ipChange;
    @JsonField(name = "enable_apm")
    public boolean enableApm = true;

    @JsonField(name = "enable_olympic")
    public boolean enableOlympic = true;

    @JsonField(name = "sample")
    public float sample = 0.0001f;// 随机采样率,默认万分之一

    @JsonField(name = "version_code")
    public int versionCode = 0;// 最小versionCode

    @JsonField(name = "ram")
    public long ram = 0;// 设备最小ram

    /**
     * Null until a value is supplied for the "brands" key, so readers must check for null before
     * iterating; the same holds for models.
     */
    @JsonField(name = "brands")
    public ArrayList<String> brands = null;// 终端品牌

    @JsonField(name = "models")
    public ArrayList<String> models = null;// 终端型号

    public ApmConfigModel() {
    }

    public static ApmConfigModel getDefault() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? new ApmConfigModel() : (ApmConfigModel) ipChange.ipc$dispatch("getDefault.()Lcom/alibaba/android/rimet/apm/config/ApmConfigModel;", new Object[0]);
    }
}
