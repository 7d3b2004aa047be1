/*
 * Accepts a skin package when its path is non-empty and a file or directory exists there, and
 * returns false otherwise. md5 is passed in but not consulted.
 */
package com.alibaba.android.rimet.tools;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.skinmanager.ICheckSkinInfoSign;

import java.io.File;

/**
 * Description : 皮肤签名校验接口实现，仅校验皮肤文件是否存在
 */
public class SkinChecker implements ICheckSkinInfoSign {
    private static transient IpChange $ipChange;

    @Override // com.calteno.open.skinmanager.ICheckSkinInfoSign
    public boolean check(String path, String md5) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34032")) {
            return ((Boolean) ipChange.ipc$dispatch("34032", new Object[]{this, path, md5})).booleanValue();
        } else if (TextUtils.isEmpty(path)) {
            // A null or empty path fails without touching the file system.
            return false;
        } else {
            return new File(path).exists();
        }
    }
}
