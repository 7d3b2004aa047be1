/*
 * Callback contract for a list of changed OpenIdExObject values.
 */
package com.alibaba.wukong.im;

import java.util.List;

interface UserExListener {
    void onOpenIdExChanged(List<OpenIdExObject> list);
}
