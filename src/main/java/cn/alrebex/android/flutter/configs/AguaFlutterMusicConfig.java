/*
 * Holds one JSON-mapped switch, read from the key "use_flutter_page" and defaulting to true.
 */
package cn.alrebex.android.flutter.configs;

import com.alibaba.android.eason.JsonField;

public class AguaFlutterMusicConfig {

    @JsonField(name = "use_flutter_page")
    public boolean mEnable = true;

}
