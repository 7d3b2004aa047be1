/*
 * Stores one JSON-serialized value per calendar date in LocalStorageManager, under keys built from
 * the subclass's module() name and the formatted date. Subclasses supply module() and a concrete
 * type argument. The value class is read from that argument by reflection and used for fastjson
 * parsing in query and getAll.
 */
package com.alibaba.health.pedometer.core.datasource.agent;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.health.pedometer.core.proxy.api.LocalStorageManager;
import com.alibaba.health.pedometer.core.util.TimeHelper;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 多日期的数据存储类
 *
 * @param <T> 该类存储数据的类型
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public abstract class BaseDateStorage<T> implements DateStorage<T> {

    private Class<T> dataClass;
    private String keyPrefix;

    /**
     * Reads T from the direct subclass's generic superclass and caches it. For example,
     * StepDataManager extends BaseDateStorage<StepDataSet>, which gives StepDataSet; a
     * parameterized argument such as List<X> yields its raw class List.
     */
    private Class<T> resolveDataClass() {
        if (dataClass != null) {
            return dataClass;
        }
        Type superClass = getClass().getGenericSuperclass();
        if (superClass == null) {
            return null;
        }
        ParameterizedType type = (ParameterizedType) superClass;
        if (type.getActualTypeArguments() == null || type.getActualTypeArguments().length == 0) {
            return null;
        }
        if (type.getActualTypeArguments()[0] instanceof ParameterizedType) {
            dataClass = (Class<T>) ((ParameterizedType) type.getActualTypeArguments()[0]).getRawType();
        } else {
            dataClass = (Class<T>) type.getActualTypeArguments()[0];
        }
        return dataClass;
    }

    /**
     * The key is module() + "_" + TimeHelper's date string, so each date has one slot per module.
     * The prefix is computed once and cached.
     */
    private String buildKey(Date date) {
        if (keyPrefix == null) {
            keyPrefix = module() + "_";
        }
        String dateStr = TimeHelper.getDateFormat(date);
        return keyPrefix + dateStr;
    }

    @Override
    public void cleanExpiredData() {
        LocalStorageManager.cleanExpiredData(module() + "_");
    }

    @Override
    public List<T> getAll() {
        Map<String, ?> allKeys = LocalStorageManager.getAll();
        Set<String> keySet = allKeys.keySet();
        List<T> result = new ArrayList<>();
        if (resolveDataClass() == null) {
            return result;
        }
        for (String key : keySet) {
            // Keys are selected by the module() prefix alone. Empty values are skipped and the
            // rest are parsed into T.
            if (!key.startsWith(module())) {
                continue;
            }
            String str = LocalStorageManager.getString(key, null);
            if (TextUtils.isEmpty(str)) {
                continue;
            }
            T data = JSON.parseObject(str, resolveDataClass());
            if (data != null) {
                result.add(data);
            }
        }
        return result;
    }

    @Override
    public T query(Date date) {
        String key = buildKey(date);
        // Returns null both when nothing is stored for that date and when T cannot be resolved.
        String str = LocalStorageManager.getString(key, null);
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        if (resolveDataClass() == null) {
            return null;
        }
        T data = JSON.parseObject(str, resolveDataClass());
        return data;
    }

    @Override
    public void remove(Date date) {
        if (date == null) {
            return;
        }
        String key = buildKey(date);
        LocalStorageManager.clear(key);
    }

    @Override
    public void update(Date date, T data) {
        // Null dates or data are ignored instead of written. A later update for the same date
        // replaces the earlier value.
        if (date == null || data == null) {
            return;
        }
        String key = buildKey(date);
        String str = JSON.toJSONString(data);
        LocalStorageManager.putString(key, str);
    }
}
