package com.alibaba.wukong.im;

import java.util.List;

/**
 * Told when Blacklist entries of the current user change (locally or by sync).
 */
public interface BlacklistListener {

    void onChanged(List<Blacklist> changed);
}
