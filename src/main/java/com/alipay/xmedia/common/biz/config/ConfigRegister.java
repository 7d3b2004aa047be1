package com.alipay.xmedia.common.biz.config;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.fastjson.JSON;

/**
 * One config value of the media modules, read by key from the config service. String configs
 * keep the raw text; other types are parsed from JSON into the default value's class. Until a
 * value arrives (or when it does not parse) the default is returned.
 */
public class ConfigRegister<T> {
    private final String key;
    private final T defaultValue;
    private volatile T config;
    private APMConfigRegisterListener<T> listener;

    public ConfigRegister(String key, T defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.config = defaultValue;
    }

    public void setConfigListener(APMConfigRegisterListener<T> listener) {
        this.listener = listener;
    }

    /** Reads the current value from the config service and tells the listener. */
    @SuppressWarnings("unchecked")
    public void registerConfig() {
        RVConfigService service = RVProxy.get(RVConfigService.class);
        String raw = service == null ? null : service.getConfig(key, null);
        if (TextUtils.isEmpty(raw)) {
            return;
        }
        T value;
        if (defaultValue == null || defaultValue instanceof String) {
            value = (T) raw;
        } else {
            try {
                value = (T) JSON.parseObject(raw, defaultValue.getClass());
            } catch (Throwable t) {
                return;
            }
        }
        if (value == null) {
            return;
        }
        config = value;
        if (listener != null) {
            listener.onUpdateConfig(value);
        }
    }

    public T getConfig() {
        return config;
    }

    public String getKey() {
        return key;
    }
}
