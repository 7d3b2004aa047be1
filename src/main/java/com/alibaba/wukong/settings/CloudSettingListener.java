package com.alibaba.wukong.settings;

import java.util.List;

/**
 * Told when cloud settings of the current user change (by sync or locally).
 */
public interface CloudSettingListener {

    void onChanged(List<CloudSetting> settings);
}
