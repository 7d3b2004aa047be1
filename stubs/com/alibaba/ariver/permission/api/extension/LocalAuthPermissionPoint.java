/*
 * Stand-in for an Ariver container extension point (com.alibaba.ariver, the maker's mini-app SDK;
 * not served): a hook the container calls, implemented by the app's extensions.
 */
package com.alibaba.ariver.permission.api.extension;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface LocalAuthPermissionPoint extends Extension {
    boolean hasUserPermission(String appId, String scope);

    boolean isSkipLocalAuth(String appId, String scope);
}
