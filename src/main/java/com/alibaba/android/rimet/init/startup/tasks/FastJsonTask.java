/*
 * Sets fastjson's global auto-type support from the remote fast_json_config in the main process.
 * It applies the value once at MAIN_CREATE, after the agua task, and again whenever that config
 * changes. init_enable gates the whole feature: when it is false, neither the initial value nor
 * the listener is applied, so fastjson keeps its own default.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.export.base.IDataCallback;
import com.alibaba.fastjson.parser.ParserConfig;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.InitProcess;
import com.calteno.open.launch.annotation.STInitDesc;

import org.json.JSONObject;

/**
 * FastJson 配置初始化
 */
@STInitDesc(name = "fast_json",
        process = InitProcess.MAIN,
        depends = "agua",
        stages = {InitStage.MAIN_CREATE})
public class FastJsonTask extends STInitTask {

    public static final String TAG = "FastJsonTask";

    // Volatile so that writes from the config callback are visible to other threads; each write is
    // copied into ParserConfig right after.
    private static volatile boolean autoTypeEnabled = true;


    private void configAutoType() {
        // Defaults to true when the key is missing.
        autoTypeEnabled = AguaEntry.getInstance().getDictValue("fast_json_config", "auto_type_enable", true);
        // type resolution goes through fastjson's own auto type check, including its deny list
        ParserConfig.getGlobalInstance().setAutoTypeSupport(autoTypeEnabled);
    }

    private void registerConfigListener() {
        AguaEntry.getInstance().registerListener(new IDataCallback<AguaInfo>() {
            @Override
            public void onDataReceived(AguaInfo aguaInfo) {
                // A null update, or one whose data is not a JSON object, leaves the current
                // setting unchanged; a JSON object without the key resets it to true.
                if(aguaInfo!=null){
                    JSONObject json = aguaInfo.getData(JSONObject.class);
                    if (json != null) {
                        autoTypeEnabled = json.optBoolean("auto_type_enable", true);
                        ParserConfig.getGlobalInstance().setAutoTypeSupport(autoTypeEnabled);
                    }
                }
            }

        }, "fast_json_config");

    }

    @Override
    public void runTask() {
        // Defaults to true, so only an explicit false skips both the initial setting and the
        // listener.
        boolean initEnabled = AguaEntry.getInstance().getDictValue("fast_json_config","init_enable", true);
        if (!initEnabled) {
            return;
        }
        configAutoType();
        registerConfigListener();
    }
}
