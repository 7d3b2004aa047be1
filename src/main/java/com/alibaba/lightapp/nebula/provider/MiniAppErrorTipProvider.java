/*
 * Handles mini-app error prompts by showing one fixed toast string resource, ignoring both the app
 * id and the error code.
 */
package com.alibaba.lightapp.nebula.provider;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.lightapp.runtime.R;
import com.alipay.mobile.nebula.provider.H5TinyAppErrorProvider;

public class MiniAppErrorTipProvider implements H5TinyAppErrorProvider {

    @Override
    public void promptError(String appId, int error) {
        AndTools.showToast(R.string.st_tinyapp_disable_text);
    }
}
